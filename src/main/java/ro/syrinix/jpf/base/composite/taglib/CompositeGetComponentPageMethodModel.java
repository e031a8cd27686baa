package ro.syrinix.jpf.base.composite.taglib;

import freemarker.template.TemplateModelException;

import java.util.List;

import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;

import ro.syrinix.jpf.base.composite.CompositeActionMapping;
import ro.syrinix.jpf.base.composite.CompositeSessionCtx;
import ro.syrinix.jpf.base.composite.util.CompositePresentationConst;

/**
 * Extension of <code>CompositeGetResourceMethodModel</code> that allows retrieval of view/edit mode
 * component page inside a Freemarker template.
 */
public class CompositeGetComponentPageMethodModel extends CompositeGetResourceMethodModel {


    /**
     * Class constructor.
     * @param pctx the page context to use.
     */
    public CompositeGetComponentPageMethodModel(PageContext pctx) {
        super(pctx);
    }


    /**
     * Returns the path of the component page whose result must be included.
     * @param args the arguments that were passed to the method. Only one argument
     * is accepted: the component ID.
     * @return the path of the component page whose result must be included.
     * @throws TemplateModelException if any problem occurs.
     */
    protected String getResourcePath(List args) throws TemplateModelException {

        // Exactly one argument is accepted: the component ID.
        if ( args.size() != 1 ) {
            throw new TemplateModelException("Wrong number of arguments");
        }

        return getComponentPagePath(getPageContext(), args.get(0));
    }

    /**
     * Returns the path of a component's page for the current working mode; the
     * <code>cmp:componentPage</code> tag uses it too.
     * @param pageContext the page context that holds the composite action mapping.
     * @param componentID the component ID.
     * @return the path of the component page.
     */
    static String getComponentPagePath(PageContext pageContext, Object componentID) {
        CompositeActionMapping mapping = (CompositeActionMapping)pageContext.findAttribute(Globals.MAPPING_KEY);
        // Edit mode selects the _edit.jsp page of the component, any other mode the _view.jsp
        // page.
        String extension = ( (CompositeSessionCtx.isEditMode() == true) ? CompositePresentationConst.COMPONENT_EDIT_PAGE_SUFFIX
                                                                 : CompositePresentationConst.COMPONENT_VIEW_PAGE_SUFFIX );

        // Always uses '/' separators, as a request dispatcher path needs: root /res, ID addr and
        // view mode give /res/component/addr_view.jsp.
        return
            mapping.getCompositeResourcesRoot() + "/" +
            CompositePresentationConst.COMPONENT_PAGES_FOLDER + "/" + componentID + extension;
    }
}
