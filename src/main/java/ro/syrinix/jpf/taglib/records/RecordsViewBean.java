/*
 * Paging, sorting and filtering state; the table tag uses its page count and current page index to
 * choose which page links to show.
 */
package ro.syrinix.jpf.taglib.records;

public interface RecordsViewBean
{
  int getRecordsCount();

  int getPagesCount();

  int getCurrentPageIdx();

  int getRecordsPerPage();

  boolean getFilterFormVisibility();

  String getSortKey();

  boolean getSortType();

  int getFirstRecordIdx();

  int getLastRecordIdx();
}
