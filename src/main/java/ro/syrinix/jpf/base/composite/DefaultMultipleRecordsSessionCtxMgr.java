package ro.syrinix.jpf.base.composite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeOperationFailed;
import ro.syrinix.jpf.base.composite.model.BaseValueObject;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.operation.RecordIDsComparator;
import ro.syrinix.jpf.base.composite.operation.RecordOperationsMgr;
import ro.syrinix.jpf.base.composite.util.CompositeCloneUtils;
import ro.syrinix.jpf.base.composite.util.CompositeUtils;

/**
 * 
 * Provides a default implementation of all the operations required by the {@link MultipleRecordsSessionCtxMgr} interface.
 * Also provide some protected methods that can be used by subclasses in order to customize the default behavior
 * (please read method's description):
 * 
 *  <ui>
 *    <li>{@link #createRecordOperationsMgrInstance()}</li>
 *    <li>{@link #filterMatch(BaseValueObject, CompositeCloneableObject)}</li>
 *    <li>{@link #getComparator(String, boolean)}</li>
 *    <li>{@link #getDefaultSortKey()}</li>
 *    <li>{@link #getDefaultSortType()}</li>
 *    <li>{@link #validateRecord(BaseValueObject)}</li>
 *    <li>{@link #getNewRecordIdx()}</li>
 *    <li>{@link #addDeleteOperation(BaseValueObject)}</li>
 *  </ui>
 * 
 */
public abstract class DefaultMultipleRecordsSessionCtxMgr implements MultipleRecordsSessionCtxMgr
{
  /**
   * List of all records that match the current filter values.
   */
  private List visibleRecordsList = null;

  /**
   * List of all records that don't match the current filter values.
   */
  private List invisibleRecordsList = null;

  /**
   * Next negative record ID generator.
   */
  private long nextRecordID = -1;

  /**
   * Current filter values.
   */
  private CompositeCloneableObject crtFilterValues = null;

  /**
   * The filter values and view bean this manager was created with; resetNavigation returns to them.
   */
  private CompositeCloneableObject initialFilterValues = null;

  private CompositeViewBean initialViewBean = null;

  /**
   * Current ViewBean.
   */
  private CompositeViewBean crtViewBean = new CompositeViewBean();

  /**
   * Array of pages indexes in visibleRecordsList.
   */
  private int[] pages = new int[0];

  /**
   * Operations manager.
   */
  private RecordOperationsMgr operationsMgr = null;

  /**
   * Indicates if the new records must be added at the beginning of the current page or not. By default this
   * is false, which means that the new records will be added after the last displayed record,
   * on the current page.
   */
  private boolean newRecordsFirst = false;

  /**
   * Create an instance of DefaultMultipleRecordsSessionCtxMgr using the provided recordsList, filterValues and viewBean.
   * 
   * @param recordsList the list of records that will be used in this session
   * @param filterValues the current filtering values
   * @param viewBean the current view bean.
   */

  public DefaultMultipleRecordsSessionCtxMgr(List recordsList, CompositeCloneableObject filterValues, CompositeViewBean viewBean)
  {
    // The caller's list is only read: filterRecords below replaces both lists with new ones, so
    // later changes to recordsList are not seen here.
    visibleRecordsList = recordsList;
    invisibleRecordsList = new ArrayList();
    // Must be set before any record operation. Filtering, sorting and paging below do not use it.
    operationsMgr = createRecordOperationsMgrInstance();
    initialFilterValues = (CompositeCloneableObject) CompositeCloneUtils.clone(filterValues);
    initialViewBean = (CompositeViewBean) viewBean.clone();

    // Order matters. Filtering builds the visible list in merged order, sorting orders it, and
    // paging needs the final size. filterMatch runs during construction, before any subclass field
    // initializers.
    filterRecords(filterValues);
    // Only the sort key, sort type and records per page are read from viewBean. Other settings
    // stay on the fresh crtViewBean until changeNavigation is called.
    sortRecords(viewBean.getSortKey(), viewBean.getSortType());
    computePages(viewBean.getRecordsPerPage());

  }

  /**
   * Creates and returns an instance of RecordOperationsMgr. By default an instance of RecordOperationsMgr configured to handle
   * records numeric ID's is created. <strong>Notes</strong>:
   * <ul>
   * <li>Only the records with negative ID's are assumed to be new. This will happen only for the records added by this session.</li>
   * <li>If no ID (or null ID) is associated with a record, it is assumed to be a new record</li>
   * </ul>
   * 
   * @return an instance of RecordOperationsMgr.
   */

  protected RecordOperationsMgr createRecordOperationsMgrInstance()
  {
    return new RecordOperationsMgr(new RecordIDsComparator(){

      public boolean isNew(Object recordID)
      {
        // The ID is read through its string form, so it must print as a decimal long. Negative
        // values, such as those from getGetNextRecordID, count as new.
        return Long.parseLong("" + recordID) < 0;
      }

      public boolean equals(Object id1, Object id2)
      {
        // IDs are compared by string form, so Long -3 and String "-3" match.
        return ("" + id1).equals("" + id2);
      }
    });
  }

  /**
   * Return the list of visible records (records matching the current filter values, sorted and placed in the displayed pages).
   * The result of this method should be treated as read-only. Never modify the elements of the list directly.
   * 
   * @return the list of visible records.
   */

  protected List getVisibleRecordsList()
  {
    return visibleRecordsList;
  }

  /**
   * Return the list of invisible records (the records that don't match the current filter values)
   * 
   * @return the list of invisible records
   */

  protected List getInvisibleRecordsList()
  {
    return invisibleRecordsList;
  }

  /**
   * Combine the list of visible records with the list of invisible records.
   * @return a list of all records.
   */
  protected List getAllRecordsList()
  {
    // A new list on each call, with visible records first and then invisible ones.
    List recordsList = new ArrayList();
    recordsList.addAll(getVisibleRecordsList());
    recordsList.addAll(getInvisibleRecordsList());
    return recordsList;
  }

  /**
   * Return the current filter values.
   * 
   * @return the current filter values
   */

  protected CompositeCloneableObject getCrtFilterValues()
  {
    return crtFilterValues;
  }

  /**
   * Return the current CompositeViewBean.
   * 
   * @return the current CompositeViewBean
   */

  protected CompositeViewBean getCrtViewBean()
  {
    return crtViewBean;
  }

  /**
   * Return the array of page indexes.
   * 
   * @return the array of page indexes
   */

  protected int[] getPages()
  {
    return pages;
  }

  /**
   * Return the RecordOperationsMgr instance used by this session manager (to keep track of new, updated and deleted records).
   * 
   * @return the RecordOperationsMgr instance used by this session manager.
   */

  protected RecordOperationsMgr getOperationsMgr()
  {
    return operationsMgr;
  }

  /**
   * Return the current value of the newRecordsFirst flag.
   * 
   * @return the current value of the newRecordsFirst flag.
   */

  protected boolean getNewRecordsFirst()
  {
    return newRecordsFirst;
  }

  /**
   * Set the value of the newRecordFirst flag.
   * 
   * @param value the new value of the newRecordFirst flag.
   */

  protected void setNewRecordsFirst(boolean value)
  {
    this.newRecordsFirst = value;
  }

  /**
   * Return the next ID for a new record. Next ID is a negative number which is smaller than the previous
   * ID returned by this method. After creating an instance of DefaultMultipleRecordsSessionCtxMgr this
   * method is guaranteed to return a unique value for each call. The first value returned is -1.
   * Th returned value is a Long object.
   * 
   * @return the next ID for a new record
   */

  public Object getGetNextRecordID()
  {
    // Post-decrement: the first call returns -1 and the next returns -2.
    return new Long(nextRecordID--);
  }

  /**
   * Returns a copy of the current filter values object.
   * 
   * @return a copy of the current filter values object
   */

  public CompositeCloneableObject getFilterValues()
  {
    // Returns a clone, so callers cannot change the stored filter values.
    return (CompositeCloneableObject) CompositeCloneUtils.clone(crtFilterValues);
  }

  /**
   * Returns a copy of the current composite view bean object.
   * 
   * @return a copy of the current composite view bean object
   */

  public CompositeViewBean getViewBean()
  {
    // Returns a clone, so callers cannot change the stored view bean.
    return (CompositeViewBean) CompositeCloneUtils.clone(crtViewBean);
  }

  /**
   * Return the total number of records (including filtered ones).
   * Notes:
   * <ul>
   * <li>As an optimization this method returns the size of the internal collection instead of
   * getting the recordsCount value from the view bean. The algorithm used during the filter,
   * take care of updating properly the list of visible records, the invisible records, the pages,
   * and the current ctxViewBean before returning.</li>
   * 
   * @return the total number of records.
   */

  public int getRecordsCount()
  {
    // Counts both lists. The view bean's recordsCount counts only visible records.
    return visibleRecordsList.size() + invisibleRecordsList.size();
  }

  /**
   * Change the current filterValues and/or viewBean objects.The records are filtered only if the new filterValues object
   * is <u>different</u> from the current one (using the equals() method).
   * 
   * @param filterValues the new filterValues object (can be null - not modified)
   * @param viewBean the new view bean object (can be null - not modified)
   */

  public void changeNavigation(CompositeCloneableObject filterValues, CompositeViewBean viewBean)
  {
    // Compared against the clone stored by filterRecords. A null filterValues never triggers
    // filtering.
    boolean doFilter = filterValues != null && !filterValues.equals(crtFilterValues);
    // With a null viewBean the current bean is reused, so only filter-driven steps can run.
    CompositeViewBean newvb = (viewBean == null) ? crtViewBean : viewBean;

    // Each step forces the next: filtering forces sorting, sorting forces paging, and paging
    // forces a page change.
    if (doFilter)
    {
      filterRecords(filterValues);
    }

    // The stored key is never null because sortRecords stores the defaultString form, so null and
    // "" count as the same key.
    boolean sameSortKey = StringUtils.defaultString(newvb.getSortKey()).equals(crtViewBean.getSortKey());
    // Filtering discards the previous order, so it always forces a re-sort.
    boolean doSort = doFilter || !sameSortKey || newvb.getSortType() != crtViewBean.getSortType();

    if (doSort)
    {
      sortRecords(newvb.getSortKey(), newvb.getSortType());
    }

    boolean doPagination = doSort || crtViewBean.getRecordsPerPage() != newvb.getRecordsPerPage();

    if (doPagination)
    {
      computePages(newvb.getRecordsPerPage());
    }

    boolean doChangeCurrentPage = doPagination || crtViewBean.getCurrentPageIdx() != newvb.getCurrentPageIdx();

    if (doChangeCurrentPage)
    {
      changeCurrentPage(newvb.getCurrentPageIdx());
    }

    // Keeps the computed record, page and sort values and takes the rest from newvb.
    updateViewBean(newvb);
  }

  /**
   * Return to the filter values, sorting and paging this manager was created with, on the first page.
   */
  public void resetNavigation()
  {
    crtViewBean = new CompositeViewBean();
    filterRecords(initialFilterValues);
    sortRecords(initialViewBean.getSortKey(), initialViewBean.getSortType());
    computePages(initialViewBean.getRecordsPerPage());
  }

  /**
   * Refilter the records moving the filtered out records in the invisibleRecosList collection.
   * 
   * @param filterValues the new filterValues
   */

  protected void filterRecords(CompositeCloneableObject filterValues)
  {
    ArrayList allRecords = new ArrayList();
    allRecords.addAll(visibleRecordsList);
    allRecords.addAll(invisibleRecordsList);

    // Fresh lists replace the old ones, so earlier references returned by the getters become
    // stale.
    visibleRecordsList = new ArrayList();
    invisibleRecordsList = new ArrayList();

    // Takes records from the front, so each list keeps the merged order: visible records first,
    // then invisible.
    while (!allRecords.isEmpty())
    {
      boolean match = filterMatch((BaseValueObject) allRecords.get(0), filterValues);

      if (match)
      {
        visibleRecordsList.add(allRecords.remove(0));
      }
      else
      {
        invisibleRecordsList.add(allRecords.remove(0));
      }
    }

    // Only visible records count here.
    crtViewBean.setRecordsCount(visibleRecordsList.size());
    // A snapshot, so later changes to the caller's object do not alter the stored filter or the
    // equals test in changeNavigation.
    crtFilterValues = (CompositeCloneableObject) CompositeCloneUtils.clone(filterValues);

  }

  /**
   * Tests if the current record matches the filterValues.
   * 
   * @param record the record to be tested. Subclasses must cast it to the desired type in order to be able to use it
   * @param filterValues the filter values to be used for checking
   * 
   * @return true if the object matches the filterValues, or false otherwise.
   */

  protected abstract boolean filterMatch(BaseValueObject record, CompositeCloneableObject filterValues);

  /**
   * Sort the visible records using the current sortKey and sortType.
   * 
   * @param key the sort key
   * @param type the sort type: true -&gt; ASC or false -&gt; DESC
   */

  protected void sortRecords(String key, boolean type)
  {
    // Two stable passes: first by the default key, then by the user key. Collections.sort is
    // stable, so the default key breaks ties. Example: default "name" ASC and user "date" DESC
    // give date descending, with equal dates by name ascending.
    String defSortKey = StringUtils.defaultString(getDefaultSortKey());
    String sortKey = StringUtils.defaultString(key);
    boolean sortType = type;
    // When the user picks the default key, the user's direction wins for that single pass.
    boolean defSortType = sortKey.equals(defSortKey) ? sortType : getDefaultSortType();

    if (defSortKey.length() > 0)
    {
      Collections.sort(visibleRecordsList, getComparator(defSortKey, defSortType));
    }

    // A user key equal to the default key is not sorted twice.
    if (sortKey.length() > 0 && !sortKey.equals(defSortKey))
    {
      Collections.sort(visibleRecordsList, getComparator(sortKey, sortType));
    }
    else
    {
      // With no user key, the view bean reports the default key and type.
      sortKey = defSortKey;
      sortType = defSortType;
    }

    crtViewBean.setSortKey(sortKey);
    crtViewBean.setSortType(sortType);
  }

  /**
   * Creates (and returns) a comparator configured according to the provide parameters.
   * 
   * @param sortKey the sort key
   * @param sortType the sort type (true -&gt; ASC; false -&gt; DESC)
   * 
   * @return an instance of Comparator to be used for sorting records
   */

  protected Comparator getComparator(String sortKey, boolean sortType)
  {
    // The sense is inverted: sortType true (ASC) means no negation.
    return new PropertyComparator(sortKey, !sortType);
  }

  /**
   * Return the default sort key. This is the key that must be used to sort
   * the records all the time (besides the key provided by the user). The default
   * implementation return a null object, which means there's no such a key.
   * 
   * @return the default sort key.
   * 
   * @see #getDefaultSortType()
   */

  protected String getDefaultSortKey()
  {
    return null;
  }

  /**
   * Return the default sort type. This is the sort type that must be used to
   * sort the records according to the default sort key (besides the sort type
   * provided by the user). The default implementation return true (which means ASC)
   * but this doesn't matter because the default sort key will not be used.
   * 
   * @return the default sort type
   * 
   * @see #getDefaultSortKey()
   */

  protected boolean getDefaultSortType()
  {
    return true;
  }

  /**
   * Compute the array of page indexes.
   * 
   * @param rpp number of elements per page
   */

  protected void computePages(int rpp)
  {

    if (rpp > 0)
    {
      // Ceiling division. For example, 25 records at 10 per page give 3 pages starting at 0, 10
      // and 20. An empty list gives 0 pages.
      int count = (visibleRecordsList.size() + rpp - 1) / rpp;
      pages = new int[count];

      for (int i = 0; i < count; i++)
      {
        pages[i] = i * rpp;
      }
    }
    else
    {
      // A non-positive rpp puts every record on a single page.
      pages = new int[1];
      pages[0] = 0;
    }

    crtViewBean.setRecordsPerPage(rpp);
    // Re-clamps the current page to the new page count before that count is published.
    changeCurrentPage(crtViewBean.getCurrentPageIdx());
    crtViewBean.setPagesCount(pages.length);
  }

  /**
   * Updates the view bean for this session. The values related with the records/pages
   * are always preserved. The rest of them are changed according to the values provided
   * by the user.
   * 
   * @param viewBean the new value for the current view bean
   */

  protected void updateViewBean(CompositeViewBean viewBean)
  {
    CompositeViewBean newvb = (CompositeViewBean) viewBean.clone();
    newvb.setRecordsCount(crtViewBean.getRecordsCount());
    newvb.setPagesCount(crtViewBean.getPagesCount());
    newvb.setSortKey(crtViewBean.getSortKey());
    newvb.setSortType(crtViewBean.getSortType());
    newvb.setCurrentPageIdx(crtViewBean.getCurrentPageIdx());
    newvb.setFirstRecordIdx(crtViewBean.getFirstRecordIdx());
    newvb.setLastRecordIdx(crtViewBean.getLastRecordIdx());

    this.crtViewBean = newvb;
  }

  /**
   * Change the current page index. Update the crtPageIdx, crtFirstRecordIdx and crtLastRecordIdx fields correspondingly.
   * 
   * @param pageIdx the new current page index.
   */
  protected void changeCurrentPage(int pageIdx)
  {
    // Clamps into [0, pages.length - 1]. With no pages the result is 0.
    int idx = Math.max(0, Math.min(pageIdx, pages.length - 1));

    // Guards an empty pages array, where idx 0 is out of range.
    int startIdx = (idx >= pages.length) ? 0 : pages[idx];
    // The last page ends at the last visible record. An empty list gives first = last = 0.
    int endIdx = (idx < (pages.length - 1)) ? (pages[idx + 1] - 1) : Math.max(0, visibleRecordsList.size() - 1);

    crtViewBean.setCurrentPageIdx(idx);
    crtViewBean.setFirstRecordIdx(startIdx);
    crtViewBean.setLastRecordIdx(endIdx);
  }

  /**
   * Return a the list of the records for the current page. A copy of the records is returned. So, the elements of returned list can be
   * modified as desired without interferring the internal list of records. The order and number of elements can be modified
   * <u>ONLY</u> by using addUpdateRecord() or deleteRecord()/deleteRecords() methods. All the changes in this collection will be lost.
   * 
   * @return a copy of the list of records for the current page.
   */

  public List getCurrentPageRecords()
  {
    int firstIdx = crtViewBean.getFirstRecordIdx();
    int lastIdx = crtViewBean.getLastRecordIdx();
    ArrayList result = new ArrayList();

    // The size bound covers the empty-list case, where lastIdx is still 0.
    for (int i = firstIdx; i <= lastIdx && i < visibleRecordsList.size(); i++)
    {
      // Clones each record, so edits by the caller reach this list only through addUpdateRecord.
      result.add(CompositeCloneUtils.clone(visibleRecordsList.get(i)));
    }

    return result;
  }

  /**
   * Add or update a new record to the internal list of records. Notes:
   * <ul>
   * <li>If the recordID is null the record is assumed to be new.</li>
   * <li>In case of a new record the ID is automatically generated by this method, by calling
   * {@link #getGetNextRecordID() method}. A subclass is allowed to override this default behavior.
   * <li>
   * 
   * @param record the record to be added (new record) or updated (existing record).
   * 
   * @throws JpfCompositeOperationFailed in case the record could not be added/updated (validation failed etc)
   * 
   */

  public void addUpdateRecord(BaseValueObject record) throws JpfCompositeOperationFailed
  {
    // Validation runs before the add or update, so a failed record leaves the state untouched.
    if (!validateRecord(record))
    {
      throw new JpfCompositeOperationFailed();
    }

    // Any non-null ID is treated as an update and must be on the current page.
    if (record.getRecordID() == null)
    {
      addRecord(record);
    }
    else
    {
      updateRecord(record);
    }

  }

  /**
   * Test if the record can be added/updated to the internal list of records. Validation is a very
   * specific operation. This implementation always return true. If you need to validate one or more
   * fields in the record override this method accordingly, but don't forget to call this method, via super,
   * in your overriden implementation.
   * 
   * @param record the record to be validated.
   * 
   * @return true if the record is valid, or false if it is not.
   * 
   * @throws JpfCompositeOperationFailed in case the validation cannot be performed
   * 
   */

  protected boolean validateRecord(BaseValueObject record) throws JpfCompositeOperationFailed
  {
    return true;
  }

  /**
   * Add a new record to the list of records. Update the internal states as required. The his method will always be called by
   * addUpdateRecord() for a newRecord and then update any internal
   * states that is out of sync.
   * 
   * @param record new record to be added to to the list of records
   */

  protected void addRecord(BaseValueObject record)
  {
    //
    // set the ID for the new record
    //

    record.setRecordID(getGetNextRecordID());

    //
    // Add the record to the global list of records on the position
    // indicated by the getNewRecordIdx() method.
    //

    visibleRecordsList.add(getNewRecordIdx(), record);

    //
    // Add the record to the operations mgr
    //

    operationsMgr.addRecord(record);

    //
    // Update the recordsCount, lastRecordIdx and pages array. Note that because all the records
    // will be prepended the children pages and we assume that the new record will be moved on the current page
    // only the pages that comes after the current one must be changed. In addition the records counter is
    // increase by 1 and the lastRecordIdx is also increased by one (the maximum value is the size
    // of the visibleRecordsList collection)
    //

    crtViewBean.setRecordsCount(visibleRecordsList.size());
    // The page grows by one record, capped at the last valid index.
    crtViewBean.setLastRecordIdx(Math.min(crtViewBean.getLastRecordIdx() + 1, visibleRecordsList.size() - 1));

    // The first record in an empty list creates the only page.
    if (visibleRecordsList.size() == 1)
    {
      pages = new int[]{0};
      crtViewBean.setPagesCount(1);
    }
    else
    {
      // The insert lands on the current page, so every later page start moves by one. The page
      // count does not change, so the current page can hold more than rpp records.
      for (int i = crtViewBean.getCurrentPageIdx() + 1; i < pages.length; i++)
      {
        pages[i] = pages[i] + 1;
      }
    }
  }

  /**
   * Return the index of the visibleRecordsList collection where a new record must be added. By default this method returns
   * the index following crtLastRecordIdx (or visibleRecordsList.size() in case that index is greater then the size of the list),
   * or crtFirstRecordIdx when the newRecordsFirst flag is set. This means that the new records will be placed on the current page.
   * A subclass may override this method to return another value
   * instead (for instance 0 to make sure that the new records are placed on the first page).
   * 
   * @return the index of the global list where the new record must be added.
   */

  protected int getNewRecordIdx()
  {
    // Example: a page showing 10..19 inserts at 10 when the flag is set, otherwise at 20, clamped
    // to the list size.
    if (newRecordsFirst)
    {
      return crtViewBean.getFirstRecordIdx();
    }
    else
    {
      return Math.min(crtViewBean.getLastRecordIdx() + 1, visibleRecordsList.size());
    }
  }

  /**
   * Update an existing record on the list of records.
   * 
   * @param record the record to be updated.
   * 
   * @throws JpfCompositeException
   */

  protected void updateRecord(BaseValueObject record)
  {
    int recordIdx = findRecordIdx(record.getRecordID());

    if (recordIdx == -1)
    {
      throw new JpfCompositeException("Record with ID=" + record.getRecordID() + " not found in current page");
    }

    // Replaces the stored instance with the caller's object, not a copy of it.
    visibleRecordsList.set(recordIdx, record);
    operationsMgr.updateRecord(record);
  }

  /**
   * Find the index of the record with the specified ID.
   * 
   * @param recordID the ID of the record to be found
   * 
   * @return the index of the record on visibleRecordsList collection, or -1 if it was not found
   */

  protected int findRecordIdx(Object recordID)
  {
    // Searches only the current page [first, last]. It starts one before first because the loop
    // increments before reading.
    int i = crtViewBean.getFirstRecordIdx() - 1;
    BaseValueObject r;
    RecordIDsComparator comparator = operationsMgr.getIDsComparator();

    do
    {
      i++;

      if (i < visibleRecordsList.size() && i <= crtViewBean.getLastRecordIdx())
      {
        r = (BaseValueObject) visibleRecordsList.get(i);
      }
      else
      {
        // Returned when the ID is not on the current page, including when the list is empty.
        return -1;
      }

    }
    while (!comparator.equals(r.getRecordID(), recordID));

    return i;
  }

  /**
   * Delete the record with the specified ID.
   * 
   * @param recordID the ID of the record to be deleted
   * 
   * @throws JpfCompositeException in case the record is not found in the current page.
   */

  public void deleteRecord(Object recordID) throws JpfCompositeOperationFailed
  {
    // Checked here so that a single delete of an ID off the current page throws, whereas
    // deleteRecords skips such IDs.
    int idx = findRecordIdx(recordID);

    if (idx == -1)
    {
      throw new JpfCompositeException("Record with ID=" + recordID + " not found in current page records");
    }

    deleteRecords(new Object[]{recordID});
  }

  /**
   * Delete all the records with the specified IDS.
   * 
   * @param recordIDs the IDs of the records to be deleted
   * 
   * 
   * @throws JpfCompositeOperationFailed in case the deletion failed
   */

  public void deleteRecords(Object[] recordIDs) throws JpfCompositeOperationFailed
  {
    // The set drops duplicate IDs. IDs not on the current page are ignored.
    Set idsSet = new HashSet(CompositeUtils.asList(recordIDs));
    int firstIdx = crtViewBean.getFirstRecordIdx();
    int lastIdx = crtViewBean.getLastRecordIdx();

    for (Iterator i = idsSet.iterator(); i.hasNext();)
    {
      Object id = i.next();
      int idx = findRecordIdx(id);

      if (idx != -1)
      {
        BaseValueObject record = (BaseValueObject) visibleRecordsList.get(idx);
        // The delete is registered before removal, while the record is still reachable.
        addDeleteOperation(record);
        visibleRecordsList.remove(idx);
        // Tracks the new last index of the current page as records are removed.
        lastIdx--;
      }
    }

    //
    // update crtViewBean
    //

    int count = crtViewBean.getLastRecordIdx() - lastIdx;

    // Every record of the current page was removed, so the page itself goes.
    if (firstIdx > lastIdx)
    {
      //
      // delete page
      //

      removePage(crtViewBean.getCurrentPageIdx());
      crtViewBean.setPagesCount(pages.length);
      // Re-clamps the current page, which may now be past the end.
      changeCurrentPage(crtViewBean.getCurrentPageIdx());
    }
    else
    {
      //
      // adjust the value for the following pages
      //

      for (int k = crtViewBean.getCurrentPageIdx() + 1; k < pages.length; k++)
      {
        pages[k] = pages[k] - count;
      }

      crtViewBean.setLastRecordIdx(lastIdx);
    }

    // update recordsCount

    crtViewBean.setRecordsCount(visibleRecordsList.size());
  }

  /**
   * Register a delete operation for the specified record. This method can be overridden by a subclass if a different
   * delete operation is required. By default only the ID of the to-be-deleted record is registered.
   * 
   * @param record the deleted record.
   */

  protected void addDeleteOperation(BaseValueObject record)
  {
    // Only the ID is passed, so the operations manager does not hold the deleted record.
    operationsMgr.deleteRecord(record.getRecordID());
  }

  /**
   * Remove from the list of pages indexes visibleRecordsList the page indicated by pageIdx (delete
   * the child pages and do an indexing of the remaining ones).
   * 
   * @param pageIdx the index of the page to be removed
   */

  protected void removePage(int pageIdx)
  {
    // max keeps the length non-negative when there are no pages.
    int[] npg = new int[Math.max(0, pages.length - 1)];
    int lastIdx = (pageIdx < (pages.length - 1)) ? pages[pageIdx + 1] - 1 : visibleRecordsList.size() - 1;
    int count = lastIdx - pages[pageIdx] + 1;
    int npgidx = 0;
    int offset = 0;

    // Entries before pageIdx are copied unchanged. Entries after it move back by the number of
    // records the removed page held.
    for (int i = 0; i < pages.length; i++)
    {
      if (i != pageIdx)
      {
        npg[npgidx++] = pages[i] + offset;
      }
      else
      {
        offset = -count;
      }
    }

    pages = npg;
  }

  /**
   * Return a list of records operations performed so far on this session.
   * 
   * @return a list of records operations performed so far on this session.
   */

  public List getPerformedOperations()
  {
    return operationsMgr.getOperationsList();
  }

}
