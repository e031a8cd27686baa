package ro.syrinix.jpf.taglib.records;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * JSP tag that handles a tag that define a filter row. The 
 * cells of this row are defined by nested 'records:filterCell' tags.
 */
public class RecordsFilterRowTag extends BodyTagSupport {
		
	/**
	 * This method is called when the JSP engine processes the opening tag.
	 * 
	 * @return Returns always {@link #EVAL_BODY_BUFFERED}
	 */
	public int doStartTag() throws JspException {
		// Retrieve the parent Tag
		Tag tag = findAncestorWithClass(this, RecordsTableTag.class);
		if (tag == null) {
			// This tag must be nested inside records:table.
			throw new JspException("Not a child of 'records:table' tag");
		}
				
		// The body is buffered but never written out by this tag. The nested filter cells register
		// themselves on the thread context bean.
		return EVAL_BODY_BUFFERED;
	}
	
} /* End of RecordsFilterRowTag.java */
