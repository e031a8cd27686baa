package ro.syrinix.jpf.taglib.records;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.html.Constants;

/**
 * Base class for all the JSP tags that read an Object instance
 */
public abstract class AbstractObjectDeclTag extends TagSupport {
		
	/**
	 * The Object to be processed
	 */
	private Object theObject = null;
	
	/**
	 * The source from where the object is read
	 */
	private String name = Constants.BEAN_KEY;

	/**
	 * The name of the property read from the source bean
	 */
	private String property = null;

	/**
	 * Sets the raw object
	 * 
	 * @param value the new object
	 */
	public void setValue(Object value) {
		this.theObject = value;
	}	
	
	/**
	 * Sets the source from where the object will be read. This value must be 
	 * specified if no Object instance is passed to "setValue()" method.
	 * If not specified, the name of this bean is "org.apache.struts.taglib.html.BEAN".
	 * 
	 * @param value the new name
	 */
	public void setName(String value) {
		name = value;
	}

	/**
	 * Sets the name of a property to be read from the source bean.
	 * 
	 * @param value The new property name
	 */
	public void setProperty(String value) {
		property = value;
	}
		
	/**
	 * This method is called when the JSP engine processes the opening tag.
	 * 
	 * @return Returns always {@link #SKIP_BODY}
	 */
	public int doStartTag() throws JspException {
		// Retrieve the parent Tag
		Tag tag = findAncestorWithClass(this, RecordsConfigTag.class);
		if (tag == null) {
			// The body is skipped and all the work happens in doEndTag, so this tag only checks
			// its placement here. It fails unless it sits somewhere inside a records:config tag.
			throw new JspException("Not a child of 'records:config' JSP tag");
		}
		
		return SKIP_BODY;
	}

	/**
	 * This method is called when the JSP engine processes the closing tag.
	 * 
	 * @return Returns always {@link #EVAL_PAGE}
	 */
	public int doEndTag() throws JspException {
		// Check for no object
		if (theObject == null) {
			// The lookup runs only when setValue supplied nothing. The name defaults to the Struts
			// form bean key. A null property returns that bean itself, and the null scope searches
			// every scope.
			theObject = TagUtils.getInstance().lookup(pageContext, name, property, null);
		}			
		if (theObject == null) {
			// This is reached when neither setValue nor the name/property lookup produced an
			// object.
			throw new JspException("No object specified using value or name/property attributes");
		}
			
		// Process the object
		processObject(theObject);
		
		// Free resources			
		theObject = null;
			
		// theObject was cleared just above, so a reused tag instance without a new value looks the
		// object up again instead of keeping the previous one.
		return EVAL_PAGE;
	}

	/**
	 * Processes the object instance.
	 * 
	 * @param obj		The object instance
	 * @throws JspException	If the processing fails
	 */
	protected abstract void processObject(Object obj) throws JspException;
	
} /* End of AbstractObjectDeclTag.java */
