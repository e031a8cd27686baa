package ro.syrinix.jpf.base.composite.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import ro.syrinix.jpf.base.composite.util.CompositeConstants;
import ro.syrinix.jpf.base.composite.util.CompositeUtils;

/**
 * Used to evaluate the body if a specified composite entity component is
 * actually a detail of another component.
 */
public class CompositeComponentIsDetailTag extends AbstractCompositeTag {


    /**
     * The ID of the composite component to look for.
     */
    private String componentID = null;

    /**
     * Whether to negate the comparison or not.
     */
    private boolean negate = false;


    /**
     * Sets the ID of the composite component to look for.
     * @param value the ID of the composite component to look for.
     */
    public void setComponentID(String value) {
        componentID = value;
    }

    /**
     * Sets whether to negate the comparison or not.
     * @param value whether to negate the comparison or not.
     */
    public void setNegate(boolean value) {
        negate = value;
    }


    /**
     * Override of <code>BodyTagSupport.doStartTag()</code> that verifies if the
     * specified component is one of the detail components of the current request.
     * @return if the body must be evaluated.
     * @throws JspException if any exception is thrown
     */
    public int doStartTag() throws JspException {
        // The detail IDs come from the request attribute stored earlier while handling this
        // request.
        String[] detailIDs = (String[])pageContext.getAttribute(
            CompositeConstants.ATTR_DETAIL_IDS, PageContext.REQUEST_SCOPE
        );

        // Matching uses string equality on the IDs; negate then inverts the outcome, the same way
        // as in the flag tags.
        boolean includeBody = CompositeUtils.asList(detailIDs).contains(componentID);

        return ( ((includeBody == true) && (negate == false)) || ((includeBody == false) && (negate == true)) )
            ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }
}
