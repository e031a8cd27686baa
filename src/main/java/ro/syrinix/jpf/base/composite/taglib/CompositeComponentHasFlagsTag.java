package ro.syrinix.jpf.base.composite.taglib;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import ro.syrinix.jpf.base.composite.CompositeComponentFlagsMgr;

/**
 * Used to evaluate the body if a composite entity component recorded flags
 * contains a specified value.
 */
public class CompositeComponentHasFlagsTag extends AbstractCompositeTag {


    /**
     * The ID of the composite component to look for.
     */
    private String componentID = null;

    /**
     * The composite component flags to check.
     */
    private long flags = 0;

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
     * Sets the component flags to check.
     * @param value the component flags to check.
     */
    public void setFlags(long value) {
        flags = value;
    }

    /**
     * Sets whether to negate the comparison or not.
     * @param value whether to negate the comparison or not.
     */
    public void setNegate(boolean value) {
        negate = value;
    }

    /**
     * Override of <code>BodyTagSupport.doStartTag()</code> that verifies if the component has the flags
     * stated as attribute of the tag.
     * @return if the component has the flags.
     * @throws JspException if any exception is thrown
     */
    public int doStartTag() throws JspException {

        long compFlags = CompositeComponentFlagsMgr.getFlags(
                (HttpServletRequest)pageContext.getRequest(),
                componentID
        );
        // True only when every requested bit is set: compFlags 0b0110 passes with flags 0b0100 but
        // fails with 0b0101. Flags 0 always passes.
        boolean includeBody = ((compFlags & flags) == flags);

        // Negate inverts the test, so the body is included exactly when includeBody differs from
        // negate.
        return ( ((includeBody == true) && (negate == false)) || ((includeBody == false) && (negate == true)) )
            ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }
}
