/*
 * Converts an int array into a List of Integer objects, and returns an empty list instead of
 * failing when the array is null.
 */
package ro.syrinix.jpf.taglib.records;

import java.util.ArrayList;
import java.util.List;

public final class RecordsUtils
{
  private RecordsUtils()
  {
  }
  
  public static List asList(int[] array)
  {
    List list = new ArrayList();
    if (array == null)
    {
      array = new int[0];
    }
    for (int i = 0; i < array.length; i++)
    {
      list.add(new Integer(array[i]));
    }
    return list;
  }

}
