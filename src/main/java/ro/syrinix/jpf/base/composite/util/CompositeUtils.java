package ro.syrinix.jpf.base.composite.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/**************************************************************************************************
 * General helper/utility methods used by Composite fraemwork
 *
 *************************************************************************************************/
public final class CompositeUtils {

    /** Prevents instances of this class to be created */
    private CompositeUtils() {
    }
    
    
    /**
     * Wraps the given array into a List
     * 
     * @param array The array to be wrapped
     * 
     * @return An ArrayList instance that contains all the elements found in the given array (never <code>null</code>)
     */
    @SuppressWarnings("unchecked")
    public static List asList(Object[] array) {
        // The result is always a new ArrayList. A null array gives an empty list, and later
        // changes to the list don't touch the array.
        ArrayList result = new ArrayList();
        
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                result.add(array[i]);
            }
        }
        
        return (result);
    }


    /**
     * Creates a {@link java.util.Map} that contains all the public static variables of the given class.
     *
     * @param clazz The class that should be examined
     * @param onlyDeclared Indicates whether only the declared variables should be examined or even
     *  the ones declared in superclasses (look at {@link java.lang.reflect.Field} for a more detailed
     *  description of the mentioned behavior).
     *
     * @return the <code>Map</code> with the public static properties found
     */
    @SuppressWarnings("unchecked")
    public static Map createStaticPropertiesMap(Class clazz, boolean onlyDeclared) {
        // getDeclaredFields includes non-public fields but not inherited ones. getFields returns
        // only public fields, including those from superclasses and interfaces.
        Field[] fields = (onlyDeclared ? clazz.getDeclaredFields() : clazz.getFields());
        Map result = new HashMap();

        //check each property
        for (int i = 0; i < fields.length; i++) {
            if (!Modifier.isPublic(fields[i].getModifiers())) {
                continue;
            }

            // Instance fields are skipped because get(null) below works only for static fields.
            if (!Modifier.isStatic(fields[i].getModifiers())) {
                continue;
            }

            try {
                // The value may be null and is still stored. If two fields share a name, the later
                // one overwrites the earlier.
                result.put(fields[i].getName(), fields[i].get(null));
            } catch (IllegalAccessException ex) {
                throw new JpfCompositeException("Failed", ex);
            }
        }

        return (result);
    }
    
    
    /**
     * Method dispatcher. Executes the method <code>"execute" + StringUtils.capitalize(command)</code> 
     *  on the given object. Implements the <code>DispatchAction</code> method dispatching.
     *
     * @param object Object where the dispatch method will be executed
     * @param command Dispatch command (empty strings will invoke the default dispatch method)
     *
     * @return The result of the execute method (can be <code>null</code>)
     *
     * @throws Exception NPE / NSME / ITE
     */
    public static Object dispatchCommand(Object object, String command) throws Exception {
        // Command "list" gives "executeList" and "" gives "execute". Only a public no-argument
        // method is looked up, and NoSuchMethodException from getMethod reaches the caller
        // unchanged.
        String methodName = new StringBuffer(CompositeConstants.DISPATCH_METHOD_PREFIX).
            append(StringUtils.capitalize(command)).toString();
        Object result = null;

        //get and check the dispatch method (method to be executed)
        Method dispatchMethod = object.getClass().
            getMethod(methodName, null);

        if (!Modifier.isPublic(dispatchMethod.getModifiers())) {
            throw new JpfCompositeException(new StringBuffer("Method '").
                    append(dispatchMethod.getName()).
                    append("' doesn't have public ").append("access").toString());
        }

        try {
            //execute the proper method
            result = dispatchMethod.invoke(object, null);
        } catch (InvocationTargetException ex) {
            // This always throws, so the caller sees the dispatched method's own exception instead
            // of the reflective wrapper. IllegalAccessException passes through untouched.
            rethrowInvocationTargetException(ex);
        }

        return (result);
    }
    
    
    /**
     * For InvocationTargetExceptions, rethrows the nested target exceptions, helper method
     *  used to avoid compile time complains
     *
     * @param ex The thrned exception
     *
     * @throws Exception The target exception if the thrned exception was an Exception. Otherwise
     *  throws a JpfCompositeException signaling that the exception was generated by the method. The
     *  original target exception is used as the nested exception.
     *
     * @see CompositeUtils#dispatchCommand(java.lang.Object, java.lang.String)
     */
    public static void rethrowInvocationTargetException(InvocationTargetException ex) throws Exception {
        //get the target exception
        Throwable targetException = ex.getTargetException();

        // Checked and runtime exceptions are rethrown unchanged. Errors and other Throwables are
        // wrapped in JpfCompositeException.
        if (targetException instanceof Exception) {
            throw ((Exception)targetException);
        }

        //generate a Composite exception from it
        throw new JpfCompositeException("InvocationTargetException exception", targetException);
    }
    
    /**
     * Escapes the characters of the specified <code>value</code> that belong to a Regular Expression
     *  language (appends '\' in front of them).
     *
     * @param value The value to be processed. Must not be <code>null</code>
     *
     * @return The value that can be safely passed to String.replaceAll
     */
    public static String escapeRegEx(String value) {
        // value must not be null, or this throws NullPointerException.
        char[] chars = value.toCharArray();
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < chars.length; i++) {
            for (int k = 0; k < CompositeConstants.REGEX_SYMBOLS.length; k++) {
                // For example, "a.b*" becomes "a\.b\*". '%' and '_' are not in REGEX_SYMBOLS and
                // pass through, which FilterUtils.like relies on.
                if (chars[i] == CompositeConstants.REGEX_SYMBOLS[k]) {
                    result.append("\\");
                    break;
                }
            }

            result.append(chars[i]);
        }

        return (result.toString());
    }
    
    /**
     * Compares the received arrays
     *
     * @param array1 First array to compare. Can be <code>null</code>
     * @param array2 The second array to compare. Can be <code>null</code>
     *
     * @return <code>true</code> if both <b>array1</b> and <b>array2</b> are <code>null</code> or they
     *  both have the same size and all elements match using <code>Object#equals(Object)</code>. If both
     *  arrays have size zero <code>true</code> is returned so we're not comparing value but the array
     *  size.
     */
    public static boolean compareArrays(Object[] array1, Object[] array2) {
        if (array1 == array2) {
            return true;
        }
        
        // Exactly one null gives false. Two nulls were already caught by the identity check above.
        if (array1 == null ^ array2 == null) {
            return false;
        }
        
        if (array1.length != array2.length) {
            return false;
        }
        
        for (int i = 0; i < array1.length; i++) {
            // A null element equals only null. Otherwise array1's element decides through its
            // equals.
            boolean equals = (array1[i] == null ? array2[i] == null : array1[i].equals(array2[i]));
            
            if (!equals) {
                return false;
            }
        }
        
        return true;
    }
}
