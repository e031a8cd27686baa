package ro.syrinix.jpf.taglib.records;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.TagUtils;

/**
 * One column of the records table. At the end tag it adds a RecordPropertyBean to the thread
 * context bean. With evalBody, the body is evaluated once per record and each output becomes one
 * value.
 */
public class RecordsPropertyTag extends BodyTagSupport
{
  // === Members === ===================================================================================================
  private RecordPropertyBean property = new RecordPropertyBean();
  private String label = null;
  private String bundle = null;
  private String localeKey = null;
  private boolean resource = false;
  private boolean evalBody = false;
  private int currentIdx = 0;
  private boolean mandatory = false;

  // === Implementation === ============================================================================================
  public void setName(String name)
  {
    property.setName(name);
  }

  public void setSortKey(String sortKey)
  {
    property.setSortKey(sortKey);
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setMandatory(boolean mandatory)
  {
    property.setMandatory(mandatory);
    this.mandatory = mandatory;
  }

  public boolean isMandatory()
  {
    return mandatory;
  }

  public void setBundle(String bundle)
  {
    this.bundle = bundle;
  }

  public void setLocale(String localeKey)
  {
    this.localeKey = localeKey;
  }

  public void setResource(boolean resource)
  {
    this.resource = resource;
  }

  public void setWidth(String width)
  {
    property.getCellAttr().setWidth(width);
  }

  public void setAlign(String align)
  {
    property.getCellAttr().setAlign(align);
  }

  public void setValign(String valign)
  {
    property.getCellAttr().setValign(valign);
  }

  public void setNowrap(String nowrap)
  {
    property.getCellAttr().setNowrap(nowrap);
  }

  public void setEscape(boolean escape)
  {
    property.setEscape(escape);
  }

  public void setEvalBody(boolean evalBody)
  {
    this.evalBody = evalBody;
  }

  /**
   * Must be nested in records:properties, and the records list must already be registered;
   * otherwise an exception is thrown before anything is collected.
   */
  public int doStartTag() throws JspException
  {
    // Check if this is a children tag
    if (TagSupport.findAncestorWithClass(this, RecordsPropertiesTag.class) == null)
    {
      throw new JspException("Not a child of 'records:properties' tag");
    }

    // Make sure the records list is configured
    List recordsList = RecordsThreadCtx.getBeanInstance().getRecordsList();
    if (recordsList == null)
    {
      throw new RecordsException("Records list not configured");
    }

    // Retrieve the property label
    property.setLabel(retrievePropertyLabel());

    // Evaluate body only if the list is not empty and it is specified
    if (recordsList.isEmpty() || !evalBody)
    {
      // With the body skipped, doEndTag fills the values itself.
      return SKIP_BODY;
    }
    return EVAL_BODY_BUFFERED;
  }

  protected String retrievePropertyLabel()
  {
    try
    {
      // When resource is true, label is a message key looked up in bundle and localeKey; otherwise
      // it is used as literal text.
      return resource ? TagUtils.getInstance().message(pageContext, bundle, localeKey, label) : label;
    }
    catch (JspException je)
    {
      throw new RecordsException("Failed to retrieve property's label", je);
    }
  }

  public void doInitBody() throws JspException
  {
    // Expose the first record before the body is evaluated
    prepareBodyEvaluation();
  }

  /**
   * Exposes the record at currentIdx in page scope under the parent tag's id, so the body can
   * reference the current record by that name.
   */
  private void prepareBodyEvaluation()
  {
    List recordsList = RecordsThreadCtx.getBeanInstance().getRecordsList();
    RecordsPropertiesTag parent = (RecordsPropertiesTag) TagSupport.findAncestorWithClass(this, RecordsPropertiesTag.class);

    // Set the current record in page context
    pageContext.setAttribute(parent.getId(), recordsList.get(currentIdx), PageContext.PAGE_SCOPE);
  }

  public int doAfterBody() throws JspException
  {
    // Set property's value
    property.addValue(bodyContent.getString());
    // Cleared so each record's value holds only its own body output, not the previous ones.
    bodyContent.clearBody();

    // Evalute the body until the end
    List recordsList = RecordsThreadCtx.getBeanInstance().getRecordsList();
    // Pre-increment: with 3 records the body runs at indexes 0, 1 and 2, giving exactly 3 values.
    if (++currentIdx < recordsList.size())
    {
      // Evaluate the entire body once again
      prepareBodyEvaluation();

      return EVAL_BODY_AGAIN;
    }

    // Remove object from page context
    RecordsPropertiesTag parent = (RecordsPropertiesTag) TagSupport.findAncestorWithClass(this, RecordsPropertiesTag.class);
    // The attribute exists only while the body is iterating.
    pageContext.removeAttribute(parent.getId(), PageContext.PAGE_SCOPE);

    return SKIP_BODY;
  }

  public int doEndTag() throws JspException
  {
    // If property values are missing, add empty values when the body is evaluated, otherwise the bean's property values
    if (property.getValuesList() == null)
    {
      if (evalBody)
      {
        setDefaultPropertyValues();
      }
      else
      {
        setPropertyValues();
      }
    }

    // Add the property to list
    RecordsThreadCtx.getBeanInstance().addProperty(property);

    // Create a new property bean
    property = new RecordPropertyBean();
    // The container may reuse this handler, so the per-use state is reset for the next property.
    currentIdx = 0;

    return EVAL_PAGE;
  }

  /**
   * Creates the default property values (empty strings) for each record in list.
   */
  private void setDefaultPropertyValues()
  {
    List recordsList = RecordsThreadCtx.getBeanInstance().getRecordsList();
    for (int i = 0; i < recordsList.size(); i++)
    {
      property.addValue("");
    }
  }

  /**
   * Retrieves the property values (nested bean property) from each record in list.
   */
  private void setPropertyValues()
  {
    List recordsList = RecordsThreadCtx.getBeanInstance().getRecordsList();
    try
    {
      String value;
      for (int i = 0; i < recordsList.size(); i++)
      {
        // The name may be a nested bean path. A null result becomes an empty string, and any
        // lookup failure stops the whole column.
        value = BeanUtils.getProperty(recordsList.get(i), property.getName());
        property.addValue(StringUtils.defaultString(value));
      }
    }
    catch (Exception e)
    {
      throw new RecordsException("Failed to retrieve property's value", e);
    }
  }

  public void setAlignTD(String alignTD)
  {
    property.setAlignTD(alignTD);
  }

  public void setAlignTH(String alignTH)
  {
    property.setAlignTH(alignTH);
  }
}
