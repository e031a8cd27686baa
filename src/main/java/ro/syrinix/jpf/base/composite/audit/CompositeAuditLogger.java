package ro.syrinix.jpf.base.composite.audit;

import ro.syrinix.jpf.base.composite.model.CompositeRecordsCarrier;

/**
 * Interface for a singleton class.
 *
 */
public interface CompositeAuditLogger
{
 /**
  * List refresh complete event
  */
  public void onListRecords(CompositeRecordsCarrier records);

 /**
  * Before filter
  */
  public void onRecordsFilter();

 /**
  * filtered records
  */
  public void onRecordsRefresh();

 /**
  * new record
  */
  public void onStartAdd();

 /**
  * edit/view record
  */
  public void onStartViewEdit();

 /**
  * in save
  */
  public void onBeforeSave();

 /**
  * after save
  */
  public void onSave();

 /**
  * deleted
  */
  public void onDelete();

}
