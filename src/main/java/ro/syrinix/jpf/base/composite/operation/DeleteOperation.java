package ro.syrinix.jpf.base.composite.operation;

/**
 * Delete operation
 */
public class DeleteOperation extends AbstractRecordOperation
{
 /**
  * Set the pk for the operation
  */
  public DeleteOperation( Object pk )
  {
   // The pk is stored as data and compared directly with record IDs.
   super( pk );
  }
}
