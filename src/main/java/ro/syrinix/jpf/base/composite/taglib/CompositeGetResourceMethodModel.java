package ro.syrinix.jpf.base.composite.taglib;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import ro.syrinix.jpf.base.composite.util.CompositeResponseWrapper;

/**
 * Virtual method model that uses the Servlet API to include content from another
 * URL into the current composite entity context, and returns the result as a string.
 */
public class CompositeGetResourceMethodModel implements TemplateMethodModel {


    /**
     * The page context to use.
     */
    private PageContext pageContext = null;


    /**
     * Class constructor.
     * @param pctx the page context to use.
     */
    public CompositeGetResourceMethodModel(PageContext pctx) {
        pageContext = pctx;
    }


    /**
     * Returns the instance of the <code>PageContext</code> used to include the result.
     * @return the <code>PageContext</code> used to include the result.
     */
    protected PageContext getPageContext() {
        return pageContext;
    }


    /**
     * Returns the result of including the URL in a string form.
     * @param args the arguments that were passed to the method. Only one argument
     * is accepted: the action mapping.
     * @return the result of including the URL in a string form.
     * @throws TemplateModelException if any problem occurs.
     */
    public Object exec(List args) throws TemplateModelException {

        // The path comes from getResourcePath, so subclasses can derive it from the arguments.
        RequestDispatcher rd = pageContext.getRequest().getRequestDispatcher(
            getResourcePath(args)
        );
        // The wrapper captures the included output instead of letting it go into the current page.
        CompositeResponseWrapper response = new CompositeResponseWrapper(
            (HttpServletResponse)pageContext.getResponse()
        );

        try {
            // Any failure of the include, checked or unchecked, is turned into a
            // TemplateModelException.
            rd.include(pageContext.getRequest(), response);
        }
        catch (Exception e) {
            throw new TemplateModelException("Failed", e);
        }

        // The captured content is returned to the template as a string.
        return response.getResponseContent();
    }


    /**
     * Returns the action mapping URL of the page whose result must be included.
     * @param args the arguments that were passed to the method. Only one argument
     * is accepted: the action mapping.
     * @return the action mapping URL of the page whose result must be included.
     * @throws TemplateModelException if any problem occurs.
     */
    protected String getResourcePath(List args) throws TemplateModelException {

        // Exactly one argument is accepted: the path of the resource to include.
        if ( args.size() != 1 ) {
            throw new TemplateModelException("Wrong number of arguments");
        }

        return (String)args.get(0);
    }
}
