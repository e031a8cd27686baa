/*
 * Configures the customer composite for the framework base class. It names the one non-detail
 * component "header" and the detail components "contacts" and "notes". It also supplies the facade
 * through JNDI, builds the facade filter from the list's filter and view state, and adds the
 * "countContacts" operation.
 */
package ro.syrinix.jpf.example;

import javax.naming.InitialContext;

import ro.syrinix.jpf.base.composite.AbstractCompositeGenericBusinessService;
import ro.syrinix.jpf.base.composite.CompositeMessagesMgr;
import ro.syrinix.jpf.base.composite.CompositeSessionCtx;
import ro.syrinix.jpf.base.composite.CompositeViewBean;
import ro.syrinix.jpf.base.composite.MultipleRecordsSessionCtxMgr;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;
import ro.syrinix.jpf.base.composite.persistence.CompositeFacadeBeanRemoteInterface;
import ro.syrinix.jpf.base.composite.persistence.CompositeRecordsFilter;

/**
 * The business service of the customer composite: the header, and the contacts and notes details.
 */
public class CustomerService extends AbstractCompositeGenericBusinessService {

    protected String[] getNonDetailComponentID(boolean onlyVisible) {
        return new String[] {"header"};
    }

    protected String[] getDetailComponentIDs() {
        return new String[] {"contacts", "notes"};
    }

    protected CompositeFacadeBeanRemoteInterface getFacadeBeanRemote() {
        try {
            // The lookup and create run on every call. Any failure, whether naming, cast or
            // create, is rethrown as a JpfCompositeException that keeps the cause.
            CustomerFacadeHome home = (CustomerFacadeHome) new InitialContext().lookup("java:comp/env/ejb/CustomerFacade");
            return home.create();
        } catch (Exception e) {
            throw new JpfCompositeException("Customer facade not available", e);
        }
    }

    protected CompositeRecordsFilter createRecordsFilter(CompositeCloneableObject filterValues, CompositeViewBean viewBean) {
        // Works on a clone, so setting the sort key and type does not change the filter values
        // object passed in.
        CustomerFilter filter = (CustomerFilter) filterValues.clone();
        filter.setSortKey(viewBean.getSortKey());
        filter.setSortType(viewBean.getSortType());
        return filter;
    }

    /**
     * forAdd is ignored, so adding and loading both start from an empty Customer.
     */
    protected CompositeValueObject createCvoInstance(boolean forAdd) {
        return new Customer();
    }

    /**
     * The composite operation "countContacts": tells how many contacts the customer has now.
     */
    public void executeCountContacts() {
        MultipleRecordsSessionCtxMgr contacts = CompositeSessionCtx.getMultiRecordsMgr("contacts");
        // When the contacts manager is in the session the count comes from it. Otherwise it comes
        // from the session record's list, which ContactsService.unload keeps up to date with the
        // edited contacts.
        int count = contacts != null ? contacts.getRecordsCount() : ((Customer) CompositeSessionCtx.getCompositeRecord()).getContacts().size();
        CompositeMessagesMgr.addMessage(CompositeMessagesMgr.createMessage("customer.message.contacts.count", new Object[] {new Integer(count)}));
    }
}
