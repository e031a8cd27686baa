package ro.syrinix.jpf.base.composite;

import java.util.Locale;

import org.apache.struts.action.ActionMessage;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeOperationFailed;
import ro.syrinix.jpf.base.composite.model.BaseValueObject;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * Base class for implementing composite component's for multiple records -based
 * business service. Multiple records components are handled as described by the
 * following rules:
 * <ul>
 * <li> components may have one or more multiple records-based entities inside</li>
 * <li> each operation takes place based on:
 * <ul>
 * <li> an entity identifier so that it could be distinguished from other
 * entities</li>
 * <li> an operation kind</li>
 * </ul></li>
 * <li>all record entities are managed via session context manager: each entity has its own
 * session context manager entry </li>
 * </ul>   
 * 
 * @see		AbstractMultipleRecordsEntityPresentationBean
 * @see		MultipleRecordsSessionCtxMgr
 */

abstract public class AbstractComponentMultipleRecordsBusinessService extends AbstractComponentBaseBusinessService        
    {
    /************************************************************************************************
     *  Multiple records -based entities registration & retrieval support
     ************************************************************************************************/

    /**
     * Retrieves the IDs of the multiple records -based entities of this component
     * 
     * @return array with entities IDs 
     */    
    abstract protected String[] getMultiRecordsEntityIDs();

    /**
     * Retrieves the entity ID which is affected by a request
     * 
     * @return the entity ID which is affected by a request
     */    
    protected String getRequestEntityID()
        {
        // Reads the "entityID" request parameter; the registered entity IDs are passed to the
        // lookup along with it.
        return CompositeRequestUtils.getParameter(CompositeConstants.PARAM_ENTITY_ID, getMultiRecordsEntityIDs());
        }
    
    /**
     * True only when every registered entity has a manager in the session context. An empty ID
     * array yields true.
     */
    protected boolean sessionCtxContainsMultiRecordsEntitiesData()
        {
        final String[] ids = getMultiRecordsEntityIDs();
        for (int i = 0; i < ids.length; i++)
            {
            if (CompositeSessionCtx.getMultiRecordsMgr(ids[i]) == null)
                {
                return false;
                }
            }
        return true;
        }
    
    /**
     * Checks every entity instead of stopping at the first failure, so each empty entity adds its
     * own error. Returns false if any entity has zero records, and true for an empty ID array.
     */
    protected boolean validateMultiRecordsEntities()
        {
        final String[] ids = getMultiRecordsEntityIDs();
        boolean validationResult = true;
        for (int i = 0; i < ids.length; i++)
            {
            // . each entity is checked for empty data
            final boolean entityOK = CompositeSessionCtx.getMultiRecordsMgr(ids[i]).getRecordsCount() > 0;
            // Accumulated instead of returning early, so that the remaining entities are still
            // checked.
            validationResult = validationResult && entityOK;            
            if (!entityOK)
                {
                // . add empty entity error
                ActionMessage error = getValidationErrorMessage(ids[i]); 
                // A subclass may return null to suppress the message; validation still fails for
                // that entity.
                if (error != null)
                    {
                    CompositeMessagesMgr.addPersistentError(getComponentID(), error);
                    }
                }
            }
        return validationResult;        
        }
    
    /*
     * Retrieves the message to be displayed as entity invalidation error: returns
     * an error with the following key name: <compositeID>.error.<entity_id>.empty
     * where <entity_id> is the entity ID provided by getMultiRecordsEntityIDs method 
     */
    protected ActionMessage getValidationErrorMessage(String entityID)
        {
        // The cast relies on the mapping being a CompositeActionMapping, which
        // AbstractCompositeAction checks before any processing.
        final String compositeID = ((CompositeActionMapping)CompositeRequestCtx.getMapping()).getCompositeID();
        // For example, composite "orders" with entity "lines" gives the key
        // "orders.error.lines.empty".
        return CompositeMessagesMgr.createMessage(compositeID + ".error." + entityID + ".empty");        
        }

    /************************************************************************************************
     *  Validation support
     ************************************************************************************************/

    public boolean requiresValidationForOperation(String operation)
        {
        // . only the save operation requires validation
        return operation.equals(CompositeConstants.COMPONENT_SAVE_OPERATION);
        }
    
    /**
     * For example, "Save" with request entity "items" gives "save_items". This depends on the
     * current request carrying an entityID.
     */
    public String getValidationRulesPrefixForOperation(String operation)
        {
        // . entity rules name is of the form:  <lowercase operation name> + '_' + <entity ID>
        return operation.toLowerCase(Locale.ENGLISH) + "_" + getRequestEntityID();
        }
    
    /************************************************************************************************
     *  Multi-records entities related actions support
     ************************************************************************************************/

    /**
     * Retrieves presentation bean for the specified entity: aware of request so it can load all 
     * values inserted in edit form
     * 
     * @param entityID	the entity ID for which to retrieve the entity presentation bean from request
     * 
     * @return the requested entity presentation bean instance
     */
    protected abstract AbstractMultipleRecordsEntityPresentationBean getPresentationBeanFromRequest(String entityID);
    
    // ------------------------------------------------------------------------------------------------
    protected void prepareMultiRecordsEntitiesPresentationData()
        {
        // Each registered entity, not only the one in the request, gets its presentation bean
        // filled from its own session manager.
        final String[] ids = getMultiRecordsEntityIDs();
        for (int i = 0; i < ids.length; i++)
            {
            // . retrieve current entity presentation bean from request: for later use
            final AbstractMultipleRecordsEntityPresentationBean presentationBean = getPresentationBeanFromRequest(ids[i]);
            final MultipleRecordsSessionCtxMgr mgr = CompositeSessionCtx.getMultiRecordsMgr(ids[i]);
            
            // . update presentation bean: records and view bean
            presentationBean.setRecordsList(mgr.getCurrentPageRecords());
            // The bean receives the manager's view bean.
            presentationBean.setViewBean(mgr.getViewBean());

            // . update filter values
            presentationBean.setFilterValues(mgr.getFilterValues());
            }
        }

    // multi-records entities related actions
    // -------------------------------------------------------------------------------------------------------
    public void executeChangeNavigation()
        {
        // . change navigation but not filter
        changeNavigation(false);
        }
    // -------------------------------------------------------------------------------------------------------
    public void executeFilter()
        {
        // . change navigation and filter       
        changeNavigation(true);
        }
    /*
     * Change navigation (go to new page and/or apply filter) or filter data (without page change)
     */
    protected void changeNavigation(boolean filter)
        {
        // Only the entity named by the request is navigated; other entities keep their state.
        final String entityID = getRequestEntityID();
        final MultipleRecordsSessionCtxMgr mgr = CompositeSessionCtx.getMultiRecordsMgr(entityID);
        final CompositeViewBean viewBean = mgr.getViewBean();       
        // The view bean is updated in place from this entity's request values before it is handed
        // to the manager.
        viewBean.updateFromRequest(entityID);
        final AbstractMultipleRecordsEntityPresentationBean presentationBean = getPresentationBeanFromRequest(entityID);
        // When filter is false a null filter object is passed; executeChangeNavigation relies on
        // this to change pages without touching the filter.
        final CompositeCloneableObject filterObj = !filter ? null : presentationBean.getFilterValues();
        mgr.changeNavigation(filterObj, viewBean);
        }
    // -------------------------------------------------------------------------------------------------------
    public void executeRefresh()
        {
        // . reset navigation
        final String entityID = getRequestEntityID();
        final MultipleRecordsSessionCtxMgr mgr = CompositeSessionCtx.getMultiRecordsMgr(entityID);
        // Reset applies only to the entity named by the request.
        mgr.resetNavigation();
        }

    // -------------------------------------------------------------------------------------------------------
    public void executeSave() throws JpfCompositeOperationFailed
    	{
    	final String entityID = getRequestEntityID();
    	final MultipleRecordsSessionCtxMgr mgr = CompositeSessionCtx.getMultiRecordsMgr(entityID);
    	
    	// . a record without ID is a new record
		final AbstractMultipleRecordsEntityPresentationBean presentationBean = getPresentationBeanFromRequest(entityID);
		// Values come from the request-aware presentation bean, so they reflect what was submitted
		// in the edit form.
		final BaseValueObject recordObj = presentationBean.getFormValues();
		// Add versus update is decided from the submitted values before the save call, and only
		// selects the success message.
		final boolean addRecord = recordObj.getRecordID() == null;
		
		// . save record: via session context manager
		mgr.addUpdateRecord(recordObj);
		
		// . response message
		final String messageKey = addRecord ? "composite.success.multiplerecords.add" : "composite.success.multiplerecords.update";
		// Reached only if addUpdateRecord returns normally; a JpfCompositeOperationFailed skips
		// the message.
		CompositeMessagesMgr.addCompositeBundleComponentMessage(getComponentID(), messageKey);
    	}

    // -------------------------------------------------------------------------------------------------------
    public void executeDelete() throws JpfCompositeOperationFailed
    	{
    	final String entityID = getRequestEntityID();
    	final MultipleRecordsSessionCtxMgr mgr = CompositeSessionCtx.getMultiRecordsMgr(entityID);
    	final AbstractMultipleRecordsEntityPresentationBean presentationBean = getPresentationBeanFromRequest(entityID);
    	// The record to delete is identified by the record ID in the submitted form values.
    	mgr.deleteRecord(presentationBean.getFormValues().getRecordID());
    	    	
    	// . set a message
		CompositeMessagesMgr.addCompositeBundleComponentMessage(getComponentID(), "composite.success.multiplerecords.delete");
    	}

    // -------------------------------------------------------------------------------------------------------
    public void executeDeleteMultiple() throws JpfCompositeOperationFailed
    	{
    	// . execute multiple delete of the records selected in the request
    	final String entityID = getRequestEntityID();
    	final MultipleRecordsSessionCtxMgr mgr = CompositeSessionCtx.getMultiRecordsMgr(entityID);
    	// Only the IDs selected in the request are deleted, for the entity the request names.
    	mgr.deleteRecords(retrieveRecordIDsFromRequest());

    	// . set a message
		CompositeMessagesMgr.addCompositeBundleComponentMessage(getComponentID(), "composite.success.multiplerecords.delete_multiple");
    	}
    
    // retrieves the array of selected record IDs from request
    protected Object[] retrieveRecordIDsFromRequest()
    	{
    	// The parameter name is the entity ID joined directly to "recordID" with no separator. For
    	// example, entity "items" reads the values of "itemsrecordID".
    	return CompositeRequestCtx.getRequest().getParameterValues(getRequestEntityID() + CompositeConstants.PARAM_RECORD_ID);
    	}
    }
