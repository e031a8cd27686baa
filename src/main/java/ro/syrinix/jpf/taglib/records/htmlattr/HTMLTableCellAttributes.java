package ro.syrinix.jpf.taglib.records.htmlattr;

/**
 * The HTML attributes and the content of one table cell, set by the cell and property tags and read
 * back by the template: the table's width and align, and the cell's own below.
 */
public class HTMLTableCellAttributes extends HTMLTableAttributes
{
  // === Members === ===================================================================================================
  private String valign = null;
  private String colspan = null;
  private String nowrap = null;
  /** The rendered body of the cell tag. */
  private String content = null;

  // === Properties === ================================================================================================
  public String getValign()
  {
    return valign;
  }

  public void setValign(String valign)
  {
    this.valign = valign;
  }

  public String getColspan()
  {
    return colspan;
  }

  public void setColspan(String colspan)
  {
    this.colspan = colspan;
  }

  public String getNowrap()
  {
    return nowrap;
  }

  public void setNowrap(String nowrap)
  {
    this.nowrap = nowrap;
  }

  public String getContent()
  {
    return content;
  }

  public void setContent(String content)
  {
    this.content = content;
  }
}
