/*
 * Holds one request's customer values, customer list filter and contacts presentation bean, each
 * created when the form is built. The setters cast to Customer and CustomerFilter, so any other
 * implementation throws ClassCastException. The contacts bean has no setter, so ContactsService
 * always reaches the same instance through getContacts.
 */
package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.AbstractCompositeForm;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;

/**
 * The customer composite's form (request scope): the header and notes values, the list filter and
 * the contacts table.
 */
public class CustomerForm extends AbstractCompositeForm {
    /**
     * Shared by HeaderService and NotesService. Both read the posted fields from it and copy the
     * session record's values back into it for display.
     */
    private Customer values = new Customer();
    private CustomerFilter filterValues = new CustomerFilter();
    private ContactsPresentationBean contacts = new ContactsPresentationBean();

    public CompositeValueObject getValues() {
        return values;
    }

    public void setValues(CompositeValueObject value) {
        values = (Customer) value;
    }

    public CompositeCloneableObject getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(CompositeCloneableObject value) {
        filterValues = (CustomerFilter) value;
    }

    public ContactsPresentationBean getContacts() {
        return contacts;
    }
}
