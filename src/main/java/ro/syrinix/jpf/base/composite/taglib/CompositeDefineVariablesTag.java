package ro.syrinix.jpf.base.composite.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.taglib.TagUtils;

import ro.syrinix.jpf.base.composite.CompositeActionMapping;
import ro.syrinix.jpf.base.composite.CompositeSessionCtx;

/**
 * Used to expose some useful scripting variables inside a JSP file.
 */
public class CompositeDefineVariablesTag extends AbstractCompositeTag {

    //-----------------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------------

    /**
     * The name of the variable that exposes the ID of the composite entity.
     */
    private String idVarName = null;

    /**
     * The name of the variable that exposes the root directory that contains
     * the resources for the composite entity.
     */
    private String resourcesRootVarName = null;

    /**
     * The name of the variable that exposes the message bundle used by
     * the composite entity.
     */
    private String messageBundleVarName = null;

    /**
     * The name of the variable that exposes the name of the form bean
     * corresponding to the current page.
     */
    private String formNameVarName = null;

    /**
     * The name of the variable that exposes the path of the action mapping
     * corresponding to the current page.
     */
    private String actionPathVarName = null;

    /**
     * The name of the variable that exposes the URL of the action mapping
     * corresponding to the current page.
     */
    private String actionURLVarName = null;

    /**
     * The name of the variable that exposes the ID of the current detail component.
     */
    private String currentDetailIDVarName = null;


    //-----------------------------------------------------------------------
    // Properties
    //-----------------------------------------------------------------------

    /**
     * Returns the name of the variable that exposes the ID of the composite entity.
     * @return the name of the variable that exposes the ID of the composite entity.
     */
    public String getIdVarName() {
        return idVarName;
    }

    /**
     * Sets the name of the variable that exposes the ID of the composite entity.
     * @param value the name of the variable that exposes the ID of the composite entity.
     */
    public void setIdVarName(String value) {
        idVarName = value;
    }

    /**
     * Returns the name of the variable that exposes the root directory that contains
     * the resources for the composite entity.
     * @return the name of the variable that exposes the root directory that contains
     * the resources for the composite entity.
     */
    public String getResourcesRootVarName() {
        return resourcesRootVarName;
    }

    /**
     * Sets the name of the variable that exposes the root directory that contains
     * the resources for the composite entity.
     * @param value the name of the variable that exposes the root directory that contains
     * the resources for the composite entity.
     */
    public void setResourcesRootVarName(String value) {
        resourcesRootVarName = value;
    }

    /**
     * Returns the name of the variable that exposes the message bundle used by
     * the composite entity.
     * @return the name of the variable that exposes the message bundle used by
     * the composite entity.
     */
    public String getMessageBundleVarName() {
        return messageBundleVarName;
    }

    /**
     * Sets the name of the variable that exposes the message bundle used by
     * the composite entity.
     * @param value the name of the variable that exposes the message bundle used by
     * the composite entity.
     */
    public void setMessageBundleVarName(String value) {
        messageBundleVarName = value;
    }

    /**
     * Returns the name of the variable that exposes the name of the form bean
     * corresponding to the current page.
     * @return the name of the variable that exposes the name of the form bean
     * corresponding to the current page.
     */
    public String getFormNameVarName() {
        return formNameVarName;
    }

    /**
     * Sets the name of the variable that exposes the name of the form bean
     * corresponding to the current page.
     * @param value the name of the variable that exposes the name of the form bean
     * corresponding to the current page.
     */
    public void setFormNameVarName(String value) {
        formNameVarName = value;
    }

    /**
     * Returns the name of the variable that exposes the path of the action mapping
     * corresponding to the current page.
     * @return the name of the variable that exposes the path of the action mapping
     * corresponding to the current page.
     */
    public String getActionPathVarName() {
        return actionPathVarName;
    }

    /**
     * Sets the name of the variable that exposes the path of the action mapping
     * corresponding to the current page.
     * @param value the name of the variable that exposes the path of the action mapping
     * corresponding to the current page.
     */
    public void setActionPathVarName(String value) {
        actionPathVarName = value;
    }

    /**
     * Returns the name of the variable that exposes the URL of the action mapping
     * corresponding to the current page.
     * @return the name of the variable that exposes the URL of the action mapping
     * corresponding to the current page.
     */
    public String getActionURLVarName() {
        return actionURLVarName;
    }

    /**
     * Sets the name of the variable that exposes the URL of the action mapping
     * corresponding to the current page.
     * @param value the name of the variable that exposes the URL of the action mapping
     * corresponding to the current page.
     */
    public void setActionURLVarName(String value) {
        actionURLVarName = value;
    }

    /**
     * Returns the name of the variable that exposes the ID of the current detail component.
     * @return the name of the variable that exposes the ID of the current detail component.
     */
    public String getCurrentDetailIDVarName() {
        return currentDetailIDVarName;
    }

    /**
     * Sets the name of the variable that exposes the ID of the current detail component.
     * @param value the name of the variable that exposes the ID of the current detail component.
     */
    public void setCurrentDetailIDVarName(String value) {
        currentDetailIDVarName = value;
    }


    //-----------------------------------------------------------------------
    // Public Methods
    //-----------------------------------------------------------------------

    /**
     * Override of <code>BodyTagSupport.doStartTag()</code> that exposes the scripting
     * variables and then skips the tag body.
     * @throws JspException if any exception is thrown
     * @return does not matter
     */
    public int doStartTag() throws JspException {
        // The steps run in this order and stop at the first failure, leaving the variables of
        // later steps undefined; any exception is wrapped in a JspException.
        try {
            defineActionMappingVariables();
            defineActionVariables();
            defineCurrentDetailVariables();
        }
        catch (Exception e) {
            throw new JspException("Failed to define scripting variables", e);
        }

        return SKIP_BODY;
    }


    //-----------------------------------------------------------------------
    // Private Methods
    //-----------------------------------------------------------------------

    /**
     * Exposes the scripting variables that are related to the action mapping
     * of the current request.
     */
    private void defineActionMappingVariables() {
        // The same request mapping is read as a plain ActionMapping for the form name and cast to
        // CompositeActionMapping for the composite values; the cast fails for a non-composite
        // mapping.
        ActionMapping genericMapping = (ActionMapping)pageContext.findAttribute(Globals.MAPPING_KEY);
        CompositeActionMapping mapping = (CompositeActionMapping)genericMapping;

        // Each variable is set only when its name attribute was given on the tag, and always in
        // page scope.
        if ( idVarName != null ) {
            pageContext.setAttribute(idVarName, mapping.getCompositeID(), PageContext.PAGE_SCOPE);
        }
        if ( resourcesRootVarName != null ) {
            pageContext.setAttribute(
                resourcesRootVarName, mapping.getCompositeResourcesRoot(), PageContext.PAGE_SCOPE
            );
        }
        if ( messageBundleVarName != null ) {
            pageContext.setAttribute(
                messageBundleVarName, mapping.getCompositeMessagesBundle(), PageContext.PAGE_SCOPE
            );
        }
        if ( formNameVarName != null ) {
            // The Struts mapping name is the name of the form bean bound to the action.
            pageContext.setAttribute(formNameVarName, genericMapping.getName(), PageContext.PAGE_SCOPE);
        }
    }

    /**
     * Exposes the scripting variables that are related to the Struts action
     * mapping used in the current request.
     * @throws Exception if any exception is thrown when creating the variables.
     */
    private void defineActionVariables() throws Exception {

        // Looks the mapping up again through page, request, session and application scope, in that
        // order.
        ActionMapping mapping = (ActionMapping)pageContext.findAttribute(Globals.MAPPING_KEY);
        if ( actionPathVarName != null ) {
            pageContext.setAttribute(actionPathVarName, mapping.getPath(), PageContext.PAGE_SCOPE);
        }
        if ( actionURLVarName != null ) {
            // Passing the path as the action argument makes Struts build the full action URL from
            // it; the other targets are null, and false selects normal URL encoding rather than
            // redirect encoding.
            String url = TagUtils.getInstance().computeURL(
                pageContext, null, null, null, mapping.getPath(), null, null, null, false
            );
            pageContext.setAttribute( actionURLVarName, url, PageContext.PAGE_SCOPE);
        }
    }

    /**
     * Exposes the scripting variables that are related to the ID of the
     * current detail.
     */
    private void defineCurrentDetailVariables() {
        // A null current detail ID is stored as an empty string, so the variable exists whenever
        // it was requested. The two-argument setAttribute stores it in page scope.
        if ( currentDetailIDVarName != null ) {
            pageContext.setAttribute(
                currentDetailIDVarName,
                StringUtils.defaultString(CompositeSessionCtx.getCurrentDetailID())
            );
        }
    }
}
