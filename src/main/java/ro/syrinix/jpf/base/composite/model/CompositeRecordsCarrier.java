package ro.syrinix.jpf.base.composite.model;

import java.io.Serializable;
import java.util.List;

/**
 * A simple container.
 */
public class CompositeRecordsCarrier implements Serializable
{
 /**
  * The records
  */
  private List records = null;
 /**
  * The total number of db records
  */
  private int totalDbRecordsCount = -1;
 /**
  * @see #records
  */
  private int firstRecordDbIdx = -1;

 /**
  * Constructor.
  */
  public CompositeRecordsCarrier( List rec, int dbRecCount, int firstRecDbIdx )
  {
   // rec is kept as given, without copying. firstRecDbIdx is the database offset of rec's first
   // element, and the facade passes -1 when no records match.
   records = rec;
   totalDbRecordsCount = dbRecCount;
   firstRecordDbIdx = firstRecDbIdx;
  }

 /**
  * @return @see #records
  */
  public List getRecords()
  {
   return records;
  }

 /**
  * @return @see #totalDbRecordsCount
  */
  public int getTotalDbRecordsCount()
  {
   return totalDbRecordsCount;
  }

 /**
  * @return @see firstRecordDbIdx
  */
  public int getFirstRecordDbIdx()
  {
   return firstRecordDbIdx;
  }

}
