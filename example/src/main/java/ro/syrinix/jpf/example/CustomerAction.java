package ro.syrinix.jpf.example;

import org.apache.commons.lang.ArrayUtils;

import ro.syrinix.jpf.base.composite.AbstractCompositeBusinessServicesMgr;
import ro.syrinix.jpf.base.composite.AbstractCompositeGenericAction;
import ro.syrinix.jpf.base.composite.CompositeSessionCtxData;
import ro.syrinix.jpf.base.composite.audit.CompositeAuditLogger;
import ro.syrinix.jpf.base.composite.audit.CompositeAuditLoggerImpl;

/**
 * The customer composite's Struts action.
 */
public class CustomerAction extends AbstractCompositeGenericAction {

    protected AbstractCompositeBusinessServicesMgr createBusinessServicesMgrInstance() {
        return new CustomerServicesMgr();
    }

    protected CompositeSessionCtxData createSessionContextData() {
        return new CustomerSessionData();
    }

    protected CompositeAuditLogger createAuditLoggerInstance() {
        return new CompositeAuditLoggerImpl();
    }

    protected void prepareListDataDictionary() {
    }

    /**
     * Every request renders the whole page, and the contacts table shows only prepared data, so the
     * contacts are prepared whenever they are shown, once.
     */
    protected void prepareComponentsPresentationData(String[] componentIDs) {
        super.prepareComponentsPresentationData(ArrayUtils.contains(componentIDs, "contacts")
            ? componentIDs : (String[]) ArrayUtils.add(componentIDs, "contacts"));
    }
}
