package ro.syrinix.jpf.base.composite;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.RequestUtils;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/**
 * This object is a easy-to-use interface to the composite
 * request context. For convenience, all methods are static
 * and retrieve from thread local variables data which
 * represents composite information for current user's request.
 */
public final class CompositeRequestCtx {
	/** Private constructor (we're using a class full of static methods) */
	private CompositeRequestCtx() {}

	/** Thread local */
	private static ThreadLocal data = new ThreadLocal();

	/** Get data (from thread data) */
	public static CompositeRequestCtxData getData() {
		//Get data from thread data
		Object value = data.get();
		//If got something?
		if (value == null) {
			// Every accessor in this class goes through here. Calling any of them on a thread
			// where setData was never called, or was called with null, throws.
			throw new JpfCompositeException("There's no context data associated with current thread");
		}
		//OK, return the object
		return (CompositeRequestCtxData) value;
	}

	/** Set data (inside the current thread) */
	public static void setData(CompositeRequestCtxData value) {
		// The value stays on this thread until replaced, and nothing in this class clears it. A
		// reused thread therefore keeps the previous request's data until setData runs again.
		data.set(value);
	}

	/** Retrieve composite ID */
	public static String getCompositeID() {
		return getData().getCompositeID();
	}

	/** Retrieve the action mapping object */
	public static ActionMapping getMapping() {
		return getData().getMapping();
	}

	/** Retrieve the composite action mapping object */
	public static CompositeActionMapping getCompositeMapping() {
		// Casts the mapping, so a plain ActionMapping fails here with ClassCastException.
		return (CompositeActionMapping) getData().getMapping();
	}

	/** Retrieve action performer */
	public static AbstractCompositeAction getAction() {
		return getData().getAction();
	}

	/** Retrieve form */
	public static AbstractCompositeForm getForm() {
		return getData().getForm();
	}

	/** Retrieve request */
	public static HttpServletRequest getRequest() {
		return getData().getRequest();
	}

	/** Retrieve response */
	public static HttpServletResponse getResponse() {
		return getData().getResponse();
	}

	/** Retrieve business services manager */
	public static AbstractCompositeBusinessServicesMgr getBusinessServicesMgr() {
		return getData().getBusinessServicesMgr();
	}

	/** Retrieve servlet context */
	public static ServletContext getServletContext() {
		// Needs the action set on the context data, since the servlet context is reached through
		// its servlet.
		return getAction().getServlet().getServletContext();
	}

	/** Retrieve the main business service instance */
	public static CompositeBusinessService getService() {
		return getBusinessServicesMgr().getMainBusinessService();
	}

	/** Retrieve a component business service instance */
	public static CompositeComponentBusinessService getComponentService(String id) {
		return getBusinessServicesMgr().getComponentBusinessService(id);
	}

	/** Retrieve current session context */
	public static HttpSession getSession() {
		// getSession() with no argument creates a session when none exists.
		return getRequest().getSession();
	}

	/** Get the action path on which our composite is mapped */
	public static String getActionPath() {
		ActionMapping mapping = getMapping();
		// Prefix "/admin" and path "/orders" give "/admin/orders"; the default module has an empty
		// prefix.
		return mapping.getModuleConfig().getPrefix() + mapping.getPath();
	}

	/** Get the full action path (inside the application, including context) */
	public static String getActionURI() {
		StringBuffer result = new StringBuffer();
		//Get context path from request
		String contextPath = getRequest().getContextPath();
		//Does it have extra context path? (length > 1 means for sure)
		if (contextPath.length()>1) { result.append(contextPath); }
		//Obtain servlet mapping
		String servletMapping = (String) getServletContext().getAttribute(Globals.SERVLET_KEY);
		//Get the action URL (starting from server, using relative URL)
		String actionURL = RequestUtils.actionURL(getRequest(), getMapping(), servletMapping);
		//Does the action URL starts with "/"?
		if (!actionURL.startsWith("/")) {
			//Then we must manually add it
			result.append("/");
		}
		//Do the append
		result.append(actionURL);
		// A root context path is empty, so only a real one is added. For context "/shop" and
		// action URL "/admin/orders.do" the result is "/shop/admin/orders.do".
		return result.toString();
	}
}
