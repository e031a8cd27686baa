package ro.syrinix.jpf.taglib.records;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.taglib.TagUtils;

/**
 * Provides a method for accessing a localized message from a property bundle. The
 * message can be parameterized, in this case the caller must specify the arguments
 * for this parameterized message when calling the {@link #exec(List)}.<BR>
 * Example:<br>
 * <CODE>
 *		&lt;@records getMsg name.key "value1" "value2" "value3" /&gt;
 * </CODE>
 * The bundle and locale information from where the message is being extracted is available
 * via a RecordsThreadCtxBean instance obtained by: <CODE>RecordsThreadCtx.getBeanInstance()</CODE>.
 */
public class GetMessageMethodModel implements TemplateMethodModel {
	
	/**
	 * Current PageContext object instance
	 */	
	private PageContext pageContext = null;
		
	/**
	 * Creates a new instance.
	 * 
	 * @param pctx		the current PageContext instance
	 */
	public GetMessageMethodModel(PageContext pctx) {
		// Every message lookup goes through this page context, so an instance belongs to the page
		// it was created for.
		this.pageContext = pctx;
	}
		
	/**
	 * Executes the template method
	 */
	public Object exec(List args) throws TemplateModelException {
		// Check the args
		if (args.size() < 1) {
			// The message key is the only required argument.
			throw new TemplateModelException("Wrong number of arguments");
		}
		
		// Get the message key
		String msgKey = (String)args.get(0);
		
		// Prepare the message arguments
		Object[] msgArgs = args.size() > 1 ? new Object[args.size() - 1] : null;
		// msgArgs stays null when only the key is given, so the message is fetched without
		// arguments.
		if (msgArgs != null) {
			for (int i = 1; i < args.size(); i++) {
				// The arguments shift down by one past the key. For example, [key, "a", "b"] gives
				// msgArgs ["a", "b"].
				msgArgs[i-1] = args.get(i);
			}
		}
		
		// Get a RecordsThreadCtxBean instance
		RecordsThreadCtxBean ctxBean = RecordsThreadCtx.getBeanInstance();
				
		// grab the localized message
		try {
			// The bundle and locale key come from the thread context bean, which the
			// records:config attributes fill in.
			return TagUtils.getInstance().message(pageContext, 
							ctxBean.getBundle(), 
							ctxBean.getLocaleKey(), 
							msgKey, msgArgs);
		} catch (JspException e) {
			// The key goes into the message and the JspException is kept as the cause.
			throw new TemplateModelException("Failed to retrieve message identified by key: " + msgKey, e);
		}
	}
	
} /* End of GetMessageMethodModel.java */
