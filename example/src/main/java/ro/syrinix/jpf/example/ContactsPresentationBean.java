package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.AbstractMultipleRecordsEntityPresentationBean;
import ro.syrinix.jpf.base.composite.model.BaseValueObject;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;

/**
 * The contacts table of the form: its page of records, its filter and the contact being added or
 * updated.
 */
public class ContactsPresentationBean extends AbstractMultipleRecordsEntityPresentationBean {
    private ContactFilter filterValues = new ContactFilter();
    private Contact formValues = new Contact();

    public CompositeCloneableObject getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(CompositeCloneableObject value) {
        filterValues = (ContactFilter) value;
    }

    public BaseValueObject getFormValues() {
        return formValues;
    }

    public void setFormValues(BaseValueObject value) {
        formValues = (Contact) value;
    }
}
