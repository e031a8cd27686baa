/*
 * Carries the single name pattern used to filter contacts. clone makes a fresh filter and copies
 * the pattern through copyFrom, which casts its argument and so throws ClassCastException for any
 * other type.
 */
package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;

/**
 * The contacts filter: a name pattern (% and _ wildcards).
 */
public class ContactFilter implements CompositeCloneableObject {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public Object copyFrom(Object source) {
        name = ((ContactFilter) source).name;
        return this;
    }

    public Object clone() {
        return new ContactFilter().copyFrom(this);
    }
}
