package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.persistence.CompositeRecordsFilter;

/**
 * The customers list filter: a name pattern (% and _ wildcards) and a city. The business service
 * adds the list's sort order before handing it to the facade.
 */
public class CustomerFilter implements CompositeCloneableObject, CompositeRecordsFilter {
    private String name;
    private String city;
    private String sortKey;
    private boolean sortType = true;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        city = value;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String value) {
        sortKey = value;
    }

    public boolean getSortType() {
        return sortType;
    }

    public void setSortType(boolean value) {
        sortType = value;
    }

    public Object copyFrom(Object source) {
        CustomerFilter filter = (CustomerFilter) source;
        name = filter.name;
        city = filter.city;
        sortKey = filter.sortKey;
        sortType = filter.sortType;
        return this;
    }

    public Object clone() {
        return new CustomerFilter().copyFrom(this);
    }
}
