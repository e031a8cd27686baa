package ro.syrinix.jpf.base.composite;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;

/**
 * For each user request, there's a composite context data which
 * will make available inside its objects which store/hold composite specific
 * data. Please note this object is associated with one thread: the thread
 * which handles user request.
 */
public class CompositeRequestCtxData implements Serializable {
	/** Our composite ID */
	private String compositeID = null;

	/** Our action mapping */
	private ActionMapping mapping = null;

	/** First dealer with our composite */
	private AbstractCompositeAction action = null;

	/** Controller user input receiver */
	private AbstractCompositeForm form = null;

	/** HTTP request */
	private HttpServletRequest request = null;

	/** HTTP response */
	private HttpServletResponse response = null;

	/** Business services manager */
	private AbstractCompositeBusinessServicesMgr bsMgr = null;

	/** Getter for compositeID */
	public String getCompositeID() {
		return compositeID;
	}

	/** Setter for compositeID */
	public void setCompositeID(String value) {
		// Must be set before CompositeSessionCtx loads session data. That load compares it using
		// equals and would fail on null when stored data exists.
		compositeID = value;
	}

	/** Getter for mapping */
	public ActionMapping getMapping() {
		return mapping;
	}

	/** Setter for mapping */
	public void setMapping(ActionMapping value) {
		// Must hold a CompositeActionMapping for callers of
		// CompositeRequestCtx.getCompositeMapping and CompositeSessionCtx.getAttrName.
		mapping = value;
	}

	/** Getter for action */
	public AbstractCompositeAction getAction() {
		return action;
	}

	/** Setter for action */
	public void setAction(AbstractCompositeAction value) {
		// CompositeRequestCtx.getServletContext reaches the servlet context through this action,
		// so it must be set first.
		action = value;
	}

	/** Getter for form */
	public AbstractCompositeForm getForm() {
		return form;
	}

	/** Setter for form */
	public void setForm(AbstractCompositeForm value) {
		form = value;
	}

	/** Getter for request */
	public HttpServletRequest getRequest() {
		return request;
	}

	/** Setter for request */
	public void setRequest(HttpServletRequest value) {
		request = value;
	}

	/** Getter for response */
	public HttpServletResponse getResponse() {
		return response;
	}

	/** Setter for response */
	public void setResponse(HttpServletResponse value) {
		response = value;
	}

	/** Getter for bsMgr */
	public AbstractCompositeBusinessServicesMgr getBusinessServicesMgr() {
		return bsMgr;
	}

	/** Setter for bsMgr */
	public void setBusinessServicesMgr(AbstractCompositeBusinessServicesMgr value) {
		bsMgr = value;
	}
}
