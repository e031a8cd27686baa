package ro.syrinix.jpf.taglib.records;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ro.syrinix.jpf.taglib.records.htmlattr.HTMLTableCellAttributes;

/**
 * JSP tag that handles a tag that define a table cell (a list or table header &lt;TH&gt;... &lt;/TH&gt;
 * or a list or table cell &lt;TD&gt;... &lt;/TD&gt;). The HTML attributes are passed as parameters to this tag.
 * 
 */
public abstract class AbstractTableCellTag extends BodyTagSupport {
	
	/**
	 * An object that encapsulates all the usefull attributes of the tag
	 */
	private HTMLTableCellAttributes attributes = new HTMLTableCellAttributes();
		
	/**
	 * Sets the HTML attribute that describes the 'align' property of this cell.
	 * 
	 * @param value the new attribute value
	 */
	public void setAlign(String value) {
		attributes.setAlign(value);
	}
	
	/**
	 * Sets the HTML attribute that describes the 'valign' property of this cell.
	 * 
	 * @param value the new attribute value
	 */
	public void setValign(String value) {
		attributes.setValign(value);
	}

	/**
	 * Sets the HTML attribute that describes the 'colspan' property of this cell. 
	 * 
	 * @param value the new attribute value
	 */
	public void setColspan(String value) {
		attributes.setColspan(value);
	}
	
	/**
	 * Sets the HTML attribute that describes the 'nowrap' property of this cell.
	 * 
	 * @param value the new attribute value
	 */
	public void setNowrap(String value) {
		attributes.setNowrap(value);
	}

	/**
	 * Gets all the HTML attributes of an enclosed attribute object. 
	 * 
	 * @return the needed attributes object
	 */
	public HTMLTableCellAttributes getAttributes() {
		// This returns the live object, not a copy. Subclasses hand it to the thread context bean,
		// which then holds this exact instance.
		return attributes;
	}	
	
	/**
	 * Collects all the information about this cell  
	 */
	public int doAfterBody() throws JspException {
		// Set the content of the cell
		attributes.setContent(bodyContent.getString());
		
		// Process the cell
		processAttributes();
		
		// Returning SKIP_BODY makes the body run once, so each cell is collected and processed a
		// single time.
		return SKIP_BODY;
	}
	
	/**
	 * Processes the HTML attributes of this cell; 
	 */
	protected abstract void processAttributes();

	/**
	 * Free the resources
	 */
	public int doEndTag() throws JspException {
		// A fresh object is needed because processAttributes handed the old one to the thread
		// context bean. Reusing it would change a cell that was already stored.
		attributes = new HTMLTableCellAttributes();
		return EVAL_PAGE;
	}	
	
} /* End of AbstractTableCellTag.java */
