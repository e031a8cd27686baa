package ro.syrinix.jpf.base.composite.util;

/***************************************************************************************************
 * Constants used on the user interface (HTML/JSP pages) by all Composite builtin components
 * 
 **************************************************************************************************/
public final class CompositePresentationConst {
    /** The format for Calendar text boxes */
    public static final String CALENDAR_DATE_FORMAT = "%d.%m.%Y";
    
    /** The id of Composite's form element*/
    public static final String FORM_ID = "composite_form_id";
    /** The id of Composite's fast form element (only the details and components area is updated) */
    public static final String FAST_FORM_ID = "composite_fast_form_id";
    /** The name of Composite's hidden iframe element (for upload) */
    public static final String HIDDEN_IFRAME_NAME = "composite_hidden_frame";
    /** The id of Composite's hidden iframe element (for upload) */
    public static final String HIDDEN_IFRAME_ID = "composite_hidden_frame_id";

    /** Details component id */
    public static final String DETAILS_ELEMENT_ID = "details_element_id";
    /** The id of the HTML form element that is used for filtering the details records */
    public static final String COMPOSITE_FILTER_ELEMENT_ID = "composite_filter_element";
    
    /** Component element id prefix */
    public static final String COMPONENT_ELEMENT_ID_PREFIX = "component_element_id_";
    
    /** Global messages component id */
    public static final String GLOBAL_MESSAGES_ELEMENT_ID = "composite_global_messages_element_id";
    /** Global errors component id */
    public static final String GLOBAL_ERRORS_ELEMENT_ID = "composite_global_errors_element_id";
    
    /** Component errors element id prefix */
    public static final String COMPONENT_ERRORS_ELEMENT_ID_PREFIX = "component_errors_element_id_";
    
    /** Component messages element id prefix */
    public static final String COMPONENT_MESSAGES_ELEMENT_ID_PREFIX = "component_messages_element_id_";
    
    /** Component title element id prefix */
    public static final String COMPONENT_TITLE_ELEMENT_ID_PREFIX = "component_title_element_id_";
    
    /** The reserved JS function name suffix that indicates whether the component was loaded and can be used */
    public static final String COMPONENT_LOADED_JSFCT_SUFFIX = "_component_loaded";
    /** The reserved JS function name suffix that indicates whether the component should be validated before saving */
    public static final String COMPONENT_REQUIRES_VALIDATION_JSFCT_SUFFIX = "_requires_validation";
    /** The reserved JS function name suffix that indicates whether the component caused the validation to stop */
    public static final String COMPONENT_SET_ERROR_FLAG_JSFCT_SUFFIX = "_set_error_flag";

    /** The name of the JSP directory where component JSPs reside */
    public static final String COMPONENT_PAGES_FOLDER = "component";
    /** The JSP suffix used for viewing details components */
    public static final String COMPONENT_VIEW_PAGE_SUFFIX = "_view.jsp";
    /** The JSP suffix used for creating/editing details components */
    public static final String COMPONENT_EDIT_PAGE_SUFFIX = "_edit.jsp";
    /** JS Details variable Name */
    public static final String DETAILS_JSVAR_NAME = "compositeDetails";
    /** The name (id) of the Details edit mode element */
    public static final String EDIT_MODE_ID = "compositeDetailEditMode";

    /** Prevents instances of this class to be created */
    private CompositePresentationConst() {
    }
}
