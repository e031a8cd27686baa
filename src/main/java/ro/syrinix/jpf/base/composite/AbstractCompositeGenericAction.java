package ro.syrinix.jpf.base.composite;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.model.CompositeRecordsCarrier;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;
import ro.syrinix.jpf.base.composite.util.CompositeForwards;
import ro.syrinix.jpf.base.composite.util.CompositePresentationConst;
import ro.syrinix.jpf.base.composite.util.CompositeUtils;

/**
 * <p>
 * Abstract class extending {@link ro.syrinix.jpf.base.composite.AbstractCompositeAction}
 * and providing pattern implementation for Struts generic actions
 * ("list", "synchronize", "showAdd" etc.)
 * The class contains also protected
 * helper methods for building composite forms.
 * </p>
 *
 */
public abstract class AbstractCompositeGenericAction extends AbstractCompositeAction {

    /**
     * Default constructor
     */
    protected AbstractCompositeGenericAction() {
    }

    /**
     * {@inheritDoc}
     */
    protected boolean canCreateSessionContext(String method) {
        // A null method never creates a session context; only "list" does.
        return method != null && method.equals(CompositeConstants.METHOD_NAME_LIST);
    }

    /**
     * Saves a new transaction token in the session for the current user.
     */
    protected void saveToken() {
        CompositeTransactionTokenUtils.saveToken();
    }

    /**
     * Returns true if the transaction token for the current request is valid.<br>
     * Invokes {@link CompositeTransactionTokenUtils#isTokenValid(boolean)}.
     *
     * @return true if the token for the current request is valid
     */
    protected boolean isTokenValid() {
        return CompositeTransactionTokenUtils.isTokenValid(true);
    }

    /**
     *
     * Tests if the current request is a "fast" one.<br>
     * A request is said to be "fast" if the property
     * <code>compositeFastRequest</code> is "true".
     *
     * @return true if the current request is a "fast" one
     */
    protected boolean isFastRequest() {
        // Only the exact string "true" marks a fast request. A missing parameter defaults to
        // "false".
        return "true".equals(CompositeRequestUtils.getParameter(CompositeConstants.PARAM_FAST_REQUEST, "false"));
    }

    /**
     * Overriden behavior:<br>
     * - if in view/edit mode, before invoking the default behavior a "validate and update"
     * phase is performed which collects modifications made to visible components.<br>
     * - skips the validation-update phase for certain methods, see
     * {@link ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction#skipVisibleComponentsUpdate()}
     * <br>
     * - if the validate and update phase returns a forward name, forwards to it
     * (see {@link ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction#performValidationUpdateForVisibleComponents()})
     * <br>
     */
    protected ActionForward dispatchRequest() throws Exception {
        // The empty string means "continue normally". A non-empty name ends dispatch with that
        // forward, and null ends it with a null ActionForward, which Struts treats as a response
        // already handled.
        String forward = "";

        // An undefined view/edit mode means list mode; doReturnBackFromViewEditMode resets the mode
        // to this value.
        if ((CompositeSessionCtx.getViewEditMode() != CompositeConstants.VIEWEDIT_MODE_UNDEFINED) &&
                !skipVisibleComponentsUpdate()) {
            forward = performValidationUpdateForVisibleComponents();
        }

        if (!"".equals(forward)) {
            return (forward != null) ? CompositeRequestCtx.getMapping().findForward(forward) : null;
        }

        return super.dispatchRequest();
    }

    /**
     * Default implementation: returns true for methods "closeViewEdit",
     * "synchronize", "operation" and "componentOperation".
     * <br>
     * All other methods return <code>false</code>, meaning the
     * visible components will be submitted to server-side modification
     * checks ("validate and update" phase, see {@link CompositeBusinessService#validateUpdateVisibleComponents}.)
     *
     * @return true if the current method does not require client input on visible components
     */
    protected boolean skipVisibleComponentsUpdate() {
        // The method is compared by equals, so a missing "method" parameter (null) is not in the
        // list and the update phase runs.
        List methods = new ArrayList();
        methods.add(CompositeConstants.METHOD_NAME_CLOSEVIEWEDIT);
        methods.add(CompositeConstants.METHOD_NAME_SYNCHRONIZE);
        methods.add(CompositeConstants.METHOD_NAME_OPERATION);
        methods.add("componentOperation");

        String method = CompositeRequestCtx.getRequest().getParameter(CompositeConstants.PARAM_METHOD_NAME);

        return methods.contains(method);
    }

    /**
     * Implements the "validate and update" phase, which is invoked for
     * "view/edit"-mode requests.
     * <br>
     * If the phase succeeds or is not needed, an empty String is returned
     * and normal processing may resume.<br>
     * The default implementation invokes
     * {@link ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction#resyncClientWithServer()}
     * if the current transaction token is invalid.
     * In edit mode, for requests which are not "fast",
     * invokes {@link ro.syrinix.jpf.base.composite.CompositeBusinessService#validateUpdateVisibleComponents}.
     * If the latter fails, returns global-mapping forward "compositeComponentsUpdateFailed"
     * (see {@link #prepareViewEditPresentationData}).
     *
     * @return a forward command in case of an error, empty String just to
     * allow normal processing otherwise
     */
    protected String performValidationUpdateForVisibleComponents() {
        // An invalid token short-circuits the phase. No input is validated or applied, and the
        // client gets the current server state through "compositeResynchronize".
        if (!isTokenValid()) {
            return resyncClientWithServer();
        }

        CompositeBusinessService service = CompositeRequestCtx.getService();

        boolean success = true;
        // In view mode or on fast requests, nothing is validated and success stays true.
        if (CompositeSessionCtx.isEditMode() && !isFastRequest()) {
            success = service.validateUpdateVisibleComponents();
        }
        if (!success) {
            // Null means no component is explicitly prepared. The token, messages, flags and
            // standard attributes are still refreshed.
            prepareViewEditPresentationData(null);
            return CompositeForwards.FWDNAME_COMPONENTS_UPDATE_FAILED;
        }

        return "";
    }

    /**
     * Executed for method "list".
     * <br>
     * Updates the current view object (see {@link #processViewBean} and
     * {@link #retrieveRecords})
     * from the current request,
     * stores the <code>CompositeViewBean</code>
     * instance in the session for future use (i.e. paging)
     * and saves the retrieved records list in the request
     * under key "ro.syrinix.jpf.base.composite.ATTR_REQUEST_RECORDS"
     * for access by the presentation layer.<br>
     * Also prepares the values to be used in the components defined on
     * the list page by invoking {@link #prepareListDataDictionary}.<br>
     * Finally stores the values of all filter attributes
     * in the list's actionform using
     * {@link CompositeSessionCtx#getFilterValues}, then notifies the
     * audit logger by invoking {@link CompositeAuditLogger#onListRecords}.
     *
     * @return "list" - the default mapping result for the current method
     *
     * @exception Exception if processing fails
     */
    public String executeList() throws Exception {
        // The view bean is updated from the request before the query, because retrieveRecords
        // pages with it.
        CompositeViewBean viewBean = processViewBean();
        CompositeRecordsCarrier carrier = retrieveRecords(viewBean);
        postProcessViewBean(viewBean, carrier);

        CompositeRequestCtx.getRequest().setAttribute(CompositeConstants.ATTR_RECORDS_LIST, carrier.getRecords());
        prepareListDataDictionary();
        // Session filter values are copied back into the form, so the list page shows the filters
        // in effect.
        CompositeRequestCtx.getForm().setFilterValues(CompositeSessionCtx.getFilterValues());

        CompositeSessionCtx.getAuditLogger().onListRecords(carrier);

        saveStandardRequestAttributes();

        return CompositeForwards.FWDNAME_SHOW_LIST;
    }


    /**
     * If the corresponding attribute is bound to the session, retrieves
     * the view object instance (a {@link CompositeViewBean} instance) from the
     * session;
     * otherwise, creates a new view object by invoking {@link #createViewBeanInstance}.<br>
     * In either case, invokes {@link CompositeViewBean#updateFromRequest}.
     *
     * @return the composite's view object
     */
    protected CompositeViewBean processViewBean() {
        // Reusing the session bean keeps paging state across list requests. updateFromRequest is
        // applied to new and reused beans alike.
        CompositeViewBean bean = CompositeSessionCtx.getViewBean();
        if (bean == null) {
            bean = createViewBeanInstance();
        }

        bean.updateFromRequest();
        return bean;
    }

    /**
     * Template method for creating the view object.<br>
     * The default implementation creates a new instance of
     * {@link CompositeViewBean}.
     *
     * @return a new view object
     */
    protected CompositeViewBean createViewBeanInstance() {
        return new CompositeViewBean();
    }

    /**
     * Updates the view object with information from the
     * {@link CompositeRecordsCarrier} instance returned
     * from executing a list query, then validates the current state of
     * the view object
     * by invoking {@link CompositeViewBean#validate()}; then
     * places the current view
     * object in the session by a call to
     * {@link CompositeSessionCtx#setViewBean}.<br>
     * Finally, invokes {@link #saveCurrentViewBeanIntoRequest()} to export the
     * value of the view bean to the current request.
     * <br>
     * The following view object properties are set:<br>
     * - <code>recordsCount</code>:
     * the total number of records for the underlying query,
     * as returned by
     * {@link CompositeRecordsCarrier#getTotalDbRecordsCount}<br>
     * - <code>firstRecordIdx</code>: the index of the first record in the retrieved
     * list, as returned
     * by {@link CompositeRecordsCarrier#getFirstRecordDbIdx}
     * <br>
     * - <code>lastRecordIdx</code>: set to <code>firstRecordIdx + records.size()</code>
     *
     * @param bean the view object set up in {@link #processViewBean}
     * @param carrier execution results for a list query
     */
    protected void postProcessViewBean(CompositeViewBean bean, CompositeRecordsCarrier carrier) {
        bean.setRecordsCount(carrier.getTotalDbRecordsCount());
        bean.setFirstRecordIdx(carrier.getFirstRecordDbIdx());
        // For example, firstRecordIdx 20 and 10 retrieved records give lastRecordIdx 30. An empty
        // list leaves it equal to firstRecordIdx.
        bean.setLastRecordIdx(bean.getFirstRecordIdx() + carrier.getRecords().size());

        // The bean is validated only after the counts from the carrier are set, so validation sees
        // the new totals.
        bean.validate();

        // This must precede saveCurrentViewBeanIntoRequest, which reads the bean back from the
        // session rather than taking it as an argument.
        CompositeSessionCtx.setViewBean(bean);

        saveCurrentViewBeanIntoRequest();
    }


    /**
     * Saves the session object obtained by invoking
     * {@link CompositeSessionCtx#getViewBean} in the request under
     * key "compositeViewObject".<br>
     *
     */
    protected void saveCurrentViewBeanIntoRequest() {
        CompositeViewBean viewBean = CompositeSessionCtx.getViewBean();
        CompositeRequestCtx.getRequest().setAttribute(CompositeConstants.ATTR_VIEW_OBJECT, viewBean);
    }

    /**
     * Executes the list query
     * by delegating to
     * {@link CompositeBusinessService#loadCompositeRecordsList}.
     *
     * @param bean the view object already updated with modifications
     * from the request
     * @return the result set of the list query, as returned by the business service
     */
    protected CompositeRecordsCarrier retrieveRecords(CompositeViewBean bean) {
        // Filter values come from the session, not the form. executeFilter copies the form values
        // into the session before calling executeList.
        return CompositeRequestCtx.getService().loadCompositeRecordsList(CompositeSessionCtx.getFilterValues(), bean);
    }

    /**
     * Populates the UI data dictionary with values
     * to be used on the list page : filter parameters, column descriptions etc.
     */
    abstract protected void prepareListDataDictionary();

    /**
     * Updates the session filter values from the list's actionform.
     * <br>
     * Basically just assigns<br>
     * <code>compositeSessionCtxData.setFilterValues(compositeForm.getFilterValues())</code>,
     * then notifies the audit logger by invoking
     * {@link CompositeAuditLogger#onRecordsFilter}.<br>
     * Executes the list query invoking {@link #executeList} afterwards.
     *
     * @return "list" - the default mapping result for the current method
     *
     * @exception Exception forwarded from {@link #executeList()}
     */
    public String executeFilter() throws Exception {
        // The session filters must be updated before executeList, whose query reads them from the
        // session.
        CompositeSessionCtx.getData().setFilterValues(CompositeRequestCtx.getForm().getFilterValues());

        CompositeSessionCtx.getAuditLogger().onRecordsFilter();

        return executeList();
    }

    /**
     * Resets the filter parameters, then re-invokes
     * {@link #executeList()}.
     * <br>
     * Resetting the filter parameters is done by a call to
     * {@link CompositeSessionCtxData#resetFilterValues}; the view object
     * is replaced by a new one created by {@link #createViewBeanInstance}.<br>
     * Notifies the audit logger then by a call to
     * {@link CompositeAuditLogger#onRecordsRefresh}.
     *
     * @return "list" - the default mapping result for the current method
     *
     * @exception Exception forwarded from {@link #executeList()}
     */
    public String executeRefresh() throws Exception {
        // A fresh view bean replaces the session one, so processViewBean in executeList does not
        // reuse the old paging state.
        CompositeSessionCtx.getData().resetFilterValues();

        // reset paging
        CompositeSessionCtx.setViewBean(createViewBeanInstance());

        CompositeSessionCtx.getAuditLogger().onRecordsRefresh();

        return executeList();
    }


    /**
     * Leaves the view/edit mode by calling
     * {@link ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction#doReturnBackFromViewEditMode()}
     * and returns to the list page by calling {@link ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction#executeList()}.
     *
     * @return a mapping result
     *
     * @exception Exception forwarded from {@link ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction#executeList()}
     */
    protected String returnBackFromViewEditMode() throws Exception {
        doReturnBackFromViewEditMode();

        return executeList();
    }

    /**
     * Invokes {@link CompositeBusinessService#onCloseViewEditMode} on the
     * composite's business service
     * and resets the view/edit mode and details render mode by a call to
     * {@link CompositeSessionCtx#resetViewEditData}.
     *
     *
     * @exception Exception forwarded from {@link CompositeBusinessService#onCloseViewEditMode}
     */
    protected void doReturnBackFromViewEditMode() throws Exception {
        CompositeRequestCtx.getService().onCloseViewEditMode();
        // After this reset, dispatchRequest no longer runs the update phase, and
        // resyncClientWithServer throws.
        CompositeSessionCtx.resetViewEditData(CompositeConstants.VIEWEDIT_MODE_UNDEFINED,
                CompositeConstants.DETAILS_RENDER_MODE_UNSPECIFIED);
    }


    /**
     * Helper method for exporting standard request attributes:<br>
     * - from the composite mapping: <ul>
     * <li>ATTR_COMPOSITE_ID</li>
     * <li>ATTR_RESOURCES_ROOT</li>
     * <li>ATTR_MESSAGE_BUNDLE</li>
     * </ul>
     * - from the action mapping and the current request: <ul>
     * <li>ATTR_FORM_NAME</li>
     * <li>ATTR_ACTION_PATH</li>
     * <li>ATTR_ACTION_URI</li>
     * </ul>
     * - the session context data: <ul>
     * <li>ATTR_SESSION_CTX</li>
     * </ul>
     */
    protected void saveStandardRequestAttributes() {
        HttpServletRequest request = CompositeRequestCtx.getRequest();
        
        CompositeActionMapping cmapping = CompositeRequestCtx.getCompositeMapping();
        request.setAttribute(CompositeConstants.ATTR_COMPOSITE_ID, cmapping.getCompositeID());
        request.setAttribute(CompositeConstants.ATTR_RESOURCES_ROOT, cmapping.getCompositeResourcesRoot());
        request.setAttribute(CompositeConstants.ATTR_MESSAGE_BUNDLE, cmapping.getCompositeMessagesBundle());

        ActionMapping mapping = CompositeRequestCtx.getMapping();
        request.setAttribute(CompositeConstants.ATTR_FORM_NAME, mapping.getName());
        request.setAttribute(CompositeConstants.ATTR_ACTION_PATH, mapping.getPath());
        request.setAttribute(CompositeConstants.ATTR_ACTION_URI, CompositeRequestCtx.getActionURI());

        request.setAttribute(CompositeConstants.ATTR_SESSION_CTX, CompositeSessionCtx.getData());
    }

    /**
     * Enters view mode and changes the action's mapping result to
     * "viewEdit" by delegating to {@link #enterViewEditMode}.
     *
     * @return "viewEdit" - the default mapping result for the method
     *
     * @exception Exception forwarded from
     * {@link #enterViewEditMode(int)}
     */
    public String executeShowView() throws Exception {
        return enterViewEditMode(CompositeConstants.VIEWEDIT_MODE_VIEW);
    }

    /**
     * Enters delete-confirmation mode and changes the action's mapping result to
     * "viewEdit" by delegating to {@link #enterViewEditMode}.
     *
     * @return "viewEdit" - the default mapping result for the method
     *
     * @exception Exception forwarded from
     * {@link #enterViewEditMode(int)}
     */
    public String executeShowDelete() throws Exception {
        return enterViewEditMode(CompositeConstants.VIEWEDIT_MODE_DELETE);
    }

    /**
     * Prepares a new record for edition, enters into
     * view/edit mode and
     * changes the
     * action's mapping result to
     * "viewEdit" by delegating to {@link #enterViewEditMode}.
     *
     * @return "viewEdit" - the default mapping result for the method
     *
     * @exception Exception forwarded from
     * {@link #enterViewEditMode(int)}
     */
    public String executeShowAdd() throws Exception {
        return enterViewEditMode(CompositeConstants.VIEWEDIT_MODE_ADD);
    }

    /**
     * Enters into view mode to edit a record and changes the action's mapping result to
     * "viewEdit" by delegating to {@link #enterViewEditMode}.
     *
     * @return "viewEdit" - the default mapping result for the method
     *
     * @exception Exception forwarded from
     * {@link #enterViewEditMode(int)}
     */
    public String executeShowEdit() throws Exception {
        return enterViewEditMode(CompositeConstants.VIEWEDIT_MODE_EDIT);
    }


    /**
     * Sets up all data required by the view/edit mode in the
     * current request and session
     * for the following modes: view, delete, add, edit.<br>
     * - except for "add" mode, retrieves the record's id from the request
     * by invoking {@link #getCompositeRecordIDFromRequest()}.<br>
     * - sets the view mode and initial details render mode in the session
     * by invoking {@link CompositeSessionCtxData#resetViewEditData}, then sets the
     * initial current detail.<br>
     * - either prepares a new record for edition by invoking
     * {@link CompositeBusinessService#onNewCompositeRecord onNewCompositeRecord()}
     * or view/edit an existing one by invoking
     * {@link CompositeBusinessService#onViewEditCompositeRecord onViewEditCompositeRecord(recordID)}.<br>
     * - on success, retrieves the list of visible components from the business service,
     * invokes {@link #prepareViewEditPresentationData} and then {@link #enterViewEditModeHook}.<br>
     * - if one of the previous phases fails, restores the list mode
     * by invoking {@link #returnBackFromViewEditMode()}.
     *
     * @param mode the view/edit mode: 0 - view, 1 - delete, 2 - add, 3 - edit
     *
     * @return "viewEdit" - the default mapping result for the current method
     * on success, the result of {@link #returnBackFromViewEditMode()} if an error occured
     *
     * @exception Exception forwarded from {@link #returnBackFromViewEditMode()}
     */
    protected String enterViewEditMode(int mode) throws Exception {
        // Mode 2 (add) ignores any record ID. A null ID in any mode also leads to
        // onNewCompositeRecord below.
        Object recordID = (mode == CompositeConstants.VIEWEDIT_MODE_ADD ? null : getCompositeRecordIDFromRequest());

        CompositeSessionCtxData ctx = CompositeSessionCtx.getData();
        CompositeBusinessService service = CompositeRequestCtx.getService();

        // The session mode is set before the service call, so the service sees the new mode. On
        // failure, returnBackFromViewEditMode resets it to -1.
        ctx.resetViewEditData(mode, getStartDetailsRenderMode());
        ctx.setCurrentDetailID(getStartDetailID());

        boolean success = (recordID != null ?
                service.onViewEditCompositeRecord(recordID) :
                service.onNewCompositeRecord());

        if (success) {
            // Only visible components are prepared on entry. enterViewEditModeHook runs after
            // preparation and can still cancel.
            prepareViewEditPresentationData(service.getComponentIDs(true, false));
            success = enterViewEditModeHook();
        }

        // On failure, the result is that of executeList, normally "list", and the record is not
        // shown.
        return (success ? CompositeForwards.FWDNAME_VIEW_EDIT : returnBackFromViewEditMode());
    }

    /**
     * Default implementation: returns true.
     * <br>
     * This method is invoked after the business service has retrieved the
     * record for edition/view purposes. If
     * the requirements for entering the view/edit are not satisfied
     * (if a business rule is not satisfied, for example), the method can
     * return false and the view/edit mode is left.
     *
     * @return true by default, allowing the execution to continue,
     * false cancels entering the view/edit mode
     */
    protected boolean enterViewEditModeHook() {
        return true;
    }

    /**
     * Template method called to obtain the inital details
     * render mode,
     * when entering the view/edit mode.<br>
     * Default implementation: returns the tabs render mode.
     *
     * @return the initial render mode for composite details
     */
    protected int getStartDetailsRenderMode() {
        return CompositeConstants.DETAILS_RENDER_MODE_TABS;
    }

    /**
     * Template method called to obtain the identifier of the
     * initial current detail,
     * when entering the view/edit mode.<br>
     * Default implementation: retrieves the first detail listed
     * by invoking {@link CompositeBusinessService#getComponentIDs(boolean, boolean)}.<br>
     * Returns null if the composite does not define any details.
     *
     * @return the initial current detail ID
     */
    protected String getStartDetailID() {
        String[] ids = CompositeRequestCtx.getService().getComponentIDs(false, true);
        // With no details, this returns null and the current detail stays unset.
        return ids.length == 0 ? null : ids[0];
    }

    /**
     *Template method which extracts the composite's record identifier from the current
     *request.<br>
     * Default implementation: retrieves the value of the request parameter
     * named "recordID".
     *
     * @return the object representing the composite record identifier
     */
    protected Object getCompositeRecordIDFromRequest() {
        // The raw parameter string is used as the record ID.
        return CompositeRequestUtils.getParameter(CompositeConstants.PARAM_RECORD_ID);
    }

    /**
     * Saves information relative to view/edit mode
     * in the current request and session for consumption at presentation time.
     * <br>
     * The following steps are involved:<br>
     * - the transaction token is renewed
     * by a call to {@link #saveToken()}.<br>
     * - the request messages of visible components are updated with their persistent messages.<br>
     * - invokes {@link #prepareComponentsPresentationData} to prepare the given components.<br>
     * - if there is at least one component
     * with the invalid record flag set,
     * executes method {@link CompositeBusinessService#onInvalidCompositeRecord}
     * on the composite's business service.<br>
     * - the request flags of visible components are updated with their persistent flags.<br>
     * - invokes {@link #saveViewEditStandardRequestAttributes} to export standard
     * request attributes.<br>
     *
     * @param componentIDs the list of components/details whose presentation data
     * is updated, usually obtained by a call to {@link CompositeBusinessService#getComponentIDs}.
     * A null value is treated as an empty list.
     *
     */
    protected void prepareViewEditPresentationData(String[] componentIDs) {
        CompositeBusinessService service = CompositeRequestCtx.getService();

        if (componentIDs == null) {
            // Even with no components given, reload-flagged visible components are still prepared
            // by the loop in prepareComponentsPresentationData.
            componentIDs = new String[0];
        }

        // The token is renewed on every view/edit rendering, including failed saves and updates.
        // The next request from this page is then checked against the new token.
        saveToken();

        // The visible IDs are fetched once, and both loops below use this same array. They cover
        // every visible component, whatever componentIDs holds.
        String[] visibleComponents = service.getComponentIDs(true, false);

        for (int i = 0; i < visibleComponents.length; ++i) {
            CompositeMessagesMgr.updateRequestMessagesWithPersistentMessages(visibleComponents[i]);
        }

        prepareComponentsPresentationData(componentIDs);

        // server side flags : if there is a component for which invalid record flag is set,
        // inform the business service upon that fact
        if (CompositeComponentFlagsMgr.getIDs(CompositeConstants.COMPONENT_FLAG_ERROR).length > 0) {
            service.onInvalidCompositeRecord();
        }

        for (int i = 0; i < visibleComponents.length; ++i) {
            CompositeComponentFlagsMgr.updateRequestFlagsWithPersistentFlags(visibleComponents[i]);
        }

        saveViewEditStandardRequestAttributes();
    }

    /**
     * Calls {@link CompositeBusinessService#getComponentIDs(boolean, boolean)} on the
     * handling business service to export the ID's of the details, of the
     * visible components and of all components into the current request under
     * keys ATTR_DETAIL_IDS, ATTR_VISIBLE_COMPONENT_IDS and ATTR_COMPONENT_IDS.<br>
     * Also exports the ID of the current detail in the request under key
     * ATTR_CURRENT_DETAIL.
     * <br>
     * Updates the request with invariant parameters by calling {@link #saveStandardRequestAttributes}.
     */
    protected void saveViewEditStandardRequestAttributes() {
        HttpServletRequest request = CompositeRequestCtx.getRequest();
        CompositeBusinessService service = CompositeRequestCtx.getService();

        request.setAttribute(CompositeConstants.ATTR_DETAIL_IDS, service.getComponentIDs(false, true));
        request.setAttribute(CompositeConstants.ATTR_VISIBLE_COMPONENT_IDS, service.getComponentIDs(true, false));
        request.setAttribute(CompositeConstants.ATTR_COMPONENT_IDS, service.getComponentIDs(false, false));
        // defaultString turns a null current detail into an empty string, so this attribute is
        // never null.
        request.setAttribute(CompositeConstants.ATTR_CURRENT_DETAIL_ID, StringUtils.defaultString(CompositeSessionCtx.getCurrentDetailID()));

        saveStandardRequestAttributes();
    }

    /**
     * Calls {@link CompositeBusinessService#prepareComponentsPresentationData}
     * on the composite's business service to prepare the given visible components,
     * then repeatedly prepares the visible components flagged for reload
     * (as returned by {@link CompositeComponentFlagsMgr#getIDs(long)})
     * which were not prepared yet, until no such component remains.
     *
     *
     * @param componentIDs list of components whose presentation data must be updated
     */
    protected void prepareComponentsPresentationData(String[] componentIDs) {
        CompositeBusinessService service = CompositeRequestCtx.getService();
        // Both lists are changed in place below (retainAll, removeAll, addAll), so
        // CompositeUtils.asList must return modifiable lists. IDs passed in that are not visible
        // are discarded before any preparation.
        List visibleComponents = CompositeUtils.asList(service.getComponentIDs(true, false));
        List preparedComponents = CompositeUtils.asList(componentIDs);
        preparedComponents.retainAll(visibleComponents);

        service.prepareComponentsPresentationData((String[]) preparedComponents.toArray(new String[preparedComponents.size()]));

        // now search for flags for components that were not reloaded
        while (true) {
            List toBeReloaded = CompositeUtils.asList(CompositeComponentFlagsMgr.getIDs(CompositeConstants.COMPONENT_FLAG_RELOAD));
            toBeReloaded.retainAll(visibleComponents);
            toBeReloaded.removeAll(preparedComponents);

            if (toBeReloaded.isEmpty()) {
                break;
            }
            else {
                service.prepareComponentsPresentationData((String[]) toBeReloaded.toArray(new String[toBeReloaded.size()]));
                preparedComponents.addAll(toBeReloaded);
            }
        }
    }

    /**
     * Handles an invalid transaction token for the current request
     * by forcing a resynchronization of the view/edit data.<br>
     * Invokes {@link #prepareViewEditPresentationData} to render the current
     * view/edit data.
     *
     * @return "compositeResynchronize"
     *
     * @exception JpfCompositeException if the view/edit mode is not active
     */
    protected String resyncClientWithServer() {
        // A resync is only meaningful in view/edit mode. In list mode there is no record state to
        // render.
        if (CompositeSessionCtx.getViewEditMode() == CompositeConstants.VIEWEDIT_MODE_UNDEFINED) {
            throw new JpfCompositeException("Not in view/edit mode");
        }

        // Null prepares no component explicitly; only messages, flags, reload-flagged components
        // and attributes are refreshed.
        prepareViewEditPresentationData(null);
        return CompositeForwards.FWDNAME_RESYNCHRONIZE;
    }

    /**
     * Synchronizes client's view/edit state with
     * server's one by rendering all visible components of the current record,
     * and adds the "composite.error.resync" error message.
     *
     * @return "viewEdit"
     */
    public String executeSynchronize() throws Exception {
        // All visible components are rendered again here, not only the flagged ones.
        prepareViewEditPresentationData(CompositeRequestCtx.getService().getComponentIDs(true, false));

        CompositeMessagesMgr.addCompositeBundleError("composite.error.resync");

        return CompositeForwards.FWDNAME_VIEW_EDIT;
    }

    /**
     * Changes the current detail.<br>
     * The processing mechanism is the following<br>
     * - if the request parameter
     * <code>compositeDetailEditMode</code> is "true",
     * performs the "save" operation for the current detail.<br>
     * - retrieves the identifier of the detail to be accessed from request property
     * "componentID", which must be one of the composite's details.<br>
     * - triggers service side operations by a call to
     * {@link CompositeBusinessService#onChangeCurrentDetail}, then
     * if successful, changes the current detail in the session by a
     * call to {@link CompositeSessionCtx#setCurrentDetailID}.<br>
     * - finally, invokes {@link #postExecuteChangeCurrentDetail} to set
     * up the rendering phase.
     *
     * @return "compositeChangeDetail", the
     * forward defined for method "changeCurrentDetail"
     *
     * @exception Exception called by {@link CompositeBusinessService#onChangeCurrentDetail}
     */
    public String executeChangeCurrentDetail() throws Exception {
        CompositeBusinessService service = CompositeRequestCtx.getService();

        // The save targets the detail that is current before the switch. The session's current
        // detail changes only further down.
        if (CompositeRequestUtils.getBooleanParameter(CompositePresentationConst.EDIT_MODE_ID, false)) {
            service.performOperationForComponent(CompositeSessionCtx.getCurrentDetailID(), CompositeConstants.COMPONENT_SAVE_OPERATION);
        }

        // The accepted values are limited to the composite's detail IDs.
        String componentID = CompositeRequestUtils.getParameter(CompositeConstants.PARAM_COMPONENT_ID,
                                                                   service.getComponentIDs(false, true));
        // The session keeps the old current detail when the service refuses the change.
        boolean success = service.onChangeCurrentDetail(componentID);
        if (success) {
            CompositeSessionCtx.setCurrentDetailID(componentID);
        }

        return postExecuteChangeCurrentDetail(success);
    }

    /**
     * Prepares the rendering phase after a current detail change.<br>
     * Saves the success flag in the request's attribute
     * "ro.syrinix.jpf.base.composite.ATTR_SUCCEEDED" and prepares
     * the rendering phase for the newly selected
     * detail, by invoking {@link #prepareViewEditPresentationData}.<br>
     * If the <code>success</code> argument is set to false, no component
     * is explicitly prepared.
     *
     * @param success the success/failure flag of the operation execution phase
     *
     * @return "compositeChangeDetail"
     */
    protected String postExecuteChangeCurrentDetail(boolean success) {
        // On failure, no component is explicitly prepared, but reload-flagged visible components
        // still are.
        prepareViewEditPresentationData(success ?
                new String[] {
                    CompositeSessionCtx.getCurrentDetailID()
                } :
                null);
        // The boolean is autoboxed to Boolean for the request attribute.
        CompositeRequestCtx.getRequest().setAttribute(CompositeConstants.ATTR_SUCCEEDED, success);
        return CompositeForwards.FWDNAME_CHANGE_DETAIL;
    }

    /**
     * Changes details render mode.<br>
     * Retrieves the new render mode ("0" or "1") from the current request's property "renderMode"
     * and invokes {@link #doChangeDetailsRenderMode} to execute actual job.<br>
     * Passes the value returned by the previous call as the <code>success</code>
     * flag to {@link #postExecuteChangeDetailsRenderMode}.
     *
     * @return "compositeChangeDetailsRenderMode", the
     * forward defined for method "changeDetailsRenderMode"
     */
    public String executeChangeDetailsRenderMode() throws Exception {
        // The accepted values are limited to "0" and "1", the strings parsed here.
        int renderMode = Integer.parseInt(CompositeRequestUtils.getParameter(CompositeConstants.PARAM_DETAILS_RENDER_MODE,
                                                                            new String[] {
                                                                                "0",
                                                                                "1"
                                                                            }));

        boolean success = doChangeDetailsRenderMode(renderMode);

        return postExecuteChangeDetailsRenderMode(success);
    }

    /**
     * Prepares the rendering phase for details render modes changes.
     * <br>
     * On success, prepares every visible component/detail;
     * saves the success flag in the request's attribute
     * "ro.syrinix.jpf.base.composite.ATTR_SUCCEEDED"
     * and returns "compositeChangeDetailsRenderMode" mapping result.
     *
     * @param success the success flag for the operation
     *
     * @return "compositeChangeDetailsRenderMode"
     */
    protected String postExecuteChangeDetailsRenderMode(boolean success) {
        prepareViewEditPresentationData(success ?
                CompositeRequestCtx.getService().getComponentIDs(true, true) : null);
        CompositeRequestCtx.getRequest().setAttribute(CompositeConstants.ATTR_SUCCEEDED, success);
        return CompositeForwards.FWDNAME_CHANGE_DETAILS_RENDER_MODE;
    }

    /**
     * Performs the operations required for switching details render
     * mode.
     *
     * @param mode the new render mode
     *
     * @return true if call to {@link CompositeBusinessService#onChangeCurrentDetailsRenderMode}
     * succeeded
     */
    protected boolean doChangeDetailsRenderMode(int mode) {
        // The session render mode changes only if the service accepts the new mode.
        if (CompositeRequestCtx.getService().onChangeCurrentDetailsRenderMode(mode)) {
            CompositeSessionCtx.setDetailsRenderMode(mode);
            return true;
        }
        return false;
    }




    /**
     * Executes the operation given by the request parameter "operation".
     * <br>
     * The validate and update phase is performed first. If the request parameter
     * "componentID" is not blank, the operation is executed for that component,
     * otherwise for the whole composite.
     * <br>
     * If the details render mode or the list of details changed, all visible
     * components are rendered again; if the current detail changed while in
     * render mode 0, the new current detail is rendered.
     *
     * @return "compositeOperationResult", or the result of the full/detail
     * rendering methods
     *
     */
    public String executeOperation() throws Exception {
        CompositeBusinessService service = CompositeRequestCtx.getService();
        String operation = CompositeRequestUtils.getParameter(CompositeConstants.PARAM_OPERATION);
        String componentID = CompositeRequestUtils.getParameter(CompositeConstants.PARAM_COMPONENT_ID, (String) null);
        CompositeSessionCtxData ctx = CompositeSessionCtx.getData();
        // The render mode, detail list and current detail are captured before the operation runs,
        // so the comparisons after it can tell what the operation changed.
        int renderMode = ctx.getDetailsRenderMode();
        String[] details = service.getComponentIDs(false, true);
        String currentDetail = ctx.getCurrentDetailID();

        // dispatchRequest skips the validate-and-update phase for "operation" (see
        // skipVisibleComponentsUpdate). It runs here instead, once, after the snapshot and before
        // the operation, so the operation sees the client's input.
        String forward = performValidationUpdateForVisibleComponents();
        if (!"".equals(forward)) {
            return forward;
        }

        // A missing, blank or whitespace-only componentID runs the operation on the whole composite.
        if (StringUtils.trimToNull(componentID) != null) {
            service.performOperationForComponent(componentID, operation);
        }
        else {
            service.performOperation(operation);
        }

        // A changed render mode or a changed set of details forces a full re-render. That case
        // wins over a current-detail change.
        boolean detailsRefreshed = ((renderMode != ctx.getDetailsRenderMode()) ||
                                       (!CompositeUtils.compareArrays(details, service.getComponentIDs(false, true))));

        if (detailsRefreshed) {
            return postExecuteChangeDetailsRenderMode(true);
        }
        else if (renderMode == CompositeConstants.DETAILS_RENDER_MODE_TABS &&
                !StringUtils.equals(ctx.getCurrentDetailID(), currentDetail)) {
            return postExecuteChangeCurrentDetail(true);
        }
        else {
            // Null here renders only reload-flagged components and refreshes messages and flags.
            prepareViewEditPresentationData(null);
            return CompositeForwards.FWDNAME_OPERATION_RESULT;
        }
    }

    /**
     * Synonim for {@link #executeOperation()}.
     */
    public String executeComponentOperation() throws Exception {
        return executeOperation();
    }

    /**
     * Used for smart components reload -
     * flags the components given by the request's property "componentID"
     * for reloading, by calling {@link #addComponentIDsToReloadList},
     * then prepares the view/edit presentation data.
     *
     * @return "compositeReloadComponents" always
     *
     * @exception JpfCompositeException if the current request's "componentID"
     * property contains an invalid ID
     */
    public String executeReloadComponents() throws Exception {
        // Flags must be set before preparing. With null component IDs, only the flagged components
        // that are also visible get prepared, through the reload loop.
        addComponentIDsToReloadList();
        prepareViewEditPresentationData(null);

        return CompositeForwards.FWDNAME_RELOAD_COMPONENTS;
    }

    /**
     * Sets the reload flag for every component whose ID is listed
     * (separated by commas or spaces) in the request's property "componentID".
     * <br>
     * Every listed ID must be one of the IDs returned by
     * <code>getComponentIDs(false, false)</code>.
     *
     * @exception JpfCompositeException if an invalid componentID is
     * supplied for reloading
     */
    protected void addComponentIDsToReloadList() {
        CompositeBusinessService service = CompositeRequestCtx.getService();
        List componentIDs = CompositeUtils.asList(service.getComponentIDs(false, false));

        String ids = CompositeRequestUtils.getParameter(CompositeConstants.PARAM_COMPONENT_ID);
        // Commas and spaces both separate IDs. A blank value yields no tokens, so nothing is
        // flagged.
        for (StringTokenizer st = new StringTokenizer(ids, ", "); st.hasMoreTokens();) {
            String id = st.nextToken();
            // IDs are checked against all components, not only visible ones. An invalid ID throws
            // after the earlier valid IDs in the list have already been flagged.
            if (componentIDs.contains(id)) {
                CompositeComponentFlagsMgr.addFlags(id, CompositeConstants.COMPONENT_FLAG_RELOAD);
            }
            else {
                throw new JpfCompositeException("Invalid component ID: " + id);
            }
        }
    }

    /**
     * Leaves the view mode and exports standard parameters into the current
     * request.
     * <br>
     * Invokes {@link #saveToken} to save a new transaction token.
     * <br>
     * Saves the current state of global messages queue in the session by the call to {@link
     * CompositeMessagesMgr#saveGlobalMessagesToSession}.
     * <br>
     * Invokes {@link #saveStandardRequestAttributes}.
     *
     *
     * @return "compositeCloseViewEdit" always
     */
    protected String closeViewEdit() {
        saveToken();
        // The global messages are kept in the session, so a following executeCloseViewEdit with a
        // valid token can restore them.
        CompositeMessagesMgr.saveGlobalMessagesToSession();
        saveStandardRequestAttributes();

        return CompositeForwards.FWDNAME_CLOSE_VIEWEDIT;
    }

    /**
     * Executes the "close" operation in view/edit mode and returns to list
     * mode.<br>
     * The default behavior consists in :
     * <br>
     * - if the transaction token is valid, restores the global messages from the session, by calling
     * {@link CompositeMessagesMgr#restoreGlobalMessagesFromSession}.<br>
     * - returns to a list state by executing the view/edit exit mechanism,
     * implemented by {@link #returnBackFromViewEditMode()}; the list query is
     * re-executed by a call to {@link #executeList()}.
     *
     * @return the mapping result of {@link #returnBackFromViewEditMode()}
     *
     * @exception Exception thrown by {@link #returnBackFromViewEditMode}
     */
    public String executeCloseViewEdit() throws Exception {
        // "closeViewEdit" skips the update phase in dispatchRequest, so this is the only token
        // check for this method. Messages are restored only when the token is valid.
        if (isTokenValid()) {
            CompositeMessagesMgr.restoreGlobalMessagesFromSession();
        }

        return returnBackFromViewEditMode();
    }

    /**
     * Saves the current record.
     * <br>
     * The steps : <br>
     * - invokes {@link CompositeBusinessService#onSaveCompositeRecord}.<br>
     * - if the operation has succeeded, calls
     * {@link ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction#closeViewEdit};<br>
     * if the operation has failed, prepares the
     * presentation layer accordingly by a call to {@link #prepareViewEditPresentationData}.<br>
     *
     *
     * @return the mapping result of {@link #closeViewEdit} on success,
     * "compositeSaveFailed" otherwise
     *
     * @exception Exception thrown by {@link CompositeBusinessService#onSaveCompositeRecord}
     */
    public String executeSave() throws Exception {
        CompositeBusinessService service = CompositeRequestCtx.getService();

        boolean success = service.onSaveCompositeRecord();

        if (!success) {
            prepareViewEditPresentationData(null);
        }

        // On success, closeViewEdit does not leave view/edit mode. The session mode stays set
        // until executeCloseViewEdit runs.
        return (success ? closeViewEdit() : CompositeForwards.FWDNAME_SAVE_FAILED);
    }

    /**
     * Deletes the current record by invoking
     * {@link CompositeBusinessService#onDeleteCompositeRecord}.
     * If the record was successfully
     * deleted, closes the composite's view/edit mode by invoking
     * {@link ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction#closeViewEdit}, else prepares the presentation layer for error
     * rendering.
     *
     * @return "compositeDeleteFailed" if operation failed, otherwise the mapping result
     * of {@link #closeViewEdit}
     *
     * @exception Exception called from {@link CompositeBusinessService#onDeleteCompositeRecord}
     */
    public String executeDelete() throws Exception {
        CompositeBusinessService service = CompositeRequestCtx.getService();
        boolean success = service.onDeleteCompositeRecord();

        if (!success) {
            prepareViewEditPresentationData(null);
        }

        // As with save, a successful delete leaves the view/edit mode set until
        // executeCloseViewEdit.
        return (success ? closeViewEdit() : CompositeForwards.FWDNAME_DELETE_FAILED);
    }
}
