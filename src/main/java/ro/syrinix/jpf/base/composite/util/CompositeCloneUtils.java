package ro.syrinix.jpf.base.composite.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/***************************************************************************************************
 * Utility class for deep cloning 
 *  
 **************************************************************************************************/
public final class CompositeCloneUtils {
    /** The name of the 'clone' method to be searched for in Objects */
    private static final String CLONE_METHOD_NAME = "clone";
    
    
    private CompositeCloneUtils() {
        //private constructor
    }
    
    
    /**
     * Attempts to clone the given Object calling it's <code>clone()</code> method. If the object doesn't
     * implement the <code>Cloneable</code> interface or the invocation of the <code>clone()</code> method
     * fails then the passed reference will be returned.
     * 
     * @param object The object to be cloned. Can be <b>null</b>
     * 
     * @return The cloned object than can be <b>null</b>
     * 
     */
    public static Object clone(Object object) {
        if (object == null) {
            return null;
        }
        
        // Objects that are not Cloneable, such as String, are shared rather than copied, so the
        // result can be the same reference as the argument.
        if (object instanceof Cloneable == false) {
            return object;
        }
        
        try {
            // getMethod finds only public methods. Object.clone is protected, so a Cloneable class
            // without a public clone override throws NoSuchMethodException here and ends up
            // returned as is.
            Method cloneMethod = object.getClass().getMethod(CLONE_METHOD_NAME, null);
            // How deep the copy goes depends on the element's own clone(). Anything that clone()
            // throws arrives wrapped and is swallowed below.
            return cloneMethod.invoke(object, null);
        } catch (Exception ex) {
            //we can't clone, return the object itself
        }
        
        // Reached only when lookup or invocation failed. The caller gets the original reference
        // and no signal that copying failed.
        return object;
    }
    
    
    /**
     * Creates and returns a "deep" copy of the given Collection. Strings and other similar objects will
     * not be cloned
     * 
     * @param coll The source Collection to be cloned. Can be <b>null</b>.
     * 
     * @return The cloned Collection or <b>null</b> if the source was <b>null</b>.
     *  An empty Collection will be returned if the source Collection was an empty (non-null) Collection
     * 
     * @throws JpfCompositeException If a new Collection instance cannot be created
     */
    public static Collection cloneCollection(Collection coll) {
        if (coll == null) {
            return null;
        }
        
        Collection cloneObject = null;
        
        try {
            // The runtime class must have an accessible no-argument constructor, otherwise this
            // throws JpfCompositeException. Anything set through other constructors, such as a
            // TreeSet comparator, is not carried over.
            cloneObject = (Collection)coll.getClass().newInstance(); 
        } catch (Exception ex) {
            throw new JpfCompositeException("Failed to instantiate a new " + coll.getClass() + " instance");
        }
        
        Iterator i = coll.iterator();
        
        // Elements are added in the source's iteration order, and each one goes through clone().
        // An empty source yields an empty instance of the same class.
        while (i.hasNext()) {
            //clone the element and add it to the cloned collection
            cloneObject.add(clone(i.next()));
        }
        
        return cloneObject;
    }   
    
    
    /**
     * Creates and returns a "deep" copy of the given ArrayList. Strings and other similar objects 
     * will not be cloned
     * 
     * @param array The source ArrayList to be cloned. Can be <b>null</b> 
     * 
     * @return The cloned array. An empty ArrayList will be returned if the source ArrayList was an 
     *  empty (non-null) ArrayList or <b>null</b> if the source array was <b>null</b>
     */
    public static ArrayList cloneArray(ArrayList array) {
        //Note:
        //  There is no Collection.clone() (doesn't implement Cloneable) so the copy is built through
        // cloneCollection and the result is cast to the requested type.
        return (ArrayList)cloneCollection(array);
    }   
    
    
    /**
     * Creates and returns a "deep" copy of the given List. Strings and other similar objects 
     * will not be cloned
     * 
     * @param list The source List to be cloned. Can be <b>null</b> 
     * 
     * @return The cloned List. An empty List will be returned if the source List was an 
     *  empty (non-null) List or <b>null</b> if the source List was <b>null</b>
     */
    public static List cloneList(List list) {
        // The cast holds because cloneCollection returns an instance of the argument's runtime
        // class.
        return (List)cloneCollection(list);
    }   
    
    
    /**
     * Creates and returns a "deep" copy of the given Map. Strings and other similar objects 
     * will not be cloned
     * 
     * <br>Note: the Map keys are not cloned, only the values
     * 
     * @param map The source Map to be cloned. Can be <b>null</b> 
     * 
     * @return The cloned Map. An empty Map will be returned if the source Map was an 
     *  empty (non-null) Map or <b>null</b> if the source Map was <b>null</b>
     */
    public static Map cloneMap(Map map) {
        if (map == null) {
            return null;
        }
        
        Map cloneObject = null;
        
        try {
            // The same no-argument constructor rule applies as for collections, and a TreeMap
            // comparator is likewise lost.
            cloneObject = (Map)map.getClass().newInstance(); 
        } catch (Exception ex) {
            throw new JpfCompositeException("Failed to instantiate a new " + map.getClass() + " instance");
        }
        
        // Keys are read into an array and put back as the same references. Only the values go
        // through clone().
        Object[] keys = map.keySet().toArray();
        
        for(int i = 0; i < keys.length; i++) {
            cloneObject.put(keys[i], clone(map.get(keys[i])));
        }
        
        return cloneObject;
    }   
    
    
    /**
     * Creates and returns a "deep" copy of the given HashMap. Strings and other similar 
     * objects will not be cloned
     * 
     * <br>Note: the Map keys are not cloned, only the values
     * 
     * @param map The source Map to be cloned. Can be <b>null</b> 
     * 
     * @return The cloned Map. An empty Map will be returned if the source HashMap was an 
     *  empty (non-null) HashMap or <b>null</b> if the source HashMap was <b>null</b>
     */
    public static HashMap cloneHashMap(HashMap map) {
        //Note:
        //  The copy is built through cloneMap and the result is cast to the requested type.
        return (HashMap)cloneMap(map);
    }   
    
    
    /**
     * Creates and returns a clone of the given Date instance
     * 
     * @param date The original date. Can be <b>null</b>
     * 
     * @return A cloned Date instance or <b>null</b> if the source Date was <b>null</b>
     */
    public static Date cloneDate(Date date) {
        // Date has a public clone(), so no reflection is needed here.
        return (date == null ? null : (Date)date.clone());
    }
}
