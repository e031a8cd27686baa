package ro.syrinix.jpf.taglib.records;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JSP tag class that defines the custom buttons of a records library generated
 * table.
 */
public class RecordsButtonsTag extends TagSupport {

	/**
	 * Sets the AddBtn visibility property 
	 * 
	 * @param value
	 */
	public void setShowAddBtn(boolean value) {
		// The value goes straight into the thread context bean, not into this tag. Setters run
		// before doStartTag, so the value is stored even when the placement check then fails.
		RecordsThreadCtx.getBeanInstance().setShowAddBtn(value);
	}
	
	/**
	 * Sets the DelBtn visibility property
	 * 
	 * @param value
	 */
	public void setShowDelBtn(boolean value) {
		RecordsThreadCtx.getBeanInstance().setShowDelBtn(value);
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
			// This tag must sit somewhere inside records:config. Its body is skipped.
			throw new JspException("Not a child of 'records:config' JSP tag");
		}
		
		return SKIP_BODY;
	}
	
} /* End of RecordsButtonsTag.java */
