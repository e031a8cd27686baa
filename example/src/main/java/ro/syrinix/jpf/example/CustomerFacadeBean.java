/*
 * Serves customer paging, loading, saving and deleting from a static TreeMap keyed by record ID,
 * so records come out in ID order. Every method that touches the map synchronizes on it, because
 * all bean instances share it. The customer IDs and the contact IDs come from one counter. Records
 * enter the map as clones and leave it as clones, so no caller ever holds an object that is stored
 * in the map.
 */
package ro.syrinix.jpf.example;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

import ro.syrinix.jpf.base.composite.PropertyComparator;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeDuplicateRecordException;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;
import ro.syrinix.jpf.base.composite.persistence.AbstractCompositeFacadeBean;
import ro.syrinix.jpf.base.composite.persistence.CompositeRecordsFilter;
import ro.syrinix.jpf.base.composite.util.CompositeCloneUtils;
import ro.syrinix.jpf.base.composite.util.FilterUtils;

/**
 * The customers facade: a stateless session bean keeping its customers in memory, seeded with a few
 * pages of customers.
 */
public class CustomerFacadeBean extends AbstractCompositeFacadeBean {
    private static final String[] CITIES = {"Bucharest", "Cluj", "Iasi", "Timisoara", "Brasov"};
    private static final String[] NAMES = {"Acme", "Alpha", "Atlas", "Beta", "Blue Sky", "Carpathia",
        "Delta", "Danube", "Echo", "Forest", "Granite", "Horizon", "Iris", "Jade", "Kappa", "Lumen",
        "Meridian", "Nova", "Orion", "Pioneer", "Quartz", "River", "Summit", "Terra", "Vega"};

    /** The customers by record ID; the bean instances of the pool share it. */
    private static final Map STORE = new TreeMap();
    /**
     * Shared by customers and contacts. Seeding gives Acme ID 1 and its only contact ID 2, then
     * gives Alpha ID 3 and its two contacts IDs 4 and 5.
     */
    private static long nextID = 1;

    static {
        for (int i = 0; i < NAMES.length; i++) {
            Customer customer = new Customer();
            customer.setName(NAMES[i]);
            // City cycles through the five cities and the contact count is i % 4 + 1. For i = 5
            // (Carpathia) that gives Bucharest and two contacts with phones "0700 000 120" and
            // "0700 000 121".
            customer.setCity(CITIES[i % CITIES.length]);
            for (int j = 0; j <= i % 4; j++) {
                customer.getContacts().add(new Contact(null, "Contact " + (j + 1) + " of " + NAMES[i], "0700 000 " + (100 + i * 4 + j)));
            }
            store(customer);
        }
    }

    /** Gives the customer and its new contacts their IDs and keeps a copy of it. */
    private static Customer store(Customer customer) {
        // Only a customer without an ID gets a new one. A saved customer keeps its ID and
        // overwrites its own entry in the map.
        if (customer.getRecordID() == null) {
            customer.setRecordID(new Long(nextID++));
        }
        for (Iterator i = customer.getContacts().iterator(); i.hasNext();) {
            Contact contact = (Contact) i.next();
            // Contacts without an ID, or with the negative IDs handed out by ContactsMgr for
            // contacts not yet saved, get the next counter value. Contacts that already have
            // positive IDs keep them.
            if (contact.getRecordID() == null || ((Long) contact.getRecordID()).longValue() < 0) {
                contact.setRecordID(new Long(nextID++));
            }
        }
        // A clone is stored and the caller's object is returned with its IDs filled in, so later
        // changes to that object do not reach the map.
        STORE.put(customer.getRecordID(), customer.clone());
        return customer;
    }

    /**
     * Returns the stored objects themselves, not copies, so callers must clone before anything
     * leaves the bean. The caller also holds the lock.
     */
    private static List find(CustomerFilter filter) {
        List result = new ArrayList();
        for (Iterator i = STORE.values().iterator(); i.hasNext();) {
            Customer customer = (Customer) i.next();
            if (FilterUtils.like(filter.getName(), customer.getName()) && FilterUtils.matches(filter.getCity(), customer.getCity())) {
                result.add(customer);
            }
        }
        return result;
    }

    protected int getRecordsCount(CompositeRecordsFilter filter) {
        synchronized (STORE) {
            return find((CustomerFilter) filter).size();
        }
    }

    protected List loadRecords(CompositeRecordsFilter filter, int startIdx, int count) {
        synchronized (STORE) {
            CustomerFilter customerFilter = (CustomerFilter) filter;
            List records = find(customerFilter);
            if (StringUtils.isNotEmpty(customerFilter.getSortKey())) {
                // Sorting works on the result list, so the map's ID order is left alone.
                Collections.sort(records, new PropertyComparator(customerFilter.getSortKey(), !customerFilter.getSortType()));
            }
            // A negative start yields an empty page, after the sort has already run.
            if (startIdx < 0) {
                return new ArrayList();
            }
            // A count of 0 takes everything from startIdx to the end. With 25 matches, startIdx 20
            // and count 10 give endIdx min(25, 30) = 25, which is 5 records.
            int endIdx = count == 0 ? records.size() : Math.min(records.size(), startIdx + count);
            return CompositeCloneUtils.cloneList(new ArrayList(records.subList(startIdx, endIdx)));
        }
    }

    public CompositeValueObject load(Object pkFilter, Object additionalData) {
        synchronized (STORE) {
            // The key is parsed from the text of pkFilter, so both "7" and 7L find customer 7. An
            // unknown ID returns null.
            Customer customer = (Customer) STORE.get(Long.valueOf(pkFilter.toString()));
            return customer == null ? null : (Customer) customer.clone();
        }
    }

    public CompositeValueObject save(CompositeValueObject master, Object additionalData) throws JpfCompositeDuplicateRecordException {
        Customer customer = (Customer) master;
        synchronized (STORE) {
            for (Iterator i = STORE.values().iterator(); i.hasNext();) {
                Customer other = (Customer) i.next();
                // Names are compared without case, and the record with the same ID is skipped. A
                // new customer has a null ID, which equals no stored ID, so any stored customer
                // with the same name makes the save fail.
                if (other.getName().equalsIgnoreCase(customer.getName()) && !other.getRecordID().equals(customer.getRecordID())) {
                    throw new JpfCompositeDuplicateRecordException();
                }
            }
            return store(customer);
        }
    }

    public void delete(Object pkFilter, Object additionalData) {
        synchronized (STORE) {
            // Removing an ID that is not stored changes nothing. A non-numeric key throws
            // NumberFormatException.
            STORE.remove(Long.valueOf(pkFilter.toString()));
        }
    }
}
