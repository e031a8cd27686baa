package ro.syrinix.jpf.taglib.records.htmlattr;

import java.io.Serializable;

/**
 * The HTML attributes of the records table, set by the table tag and read back by the template.
 */
public class HTMLTableAttributes implements Serializable
{
  // === Members === ===================================================================================================
  private String width = null;
  private String align = null;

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
}
