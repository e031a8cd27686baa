package ro.syrinix.jpf.base.composite.operation;

import ro.syrinix.jpf.base.composite.model.BaseValueObject;

/**
 * Delete operation that also keeps the deleted record
 */
public class DeleteOperationEx extends DeleteOperation
{
 /**
  * The record that was deleted
  */
  private BaseValueObject record = null;

 /**
  * Set the pk for the operation
  */
  public DeleteOperationEx( BaseValueObject rec )
  {
   // rec must be non-null. Its ID becomes the data, so lookups still match this as a delete.
   super( rec.getRecordID() );
   record = rec;
  }

 /**
  * @return the deleted record
  */
  public BaseValueObject getRecord()
  {
   return record;
  }
}
