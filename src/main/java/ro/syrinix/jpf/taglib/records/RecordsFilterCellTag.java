package ro.syrinix.jpf.taglib.records;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * JSP tag that handles a tag that define a cell that is part of a filter row. The 
 * HTML attributes of this cell are passed as parameters to this tag.
 */
public class RecordsFilterCellTag extends AbstractTableCellTag {

	/**
	 * This method is called when the JSP engine processes the opening tag.
	 * 
	 * @return Returns always {@link #EVAL_BODY_BUFFERED}
	 */
	public int doStartTag() throws JspException {
		// Retrieve the parent Tag
		Tag tag = findAncestorWithClass(this, RecordsFilterRowTag.class);
		if (tag == null) {
			// A filter cell is accepted only when nested somewhere inside records:filterRow.
			throw new JspException("Not a child of 'records:filterRow' tag");
		}
		
		// Buffering lets doAfterBody take the body text as the cell content.
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * Processes the HTML attributes of this cell; 
	 */
	protected void processAttributes() {
		// Process the attributes
		RecordsThreadCtxBean ctxBean = RecordsThreadCtx.getBeanInstance();
		// The attributes object itself is stored. doEndTag then replaces it, so the stored cell is
		// not changed afterwards.
		ctxBean.addFilterCell(getAttributes());
	}

} /* End of RecordsFilterCellTag.java */
