/*
 * Orders beans by one named property, read through commons-beanutils, and the negate flag reverses
 * the order; DefaultMultipleRecordsSessionCtxMgr passes !sortType, so a false sort type gives
 * descending order.
 */
package ro.syrinix.jpf.base.composite;

import java.util.Comparator;

import org.apache.commons.beanutils.PropertyUtils;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

public class PropertyComparator implements Comparator
{
  private String propertyName = null;
  private boolean negate = false;

  public PropertyComparator(String name, boolean negateValue)
  {
    this.propertyName = name;
    this.negate = negateValue;
  }

  public int compare(Object o1, Object o2)
  {
    Object v1, v2;

    try
    {
      v1 = PropertyUtils.getProperty(o1, propertyName);
      v2 = PropertyUtils.getProperty(o2, propertyName);
    }
    catch (Exception e)
    {
      throw new JpfCompositeException(e);
    }

    if (v1 == null && v2 == null)
    {
      return 0;
    }
    else if (v1 != null && v2 != null)
    {
      if (v1 instanceof Comparable && v2 instanceof Comparable)
      {
        return (negate ? -1 : 1) * ((Comparable) v1).compareTo(v2);
      }
      else
      {
        // Values that are not Comparable count as equal, so they keep their relative order under a
        // stable sort.
        return 0;
      }
    }
    else
    {
      // A null value sorts before a non-null one, or after it when negated.
      return (negate ? -1 : 1) * (v1 == null ? -1 : 1);
    }

  }
}
