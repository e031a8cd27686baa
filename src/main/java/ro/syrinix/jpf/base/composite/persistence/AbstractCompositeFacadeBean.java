package ro.syrinix.jpf.base.composite.persistence;

import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.model.CompositeRecordsCarrier;

/**
 * Composite facade bean.
 */
public abstract class AbstractCompositeFacadeBean //remoting
       implements SessionBean
{
 /**
  * The session context
  */
  private SessionContext sessionContext = null;

 /**
  * no setup here
  */
  public void ejbCreate() throws CreateException
  {
  }

 /**
  * Sets the session context
  */
  public void setSessionContext(SessionContext ctx)
         throws EJBException
  {
   sessionContext = ctx;
  }

 /**
  * @return session context
  */
  protected SessionContext getSessionContext()
  {
   return sessionContext;
  }

 /**
  * Returns one page of data
	* @see CompositeFacadeBeanRemoteInterface
  */
  public CompositeRecordsCarrier getRecords( CompositeRecordsFilter filter, int page, int countPerPage, Object additionalData )
  {
   //
   // get the objects
	 // load the objects, if needed
   //
   int totalRecordsCount = getRecordsCount( filter );
   // A negative page or a non-positive countPerPage loads every record from index 0, passing count
   // 0.
   boolean all = ( page < 0 /*get all pages*/ ) || ( countPerPage <= 0 /*get all records*/ );
   // startIdx is -1 when no records match, and loadRecords receives that value.
   int startIdx = all ? 0 : getStartIndex( totalRecordsCount, page, countPerPage );
   int count = all ? 0 : countPerPage;

   // When all records are loaded, the total is later reset to the list size, so loadRecords must
   // not return null.
   List records = loadRecords( filter,/*inclusiv*/startIdx, /* to obtain => */count );

	 //
	 // finally, the new page of data
	 //
	 // get the real count, if this was refresh all (a small trick)
	 //
	 if ( all )
	  totalRecordsCount = records.size();

	 return new CompositeRecordsCarrier( records, totalRecordsCount, startIdx );
  }

 /**
  * @see #getRecords
  * @return the total records count.
  */
  abstract protected int getRecordsCount( CompositeRecordsFilter filter );

 /**
  * #see #getRecords
  * @return A list of @link ro.syrinix.jpf.base.composite.model.BaseValueObject
  */
  abstract protected List loadRecords( CompositeRecordsFilter filter, int startIdx, int count );

 /**
  * .. return the real start index
  * Adjusts the page number if it is beyond the last page
  */
  protected int getStartIndex( int totalRecordsCount, int page, int countPerPage )
  {
   if ( countPerPage == 0 )
    throw new JpfCompositeException( "zero items per page" );
   // This is ceiling division. For example, 25 records at 10 per page give 3 pages, page 7 clamps
   // to 2, and the start index is 20.
   int pagesCount = ( totalRecordsCount + countPerPage - 1 )/ countPerPage;
   // With no records, -1 signals that no page exists.
   if ( pagesCount == 0 )
    return -1;
   int realPage = Math.max( 0, Math.min( page, pagesCount - 1 ) );
   return realPage * countPerPage;
  }

  public void ejbActivate() throws EJBException
  {}

  public void ejbPassivate() throws EJBException
  {}

  public void ejbRemove() throws EJBException
  {}
}
