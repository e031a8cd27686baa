/*
 * Holds the per-composite session state: view bean, current record, edit and render modes, detail
 * id, flag/message/error maps and multi-record managers keyed by entity id. It supplies cloning
 * and reset over that state. clone() takes a shallow Object.clone() copy, then copyFrom replaces
 * each field from the source, passing the view bean, record and maps through CompositeCloneUtils,
 * and finally hands subclass fields to copyDeclaredProperties. resetViewEditData clears the
 * editing state but keeps the id, view bean and audit logger. Filter values are left wholly to
 * subclasses.
 */
package ro.syrinix.jpf.base.composite;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ro.syrinix.jpf.base.composite.audit.CompositeAuditLogger;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;
import ro.syrinix.jpf.base.composite.util.CompositeCloneUtils;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;

public abstract class CompositeSessionCtxData implements CompositeCloneableObject {
    private String compositeId = null;
    private CompositeViewBean viewBean = null;
    private CompositeAuditLogger auditLogger = null;
    private int viewEditMode = CompositeConstants.VIEWEDIT_MODE_UNDEFINED;
    private CompositeValueObject compositeRecord = null;
    private int detailsRenderMode = CompositeConstants.DETAILS_RENDER_MODE_UNSPECIFIED;
    private String currentDetailID = null;
    private Map persistentFlags = new HashMap();
    private Map persistentMessages = new HashMap();
    private Map persistentErrors = new HashMap();
    /**
     * Values are MultipleRecordsSessionCtxMgr instances keyed by entity id; the map has no setter,
     * so copyFrom and resetViewEditData assign this field directly.
     */
    private Map multiRecordsMgr = new HashMap();
    
    //No other instance var added!
    
// Cloning
    public Object copyFrom(Object values) {
        // The cast throws ClassCastException if values is not a CompositeSessionCtxData; the audit
        // logger is not touched here, so a clone keeps the logger reference Object.clone() copied.
        CompositeSessionCtxData cscd = (CompositeSessionCtxData) values;
        setCompositeId(cscd.getCompositeId());
        setViewBean((CompositeViewBean) CompositeCloneUtils.clone(cscd.getViewBean()));
        setCompositeRecord((CompositeValueObject) CompositeCloneUtils.clone(cscd.getCompositeRecord()));
        setViewEditMode(cscd.getViewEditMode());
        setDetailsRenderMode(cscd.getDetailsRenderMode());
        setCurrentDetailID(cscd.getCurrentDetailID());
        setPersistentFlags(CompositeCloneUtils.cloneMap(cscd.getPersistentFlags()));
        setPersistentMessages(CompositeCloneUtils.cloneMap(cscd.getPersistentMessages()));
        setPersistentErrors(CompositeCloneUtils.cloneMap(cscd.getPersistentErrors()));
        multiRecordsMgr = CompositeCloneUtils.cloneMap(cscd.multiRecordsMgr);  
        // Runs last, so a subclass sees the base fields already set when it copies its own.
        copyDeclaredProperties(values);
        return this;
    }
    
    protected abstract void copyDeclaredProperties(Object values);
    
    
    public Object clone() {
        try {
            // copyFrom is applied to the shallow copy with this as source, so each field
            // Object.clone() shared by reference is replaced by the CompositeCloneUtils result;
            // the copy is returned through copyFrom's return value.
            return ((CompositeSessionCtxData) super.clone()).copyFrom(this);
        } catch (CloneNotSupportedException e) {
            throw new JpfCompositeException("Clone failed", e);
        }        
    }
    
    
    /**
     * mode and renderMode become the new edit and render modes; compositeId, viewBean and
     * auditLogger survive the reset.
     */
    protected void resetViewEditData(int mode, int renderMode) {
        setCompositeRecord(null);
        setViewEditMode(mode);
        setDetailsRenderMode(renderMode);
        setCurrentDetailID(null);
        setPersistentFlags(new HashMap());
        setPersistentMessages(new HashMap());
        setPersistentErrors(new HashMap());
        // A fresh map replaces the old one, so a set returned earlier by getMultiRecordsMgrIDs
        // still shows the old keys.
        multiRecordsMgr = new HashMap();
        // Passes the field just set from renderMode, so the subclass receives the same value.
        resetViewEditDeclaredProperties(detailsRenderMode);            
    }    

    protected abstract void resetViewEditDeclaredProperties(int renderMode);
    
            
    void setCompositeId(String value) {
        this.compositeId = value;
    }
    
    String getCompositeId() {
        return compositeId;
    }        
    

    public CompositeViewBean getViewBean() {
        return viewBean;
    }
    
    public void setViewBean(CompositeViewBean value) {
        this.viewBean = value;
    }
    
    public CompositeAuditLogger getAuditLogger() {
        return auditLogger;
    }
    
    public void setAuditLogger(CompositeAuditLogger value) {
        this.auditLogger = value;
    }
    
    
    
    public abstract CompositeCloneableObject getFilterValues();    
    public abstract void setFilterValues(CompositeCloneableObject values);
    public abstract void resetFilterValues();
    
    
    public CompositeValueObject getCompositeRecord() {
        return compositeRecord;
    }
    
    public void setCompositeRecord(CompositeValueObject value) {
        this.compositeRecord = value;
    }
    
    
    public int getViewEditMode() {
        return viewEditMode;
    }
    
    public void setViewEditMode(int value) {
        this.viewEditMode = value;
    }
    
    public int getDetailsRenderMode() {
        return detailsRenderMode;
    }
    
    public void setDetailsRenderMode(int value) {
        this.detailsRenderMode = value;
    }
    
    public String getCurrentDetailID() {
        return currentDetailID;
    }
    
    public void setCurrentDetailID(String value) {
        this.currentDetailID = value;
    }
    
    Map getPersistentFlags() {
        return persistentFlags;
    }
    
    void setPersistentFlags(Map value) {
        this.persistentFlags = value;
    }

    
    Map getPersistentMessages() {
        return persistentMessages;
    }
    
    void setPersistentMessages(Map value) {
        this.persistentMessages = value;
    }

    
    Map getPersistentErrors() {
        return persistentErrors;
    }
    
    void setPersistentErrors(Map value) {
        this.persistentErrors = value;
    }
    
    public MultipleRecordsSessionCtxMgr getMultiRecordsMgr(final String entityID) {
        // Returns null when no manager is registered for entityID.
        return (MultipleRecordsSessionCtxMgr) multiRecordsMgr.get(entityID);
    }
    
    public void setMultiRecordsMgr(final String entityID, final MultipleRecordsSessionCtxMgr instance) {
        // Registering under an existing id replaces the previous manager.
        multiRecordsMgr.put(entityID, instance);
    }
    
    public MultipleRecordsSessionCtxMgr removeMultiRecordsMgr(final String entityID) {
        return (MultipleRecordsSessionCtxMgr) multiRecordsMgr.remove(entityID);
    }
        
    public Set getMultiRecordsMgrIDs() {
        // Read-only view over the live key set: later put or remove calls show through it, but
        // callers cannot remove ids via the set.
        return Collections.unmodifiableSet(multiRecordsMgr.keySet());
    }
}
