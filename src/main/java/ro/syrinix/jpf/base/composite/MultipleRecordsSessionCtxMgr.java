package ro.syrinix.jpf.base.composite;

import java.util.List;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeOperationFailed;
import ro.syrinix.jpf.base.composite.model.BaseValueObject;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;

/**
 * 
 * Defines a set of operations for managing a list of records in the context of a composite. The interface
 * is very similar to the ViewBean interface because it is used to operate on a list of records (which is part
 * of the viewBean). It provides methods for:
 * 
 * <ul>
 *  <li>returning the current filters, view bean, pages and records for the current page</li>
 *  <li>new, updated and deleted records</li>
 *  <li>next ID for a new record</li>
 *  <li>changing the current filters, view bean and/or current page</li>
 * </ul>
 * 
 * The implementation defined by this interface is not meant to be thread safe.
 * 
 */
public interface MultipleRecordsSessionCtxMgr
{

  /**
   * Return the current filter values
   * 
   * @return the current filter values
   */

  public CompositeCloneableObject getFilterValues();

  /**
   * Return the current ViewBean.
   * 
   * @return the current ViewBean
   */

  public CompositeViewBean getViewBean();

  /**
   * Return the current number of records.
   * 
   * @return the current number of records
   */

  public int getRecordsCount();

  /**
   * Change the current navigation. This method must analyze the provided filters and ViewBean object. And
   * change the subject internal states according to that changes.
   * 
   * @param filterValues the new filter values (null in case of no change)
   * @param viewBean the new ViewBean (null in case of no changes)
   */

  public void changeNavigation(CompositeCloneableObject filterValues, CompositeViewBean viewBean);

  /**
   * Return a list of BaseValueObject objects containing all the records from the current page.
   * 
   * @return return a collection of BaseValueObject objects
   */

  public List getCurrentPageRecords();

  /**
   * Add or update a new record.
   * 
   * @param record to be added or updated
   * 
   * @throws JpfCompositeOperationFailed
   */

  public void addUpdateRecord(BaseValueObject record) throws JpfCompositeOperationFailed;

  /**
   * Delete the record with the specified id
   * 
   * @param recordID the ID of the record to be deleted
   * 
   * @throws JpfCompositeOperationFailed in case the operation cannot be completed.
   */

  public void deleteRecord(Object recordID) throws JpfCompositeOperationFailed;

  /**
   * Delete the records with the specified IDs
   * 
   * @param recordIDs the list of IDs of the records to be deleted
   * 
   * @throws JpfCompositeOperationFailed in case the operation cannot be completed.
   */

  public void deleteRecords(Object[] recordIDs) throws JpfCompositeOperationFailed;

  /**
   * Restore the navigation to its initial settings specified at the creation/reload of the main composite controller.
   */

  public void resetNavigation();

  /**
   * Return the list of records operations performed so far.
   * 
   * @return the list of performed operations
   */
  List getPerformedOperations();

}
