package ro.syrinix.jpf.base.composite.operation;

/**
 * This interface provides methods for ID comparation.
 */
public interface RecordIDsComparator
{
 /**
  * @return true if id is associated with a to-be-inserted record
  */
  public boolean isNew( Object id );

 /**
  * @return true if the two parameters address the SAME record
  */
  public boolean equals( Object id1, Object id2 );
}
