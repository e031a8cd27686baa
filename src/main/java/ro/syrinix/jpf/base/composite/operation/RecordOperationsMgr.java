package ro.syrinix.jpf.base.composite.operation;

import java.util.ArrayList;
import java.util.List;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.model.BaseValueObject;

/**
 * This class maintains a list of operations for records.
 */
public class RecordOperationsMgr
{
 /**
  * @see RecordIDsComparator
  */
  private RecordIDsComparator idsComparator = null;
 /**
  * Operations list
  */
  private List operations = new ArrayList();

 /**
  * Constructor
  */
  public RecordOperationsMgr( RecordIDsComparator comparator )
  {
   idsComparator = comparator;
  }

 /**
  * Constructor
  */
  public RecordOperationsMgr( RecordIDsComparator comparator, List oplist )
  {
   idsComparator = comparator;
   // The list is shared, not copied. It must hold only AbstractRecordOperation instances.
   operations = oplist;
  }

 /**
  * @return Associated comparator
  */
  public RecordIDsComparator getIDsComparator()
  {
   return idsComparator;
  }

 /**
  * @return operations as a list
  */
  public List getOperationsList()
  {
   return operations;
  }

 /**
  * @return operations-list as an array
  */
  public AbstractRecordOperation[] getOperationsAsArray()
  {
   return (AbstractRecordOperation[])operations.toArray( new AbstractRecordOperation[ 0 ] );
  }

 /**
  * @return the operation associated with <recordID> or null, if none
  */
  public AbstractRecordOperation getOperationForRecord( Object recordID )
  {
   // This scans a snapshot and returns the first match. The other methods keep at most one
   // operation per record ID.
   AbstractRecordOperation[] op = getOperationsAsArray();
   for ( int i = 0; i < op.length; i++ )
   {
    // Delete data, DeleteOperationEx included, is the ID itself. Any other data must be a
    // BaseValueObject, or the cast fails.
    Object id = null;
    //deleted records
    if ( op[ i ] instanceof DeleteOperation )
     id = op[ i ].getData();
    else //add or update
     id = ( ( BaseValueObject )op[ i ].getData() ).getRecordID();
    if ( idsComparator.equals( recordID, id ) )
     return op[ i ];
   }
   return null;
  }

 /**
	* Add a record.
	* Adds the ADD operation
  */
  public void addRecord( BaseValueObject record )
  {
   // A record may have only one pending operation, so an existing one is rejected, not replaced.
   AbstractRecordOperation op = getOperationForRecord( record.getRecordID() );
   if ( op != null )
    throw new JpfCompositeException( "Record with ID = " + record.getRecordID() + " has an operation associated: " + op.toString() );
   // paranoid check
   if ( idsComparator.isNew( record.getRecordID()) == false )
    throw new JpfCompositeException( "Invalid ID for a new record: " + record.getRecordID() );
   operations.add( new AddOperation( record ) );
  }

 /**
  * Deletes a record.
  * Adds the DELETE operation and removes the operation of the record.
	* if this is a new record, no DELETE operation is added (previous operation was ADD)
  */
  public void deleteRecord( Object recordID )
  {
   // A pending add is removed and isNew blocks a delete, so an add followed by a delete leaves no
   // operation for that ID.
   AbstractRecordOperation op = getOperationForRecord( recordID );
   if ( op instanceof DeleteOperation )
    throw new JpfCompositeException( "Record already deleted: " + recordID );
   if ( op != null )
    operations.remove( op ); //before delete/update/add
   if ( idsComparator.isNew( recordID ) == false )
    //not a new record: add new delete operation
    operations.add( new DeleteOperation( recordID ) );
  }
 /**
  * Deletes a record.
	* Same as the other method, but this adds an extended operation.
  */
  public void deleteRecord( BaseValueObject record )
  {
   // The same rules apply as in deleteRecord(Object). record must be non-null, and the queued
   // delete keeps it.
   AbstractRecordOperation op = getOperationForRecord( record.getRecordID() );
   if ( op instanceof DeleteOperation )
    throw new JpfCompositeException( "Record already deleted: " + record.getRecordID() );
   if ( op != null )
    operations.remove( op ); //before delete/update/add
   if ( idsComparator.isNew( record.getRecordID() ) == false )
    //not a new record: add new delete operation
    operations.add( new DeleteOperationEx( record ) );
  }

 /**
  * Updates a record.
  * Adds the UPDATE operation/updates the record in the current ADD/UPDATE opetation
  */
  public void updateRecord( BaseValueObject record )
  {
   // A pending add or update gets the new record in place, so an added record still stays an
   // insert.
   AbstractRecordOperation op = getOperationForRecord( record.getRecordID() );
   if ( op instanceof DeleteOperation )
    throw new JpfCompositeException( "Cannot update a deleted record: " + record.getRecordID() );
   if ( op == null )
   {
    if ( idsComparator.isNew( record.getRecordID() ) )
     //a new record without an ADD operation cannot be updated
     throw new JpfCompositeException( "Cannot update a new record: " + record.getRecordID() );
	  operations.add( new UpdateOperation( record ) );
   }
   else
    op.setData( record );
  }
}
