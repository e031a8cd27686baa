package ro.syrinix.jpf.base.composite.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Used to retrieve the name of the composite component page corresponding
 * to the current working mode.
 */
public class CompositeComponentPageTag extends AbstractCompositeTag {


    /**
     * The ID of the component whose page must be retrieved.
     */
    private String componentID = null;

    /**
     * The name of the scripting variable to create.
     */
    private String varName = null;


    /**
     * Sets the ID of the component whose page must be retrieved.
     * @param value the ID of the component whose page must be retrieved.
     */
    public void setComponentID(String value) {
        componentID = value;
    }

    /**
     * Sets the name of the scripting variable to create.
     * @param value the name of the scripting variable to create.
     */
    public void setVarName(String value) {
        varName = value;
    }

    /**
     * Override of <code>BodyTagSupport.doStartTag()</code> that retrieves
     * the composite component page corresponding to the current working
     * mode and stores it in the scripting variable or into the current JspWriter.
     * @return does not matter
     * @throws JspException if any exception is thrown
     */
    public int doStartTag() throws JspException {
        String varValue = CompositeGetComponentPageMethodModel.getComponentPagePath(pageContext, componentID);

        // Without varName the path is printed into the page; with it, the path is stored as a
        // page-scope attribute instead.
        if ( varName == null ) {
            try {
                pageContext.getOut().print(varValue);
            }
            catch (IOException e) {
                throw new JspException("Failed to write response", e);
            }
        }
        else {
            pageContext.setAttribute(varName, varValue);
        }
        return SKIP_BODY;
    }
}
