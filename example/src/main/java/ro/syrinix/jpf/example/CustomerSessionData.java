/*
 * Adds the customer list filter to the framework's session data. setFilterValues stores a clone of
 * its argument and copyDeclaredProperties clones the other session data's filter, so later changes
 * to the object passed in do not alter the stored filter. resetFilterValues replaces the filter
 * with an empty one.
 */
package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.CompositeSessionCtxData;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;

/**
 * The customer composite's session data: the framework's, and the list filter in effect.
 */
public class CustomerSessionData extends CompositeSessionCtxData {
    private CustomerFilter filterValues = new CustomerFilter();

    protected void copyDeclaredProperties(Object values) {
        // Casts its argument, so copying from session data of another type throws
        // ClassCastException.
        filterValues = (CustomerFilter) ((CustomerSessionData) values).filterValues.clone();
    }

    protected void resetViewEditDeclaredProperties(int renderMode) {
    }

    public CompositeCloneableObject getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(CompositeCloneableObject values) {
        filterValues = (CustomerFilter) values.clone();
    }

    public void resetFilterValues() {
        filterValues = new CustomerFilter();
    }
}
