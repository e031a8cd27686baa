/*
 * Holds one contact's record ID, name and phone. clone builds an empty Contact and fills it
 * through copyFrom, which copies all three fields from a source that must be a Contact.
 */
package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.model.BaseValueObject;

/**
 * A contact of a customer. A blank record ID (posted by the contact form) means a new contact.
 */
public class Contact implements BaseValueObject {
    private Long recordID;
    private String name;
    private String phone;

    public Contact() {
    }

    public Contact(Long recordID, String name, String phone) {
        this.recordID = recordID;
        this.name = name;
        this.phone = phone;
    }

    public Object getRecordID() {
        return recordID;
    }

    public void setRecordID(Object value) {
        // Null and the empty string both clear the ID. Any other value is parsed from its text, so
        // "12" gives 12 and "" gives null, while a non-numeric string makes Long.valueOf throw
        // NumberFormatException.
        recordID = (value == null || value.toString().length() == 0) ? null : Long.valueOf(value.toString());
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        phone = value;
    }

    public Object copyFrom(Object source) {
        Contact contact = (Contact) source;
        recordID = contact.recordID;
        name = contact.name;
        phone = contact.phone;
        return this;
    }

    public Object clone() {
        return new Contact().copyFrom(this);
    }
}
