/*
 * Holds a customer's ID, name, city, notes and contacts. copyFrom copies the scalar fields and
 * gives this customer its own list through CompositeCloneUtils.cloneList. Because clone fills a
 * new Customer through copyFrom, adding or removing contacts on a clone leaves the source's list
 * as it was.
 */
package ro.syrinix.jpf.example;

import java.util.ArrayList;
import java.util.List;

import ro.syrinix.jpf.base.composite.model.CompositeValueObject;
import ro.syrinix.jpf.base.composite.util.CompositeCloneUtils;

/**
 * The composite record: a customer with its contacts and notes.
 */
public class Customer implements CompositeValueObject {
    private Long recordID;
    private String name;
    private String city;
    private String notes;
    /**
     * Starts as an empty list, so contacts can be added to a new customer without a list being set
     * first.
     */
    private List contacts = new ArrayList();

    public Object getRecordID() {
        return recordID;
    }

    public void setRecordID(Object value) {
        // Unlike Contact.setRecordID this casts directly, so only a Long or null is accepted and a
        // String throws ClassCastException.
        recordID = (Long) value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        city = value;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String value) {
        notes = value;
    }

    public List getContacts() {
        return contacts;
    }

    public void setContacts(List value) {
        contacts = value;
    }

    public Object copyFrom(Object source) {
        Customer customer = (Customer) source;
        recordID = customer.recordID;
        name = customer.name;
        city = customer.city;
        notes = customer.notes;
        contacts = CompositeCloneUtils.cloneList(customer.contacts);
        return this;
    }

    public Object clone() {
        return new Customer().copyFrom(this);
    }
}
