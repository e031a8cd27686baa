/*
 * Maps the composite to its business services: CustomerService for the composite itself,
 * HeaderService for "header", ContactsService for "contacts" and NotesService for "notes". Any
 * other component name, null included, yields null.
 */
package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.AbstractCompositeBusinessServicesMgr;
import ro.syrinix.jpf.base.composite.CompositeBusinessService;

/**
 * The business services of the customer composite.
 */
public class CustomerServicesMgr extends AbstractCompositeBusinessServicesMgr {

    protected CompositeBusinessService createBusinessServiceInstance() {
        return new CustomerService();
    }

    protected Class getComponentBusinessServiceClass(String componentName) {
        if ("header".equals(componentName)) {
            return HeaderService.class;
        }
        if ("contacts".equals(componentName)) {
            return ContactsService.class;
        }
        return "notes".equals(componentName) ? NotesService.class : null;
    }
}
