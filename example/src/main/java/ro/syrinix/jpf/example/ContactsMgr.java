package ro.syrinix.jpf.example;

import java.util.Iterator;
import java.util.List;

import ro.syrinix.jpf.base.composite.CompositeViewBean;
import ro.syrinix.jpf.base.composite.DefaultMultipleRecordsSessionCtxMgr;
import ro.syrinix.jpf.base.composite.model.BaseValueObject;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.util.FilterUtils;

/**
 * The customer's contacts while the contacts component is loaded: filtered by a name pattern and
 * sorted by name.
 */
public class ContactsMgr extends DefaultMultipleRecordsSessionCtxMgr {

    public ContactsMgr(List contacts) {
        super(contacts, new ContactFilter(), new CompositeViewBean());
        // contacts added before the component was last unloaded keep their negative IDs
        long lowest = 0;
        for (Iterator i = contacts.iterator(); i.hasNext();) {
            lowest = Math.min(lowest, ((Long) ((Contact) i.next()).getRecordID()).longValue());
        }
        for (long id = -1; id >= lowest; id--) {
            getGetNextRecordID();
        }
    }

    protected boolean filterMatch(BaseValueObject record, CompositeCloneableObject filterValues) {
        return FilterUtils.like(((ContactFilter) filterValues).getName(), ((Contact) record).getName());
    }

    protected String getDefaultSortKey() {
        return "name";
    }

    /** All the contacts, filtered out ones included. */
    public List getAllRecords() {
        return getAllRecordsList();
    }
}
