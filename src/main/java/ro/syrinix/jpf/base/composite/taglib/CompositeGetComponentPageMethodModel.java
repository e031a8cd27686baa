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

        CompositeActionMapping mapping = (CompositeActionMapping)getPageContext().findAttribute(Globals.MAPPING_KEY);
        String extension = ( (CompositeSessionCtx.isEditMode() == true) ? CompositePresentationConst.COMPONENT_EDIT_PAGE_SUFFIX
                                                                 : CompositePresentationConst.COMPONENT_VIEW_PAGE_SUFFIX );

        // Always uses '/' separators, as a request dispatcher path needs: root /res, ID addr and
        // view mode give /res/component/addr_view.jsp.
        return
            mapping.getCompositeResourcesRoot() + "/" +
            CompositePresentationConst.COMPONENT_PAGES_FOLDER + "/" + args.get(0) + extension;
    }
}
