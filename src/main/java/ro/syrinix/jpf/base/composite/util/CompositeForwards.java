package ro.syrinix.jpf.base.composite.util;

/***************************************************************************************************
 * JPF forward names used by Composite
 *
 **************************************************************************************************/
public final class CompositeForwards {

    /** Empty string */
    public static final String FWDNAME_EMPTY = "";
    /** Applicatio's failure forward */
    public static final String FWDNAME_FAILURE = "failure";
    /** Shows the list of current details's records */
    public static final String FWDNAME_SHOW_LIST = "list";
    /** Resynchronize the client (no AJAX source) */
    public static final String FWDNAME_RESYNCHRONIZE = "compositeResynchronize";
    /** Display the Edit, Delete and View forms */
    public static final String FWDNAME_VIEW_EDIT = "viewEdit";
    /** Signals that components saving has failed (viewEdit page is shown with errors) */
    public static final String FWDNAME_COMPONENTS_UPDATE_FAILED = "compositeComponentsUpdateFailed";
    /** Signals that the current detail has changed */
    public static final String FWDNAME_CHANGE_DETAIL = "compositeChangeDetail";
    /** Signals that the current details' render mode has changed */
    public static final String FWDNAME_CHANGE_DETAILS_RENDER_MODE = "compositeChangeDetailsRenderMode";
    /** Signals that the operation result has to be displayed in the global messages area */
    public static final String FWDNAME_OPERATION_RESULT = "compositeOperationResult";
    /** Signals that the components (other than the details) have to be reloaded */
    public static final String FWDNAME_RELOAD_COMPONENTS = "compositeReloadComponents";
    /** Signals that saving the record failed */
    public static final String FWDNAME_SAVE_FAILED = "compositeSaveFailed";
    /** Signals that deleting the record failed */
    public static final String FWDNAME_DELETE_FAILED = "compositeDeleteFailed";
    /** Signals that closing the view/edit/create/delete has to be closed */
    public static final String FWDNAME_CLOSE_VIEWEDIT = "compositeCloseViewEdit";

    /** Prevents creation of instances */
    private CompositeForwards() {
        //private constructor
    }
}
