package ro.syrinix.jpf.taglib.records;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * JSP tag that defines the configuration of a RecordsTableTag.
 */
public class RecordsConfigTag extends BodyTagSupport {
			
	/**
	 * The start tag of this tag
	 * 
	 * @return	The constant EVAL_BODY_BUFFERED
	 */
	public int doStartTag() throws JspException {
		// Retrieve the parent Tag
		Tag tag = findAncestorWithClass(this, RecordsTableTag.class);
		// Attribute setters have already written into the thread context bean by the time this
		// check runs.
		if (tag == null) {
			// The check fails unless the tag sits somewhere inside records:table.
			throw new JspException("Not a child of 'records:table' JSP tag");
		}
		
		// The body is buffered so that nested tags run and fill the thread context bean. This tag
		// never writes the buffered text to the page.
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * The the ID of this tag
	 * 
	 * @param value the new ID
	 */ 
	public void setId(String value) {
		// Get a reference to the thread context		
		RecordsThreadCtx.getBeanInstance().setId(value);
	}
	
	/**
	 * Set the bundle key with messages 
	 * 
	 * @param value	the new bundle
	 */
	public void setBundle(String value) {
		// Get a reference to the thread context		
		RecordsThreadCtx.getBeanInstance().setBundle(value);
	}
	
	/**
	 * Sets the language locale
	 * 
	 * @param value the new locale
	 */
	public void setLocale(String value) {
		// Get a reference to the thread context		
		RecordsThreadCtx.getBeanInstance().setLocaleKey(value);
	}

	/**
	 * The path to the images 
	 * 
	 * @param value the new path
	 */
	public void setImagesPath(String value) {
		// Get a reference to the thread context		
		RecordsThreadCtx.getBeanInstance().setImagesPath(value);
	}
	
	/**
	 * The location of the styles (CSS classes)
	 * 
	 * @param value the new styles prefix
	 */
	public void setStylesPrefix(String value) {
		// Get a reference to the thread context		
		RecordsThreadCtx.getBeanInstance().setStylesPrefix(value);
	}
	
	/**
	 * The base java script class name 
	 *  
	 * @param value the new class name
	 */
	public void setJsClassName(String value) {
		// Get a reference to the thread context		
		RecordsThreadCtx.getBeanInstance().setJsClassName(value);
	}
	
	/**
	 * List with possible number of records/page 
	 * 
	 * @param value the new number of records/page
	 */
	public void setRppList(List value) {
		// Get a reference to the thread context		
		RecordsThreadCtx.getBeanInstance().setRppList(value);
	}
		
	/**
	 * The visualization mode 
	 * 
	 * @param value the new visualization mode
	 */
	public void setPrintMode(boolean value) {
		// Get a reference to the thread context		
		RecordsThreadCtx.getBeanInstance().setPrintMode(value);
	}
	
} /* End of RecordsConfigTag.java */
