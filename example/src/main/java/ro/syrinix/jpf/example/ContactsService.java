package ro.syrinix.jpf.example;

import java.util.ArrayList;

import ro.syrinix.jpf.base.composite.AbstractComponentMultipleRecordsBusinessService;
import ro.syrinix.jpf.base.composite.AbstractMultipleRecordsEntityPresentationBean;
import ro.syrinix.jpf.base.composite.CompositeRequestCtx;
import ro.syrinix.jpf.base.composite.CompositeSessionCtx;
import ro.syrinix.jpf.base.composite.util.CompositeCloneUtils;

/**
 * The customer's contacts: one multi-record entity, "contacts", edited in the session until the
 * customer is saved.
 */
public class ContactsService extends AbstractComponentMultipleRecordsBusinessService {

    protected String getComponentID() {
        return "contacts";
    }

    protected String[] getMultiRecordsEntityIDs() {
        return new String[] {"contacts"};
    }

    private static Customer customer() {
        return (Customer) CompositeSessionCtx.getCompositeRecord();
    }

    public boolean initNew() {
        CompositeSessionCtx.setMultiRecordsMgr("contacts", new ContactsMgr(new ArrayList()));
        return true;
    }

    public boolean isLoaded() {
        return sessionCtxContainsMultiRecordsEntitiesData();
    }

    public void load() {
        CompositeSessionCtx.setMultiRecordsMgr("contacts", new ContactsMgr(CompositeCloneUtils.cloneList(customer().getContacts())));
    }

    /** The contacts edited so far go back into the session record, so that they outlive the unload. */
    public void unload() {
        ContactsMgr contacts = (ContactsMgr) CompositeSessionCtx.getData().removeMultiRecordsMgr("contacts");
        if (contacts != null) {
            customer().setContacts(contacts.getAllRecords());
        }
    }

    /** The check reads the manager, so contacts that are not shown now are loaded first. */
    public boolean validate() {
        if (!isLoaded()) {
            load();
        }
        return validateMultiRecordsEntities();
    }

    public boolean prepareForSave() {
        customer().setContacts(((ContactsMgr) CompositeSessionCtx.getMultiRecordsMgr("contacts")).getAllRecords());
        return true;
    }

    public void preparePresentationData() {
        prepareMultiRecordsEntitiesPresentationData();
    }

    /** After a contact is saved or deleted the contact form starts empty again. */
    protected void performOperationSucceeded(String operation) {
        super.performOperationSucceeded(operation);
        if (!"changeNavigation".equals(operation)) {
            ((CustomerForm) CompositeRequestCtx.getForm()).getContacts().setFormValues(new Contact());
        }
    }

    protected AbstractMultipleRecordsEntityPresentationBean getPresentationBeanFromRequest(String entityID) {
        return ((CustomerForm) CompositeRequestCtx.getForm()).getContacts();
    }
}
