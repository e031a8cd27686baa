/*
 * Holds paging, sorting and filter-form state for a records list, filled from request parameters
 * and then normalized. updateFromRequest overwrites the page, page size, filter visibility and
 * sort fields from optionally prefixed parameters. validate then clamps counts and indexes and
 * recomputes pagesCount, so it belongs after recordsCount is set. Cloning copies all bean
 * properties through their getters and setters.
 */
package ro.syrinix.jpf.base.composite;

import org.apache.commons.beanutils.PropertyUtils;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;
import ro.syrinix.jpf.taglib.records.RecordsViewBean;

/**
 * Composite data - used internally only
 * 
 */
public class CompositeViewBean implements CompositeCloneableObject, RecordsViewBean {
    private int recordsCount = 0;
    private int pagesCount = 0;
    private int currentPageIdx = 0;
    private int recordsPerPage = CompositeConstants.DEFAULT_RECORDS_PER_PAGE;
    private boolean filterFormVisibility = false;
    private String sortKey = null;
    private boolean sortType = true;
    private int firstRecordIdx = 0;
    private int lastRecordIdx = 0;

    
    /**
     * Initializes the composite rendering data using the request parameter values
     * of the request associated with the RequestCtx.
     */
    public void updateFromRequest() {
        // An empty prefix reads the bare names crtPage, rpp, filterFormVisibility, sortKey and
        // sortType.
        updateFromRequest(""); //$NON-NLS-1$
    }
    
    /**
     * Initializes the composite rendering data using the request parameter values
     * of the request associated with the RequestCtx.
     * 
     * @param prefix http parameter names prefix
     */
    public void updateFromRequest(final String prefix) {
        // The current value is passed as the default for each lookup; with prefix list_ the page
        // index is read from list_crtPage.
        setCurrentPageIdx(CompositeRequestUtils.getIntParameter(prefix + "crtPage", getCurrentPageIdx())); //$NON-NLS-1$
        setRecordsPerPage(CompositeRequestUtils.getIntParameter(prefix + "rpp", getRecordsPerPage())); //$NON-NLS-1$
        setFilterFormVisibility(CompositeRequestUtils.getBooleanParameter(prefix + "filterFormVisibility", getFilterFormVisibility())); //$NON-NLS-1$
        setSortKey(CompositeRequestUtils.getParameter(prefix + "sortKey", getSortKey())); //$NON-NLS-1$
        setSortType(CompositeRequestUtils.getBooleanParameter(prefix + "sortType", getSortType())); //$NON-NLS-1$
    }

    /**
     * Validation/normalization method.
     * Should be called only when sure rpp and crtPage properties are properly set.
     */
    public void validate() {
        // Clamps values into range; pagesCount follows from recordsCount and recordsPerPage.
        recordsCount = Math.max(0, recordsCount);
        currentPageIdx = Math.max(0, currentPageIdx);
        // With no records, recordsCount - 1 is -1 and the outer max lifts both indexes to 0.
        firstRecordIdx = Math.max(0, Math.min(firstRecordIdx, recordsCount - 1));
        lastRecordIdx = Math.max(0, Math.min(lastRecordIdx, recordsCount - 1));
        // At least 1, which keeps the division below from dividing by zero.
        recordsPerPage = Math.max(1, recordsPerPage);
        // Ceiling division: 25 records at 10 per page gives (25 + 9) / 10 = 3 pages.
        pagesCount = (recordsCount + recordsPerPage - 1) / recordsPerPage;
        // Done after pagesCount so the page index stays within 0 to pagesCount - 1; with 3 pages a
        // requested page 7 becomes 2, and with 0 records it becomes 0.
        currentPageIdx = Math.min(currentPageIdx, Math.max(0, pagesCount - 1));
    }
    
    // Cloning    
    public Object copyFrom(Object values) {
        // Also rejects null, since instanceof is false for it.
        if (!(values instanceof CompositeViewBean)) {
            throw new JpfCompositeException("Invalid source object: " + values);
        }
        try {
            // Copies every property that has a getter on the source and a setter on this bean,
            // including pagesCount and the record indexes.
            PropertyUtils.copyProperties(this, values);
            return this;
        } catch (Exception e) {
            throw new JpfCompositeException("Failed to copy properties", e);
        }        
    }
    
    public Object clone() {
        try {
            // The shallow copy from Object.clone() is refilled from this through copyFrom; any
            // failure, including CloneNotSupportedException, becomes a JpfCompositeException.
            return ((CompositeCloneableObject) super.clone()).copyFrom(this);
        } catch (Exception e) {
            throw new JpfCompositeException("Failed to clone", e);
        } 
    }
    
    
    public int getRecordsCount() {
        return recordsCount;
    }

    public void setRecordsCount(final int value) {
        this.recordsCount = value;
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public void setPagesCount(final int value) {
        this.pagesCount = value;
    }

    public int getCurrentPageIdx() {
        return currentPageIdx;
    }

    public void setCurrentPageIdx(final int value) {
        this.currentPageIdx = value;
    }

    public int getRecordsPerPage() {
        return recordsPerPage;
    }

    public void setRecordsPerPage(final int value) {
        this.recordsPerPage = value;
    }

    public boolean getFilterFormVisibility() {
        return filterFormVisibility;
    }

    public void setFilterFormVisibility(final boolean value) {
        this.filterFormVisibility = value;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(final String value) {
        this.sortKey = value;
    }

    public boolean getSortType() {
        return sortType;
    }

    public void setSortType(final boolean value) {
        this.sortType = value;
    }
    
    public int getFirstRecordIdx() {
        return firstRecordIdx;
    }
  
    public void setFirstRecordIdx(int value) {
        this.firstRecordIdx = value;
    }

    public int getLastRecordIdx() {
        return lastRecordIdx;
    }

    public void setLastRecordIdx(int value) {
        this.lastRecordIdx = value;
    }
}
