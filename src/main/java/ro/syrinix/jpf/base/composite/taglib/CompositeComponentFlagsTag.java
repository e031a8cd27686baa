package ro.syrinix.jpf.base.composite.taglib;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import ro.syrinix.jpf.base.composite.CompositeComponentFlagsMgr;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;
import ro.syrinix.jpf.base.composite.util.CompositeUtils;

/**
 * Used to retrieve an attribute containing the recorded composite entity
 * component flags that take into account the detail/master status.
 */
public class CompositeComponentFlagsTag extends AbstractCompositeTag {


    /**
     * The name of the scripting variable to create.
     */
    private String varName = null;

    /**
     * The composite component flags it searches for.
     */
    private long flags = 0;

    /**
     * Whether to select only details, only masters, or both.
     */
    private Boolean details = null;

    /**
     * Whether to select only the visible components or not.
     */
    private boolean visible = false;


    /**
     * Sets the name of the scripting variable to create.
     * @param value the name of the scripting variable to create.
     */
    public void setVarName(String value) {
        varName = value;
    }

    /**
     * Sets the composite component flags it searches for.
     * @param value the composite component flags it searches for.
     */
    public void setFlags(long value) {
        flags = value;
    }

    /**
     * Sets whether to select only details, only masters, or both.
     * @param value whether to select only details, only masters, or both.
     */
    public void setDetails(Boolean value) {
        details = value;
    }

    /**
     * Sets whether to select only the visible components or not.
     * @param value whether to select only the visible components or not.
     */
    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Override of <code>BodyTagSupport.doStartTag()</code> that retrieves
     * the composite component IDs having the specified flags and stores them
     * in the specified page attribute.
     * @return does not matter
     * @throws JspException if any exception is thrown
     */
    public int doStartTag() throws JspException {
        // Starts from the IDs that the flags manager returns for the requested flags in this
        // request.
        List result = CompositeUtils.asList(
            CompositeComponentFlagsMgr.getIDs((HttpServletRequest)pageContext.getRequest(), flags)
        );

        // A null details value keeps both details and masters; true keeps only IDs listed as
        // details, false drops them.
        if ( details != null ) {
            List detailIDs = CompositeUtils.asList(
                (String[])pageContext.getAttribute(CompositeConstants.ATTR_DETAIL_IDS, PageContext.REQUEST_SCOPE)
            );
            if ( details.booleanValue() == true ) {
                result.retainAll(detailIDs);
            }
            else {
                result.removeAll(detailIDs);
            }
        }

        // Applied after the detail filter; both are set operations, so their order does not change
        // the result.
        if ( visible == true ) {
            List visibleIDs = CompositeUtils.asList(
                (String[])pageContext.getAttribute(
                    CompositeConstants.ATTR_VISIBLE_COMPONENT_IDS, PageContext.REQUEST_SCOPE
                )
            );

            result.retainAll(visibleIDs);
        }
        // The filtered list goes to page scope under varName, replacing any earlier value there;
        // the body is skipped.
        pageContext.setAttribute(varName, result, PageContext.PAGE_SCOPE);

        return SKIP_BODY;
    }
}
