/*
 * Marks a record for insertion; the record itself is the operation's data.
 */
package ro.syrinix.jpf.base.composite.operation;

/**
 * Add operation
 */
public class AddOperation extends AbstractRecordOperation
{
 /**
  * Constructor
  */
  public AddOperation( Object val )
  {
   // Must be a BaseValueObject, since ID lookups cast it.
   super( val );
  }
}
