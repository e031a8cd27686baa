package ro.syrinix.jpf.base.composite.model;

/**
 * Value object interface.
 */
public interface BaseValueObject extends CompositeCloneableObject
{
 /**
  * @return object PK
  */
  public Object getRecordID();

 /**
  * Set the record PK
  */
  public void setRecordID( Object recordID );
}
