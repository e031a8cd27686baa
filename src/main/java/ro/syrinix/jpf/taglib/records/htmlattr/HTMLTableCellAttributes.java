package ro.syrinix.jpf.taglib.records.htmlattr;

import java.io.Serializable;

/**
 * The HTML attributes and the content of one table cell, set by the cell and property tags and read
 * back by the template.
 */
public class HTMLTableCellAttributes implements Serializable
{
  // === Members === ===================================================================================================
  private String width = null;
  private String align = null;
  private String valign = null;
  private String colspan = null;
  private String nowrap = null;
  /** The rendered body of the cell tag. */
  private String content = null;

  // === Properties === ================================================================================================
  public String getWidth()
  {
    return width;
  }

  public void setWidth(String width)
  {
    this.width = width;
  }

  public String getAlign()
  {
    return align;
  }

  public void setAlign(String align)
  {
    this.align = align;
  }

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
