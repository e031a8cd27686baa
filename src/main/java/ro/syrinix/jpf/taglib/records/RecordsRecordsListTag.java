package ro.syrinix.jpf.taglib.records;

import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * Registers the object given to the tag as the records list of the current table. It must run
 * inside the table tag, since the thread context bean is required.
 */
public class RecordsRecordsListTag extends AbstractObjectDeclTag
{
  // === Implementation === ============================================================================================
  protected void processObject(Object object) throws JspException
  {
    // Make sure this is a list
    if (object instanceof List == false)
    {
      // Only a List is accepted, because property tags read records by index.
      throw new RecordsException("The records list instance is invalid: " + object.getClass());
    }

    // Register the records list in thread context bean
    RecordsThreadCtx.getBeanInstance().setRecordsList((List) object);
  }

}
