package ro.syrinix.jpf.base.composite.persistence;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeLogicException;
import ro.syrinix.jpf.base.composite.model.CompositeRecordsCarrier;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;

/**
 * Composite facade bean remote interface.
 */
public interface CompositeFacadeBeanRemoteInterface extends EJBObject
{
 /**
  * Returns one page of data
  * @param filter      : The filter object (!!! composite1 interface)
  * @param page        : Page number
  * @param countPerPage: numar records
  * @param additionalData : any data
  * @return CompositeRecordsCarrier: one page of the data
  *         null if page > last page available
  *         if at the time of the call the number of pages changes and the page is still valid, an adjustment is made
  */
  public CompositeRecordsCarrier getRecords( CompositeRecordsFilter filter, int page, int countPerPage, Object additionalData ) throws RemoteException;

 /**
  * Loads composite
  * @param pkFilter  : Object containing all the columns of the pk
  * @return null if the record is not found
  * @param additionalData : any data
  * @precondition the filter object is a bean whose properties matches the record's PK properties
  */
  public CompositeValueObject load( Object pkFilter, Object additionalData ) throws JpfCompositeLogicException, RemoteException;

 /**
  * Save record
  * @param master : The new/modifed record
  * @param additionalData : any data
  * @return the saved object.
  */
  public CompositeValueObject save( CompositeValueObject master, Object additionalData ) throws JpfCompositeLogicException, RemoteException;

 /**
  * Delete record
  * @param pkFilter  : Object containing all the columns of the pk
  * @param additionalData : any data
  * @see javax.ejb.EJBObject
  */
  public void delete( Object pkFilter, Object additionalData ) throws JpfCompositeLogicException, RemoteException;
}
