package ro.syrinix.jpf.taglib.records;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * JSP tag that handles a tag that define a cell that is part of form. The 
 * HTML attributes of this cell are passed as parameters to this tag.
 */
public class RecordsFormCellTag extends AbstractTableCellTag {

	/**
	 * This method is called when the JSP engine processes the opening tag.
	 * 
	 * @return Returns always {@link #EVAL_BODY_BUFFERED}
	 */
	public int doStartTag() throws JspException {
		// Retrieve the parent Tag
		Tag tag = findAncestorWithClass(this, RecordsFormRowTag.class);
		if (tag == null) {
			// A form cell is accepted only when nested somewhere inside records:formRow.
			throw new JspException("Not a child of 'records:formRow' tag");
		}
		
		// Buffering lets doAfterBody take the body text as the cell content.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Process the form cell and add a form cell object to the thread context bean
	 */
	protected void processAttributes() {
		// Process the attributes
		RecordsThreadCtxBean ctxBean = RecordsThreadCtx.getBeanInstance();
		// The attributes object itself is stored. doEndTag then replaces it, so the stored cell is
		// not changed afterwards.
		ctxBean.addFormCell(getAttributes());
	}
	
} /* End of RecordsFormCellTag.java */
