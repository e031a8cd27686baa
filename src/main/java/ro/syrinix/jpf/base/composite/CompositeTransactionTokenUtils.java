package ro.syrinix.jpf.base.composite;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.taglib.html.Constants;
import org.apache.struts.util.TokenProcessor;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/**
 * Transaction token utilities. The session attribute holding the token is
 * specific to the action mapping when the mapping is session shared.
 * 
 */
public final class CompositeTransactionTokenUtils {
    /**
     * Only static methods; no instances.
     */
    private CompositeTransactionTokenUtils() {
        //static methods only
    }

    //TODO: cache name in a static field
    
    /**
     * Returns the transaction token name.
     */
    public static String getSessionAttrName() {
        return getSessionAttrName(CompositeRequestCtx.getRequest());
    }
    
    public static String getSessionAttrName(HttpServletRequest req) {
        // Struts stores the current mapping under this request attribute. A missing mapping is
        // null, fails the instanceof test and throws.
        ActionMapping mapping = (ActionMapping) req.getAttribute(Globals.MAPPING_KEY);
        if (!(mapping instanceof CompositeActionMapping)) {
            throw new JpfCompositeException("Invalid action mapping instance: " + mapping);
        }
        CompositeActionMapping compositeMapping = (CompositeActionMapping) mapping;
        String name =  Globals.TRANSACTION_TOKEN_KEY;
        if (compositeMapping.isSessionShared()) {
            // Example: prefix "/admin" and path "/users" give
            // "org.apache.struts.action.TOKEN/admin/users". Each session-shared mapping keeps its
            // own token; other mappings use the plain Struts key.
            name += mapping.getModuleConfig().getPrefix() + mapping.getPath();
        }
        return name;
        
    }

    /**
     * Save a newly generated transaction token in the session.
     */
    public static synchronized void saveToken() {
        String token = TokenProcessor.getInstance().generateToken(CompositeRequestCtx.getRequest());

        // If no token is generated, any token already in the session stays.
        if (token != null) {
            CompositeRequestCtx.getSession().setAttribute(getSessionAttrName(), token);
        }
    }

    /**
     * Remove the transaction token from the session, forcing a new token.
     */
    public static synchronized void resetToken() {
        // getSession(false) avoids creating a session just to remove an attribute.
        HttpSession session = CompositeRequestCtx.getRequest().getSession(false);

        if (session != null) {
            session.removeAttribute(getSessionAttrName());
        }
    }

    /**
     * Return the current token saved in the session, or null.
     */
    public static synchronized String getCurrentToken(HttpServletRequest req) {
        // Retrieve current transaction token from user's session
        HttpSession session = req.getSession(false);
        return session != null ? (String) session.getAttribute(getSessionAttrName(req)) : null;
    }

    /**
     * Return the current token saved in the session, or null.
     */
    public static synchronized String getCurrentToken() {
        return getCurrentToken(CompositeRequestCtx.getRequest());
    }

    /**
     * Checks the token sent with the request against the token saved in the
     * session.
     */
    public static synchronized boolean isTokenValid(final boolean reset) {
        // The saved token is read before any reset. With reset true, a matching token validates
        // once, and a resubmission of the same token then fails.
        String savedToken = getCurrentToken();
        // Retrieve current transaction token from the request
        String token = CompositeRequestCtx.getRequest().getParameter(Constants.TOKEN_KEY);

        // Resets only when a token existed, so a missing token never triggers a removal.
        if ((savedToken != null) && reset == true) {
            resetToken();
        }
        // False when there is no saved token or the request lacks the TOKEN parameter.
        return (savedToken != null) && (savedToken.equals(token));
    }
}
