package ro.syrinix.jpf.base.composite.util;

/***************************************************************************************************
 * Class with Composite constants
 *
 **************************************************************************************************/
public final class CompositeConstants {
    /** Current Composite's version */
    public static final String COMPOSITE_VERSION = "2.0.2.6";
    /** The package where Composite classes reside */
    public static final String COMPOSITE_PACKAGE = "ro.syrinix.jpf.base.composite";
    /** The prefix for all AJAX methods */
    public static final String DISPATCH_METHOD_PREFIX = "execute";
    /** Composite list method name (executeList) */
    public static final String METHOD_NAME_LIST = "list";
    /** Composite closeViewEdit method name (executeCloseViewEdit) */
    public static final String METHOD_NAME_CLOSEVIEWEDIT = "closeViewEdit";
    /** Composite synchronize method name (executeSynchronize) */
    public static final String METHOD_NAME_SYNCHRONIZE = "synchronize";
    /** Composite operation method name (executeOperation) */
    public static final String METHOD_NAME_OPERATION = "operation";
    /** X-Requested-With header value */
    public static final String REQHD_XMLHTTPREQUEST = "CompositeXMLHTTPRequest";
    
    /** Request/Session attribute name for the session context */
    public static final String ATTR_SESSION_CTX = "ro.syrinix.jpf.base.composite.ATTR_SESSION_CTX";
    /** Request attribute name for the view object */
    public static final String ATTR_VIEW_OBJECT = "compositeViewObject";
    /** Request attribute name for the records list */
    public static final String ATTR_RECORDS_LIST = "ro.syrinix.jpf.base.composite.ATTR_REQUEST_RECORDS";
    /** Request attribute name for the detail ids array */
    public static final String ATTR_DETAIL_IDS = "ro.syrinix.jpf.base.composite.ATTR_DETAIL_IDS";
    /** Request attribute name for the visible component ids array */
    public static final String ATTR_VISIBLE_COMPONENT_IDS = "ro.syrinix.jpf.base.composite.ATTR_VISIBLE_COMPONENT_IDS";
    /** Request attribute name for the component ids array */
    public static final String ATTR_COMPONENT_IDS = "ro.syrinix.jpf.base.composite.ATTR_COMPONENT_IDS";
    /** Request attribute name for the current detail id parameter */
    public static final String ATTR_CURRENT_DETAIL_ID = "ro.syrinix.jpf.base.composite.ATTR_CURRENT_DETAIL";
    /** Request attribute name which specifies wether an operation succeeded or failed */
    public static final String ATTR_SUCCEEDED = "ro.syrinix.jpf.base.composite.ATTR_SUCCEEDED";
    /** Request attribute name for the current component id parameter */
    public static final String ATTR_COMPONENT_ID = "ro.syrinix.jpf.base.composite.ATTR_COMPONENT_ID";
    /** Request attribute name for the composite id */
    public static final String ATTR_COMPOSITE_ID = "ro.syrinix.jpf.base.composite.ATTR_COMPOSITE_ID";
    /** Request attribute name for the composite resources root directory */
    public static final String ATTR_RESOURCES_ROOT = "ro.syrinix.jpf.base.composite.ATTR_RESOURCES_ROOT";
    /** Request attribute name for the composite messages bundle */
    public static final String ATTR_MESSAGE_BUNDLE = "ro.syrinix.jpf.base.composite.ATTR_MESSAGE_BUNDLE";
    /** Request/Session attribute name for the Composite form name */
    public static final String ATTR_FORM_NAME = "ro.syrinix.jpf.base.composite.ATTR_FORM_NAME";
    /** Request/Session attribute name for the Composite's action path (without the http protocol) */
    public static final String ATTR_ACTION_PATH = "ro.syrinix.jpf.base.composite.ATTR_ACTION_PATH";
    /** Request/Session attribute name for the Composite's action URI (with the http protocol) */
    public static final String ATTR_ACTION_URI = "ro.syrinix.jpf.base.composite.ATTR_ACTION_URI";
    /** Request/Session attribute name for componet flags (errors, reload, etc.) */
    public static final String ATTR_COMPONENT_FLAGS_MAP = "ro.syrinix.jpf.base.composite.ATTR_COMPONENT_FLAGS_MAP";
    /** Request/Session attribute name for locks that prevent components to be flagged */
    public static final String ATTR_COMPONENT_FLAGS_LOCKED = "ro.syrinix.jpf.base.composite.ATTR_COMPONENT_FLAGS_LOCKED";
    /** Request/Session attribute prefix for dynamic component messages (they are built 
     * at run time using this prefix and the component id) */
    public static final String ATTR_COMPONENT_MESSAGES_PREFIX = "ro.syrinix.jpf.base.composite.ATTR_MESSAGES_";
    /** Request/Session attribute prefix for dynamic component errors (they are built 
     * at run time using this prefix and the component id) */
    public static final String ATTR_COMPONENT_ERRORS_PREFIX = "ro.syrinix.jpf.base.composite.ATTR_ERRORS_";
    /** Request/Session attribute prefix for the application's base URL */
    public static final String ATTR_BASE_URL = "ro.syrinix.jpf.base.composite.ATTR_BASE_URL";

    /** Request parameter name for the AJAX method */
    public static final String PARAM_METHOD_NAME = "method";
    /** Request parameter name for the record id */
    public static final String PARAM_RECORD_ID = "recordID";
    /** Request parameter name for the component id */
    public static final String PARAM_COMPONENT_ID = "componentID";
    /** Request parameter name for the entity id */
    public static final String PARAM_ENTITY_ID = "entityID";
    /** Request parameter name (used to signal if this is a fast request - no full page loaded) */
    public static final String PARAM_FAST_REQUEST = "compositeFastRequest";
    /** Request parameter name (used by the front-end to drive details rendering mode) */
    public static final String PARAM_DETAILS_RENDER_MODE = "renderMode";
    /** Request parameter name (used for indicationg the COMPOSITE_VALIDATE_UPDATE operation type) */
    public static final String PARAM_OPERATION = "operation";
    /** Request parameter name (used for specifying the callback function) */
    public static final String PARAM_CALLBACK_FUNCTION_NAME = "callbackFunctionName";
    
    /** The name of Composite's (default) messages bundle */
    public static final String COMPOSITE_MESSAGES_BUNDLE = "composite";

    /** The name of the operation that shoud be executed when saving a Model View */
    public static final String COMPONENT_SAVE_OPERATION = "save";

    /** Undefined ViewEdit type */
    public static final int VIEWEDIT_MODE_UNDEFINED = -1;
    /** The View mode */
    public static final int VIEWEDIT_MODE_VIEW = 0;
    /** The Delete mode */
    public static final int VIEWEDIT_MODE_DELETE = 1;
    /** The Add mode */
    public static final int VIEWEDIT_MODE_ADD = 2;
    /** The Edit mode */
    public static final int VIEWEDIT_MODE_EDIT = 3;

    /** Undefined details rendering mode */
    public static final int DETAILS_RENDER_MODE_UNSPECIFIED = -1;
    /** The TABS details rendering mode */
    public static final int DETAILS_RENDER_MODE_TABS = 0;
    /** The LIST details rendering mode */
    public static final int DETAILS_RENDER_MODE_LIST = 1;

    /** Prevents instances of this class to be created */
    private CompositeConstants() {
    }

    /** RegEx symbols */
    public static final char[] REGEX_SYMBOLS = new char[] { '\\', '+', '-', '?', '*', '.', '[', ']', '(', ')',
            '{', '}', '^', '$', '|' };

    /** Whitespace charset */
    public static final String CHARSET_SPACES = " \n\r";

    /** COMPOSITE_VALIDATE_UPDATE: Specifies that the component definitions must be validated using AND as the logical operator */
    public static final int VALIDATE_UPDATE_INDIVIDUALLY = 0;
    /** COMPOSITE_VALIDATE_UPDATE: Specifies that the component definitions must be validated using OR as the logical operator */
    public static final int VALIDATE_UPDATE_ASGROUP = 1;

    
    /** Path to the Composite specific web context directory */
    public static final String WEBCTX_TEMPLATES_PATH = "/composite/template/";

    /** The name of the file where the Composite tabs details template resides (must be a filename ONLY) */
    public static final String DETAILS_TABS_TEMPLATE_NAME = "details_tabs.ftl";

    /** The name of the Javascript class that performs the details tabs rendering */
    public static final String DETAILS_TABS_JS_CLASS_NAME = "CompositeDetailsTabs";

    /** The name of the file where the Composite list details template resides (must be a filename ONLY) */
    public static final String DETAILS_LIST_TEMPLATE_NAME = "details_list.ftl";

    /** The name of the Javascript class that performs the details list rendering */
    public static final String DETAILS_LIST_JS_CLASS_NAME = "CompositeDetailsList";

    /** The name of the file that contains the Composite form template */
    public static final String COMPOSITE_FORM_TEMPLATE_NAME = "composite_form.ftl";
    
    /** Prefix used to automatically filter template references from the JSP page */
    public static final String JSSCRIPT_FILTERED_ATTR_PREFIX = "composite";
    
    /** The value of the errors component flag */
    public static final long COMPONENT_FLAG_ERROR = 1L;
    /** The value of the reload component flag */
    public static final long COMPONENT_FLAG_RELOAD = 2L;

    /** The default number of records per page/rendered detail */
    public static final int DEFAULT_RECORDS_PER_PAGE = 10;
    
}
