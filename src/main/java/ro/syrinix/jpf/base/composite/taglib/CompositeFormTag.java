package ro.syrinix.jpf.base.composite.taglib;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModelException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.taglib.html.Constants;

import ro.syrinix.jpf.base.composite.CompositeActionMapping;
import ro.syrinix.jpf.base.composite.CompositeTransactionTokenUtils;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.util.CompositeFreemarkerUtils;

/**
 * Tag that renders the composite form template if and only if
 * the current composite entity shares the session.
 */
public class CompositeFormTag extends AbstractCompositeTag {


    /**
     * The ID used for the form.
     */
    private String formId = null;


    /**
     * Sets the ID used for the form.
     * @param value the ID used for the form.
     */
    public void setFormId(String value) {
        formId = value;
    }

    /**
     * Returns the ID used for the form.
     * @return the ID used for the form.
     */
    public String getFormId() {
        return formId;
    }


    /**
     * Override of <code>BodyTagSupport.doStartTag()</code> that includes the body.
     * @return Does not matter.
     * @throws JspException if any exception is thrown.
     */
    public int doStartTag() throws JspException {
        // The body is always written; the composite form template, if rendered, follows it in
        // doEndTag.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Override of <code>BodyTagSupport.doEndTag()</code> that renders the composite
     * form template when the composite entity shares the session.
     * @return Does not matter.
     * @throws JspException if any exception is thrown.
     */
    public int doEndTag() throws JspException {

        // Reads the mapping from request scope only and requires it to be a
        // CompositeActionMapping.
        CompositeActionMapping mapping = (CompositeActionMapping)pageContext.getAttribute(
            Globals.MAPPING_KEY, PageContext.REQUEST_SCOPE
        );
        // When the session is not shared, nothing extra is written and the page continues
        // normally.
        if ( mapping.isSessionShared() == true ) {
            Map rootModel = createTemplateRootModel();

            CompositeFreemarkerUtils.processWebCtxTemplate(
               pageContext.getServletContext(),
               "/composite/template/composite_form.ftl",
               rootModel, pageContext.getOut()
            );
        }

        return EVAL_PAGE;
    }


    /**
     * Creates the root model used by Freemarker to render the form template.
     * @return  the root model used by Freemarker to render the form template.
     */
    protected Map createTemplateRootModel() {
        Map rootModel = new HashMap();

        // Exposes this tag instance to the template, so the template can read properties such as
        // formId.
        rootModel.put("tagInstance", this);

        TemplateHashModel constants = null;
        try {
            constants = BeansWrapper.getDefaultInstance().getStaticModels();
            // Exposes the static fields of the Struts HTML constants class to the template by its
            // full name.
            rootModel.put(
                "strutsHtmlConst",
                constants.get(Constants.class.getName())
            );
        }
        catch (TemplateModelException e) {
            throw new JpfCompositeException("Failed to create constants model", e);
        }

        // The current transaction token of the request, for the template to emit into the form.
        rootModel.put("tokenValue", CompositeTransactionTokenUtils.getCurrentToken((HttpServletRequest)pageContext.getRequest()));

        return rootModel;
    }
}
