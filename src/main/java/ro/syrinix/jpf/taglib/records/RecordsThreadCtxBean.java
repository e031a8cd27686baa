/*
 * Holds the state of one records table while its tags run. Every tag on the same thread reaches it
 * through RecordsThreadCtx. RecordsTableTag creates it in doInitBody and stores its table
 * attributes. RecordsRecordsListTag and RecordsViewBeanTag then set the records list and the view
 * bean, and each RecordsPropertyTag reads the records list before appending its own property.
 * Finally RecordsTableTag checks the bean, passes the whole of it to the template as ctxBean and
 * clears it from the thread.
 */
package ro.syrinix.jpf.taglib.records;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ro.syrinix.jpf.taglib.records.htmlattr.HTMLTableAttributes;
import ro.syrinix.jpf.taglib.records.htmlattr.HTMLTableCellAttributes;

public class RecordsThreadCtxBean implements Serializable
{
  // === Members === ===================================================================================================
  private HTMLTableAttributes tableAttr = null;
  private String id = null;
  private String bundle = null;
  private String localeKey = null;
  private String imagesPath = null;
  /**
   * When left null, RecordsTableTag renders with RecordsConst.DEFAULT_TEMPLATE_FILE instead.
   */
  private String templateFile = null;
  private String stylesPrefix = null;
  private String jsClassName = null;
  /** List of records-per-page options. */
  private List rppList = RecordsConst.RECORDS_PER_PAGE_LIST;
  /** Print mode; form cells cannot be used with it. */
  private boolean printMode = false;

  /** Bean containing info about filtering, sorting and paging options. */
  private RecordsViewBean viewBean = null;
  /** The list of objects containing data to be displayed. */
  private List recordsList = null;
  /**
   * Columns of the table, one per finished property tag, in the order their end tags ran; each
   * column holds one value per record.
   */
  private List propertiesList = null;
  /** List of filtering cells attributes. */
  private List filterCellsList = null;

  /** Display "Add Record" button? */
  private boolean showAddBtn = true;
  /** Display "Delete Record" button? */
  private boolean showDelBtn = true;
  /** List of adding/deleting cells attributes. */
  private List formCellsList = null;

  // === Properties === ================================================================================================
  public HTMLTableAttributes getTableAttr()
  {
    return tableAttr;
  }

  public void setTableAttr(HTMLTableAttributes tableAttr)
  {
    this.tableAttr = tableAttr;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getBundle()
  {
    return bundle;
  }

  public void setBundle(String bundle)
  {
    this.bundle = bundle;
  }

  public String getLocaleKey()
  {
    return localeKey;
  }

  public void setLocaleKey(String localeKey)
  {
    this.localeKey = localeKey;
  }

  public String getImagesPath()
  {
    return imagesPath;
  }

  public void setImagesPath(String imagesPath)
  {
    this.imagesPath = imagesPath;
  }

  public String getTemplateFile()
  {
    return templateFile;
  }

  public void setTemplateFile(String templateFile)
  {
    this.templateFile = templateFile;
  }

  public String getStylesPrefix()
  {
    return stylesPrefix;
  }

  public void setStylesPrefix(String stylesPrefix)
  {
    this.stylesPrefix = stylesPrefix;
  }

  public String getJsClassName()
  {
    return jsClassName;
  }

  public void setJsClassName(String jsClassName)
  {
    this.jsClassName = jsClassName;
  }

  public List getRppList()
  {
    return rppList;
  }

  /**
   * Replaces the RecordsConst.RECORDS_PER_PAGE_LIST reference that the field starts with.
   */
  public void setRppList(List rppList)
  {
    this.rppList = rppList;
  }

  public boolean isPrintMode()
  {
    return printMode;
  }

  public void setPrintMode(boolean printMode)
  {
    this.printMode = printMode;
  }

  /**
   * RecordsTableTag reads the current page index and page count from this bean to build the page
   * numbers passed to the template.
   */
  public RecordsViewBean getViewBean()
  {
    return viewBean;
  }

  public void setViewBean(RecordsViewBean viewBean)
  {
    this.viewBean = viewBean;
  }

  public List getRecordsList()
  {
    // Null until the records list tag has run, and a property tag throws RecordsException if it is
    // still null when that tag starts.
    return recordsList;
  }

  public void setRecordsList(List recordsList)
  {
    this.recordsList = recordsList;
  }

  public List getPropertiesList()
  {
    return propertiesList;
  }

  public void setPropertiesList(List propertiesList)
  {
    this.propertiesList = propertiesList;
  }

  /**
   * Creates the list on first use, so a null propertiesList means no property was added; the same
   * property added twice becomes two entries.
   */
  public void addProperty(RecordPropertyBean property)
  {
    if (propertiesList == null)
    {
      propertiesList = new ArrayList();
    }
    propertiesList.add(property);
  }

  public List getFilterCellsList()
  {
    return filterCellsList;
  }

  public void setFilterCellsList(List filterCellsList)
  {
    this.filterCellsList = filterCellsList;
  }

  public void addFilterCell(HTMLTableCellAttributes filterCell)
  {
    if (filterCellsList == null)
    {
      filterCellsList = new ArrayList();
    }
    filterCellsList.add(filterCell);
  }

  public boolean getShowAddBtn()
  {
    return showAddBtn;
  }

  public void setShowAddBtn(boolean showAddBtn)
  {
    this.showAddBtn = showAddBtn;
  }

  public boolean getShowDelBtn()
  {
    return showDelBtn;
  }

  public void setShowDelBtn(boolean showDelBtn)
  {
    this.showDelBtn = showDelBtn;
  }
  
  public List getFormCellsList()
  {
    return formCellsList;
  }

  public void setFormCellsList(List formCellsList)
  {
    this.formCellsList = formCellsList;
  }

  /**
   * Any non-null list, even an empty one, makes RecordsTableTag reject print mode, so a single
   * call here is enough to trigger that check.
   */
  public void addFormCell(HTMLTableCellAttributes formCell)
  {
    if (formCellsList == null)
    {
      formCellsList = new ArrayList();
    }
    formCellsList.add(formCell);
  }

}
