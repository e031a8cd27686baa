package ro.syrinix.jpf.base.composite.util;

import org.apache.commons.lang.StringUtils;

/***************************************************************************************************
 * Helper functions for working with filters.
 * 
 **************************************************************************************************/
public final class FilterUtils {
    
    /** Prevents instances of this class to be created */
    private FilterUtils() {
    }
    
    /**
     * Returns <code>true</code> if the filter value equals to <code>null</code> or if it matches the
     *  given value
     *
     * @param filterValue The filter value to be checked. <code>Null</code> values always return <code>true</code>
     * @param value The reference value. Can be <code>null</code>
     *
     * @return <code>true</code> only if the filter value equals to <code>null</code> or if it matches the
     *  reference value
     */
    public static boolean matches(Object filterValue, Object value) {
        // A null filter matches everything, including a null value. Otherwise the filter's equals
        // decides, so Integer 1 does not match Long 1.
        return (filterValue == null || filterValue.equals(value));
    }
    
    /**
     * Returns <code>true</code> if the filter value equals to <code>null</code> or if it matches the
     *  given value
     *
     * @param filterValue The filter value to be checked. <code>Null</code> values always return <code>true</code>
     * @param value The reference value. Can be <code>null</code>
     *
     * @return <code>true</code> only if the filter value equals to <code>null</code> or if it matches the
     *  reference value
     */
    public static boolean matches(Number filterValue, Number value) {
        // Text forms are compared: Integer 5 matches Long 5, but 5 does not match Double 5.0
        // ("5.0"). A null value is compared as "null".
        return (filterValue == null || filterValue.toString().equals("" + value));
    }
    
    /**
     * Returns <code>true</code> if the filter value equals to <code>null</code>/empty String or if it
     *  matches the given value
     *
     * @param filterValue The filter value to be checked. <code>Null</code>/empty values always return <code>true</code>
     * @param value The reference value. Can be <code>null</code>/empty
     *
     * @return <code>true</code> only if the filter value equals to <code>null</code>/empty String
     *  or if it matches the reference value
     */
    public static boolean matches(String filterValue, String value) {
        // Both sides are trimmed and blanks become null. A blank filter matches anything, " a "
        // matches "a", and a blank value fails against a non-blank filter.
        return matches((Object) StringUtils.trimToNull(filterValue), (Object) StringUtils.trimToNull(value));
    }
    
    
    /**
     * Checks witch SQL like condition. The filter value may contain '%' and '_' wildcards. <code>Null</code>
     *  filter values always return <code>true</code>.
     *
     * @param filterValue SQL like filter value. As parameters of this method, the '_' char represents
     *  any single character and '%' represents any sequence of zero or more characters.
     * @param value The value that should be tested
     *
     * @return <code>true</code> only if the filterValue matches the given value
     */
    public static boolean like(String filterValue, String value) {
        //this method follows the SQL LIKE semantics. '_' represents any single
        // character and '%' represents any sequence of zero or more characters.
        //  like("get_bc", value) returns true for "getXbc" (any single char in place of '_')
        //  like("get%", value) returns true for every value starting with "get" ("get", "getX", "getFOO")
        //
        //  NOTE1: if the filter value is empty, every value matches
        //  NOTE2: each '%' and '_' is regarded as a wildcard character even if it's prefixed with '\'.
        //  NOTE3: the % wildcard is greedy so it'll match as many characters as it can.
        //  NOTE4: the match is case sensitive

        //escape the filter value (reg ex is a complex language so we must escape
        // a lot of chars). Null filter will be replaced with an empty String
        filterValue = CompositeUtils.escapeRegEx(StringUtils.defaultString(filterValue));

        //we need % and _ to work as wildcards
        filterValue = filterValue.replaceAll("_", ".").replaceAll("%", ".*");

        //match the value against the filter regex
        if (filterValue.length() > 0) {
            // The whole value must match, so "a_c%" becomes "a.c.*" and matches "abcd" but not
            // "xabc". A null value is tested as "". A lone "%" becomes ".*" and matches
            // everything.
            return StringUtils.defaultString(value).matches(filterValue);
        } else {
            //no filter was specified, return all records
            return true;
        }
    }
}
