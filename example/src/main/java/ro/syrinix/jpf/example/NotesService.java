package ro.syrinix.jpf.example;

import ro.syrinix.jpf.base.composite.AbstractComponentBaseBusinessService;
import ro.syrinix.jpf.base.composite.CompositeRequestCtx;
import ro.syrinix.jpf.base.composite.CompositeSessionCtx;

/**
 * The customer's notes. In edit mode the posted text is copied into the session record on every
 * request.
 */
public class NotesService extends AbstractComponentBaseBusinessService {

    protected String getComponentID() {
        return "notes";
    }

    public boolean requiresExtraUpdates() {
        return CompositeSessionCtx.isEditMode();
    }

    public boolean performExtraUpdate() {
        Customer posted = (Customer) CompositeRequestCtx.getForm().getValues();
        ((Customer) CompositeSessionCtx.getCompositeRecord()).setNotes(posted.getNotes());
        return true;
    }

    /**
     * Saving the current detail before another becomes current: the text is already in the
     * session record.
     */
    public void executeSave() {
    }

    public void preparePresentationData() {
        Customer values = (Customer) CompositeRequestCtx.getForm().getValues();
        values.setNotes(((Customer) CompositeSessionCtx.getCompositeRecord()).getNotes());
    }
}
