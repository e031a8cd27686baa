package ro.syrinix.jpf.base.composite;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import ro.syrinix.jpf.base.composite.audit.CompositeAuditLogger;
import ro.syrinix.jpf.base.composite.audit.CompositeAuditLoggerProxyHandler;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeNoSessionCtx;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;
import ro.syrinix.jpf.base.composite.util.CompositeForwards;
import ro.syrinix.jpf.base.composite.util.CompositeUtils;

/**
 * abstract base class which provides basic behavior using a composite entity 
 */

abstract public class AbstractCompositeAction extends Action
    {
    //----------------------------------------------------------------------
    protected AbstractCompositeAction()
        {
        }

    //----------------------------------------------------------------------
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse resp) throws Exception     
        {
        // . validate action mapping  
        validateActionMapping(mapping);
         
        // . initialize contexts: if this fails, the thread's request context is cleared before
        // the failure goes on, as finalizeContexts would (nothing is saved to the session)
        try
            {
            initializeContexts(mapping, form, req, resp);
            }
        catch (RuntimeException e)
            {
            CompositeRequestCtx.setData(null);
            throw e;
            }
        // finalizeContexts runs whether processExecute returns or throws, so session data is saved
        // and the thread's request context is cleared on both paths.
        try
            {
            return processExecute();
            }
        finally
            {
            finalizeContexts();
            }
        }
        
    /**
     * Every later cast to CompositeActionMapping depends on this check having passed.
     */
    protected void validateActionMapping(ActionMapping mapping)
        {
        if (!(mapping instanceof CompositeActionMapping))
            {
            throw new JpfCompositeException("Invalid action mapping: " + mapping.getClass());
            }
        
        // . validate composite action mapping's attributes           
        validateMappingCompositeAttributes((CompositeActionMapping)mapping);
        }
    
    /**
     * The composite ID and messages bundle must be non-null, and an empty ID passes. The resources
     * root must be non-empty and start with '/'.
     */
    private void validateMappingCompositeAttributes(CompositeActionMapping mapping)
        {
        String str = mapping.getCompositeID();
        if (str == null)
            {
            throw new JpfCompositeException("Missing composite entity's ID");
            }

        // defaultString maps null to "", so a missing and an empty root fail the same check.
        str = StringUtils.defaultString(mapping.getCompositeResourcesRoot());
        if (str.length() == 0)
            {
            throw new JpfCompositeException("Missing resources root path attribute");
            }
        if (!str.startsWith("/"))
            {
            throw new JpfCompositeException("Resources root path attribute must start with '/' character");
            }
        
        str = mapping.getCompositeMessagesBundle();
        if (str == null)
            {
            throw new JpfCompositeException("Missing composite entity's message bundle");
            }
        }

    /**
     * Order matters here: the request context is set first because creating a session context
     * reads request data, such as the method parameter.
     */
    protected void initializeContexts(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
        {
        // . initialize context variables for this thread: request context data with all request contextual objects
        CompositeRequestCtx.setData(createRequestCtxData(mapping, (AbstractCompositeForm)form, req, resp));

        // . load session context (if exists) from previous session 
        CompositeSessionCtx.loadDataFromSession();

        // A new session context, with its audit logger, is created only when none was loaded. A
        // loaded context keeps its existing logger.
        if (CompositeSessionCtx.getData(false) == null)
            {
            // . create new session context: ATTENTION: it relies on request aware attributes
            
            // . check if a session context can be created in this case: a JpfCompositeNoSessionCtx is raised otherwise
            final String userMethod = CompositeRequestCtx.getRequest().getParameter(CompositeConstants.PARAM_METHOD_NAME);
            // The method parameter may be null. The default canCreateSessionContext accepts any
            // value.
            if (!canCreateSessionContext(userMethod))
                {
                throw new JpfCompositeNoSessionCtx("No session context for method: " + userMethod);
                }
            
            // . create session ctx: sets session context instance's data
            CompositeSessionCtx.setData(createSessionContextData());
            
            // . initialize audit logger            
            initializeAuditLogger();            
            }
        }

    /**
     * Session data is saved while the request context is still set; the request context is cleared
     * last.
     */
    protected void finalizeContexts()
        {
        // . save session context (and all if its managers) data to current session
        CompositeSessionCtx.saveDataToSession();

        // . clean-up context variables for this thread: request context data with all request contextual objects
        CompositeRequestCtx.setData(null);
        }
    
    /**
     * Creates a new instance of request context data
     * 
     * <p>the newly created instance is initialized with relevant contextual objects only ! 
     *  
     * @param mapping the current request action mapping
     * @param form the current request action form
     * @param req the current HTTP servlet request
     * @param res the current HTTP servlet response
     * 
     * @return the newly created instance   
     */
    protected CompositeRequestCtxData createRequestCtxData(ActionMapping mapping, AbstractCompositeForm form, HttpServletRequest req, HttpServletResponse res)
    	{
    	// . initializes basic data common for all instances of the composite entity        
        final CompositeRequestCtxData crcd = createRequestContextData();
        // This cast relies on validateActionMapping having run first.
        crcd.setCompositeID(((CompositeActionMapping)mapping).getCompositeID());
        crcd.setMapping(mapping);
        crcd.setAction(this);
        crcd.setForm(form);
        crcd.setRequest(req);
        crcd.setResponse(res);
        // . business services manager is entity-specific
        crcd.setBusinessServicesMgr(createBusinessServicesMgrInstance());
        return crcd;
    	}
    
    /**
     * Creates a new instance of request context data
     * 
     * <p>typically the newly created instance is a specific class derived from CompositeRequestCtxData
     * base class
     * 
     * @return the newly created instance   
     */
    protected CompositeRequestCtxData createRequestContextData()
    	{
    	return new CompositeRequestCtxData();
    	}
    
    /**
     * Creates the instance of AbstractCompositeBusinessServicesMgr for the current composite entity
     * 
     * <p>the business services manager provides the entity-specific main business service 
     * instance and all its components's business services instances of the composite entity  
     */
    protected abstract AbstractCompositeBusinessServicesMgr createBusinessServicesMgrInstance();
    
    // session context support
    
    // return false when a non-allowed user method occurs and it's the first time when a session context is required 
    protected boolean canCreateSessionContext(String method)
        {
        // By default a session context may be created for any method, including a null one.
        return true;
        }
    
    protected abstract CompositeSessionCtxData createSessionContextData();
    
    protected void initializeAuditLogger()
        {
        // . audit logger calls go through a proxy
        final Class[] interfaces = new Class[] { CompositeAuditLogger.class };
        // Every call on the proxy goes through CompositeAuditLoggerProxyHandler, which wraps the
        // subclass's logger.
        final InvocationHandler handler = new CompositeAuditLoggerProxyHandler(createAuditLoggerInstance());
        // The proxy implements only CompositeAuditLogger and is built with that interface's class
        // loader.
        final CompositeAuditLogger auditLogger = (CompositeAuditLogger)Proxy.newProxyInstance(CompositeAuditLogger.class.getClassLoader(), interfaces, handler);
        // . set session instance attribute
        CompositeSessionCtx.getData().setAuditLogger(auditLogger);
        }
 
    protected abstract CompositeAuditLogger createAuditLoggerInstance();
    
 //----------------------------------------------------------------------∑
    protected ActionForward processExecute() throws Exception
		{
        // Exceptions from onActionStart or dispatchRequest are captured rather than thrown, so
        // doCatchFinally always runs.
        ActionForward actionForward = null;
        Exception e = null;
        try
            {
            actionForward = onActionStart();
            // A non-null forward from onActionStart skips dispatching entirely.
            if (actionForward == null)
                {
                actionForward = dispatchRequest();
                }
            }

        catch (Exception ex)
            {
            e = ex;
            }

        try
			{
			return doCatchFinally(actionForward, e);
			}

		catch (Exception ex)
			{
			// Exceptions escaping the error and finally hooks are only logged. Returning null
			// tells Struts to do no forward, so execute never sees these exceptions.
			LogFactory.getLog(getClass()).error("", ex);
			return null;
			}
		}

	/**
	 * onActionEnd runs only when no error occurred, and its own exception counts as the error. Any
	 * error replaces the forward with onActionError's result.
	 */
	protected ActionForward doCatchFinally(ActionForward actionForward, Exception e) throws Exception
		{
		try
			{
			if (e == null)
				{
				onActionEnd(actionForward);
				}
			}

		catch (Exception ex)
			{
			e = ex;
			}

		if (e != null)
			{
			actionForward = onActionError(e);
			}

		// Receives the final exception, which is null when everything succeeded.
		onActionFinally(e);

		return actionForward;
		}
	
	// The following methods should be overriding if needed.
    //-------------------------------------------------------------
    // . called before dispatched method invocation; can prevent the latter if returns != null
    protected ActionForward onActionStart() throws Exception
    	{
    	// . nop by default
    	return null;	
    	}
    
    //-------------------------------------------------------------
    // . called after dispatched method invocation (succesful)
    protected void onActionEnd(ActionForward fwd) throws Exception
    	{
    	// . nop by default	
    	}

    //-------------------------------------------------------------
    // . method always called, error or or exception
    protected void onActionFinally(Exception e) 
    	{
    	// . nop by default	
    	}

    //-------------------------------------------------------------
    protected ActionForward onActionError(Exception e)
		{
    	// The doCatchFinally path always passes a non-null exception; the check covers direct
    	// calls with null.
    	if (e != null)
    			{
    			LogFactory.getLog(getClass()).error("", e);
    			}
    	return onActionFailure();
		}
    
    protected ActionForward onActionFailure()
    	{
		// Expects the current mapping to define a "failure" forward.
		return CompositeRequestCtx.getMapping().findForward(CompositeForwards.FWDNAME_FAILURE);	
    	}
    
    //-------------------------------------------------------------
    // . dispatches the request
    protected ActionForward dispatchRequest() throws Exception
        {
        // With no method parameter the request goes to executeUnspecified, which throws by
        // default.
        final String method = CompositeRequestCtx.getRequest().getParameter(CompositeConstants.PARAM_METHOD_NAME);
        if (method == null)
            {
            // . any incoming request results in this method if the request received has no method parameter
            return executeUnspecified();
            }
        else
            {
            // A String result is taken as a forward name, and null or an ActionForward is returned
            // as-is. Any other result type is rejected.
            final Object result = CompositeUtils.dispatchCommand(this, method);
            if (result instanceof String)
                {
                return CompositeRequestCtx.getMapping().findForward((String)result);
                }
            else if (result == null || result instanceof ActionForward)
                {
                return (ActionForward)result;
                }
            else
                {
                throw new JpfCompositeException("Invalid dispatch method result: " + result);
                }
            }
        }

    //----------------------------------------------------------------------∑
    public ActionForward executeUnspecified() throws Exception
        {
        // . the requested method is not specified by the request: the request has no method parameter:
        throw new JpfCompositeException("executeUnspecified method called");
        }
    }
