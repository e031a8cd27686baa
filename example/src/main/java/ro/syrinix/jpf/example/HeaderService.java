/*
 * Keeps the customer's name and city in step between the form and the session record. In edit mode
 * it asks for an extra update with validation first. performExtraUpdate then copies the posted
 * name and city into the session record, and preparePresentationData copies the record's ID, name
 * and city back into the form.
 */
package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.AbstractComponentBaseBusinessService;
import ro.syrinix.jpf.base.composite.CompositeRequestCtx;
import ro.syrinix.jpf.base.composite.CompositeSessionCtx;

/**
 * The customer's name and city. In edit mode the posted values are validated and copied into the
 * session record on every request.
 */
public class HeaderService extends AbstractComponentBaseBusinessService {

    protected String getComponentID() {
        return "header";
    }

    public boolean requiresExtraUpdates() {
        return CompositeSessionCtx.isEditMode();
    }

    public boolean requiresValidationForExtraUpdate() {
        return true;
    }

    public boolean performExtraUpdate() {
        Customer posted = (Customer) CompositeRequestCtx.getForm().getValues();
        Customer customer = (Customer) CompositeSessionCtx.getCompositeRecord();
        customer.setName(posted.getName());
        customer.setCity(posted.getCity());
        return true;
    }

    public boolean validate() {
        return validateComponent();
    }

    public void preparePresentationData() {
        Customer customer = (Customer) CompositeSessionCtx.getCompositeRecord();
        Customer values = (Customer) CompositeRequestCtx.getForm().getValues();
        // The ID goes into the form as well, although performExtraUpdate never copies it back into
        // the record.
        values.setRecordID(customer.getRecordID());
        values.setName(customer.getName());
        values.setCity(customer.getCity());
    }
}
