package ro.syrinix.jpf.base.composite.taglib;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import org.apache.commons.lang.StringUtils;

import ro.syrinix.jpf.base.composite.CompositeSessionCtx;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * <p>This custom tag is used for easy creation of conditional rendering of various blocks of composite. The condition has four
 * components:</p>
 * <ul>
 * <li>current view mode - decides if the enclosed structure should be rendered in view, delete, add or edit mode.</li>
 * <li>the detail ids are present as a <code>String[]</code> in the request scope, at least <code>minDetailsCount</code> of them</li>
 * <li>rendering details flag - decides whether the enclosed structure should be rendered when details are shown in tabs
 * or in a list</li>
 * <li>the success flag of the last action matches the <code>succeeded</code> attribute</li>
 * </ul>
 * 
 *
 */
public class CompositeIncludeBodyTag extends AbstractCompositeTag 
{
	//Maps the view/edit mode names to their values.
	private static Map viewEditModesMap = new HashMap();

	//Details rendering modes - how the details are displayed: list or tabs.
	private static Map renderModesMap;

	/**
	 * These integers are compared directly with the values returned by CompositeSessionCtx, so
	 * both sides must agree on them.
	 */
	static
	{
        // View/edit modes.
		CompositeIncludeBodyTag.viewEditModesMap.put("view",   new Integer( CompositeConstants.VIEWEDIT_MODE_VIEW ));
		CompositeIncludeBodyTag.viewEditModesMap.put("delete", new Integer( CompositeConstants.VIEWEDIT_MODE_DELETE ));
		CompositeIncludeBodyTag.viewEditModesMap.put("add",    new Integer( CompositeConstants.VIEWEDIT_MODE_ADD ));
		CompositeIncludeBodyTag.viewEditModesMap.put("edit",   new Integer( CompositeConstants.VIEWEDIT_MODE_EDIT ));

        // Details render mode.
		CompositeIncludeBodyTag.renderModesMap = new HashMap();
		
		CompositeIncludeBodyTag.renderModesMap.put("tabs",  new Integer( CompositeConstants.DETAILS_RENDER_MODE_TABS ));
		CompositeIncludeBodyTag.renderModesMap.put("list",  new Integer( CompositeConstants.DETAILS_RENDER_MODE_LIST ));
	}
	
	//The tag's attribute - all modes in which this tag is rendered.
	private String viewEditModes = null;
	
	//The tag's attribute - the rendering mode for details.
	private int detailsRenderMode = CompositeConstants.DETAILS_RENDER_MODE_UNSPECIFIED;
	
	// A minimum number of selected details per master.
	private int minDetailsCount = -1;
	
	//The required value of the request's success attribute; null means it is not checked.
	private Boolean succeeded = null;

	/**
	 * Setter for the view modes - see {@link #viewEditModesMap} for valid values
	 * @param value
	 */
	public void setViewEditModes(String value)
	{
		this.viewEditModes = value;
	}
	
	/**
	 * Setter for the detailsRenderMode property.
	 * @param value
	 */
	public void setDetailsRenderMode(String value)
	{
        // Unknown names fail when the attribute is set, rather than silently never matching.
        Integer val = (Integer) CompositeIncludeBodyTag.renderModesMap.get(value);
        
        if (val == null)
        {
        	throw new JpfCompositeException("Invalid render mode value: " + value);
        }
        
        this.detailsRenderMode = val.intValue();
	}
	
	/**
	 * Setter for the minimum details count flag.
	 * @param value
	 */
	public void setMinDetailsCount(int value)
	{
		this.minDetailsCount = value;
	}
	
	/**
	 * Setter for the <code>succeeded</code> flag.
	 * @param value
	 */
	public void setSucceeded(boolean value)
	{
		// A Boolean is stored so that null can mean the attribute was never set.
		this.succeeded = value ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException 
	{
		// All four conditions must hold. Evaluation stops at the first failing check, so later
		// attribute lookups run only when earlier checks pass.
		boolean includeBody   = this.checkViewEditMode()     
								&& this.checkMinDetailsCount() 
								&& this.checkDetailsRenderMode() 
								&& this.checkSuccessFlag();
		
		return includeBody ? BodyTag.EVAL_BODY_INCLUDE : BodyTag.SKIP_BODY;
	}
	
	/**
	 * Check if current view/edit mode is appropriate.
	 * @return boolean
	 */
	private boolean checkViewEditMode()
	{
        // Tokens are split on commas or spaces, so "add, edit" yields "add" and "edit". A null
        // attribute yields no tokens.
        StringTokenizer tokenizer = new StringTokenizer(StringUtils.defaultIfEmpty(this.viewEditModes, ""), ", ");
        int currentMode = CompositeSessionCtx.getViewEditMode();
        
        while (tokenizer.hasMoreTokens())
        {
			String    modeStr = tokenizer.nextToken();
			Integer   val     = (Integer) CompositeIncludeBodyTag.viewEditModesMap.get(modeStr);
			
			// An invalid name throws only when it is reached. A match earlier in the list returns
			// before later tokens are validated.
			if (val == null)
			{
	        	throw new JpfCompositeException("Invalid mode: " + modeStr);
			}
			
			if (val.intValue() == currentMode)
			{
				return true;
			}
        }
        
        // With no match, the check passes only when the attribute was never set. An explicitly
        // empty value fails.
        return this.viewEditModes == null;
	}
	
	/**
	 * Check if the details render mode is appropriate.
	 * @return boolean
	 */
	private boolean checkDetailsRenderMode()
	{
		// No render mode was requested, so any mode passes.
		if (this.detailsRenderMode == CompositeConstants.DETAILS_RENDER_MODE_UNSPECIFIED)
		{
			return true;
		}
		
		int currentRenderMode = CompositeSessionCtx.getDetailsRenderMode();
		
		return currentRenderMode == this.detailsRenderMode;
	}
	
	/**
	 * Check if there is a minimum number of details.
	 * @return boolean
	 */
	private boolean checkMinDetailsCount()
	{
		// Zero or a negative count, including the default -1, disables this check.
		if (this.minDetailsCount <= 0)
		{
			return true;
		}
		
		String[] details = (String[]) pageContext.getAttribute(CompositeConstants.ATTR_DETAIL_IDS, PageContext.REQUEST_SCOPE);
		
		// A missing array counts as zero details.
		return details != null && details.length >= this.minDetailsCount;
	}

	/**
	 * Check if the last action was successful. This checks the request's success attribute.
	 * @return boolean
	 */
	private boolean checkSuccessFlag()
	{
		Boolean attrValue = (Boolean) pageContext.getAttribute(CompositeConstants.ATTR_SUCCEEDED, PageContext.REQUEST_SCOPE);
		// When succeeded is set, a missing request attribute fails for both true and false,
		// because equals(null) is false.
		return this.succeeded == null || this.succeeded.equals(attrValue);
	}
}
