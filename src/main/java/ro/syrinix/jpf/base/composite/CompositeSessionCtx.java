package ro.syrinix.jpf.base.composite;

import java.util.Set;

import javax.servlet.http.HttpSession;

import ro.syrinix.jpf.base.composite.audit.CompositeAuditLogger;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeNoSessionCtx;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * For each user session, there's a composite context data which
 * will make available inside its objects which store/hold composite specific
 * session data. Please note this object is associated with one thread: the thread
 * which handles user request. Static methods, data copied from HTTP session
 * and back to it.
 */
public final class CompositeSessionCtx {
	/** Private constructor (we're using a class full of static methods) */
	private CompositeSessionCtx() {}

	/** Thread local */
	private static ThreadLocal data = new ThreadLocal();

	/** Retrieve name of session attribute (which will be used in HTTP session) */
	public static String getAttrName() {
		//Prepare result
		String attrName = CompositeConstants.ATTR_SESSION_CTX;
		//If Composite sessions are shared
		CompositeActionMapping mapping = CompositeRequestCtx.getCompositeMapping();
		// When isSessionShared is true, the attribute name is made per action path. For example,
		// "/admin" and "/orders" give "ro.syrinix.jpf.base.composite.ATTR_SESSION_CTX/admin/orders".
		// Otherwise all composites share one name and are told apart only by the composite ID
		// checked at load.
		if (mapping.isSessionShared()) {
			//Then append the action path
			attrName += CompositeRequestCtx.getActionPath();
		}
		//Return result
		return attrName;
	}

	/** Retrieve data from current HTTP session */
	static synchronized void loadDataFromSession() {
		//Retrieve current HTTP session
		HttpSession session = CompositeRequestCtx.getRequest().getSession();
		//Retrieve session context (composite) data
		Object cscd = session.getAttribute(getAttrName());
		//Any session object?
		if (cscd != null) {
			//Retrieve it's composite ID
			String dataId = ((CompositeSessionCtxData) cscd).getCompositeId();
			//If this is not this composite's data...
			if (!CompositeRequestCtx.getCompositeID().equals(dataId)) {
				//...then just drop the data
				cscd = null;
			}
		}
		//This is our thread data
		data.set(cscd==null ? null : ((CompositeSessionCtxData) cscd).clone());
	}

	/** Send data back to current HTTP session */
	static synchronized void saveDataToSession() {
		//After main execution, the providen data is saved into the current HTTP session
		CompositeSessionCtxData cscd = (CompositeSessionCtxData) data.get();
		//Is the data still set? If not, remove the session object
		if ( cscd == null ) {
			// Null thread data removes the session attribute, so setData(null) during a request
			// clears the stored state on save.
			CompositeRequestCtx.getRequest().getSession().removeAttribute(getAttrName());
			//Don't go ahead, this is all you have to do...
			return;
		}
		//Anyhow, any changes made on this object is saved to HTTP session
		cscd.setCompositeId(CompositeRequestCtx.getCompositeID());
		// Load hands the thread a clone, so edits reach the session only here, and a request that
		// skips this call leaves the previous state. Stamping the composite ID lets the next load
		// reject data written by a different composite under the same attribute name.
		CompositeRequestCtx.getRequest().getSession().setAttribute(getAttrName(), cscd);
	}

	/**
	 * Get data (from thread data).
	 * @param fail fail with an exception, when there is no session object
	 * @return the session context data
	 */
	public static CompositeSessionCtxData getData(boolean fail) {
		//Get data from thread data
		CompositeSessionCtxData cscd = (CompositeSessionCtxData) data.get();
		//If result is null object, and it should fail
		if (cscd == null && fail) {
			// getData(false) returns null instead of throwing.
			throw new JpfCompositeNoSessionCtx();
		}
		//Return retrieved object
		return cscd;
	}

	/** Get data (from thread data) */
	public static CompositeSessionCtxData getData() {
		// Every shortcut below uses this failing variant, so each throws JpfCompositeNoSessionCtx
		// when no session data is loaded.
		return getData(true);
	}

	/** Set data (inside current thread). */
	public static void setData(CompositeSessionCtxData cscd) {
		//Set data (into current thread)
		data.set(cscd);
	}

	/** Reset composite view/edit data. */
	public static void resetViewEditData(int mode, int renderMode) {
		getData().resetViewEditData(mode, renderMode);
	}

	/** Retrieve view bean object (from composite session thread data) */
	public static CompositeViewBean getViewBean() {
		return getData().getViewBean();
	}

	/** Set view bean object (inside composite session thread data) */
	public static void setViewBean(CompositeViewBean value) {
		getData().setViewBean(value);
	}

	/** Retrieve audit logger (from composite session thread data) */
	public static CompositeAuditLogger getAuditLogger() {
		return getData().getAuditLogger();
	}

	/** Retrieve filter values (from composite session thread data) */
	public static CompositeCloneableObject getFilterValues() {
		return getData().getFilterValues();
	}

	/** Retrieve view edit mode (from composite session thread data) */
	public static int getViewEditMode() {
		// isEditMode treats 2 and 3 as edit and isViewMode treats 0 and 1 as view; any other value
		// is neither.
		return getData().getViewEditMode();
	}

	/** Set view edit mode (inside composite session thread data) */
	public static void setViewEditMode(int value) {
		getData().setViewEditMode(value);
	}

	/** Retrieve details render mode (from composite session thread data) */
	public static int getDetailsRenderMode() {
		// isTabsMode treats 0 as tabs and isListMode treats 1 as list; any other value is neither.
		return getData().getDetailsRenderMode();
	}

	/** Set details render mode (inside composite session thread data) */
	public static void setDetailsRenderMode(int value) {
		getData().setDetailsRenderMode(value);
	}

	/** Retrieve composite record (from composite session thread data) */
	public static CompositeValueObject getCompositeRecord() {
		return getData().getCompositeRecord();
	}

	/** Set composite record (inside composite session thread data) */
	public static void setCompositeRecord(CompositeValueObject value) {
		getData().setCompositeRecord(value);
	}

	/** Retrieve current detailID (from composite session thread data) */
	public static String getCurrentDetailID() {
		return getData().getCurrentDetailID();
	}

	/** Set current detailID (inside composite session thread data) */
	public static void setCurrentDetailID(String value) {
		getData().setCurrentDetailID(value);
	}

	/** Retrieve multirecords context manager for the specified entity ID (from composite session thread data) */
	public static MultipleRecordsSessionCtxMgr getMultiRecordsMgr(String entityID) {
		return getData().getMultiRecordsMgr(entityID);
	}

	/** Set multirecords context manager for the specified entity ID (inside composite session thread data) */
	public static void setMultiRecordsMgr(String entityID, MultipleRecordsSessionCtxMgr instance) {
		getData().setMultiRecordsMgr(entityID, instance);
	}

	/** Return a set of multirecord entity IDs (for which we're keeping context manager information */
	public static Set getMultiRecordsMgrIDs() {
		return getData().getMultiRecordsMgrIDs();
	}

	/** Check if composite is in edit mode */
	public static boolean isEditMode() {
		//Retrieve current edit mode
		int mode = getViewEditMode();
		//Edit modes are 2 and 3
		return mode == CompositeConstants.VIEWEDIT_MODE_ADD || mode == CompositeConstants.VIEWEDIT_MODE_EDIT;
	}

	/** Check if composite is in view mode */
	public static boolean isViewMode() {
		//Retrieve edit mode
		int mode = getViewEditMode();
		//View modes are 0 and 1
		return mode == CompositeConstants.VIEWEDIT_MODE_VIEW || mode == CompositeConstants.VIEWEDIT_MODE_DELETE;
	}

	/** Check if detail blocks are rendered in tabs */
	public static boolean isTabsMode() {
		//Return check - is tab?
		return getDetailsRenderMode() == CompositeConstants.DETAILS_RENDER_MODE_TABS;
	}

	/** Check if detail blocks are rendered in a single list */
	public static boolean isListMode() {
		//Return check - is list?
		return getDetailsRenderMode() == CompositeConstants.DETAILS_RENDER_MODE_LIST;
	}
}
