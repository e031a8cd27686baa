/*
 * Wires a small persons composite into the framework's extension points so that tests can drive
 * it. PersonAction creates the session data, the services manager and the audit logger.
 * PersonServicesMgr maps component IDs to component services. PersonService reaches PersonFacade
 * through a reflective proxy that implements the remote interface. The facade with its in-memory
 * store, the update policy, the audit switch and the prepared list are static and shared by all
 * these classes, and reset gives each run a new empty store, policy 1 and an empty prepared list.
 * Components copy posted form values into the composite record held by CompositeSessionCtx, and
 * when rendering they put a clone of that record back into the form.
 */
package ro.syrinix.jpf.base.composite;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.beanutils.PropertyUtils;

import ro.syrinix.jpf.base.composite.audit.CompositeAuditLogger;
import ro.syrinix.jpf.base.composite.audit.CompositeAuditLoggerImpl;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeDuplicateRecordException;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.model.BaseValueObject;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;
import ro.syrinix.jpf.base.composite.persistence.AbstractCompositeFacadeBean;
import ro.syrinix.jpf.base.composite.persistence.CompositeFacadeBeanRemoteInterface;
import ro.syrinix.jpf.base.composite.persistence.CompositeRecordsFilter;
import ro.syrinix.jpf.base.composite.util.CompositeCloneUtils;
import ro.syrinix.jpf.base.composite.util.FilterUtils;

/**
 * A small composite "persons" joined as an application joins the framework: components "main" and
 * "notes" (non-details), "lines" (multi-record detail) and "extra" (simple detail).
 */
public final class TestComposite {

    /** The facade bean behind the remote proxy, the update policy and the audit logger mode. */
    static PersonFacade facade;
    /**
     * Returned unchanged by PersonService.getValidateUpdatePolicy; reset sets it to 1.
     */
    static int policy;
    /**
     * When true, PersonAction builds an audit logger whose every call throws
     * IllegalStateException.
     */
    static boolean auditFails;
    /** Components whose presentation data was prepared in the last request. */
    static final List<String> prepared = new ArrayList<String>();

    private TestComposite() {
    }

    /**
     * Replaces the facade, which drops any records seeded earlier, and empties prepared so that a
     * test sees only the components rendered after this call.
     */
    static void reset() {
        facade = new PersonFacade();
        policy = 1;
        auditFails = false;
        prepared.clear();
    }

    /**
     * Casts the composite record of the current session context, so it throws ClassCastException
     * if that record is not a Rec.
     */
    static Rec rec() {
        return (Rec) CompositeSessionCtx.getCompositeRecord();
    }

    /** Value object for persons and for their lines. */
    public static class Rec implements CompositeValueObject {
        /**
         * Null until the facade's save assigns the next ID; the facade keys its store by this
         * value as a Long.
         */
        private Object recordID;
        private String name;
        private String note;
        private Integer qty;
        /**
         * A person's child records. copyFrom replaces the list through
         * CompositeCloneUtils.cloneArray, and LinesComp.prepareForSave replaces it with the lines
         * held by the lines manager.
         */
        private ArrayList lines = new ArrayList();

        public Rec() {
        }

        public Rec(Object id, String name, Integer qty) {
            this.recordID = id;
            this.name = name;
            this.qty = qty;
        }

        public Object getRecordID() { return recordID; }
        public void setRecordID(Object v) { recordID = v; }
        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public String getNote() { return note; }
        public void setNote(String v) { note = v; }
        public Integer getQty() { return qty; }
        public void setQty(Integer v) { qty = v; }
        public ArrayList getLines() { return lines; }
        public void setLines(ArrayList v) { lines = v; }

        /**
         * Takes the scalar fields by reference and the lines through cloneArray, then returns this
         * so that clone can chain the call; o must be a Rec.
         */
        public Object copyFrom(Object o) {
            Rec r = (Rec) o;
            recordID = r.recordID;
            name = r.name;
            note = r.note;
            qty = r.qty;
            lines = CompositeCloneUtils.cloneArray(r.lines);
            return this;
        }

        /**
         * Builds a new Rec and fills it through copyFrom, so the facade and the components hand
         * out this new instance rather than the stored one.
         */
        public Object clone() {
            return new Rec().copyFrom(this);
        }

        public String toString() {
            return name;
        }
    }

    /** Filter for the master list (with the sorting the view bean asks for) and for lines. */
    public static class Filter implements CompositeCloneableObject, CompositeRecordsFilter {
        /**
         * Pattern matched against record names with FilterUtils.like, both in the facade's select
         * and in LinesMgr.
         */
        private String name;
        /**
         * Set by createRecordsFilter from the view bean; while it is null, loadRecords returns
         * records in the store's ascending ID order.
         */
        private String sortKey;
        /**
         * Copied from the view bean; loadRecords passes its negation to PropertyComparator.
         */
        private boolean sortType = true;

        public Filter() {
        }

        public Filter(String name) {
            this.name = name;
        }

        public String getName() { return name; }
        public void setName(String v) { name = v; }

        /**
         * Also copies the sort fields, which have no public accessors, so a cloned filter keeps
         * its ordering.
         */
        public Object copyFrom(Object o) {
            Filter f = (Filter) o;
            name = f.name;
            sortKey = f.sortKey;
            sortType = f.sortType;
            return this;
        }

        public Object clone() {
            return new Filter().copyFrom(this);
        }
    }

    /**
     * Request-side bean for the lines detail, with its own filter and a Rec for the values of a
     * single line.
     */
    public static class LinesBean extends AbstractMultipleRecordsEntityPresentationBean {
        private CompositeCloneableObject filter = new Filter();
        private BaseValueObject formValues = new Rec();

        public CompositeCloneableObject getFilterValues() { return filter; }
        public void setFilterValues(CompositeCloneableObject v) { filter = v; }
        public BaseValueObject getFormValues() { return formValues; }
        public void setFormValues(BaseValueObject v) { formValues = v; }
    }

    /**
     * Form posted with each request: the person's values, the list filter, and the lines bean that
     * LinesComp reads as its presentation bean.
     */
    public static class PersonForm extends AbstractCompositeForm {
        private CompositeValueObject values = new Rec();
        private CompositeCloneableObject filter = new Filter();
        private final LinesBean lines = new LinesBean();

        public CompositeValueObject getValues() { return values; }
        public void setValues(CompositeValueObject v) { values = v; }
        public CompositeCloneableObject getFilterValues() { return filter; }
        public void setFilterValues(CompositeCloneableObject v) { filter = v; }
        public LinesBean getLines() { return lines; }
        /**
         * setValues accepts any CompositeValueObject, so this cast fails if something other than a
         * Rec was set.
         */
        public Rec rec() { return (Rec) values; }
    }

    /**
     * Session context data for the persons composite, holding the list filter between requests.
     */
    public static class PersonData extends CompositeSessionCtxData {
        private CompositeCloneableObject filter = new Filter();

        /**
         * Takes the filter of another PersonData through CompositeCloneUtils.clone; values must be
         * a PersonData.
         */
        protected void copyDeclaredProperties(Object values) {
            filter = (CompositeCloneableObject) CompositeCloneUtils.clone(((PersonData) values).filter);
        }

        protected void resetViewEditDeclaredProperties(int renderMode) {
        }

        public CompositeCloneableObject getFilterValues() { return filter; }
        public void setFilterValues(CompositeCloneableObject v) { filter = v; }
        /**
         * A new Filter leaves name and sortKey null and sortType true.
         */
        public void resetFilterValues() { filter = new Filter(); }
    }

    public static class PersonAction extends AbstractCompositeGenericAction {
        protected AbstractCompositeBusinessServicesMgr createBusinessServicesMgrInstance() {
            return new PersonServicesMgr();
        }

        protected CompositeSessionCtxData createSessionContextData() {
            return new PersonData();
        }

        /**
         * Returns the normal logger unless auditFails is set. In that case a dynamic proxy throws
         * from every method, and this includes toString, equals and hashCode, because a proxy
         * routes them through its handler too.
         */
        protected CompositeAuditLogger createAuditLoggerInstance() {
            if (!auditFails) {
                return new CompositeAuditLoggerImpl();
            }
            return (CompositeAuditLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {CompositeAuditLogger.class}, (p, m, a) -> {
                        throw new IllegalStateException("audit store down");
                    });
        }

        protected void prepareListDataDictionary() {
        }
    }

    public static class PersonServicesMgr extends AbstractCompositeBusinessServicesMgr {
        protected CompositeBusinessService createBusinessServiceInstance() {
            return new PersonService();
        }

        /**
         * Maps each of the four component IDs to its service class; any other ID, including null,
         * yields null.
         */
        protected Class getComponentBusinessServiceClass(String name) {
            return "main".equals(name) ? MainComp.class : "notes".equals(name) ? NotesComp.class
                    : "lines".equals(name) ? LinesComp.class : "extra".equals(name) ? ExtraComp.class : null;
        }
    }

    public static class PersonService extends AbstractCompositeGenericBusinessService {
        /**
         * Ignores onlyVisible and returns both non-detail components every time.
         */
        protected String[] getNonDetailComponentID(boolean onlyVisible) {
            return new String[] {"main", "notes"};
        }

        protected String[] getDetailComponentIDs() {
            return new String[] {"lines", "extra"};
        }

        /**
         * Wraps the current static facade in a new proxy on each call, so a facade replaced by
         * reset is picked up.
         */
        protected CompositeFacadeBeanRemoteInterface getFacadeBeanRemote() {
            return remote(facade);
        }

        /**
         * Works on a clone of the posted filter, or on a new Filter when values is null, and
         * stamps the view bean's sort key and direction on it, so the form's filter is left
         * unchanged; values must be a Filter.
         */
        protected CompositeRecordsFilter createRecordsFilter(CompositeCloneableObject values, CompositeViewBean vb) {
            Filter f = values == null ? new Filter() : (Filter) values.clone();
            f.sortKey = vb.getSortKey();
            f.sortType = vb.getSortType();
            return f;
        }

        protected CompositeValueObject createCvoInstance(boolean forAdd) {
            return new Rec();
        }

        protected int getValidateUpdatePolicy() {
            return policy;
        }

        /** Operation on the whole composite. */
        public void executeApprove() {
            rec().setNote("ok");
        }
    }

    /** A simple component editing one property of the composite record. */
    public static class SimpleComp extends AbstractComponentBaseBusinessService {
        private final String id;
        /**
         * Bean property of the record that this component copies from the form; null means the
         * component makes no extra update.
         */
        private final String prop;

        SimpleComp(String id, String prop) {
            this.id = id;
            this.prop = prop;
        }

        protected String getComponentID() {
            return id;
        }

        public boolean validate() {
            return validateComponent();
        }

        /**
         * Asks for an extra update only in edit mode and only for a component bound to a property,
         * so ExtraComp never copies form data.
         */
        public boolean requiresExtraUpdates() {
            return prop != null && CompositeSessionCtx.isEditMode();
        }

        public boolean requiresValidationForExtraUpdate() {
            return true;
        }

        /**
         * Reads prop from the posted form values and writes it onto the session record with
         * PropertyUtils. Any reflection failure, such as an unknown property, is rethrown as
         * JpfCompositeException. Example: for MainComp with a posted name of Zed, rec().getName()
         * becomes Zed.
         */
        public boolean performExtraUpdate() {
            try {
                Object v = PropertyUtils.getProperty(CompositeRequestCtx.getForm().getValues(), prop);
                PropertyUtils.setProperty(rec(), prop, v);
                return true;
            } catch (Exception e) {
                throw new JpfCompositeException(e);
            }
        }

        /**
         * Records its ID in prepared and puts a clone of the session record into the form, so
         * later edits to the form reach the session record only through performExtraUpdate.
         */
        public void preparePresentationData() {
            prepared.add(id);
            CompositeRequestCtx.getForm().setValues((CompositeValueObject) rec().clone());
        }

        /** Operation on this component only. */
        public void executeUpper() {
            rec().setName(rec().getName().toUpperCase());
        }
    }

    public static class MainComp extends SimpleComp {
        public MainComp() {
            super("main", "name");
        }
    }

    public static class NotesComp extends SimpleComp {
        public NotesComp() {
            super("notes", "note");
        }
    }

    /**
     * Detail component bound to no property: it renders and validates, but requiresExtraUpdates is
     * false.
     */
    public static class ExtraComp extends SimpleComp {
        public ExtraComp() {
            super("extra", null);
        }
    }

    /** The person's lines, kept in a session manager while the person is edited. */
    public static class LinesComp extends AbstractComponentMultipleRecordsBusinessService {
        protected String getComponentID() {
            return "lines";
        }

        protected String[] getMultiRecordsEntityIDs() {
            return new String[] {"lines"};
        }

        /**
         * Ignores entityID, and requires the request form to be a PersonForm.
         */
        protected AbstractMultipleRecordsEntityPresentationBean getPresentationBeanFromRequest(String entityID) {
            return ((PersonForm) CompositeRequestCtx.getForm()).getLines();
        }

        /**
         * A new person starts from the lines already in the session record, loaded into a manager
         * just as for an existing person.
         */
        public boolean initNew() {
            load();
            return true;
        }

        public boolean isLoaded() {
            return sessionCtxContainsMultiRecordsEntitiesData();
        }

        /**
         * Clones the record's lines into a new LinesMgr that has no filter and a fresh view bean,
         * and registers it under lines, replacing any earlier manager.
         */
        public void load() {
            List lines = CompositeCloneUtils.cloneList(rec().getLines());
            CompositeSessionCtx.setMultiRecordsMgr("lines", new LinesMgr(lines, null, new CompositeViewBean()));
        }

        /** Keeps the lines in the composite record while the detail is hidden. */
        public void unload() {
            if (isLoaded()) {
                prepareForSave();
                CompositeSessionCtx.getData().removeMultiRecordsMgr("lines");
            }
        }

        /**
         * Lines that are not loaded count as valid; loaded lines go through the framework's
         * multi-record validation.
         */
        public boolean validate() {
            return !isLoaded() || validateMultiRecordsEntities();
        }

        /**
         * Replaces the record's lines with a new ArrayList of the manager's records; returns true
         * whether or not the lines are loaded.
         */
        public boolean prepareForSave() {
            if (isLoaded()) {
                rec().setLines(new ArrayList(((LinesMgr) CompositeSessionCtx.getMultiRecordsMgr("lines")).all()));
            }
            return true;
        }

        public void preparePresentationData() {
            prepared.add("lines");
            prepareMultiRecordsEntitiesPresentationData();
        }
    }

    public static class LinesMgr extends DefaultMultipleRecordsSessionCtxMgr {
        public LinesMgr(List records, CompositeCloneableObject filter, CompositeViewBean vb) {
            super(records, filter, vb);
        }

        /**
         * A null filter, which load passes, matches every line; otherwise the line name must match
         * the filter name through FilterUtils.like.
         */
        protected boolean filterMatch(BaseValueObject record, CompositeCloneableObject filter) {
            return filter == null || FilterUtils.like(((Filter) filter).getName(), ((Rec) record).getName());
        }

        protected String getDefaultSortKey() {
            return "name";
        }

        List all() {
            return getAllRecordsList();
        }
    }

    /** The EJB facade bean with an in-memory store. */
    public static class PersonFacade extends AbstractCompositeFacadeBean {
        /**
         * Records keyed by ID; the TreeMap keeps ascending ID order, which is the order select
         * returns them in.
         */
        final TreeMap<Long, Rec> store = new TreeMap<Long, Rec>();
        /**
         * The first record saved without an ID gets 100, the next 101, and so on.
         */
        private long nextId = 100;

        /**
         * Seeds a record directly, bypassing save's checks, with a null qty and no lines.
         */
        Rec put(long id, String name) {
            Rec r = new Rec(Long.valueOf(id), name, null);
            store.put(Long.valueOf(id), r);
            return r;
        }

        /**
         * Collects clones of the records whose names match, so callers can sort them without
         * reordering the store; filter must be a Filter.
         */
        private List<Rec> select(CompositeRecordsFilter filter) {
            List<Rec> result = new ArrayList<Rec>();
            for (Rec r : store.values()) {
                if (FilterUtils.like(((Filter) filter).name, r.getName())) {
                    result.add((Rec) r.clone());
                }
            }
            return result;
        }

        protected int getRecordsCount(CompositeRecordsFilter filter) {
            return select(filter).size();
        }

        /**
         * Selects, sorts if a sort key is set, then pages. A negative start gives an empty list,
         * and a count of 0 means every record from start onward. Example: with five matches,
         * startIdx 2 and count 10, end is min(5, 12) = 5 and the last three records come back.
         */
        protected List loadRecords(CompositeRecordsFilter filter, int startIdx, int count) {
            List<Rec> all = select(filter);
            Filter f = (Filter) filter;
            if (f.sortKey != null) {
                Collections.sort(all, new PropertyComparator(f.sortKey, !f.sortType));
            }
            if (startIdx < 0) {
                return new ArrayList();
            }
            int end = count == 0 ? all.size() : Math.min(all.size(), startIdx + count);
            return new ArrayList(all.subList(startIdx, end));
        }

        /**
         * Parses the key from its string form, so both Long and String keys work; an unknown ID
         * gives null, a known one gives a clone.
         */
        public CompositeValueObject load(Object pk, Object data) {
            Rec r = store.get(Long.valueOf(pk.toString()));
            return r == null ? null : (Rec) r.clone();
        }

        /**
         * Works on a clone of cvo. A name of boom throws IllegalStateException, a name already
         * held by a different ID throws the duplicate exception, and a null ID receives the next
         * ID. The clone is stored, and another clone is returned, so the caller never holds the
         * stored instance.
         */
        public CompositeValueObject save(CompositeValueObject cvo, Object data)
                throws JpfCompositeDuplicateRecordException {
            Rec rec = (Rec) cvo.clone();
            if ("boom".equals(rec.getName())) {
                throw new IllegalStateException("database down");
            }
            for (Rec r : store.values()) {
                // A new record has a null ID, which no stored ID equals, so a new record that
                // reuses any stored name counts as a duplicate.
                if (r.getName().equals(rec.getName()) && !r.getRecordID().equals(rec.getRecordID())) {
                    throw new JpfCompositeDuplicateRecordException(rec.getName());
                }
            }
            if (rec.getRecordID() == null) {
                rec.setRecordID(Long.valueOf(nextId++));
            }
            store.put((Long) rec.getRecordID(), rec);
            return (Rec) rec.clone();
        }

        /**
         * An unknown ID is ignored.
         */
        public void delete(Object pk, Object data) {
            store.remove(Long.valueOf(pk.toString()));
        }
    }

    /** The remote interface over the bean instance, as the container would give it. */
    static CompositeFacadeBeanRemoteInterface remote(final Object bean) {
        // Dispatches each interface method to the bean's public method with the same name and
        // parameter types. Methods not declared by the interface, such as toString, throw
        // UnsupportedOperationException. Exceptions from the bean are unwrapped from
        // InvocationTargetException, so callers see the duplicate exception or runtime exception
        // that the bean threw.
        return (CompositeFacadeBeanRemoteInterface) Proxy.newProxyInstance(TestComposite.class.getClassLoader(),
                new Class[] {CompositeFacadeBeanRemoteInterface.class}, (p, m, args) -> {
                    if (m.getDeclaringClass() != CompositeFacadeBeanRemoteInterface.class) {
                        throw new UnsupportedOperationException(m.getName());
                    }
                    try {
                        return bean.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(bean, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
