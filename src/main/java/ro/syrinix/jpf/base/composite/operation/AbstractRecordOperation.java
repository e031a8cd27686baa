package ro.syrinix.jpf.base.composite.operation;

import java.io.Serializable;

/**
 * Base class for operations. All operation classes derive from this.
 *
 */
public abstract class AbstractRecordOperation implements Serializable
{
 /**
  * Data for the operation
  */
  private Object data = null;

 /**
  * Protected constructor
  */
  protected AbstractRecordOperation()
  {}

 /**
  * Set data for operation
  */
  protected AbstractRecordOperation( Object opdata )
  {
   // This holds the record for add and update, but only the primary key for deletes. Lookups
   // depend on this difference.
   data = opdata;
  }

 /**
  * Get data for operation
  */
  public Object getData()
  {
   return data;
  }

 /**
  * Setter
  */
  public void setData( Object value )
  {
   data = value;
  }
}
