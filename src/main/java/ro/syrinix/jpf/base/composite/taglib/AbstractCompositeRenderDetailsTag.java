package ro.syrinix.jpf.base.composite.taglib;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModelException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.struts.Globals;

import ro.syrinix.jpf.base.composite.CompositeActionMapping;
import ro.syrinix.jpf.base.composite.CompositeSessionCtx;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;
import ro.syrinix.jpf.base.composite.util.CompositeFreemarkerUtils;
import ro.syrinix.jpf.base.composite.util.CompositePresentationConst;

/**
 * Abstract base class for the tags that render the composite details
 * taking into account the composite entity view modes.
 */
public abstract class AbstractCompositeRenderDetailsTag extends AbstractCompositeTag {


    //-----------------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------------

    /**
     * The name of the JavaScript class that must be used for this tag.
     */
    private String jsClassName = null;

    /**
     * Whether to force the dynamic change of the detail view mode or not.
     */
    private boolean changeRenderModeEnabled = true;


    //-----------------------------------------------------------------------
    // Properties
    //-----------------------------------------------------------------------

    /**
     * Returns the name of the JavaScript class used for this tag.
     * @return the name of the JavaScript class used for this tag.
     */
    public String getJsClassName() {
        return jsClassName;
    }

    /**
     * Sets the name of the JavaScript class used for this tag.
     * @param value the name of the JavaScript class used for this tag.
     */
    public void setJsClassName(String value) {
        jsClassName = value;
    }

    /**
     * Returns whether to force the dynamic change of the detail view mode or not.
     * @return whether to force the dynamic change of the detail view mode or not.
     */
    public boolean isChangeRenderModeEnabled() {
        return changeRenderModeEnabled;
    }

    /**
     * Sets whether to force the dynamic change of the detail view mode or not.
     * @param value whether to force the dynamic change of the detail view mode or not.
     */
    public void setChangeRenderModeEnabled(boolean value) {
        changeRenderModeEnabled = value;
    }


    //-----------------------------------------------------------------------
    // BodyTagSupport Overridings
    //-----------------------------------------------------------------------

    /**
     * Override of <code>BodyTagSupport.doStartTag()</code> that does nothing.
     * @return does not matter
     * @throws JspException if any exception is thrown
     */
    public int doStartTag() throws JspException {
        // The body is never evaluated; all output of this tag is produced in doEndTag.
        return SKIP_BODY;
    }

    /**
     * Override of <code>BodyTagSupport.doEndTag()</code> that writes part of the javascript
     * code used to handle the view mode behavior.
     * @return does not matter
     * @throws JspException if any exception is thrown
     */
    public int doEndTag() throws JspException {

        // The base model is built first so that a subclass's populateTemplateModel can add keys or
        // replace any of the base ones.
        Map rootModel = createTemplateRootModel();
        populateTemplateModel(rootModel);
        // The template is looked up under /composite/template/ in the web context, e.g. a template
        // name of details.ftl resolves to /composite/template/details.ftl, and its output goes
        // straight to the page writer.
        CompositeFreemarkerUtils.processWebCtxTemplate(
                pageContext.getServletContext(),
                CompositeConstants.WEBCTX_TEMPLATES_PATH + getTemplateName(),
                rootModel, pageContext.getOut()
        );

        // Processing of the rest of the page continues after the generated code.
        return EVAL_PAGE;
    }

    //-----------------------------------------------------------------------
    // Other Public Methods
    //-----------------------------------------------------------------------

    /**
     * Creates the root model used by Freemarker to generate the JavaScript code.
     * @return  the root model used by Freemarker to generate the JavaScript code.
     */
    protected Map createTemplateRootModel() {
        Map rootModel = new HashMap();

        // Requires the Struts mapping of the request to be a CompositeActionMapping; any other
        // mapping type fails here with a ClassCastException, and a missing one fails on the next
        // line.
        CompositeActionMapping mapping = (CompositeActionMapping)pageContext.findAttribute(
                Globals.MAPPING_KEY
        );

        rootModel.put( "compositeEntityID", mapping.getCompositeID() );
        rootModel.put( "resourcesRoot", mapping.getCompositeResourcesRoot() );
        rootModel.put( "compositeEntityBundle", mapping.getCompositeMessagesBundle() );

        TemplateHashModel constants = null;
        try {
            // Static models let the template read public static fields of a class through its
            // fully qualified name.
            BeansWrapper wrapper = BeansWrapper.getDefaultInstance();
            constants = wrapper.getStaticModels();
            rootModel.put(
                    "const",
                    constants.get(CompositeConstants.class.getName())
                    );

            rootModel.put(
                    "presConst",
                    constants.get(CompositePresentationConst.class.getName())
                    );
        }
        catch (TemplateModelException e) {
            throw new JpfCompositeException("Failed to create constants model", e);
        }

        rootModel.put( "getMessage", new CompositeGetMsgMethodModel(pageContext) );
        rootModel.put( "getComponentPage", new CompositeGetComponentPageMethodModel(pageContext) );

        rootModel.put( "currentDetailID", CompositeSessionCtx.getCurrentDetailID() );

        // Holds whatever an earlier step stored under this request attribute, or null if nothing
        // was stored.
        rootModel.put(
                "detailIDs",
                pageContext.getRequest().getAttribute( CompositeConstants.ATTR_DETAIL_IDS )
        );

        rootModel.put( "isEditMode", CompositeSessionCtx.isEditMode() );

        // The default is written back into the field, so after the first render getJsClassName
        // returns it as well.
        if ( jsClassName == null ) {
            jsClassName = getDefaultJsClassName();
        }
        rootModel.put( "jsClassName", jsClassName );
        rootModel.put( "changeRenderModeEnabled", isChangeRenderModeEnabled() );

        return rootModel;
    }

    //-----------------------------------------------------------------------
    // Methods used to provide data to the template model
    //-----------------------------------------------------------------------

    /**
     * Override this method to provide the name of the template used to
     * generate the JavaScript code.
     * @return the name of the template used to generate the JavaScript code.
     */
    protected abstract String getTemplateName();

    /**
     * Override this method to add other details to the template model.
     * @param rootModel the existing model that can be updated with other details.
     */
    protected void populateTemplateModel(Map rootModel) {
    }

    /**
     * Override this method to provide the default name of the JavaScript class
     * used.
     * @return the default name of the JavaScript class used.
     */
    protected abstract String getDefaultJsClassName();
}
