package ro.syrinix.jpf.base.composite.taglib;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.taglib.TagUtils;

/**
 * Freemarker tag model wrapper used to retrieve a i18n text message.
 * The syntax is: <code>getMessage(bundle, key, arg0, arg1, ...)</code>
 */
public class CompositeGetMsgMethodModel implements TemplateMethodModel {


    /**
     * The page context to use.
     */
    private PageContext pageContext = null;


    /**
     * Class constructor.
     * @param pctx the page context to use.
     */
    public CompositeGetMsgMethodModel(PageContext pctx) {
        pageContext = pctx;
    }


    /**
     * Implementation of <code>TemplateMethodModel.exec(List)</code> that retrieves an i18n
     * message from a specified bundle identified by the specified message key.
     * @param args the arguments passed to the tag.
     * @return the requested i18n message.
     * @throws TemplateModelException if any problem occurs.
     */
    public Object exec(List args) throws TemplateModelException {
        String result = null;

        // Bundle and key are both required; any further arguments fill the message placeholders.
        if ( args.size() < 2 ) {
            throw new TemplateModelException("Wrong number of arguments");
        }

        String key = getMessageKey(args);

        try {
            // The null locale argument leaves the choice of locale to Struts.
            result = TagUtils.getInstance().message(
                pageContext, getBundle(args), null, key, getArguments(args)
            );
        }
        catch (JspException e) {
            throw new TemplateModelException(
                "Failed to retrieve message identified by key: " + key, e
            );
        }

        return result;
    }


    /**
     * Returns the message bundle from the list of arguments.
     * @param args the arguments passed to the tag.
     * @return the message bundle to use.
     */
    protected String getBundle(List args) {
        return (String)args.get(0);
    }


    /**
     * Returns the key of the message to retrieve.
     * @param args the arguments passed to the tag.
     * @return the key of the message to retrieve.
     */
    protected String getMessageKey(List args) {
        return (String)args.get(1);
    }


    /**
     * Returns the optional set of arguments used for parametrized messages.
     * @param args the arguments passed to the tag.
     * @return the optional set of arguments.
     */
    protected Object[] getArguments(List args) {
        // Arguments after the first two are copied in order: four arguments give a two-element
        // array, while exactly two give null rather than an empty array.
        Object[] msgArgs = (args.size() > 2) ? (new Object[args.size() - 2]) : (null);
        if ( msgArgs != null ) {
            for ( int i = 2; i < args.size(); ++i ) {
                msgArgs[i - 2] = args.get(i);
            }
        }

        return msgArgs;
    }
}
