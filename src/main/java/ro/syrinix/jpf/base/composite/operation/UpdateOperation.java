package ro.syrinix.jpf.base.composite.operation;

/**
 * Update operation
 */
public class UpdateOperation extends AbstractRecordOperation
{
 /**
  * Set the record for the operation
  */
  public UpdateOperation( Object val )
  {
   // val must be a BaseValueObject, because lookups read its record ID.
   super( val );
  }
}
