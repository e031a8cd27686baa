package ro.syrinix.jpf.taglib.records;

import java.util.List;

/**
 * This class contains a list of useful constants
 */
public final class RecordsConst {
	
	/**
	 * The package of this records library
	 */
	public final static String RECORDS_PACKAGE = "ro.syrinix.jpf.taglib.records";
	
	/**
	 * The default path to the images
	 */
	public final static String DEFAULT_IMAGES_PATH = "recordslib/image";
	
	/**
	 * The default location of the HTML template file
	 */
	public final static String DEFAULT_TEMPLATE_FILE = "/recordslib/template/template.ftl";
	
	/**
	 * The name of the parameter that define the number of records per page
	 */
	public final static String PARAM_RECORDS_PER_PAGE = "rpp";
	
	/**
	 * The name of the parameter that defines the page currently displayed
	 */
	public final static String PARAM_CURRENT_PAGE_IDX = "crtPage";
	
	/**
	 * The name of the parameter sort records key
	 */
	public final static String PARAM_SORT_KEY = "sortKey";
	
	/**
	 * The name of the parameter sort type
	 */
	public final static String PARAM_SORT_TYPE = "sortType";

	/**
	 * The name of the parameter that holds the filter form visibility
	 */
	public final static String PARAM_FILTER_FORM_VISIBILITY = "filterFormVisibility";
	
	/**
	 * The name of the parameter that holds a record identifier
	 */
	public final static String PARAM_RECORD_ID = "recordID";
	
	/**
	 * List with the default values for the records/page parameter
	 */
	public final static int[] RECORDS_PER_PAGE = {5, 10, 15, 20, 30, 50};
	
	/**
	 * List with the default values for the records/page parameter (with 'View All'
	 * records option).
	 */
	public final static int[] RECORDS_PER_PAGE_VIEW_ALL = {-1, 5, 10, 15, 20, 30, 50};

	/**
	 * A list that encapsulates the default values of records/page values
	 */
	public final static List RECORDS_PER_PAGE_LIST = RecordsUtils.asList(RECORDS_PER_PAGE);
	
	/**
	 * A list that encapsulates the default values of records/page values (with
	 * 'View All' records option).
	 */
	public final static List RECORDS_PER_PAGE_VIEW_ALL_LIST = 
											RecordsUtils.asList(RECORDS_PER_PAGE_VIEW_ALL);
	
	/**
	 * Number of visible page pointers in a navigation cell
	 */
	public final static int VISIBLE_PAGE_NUMBERS = 6;
	
	/**
	 * Prefix identifier for "form elements" row of a table 
	 */
	public final static String FORM_ELEMENTS_ELM_ID_PREFIX = "records_form_row_";

	/**
	 * Prefix identifier for "selection buttons" form elements in a table row
	 */
	public final static String SELECTION_BUTTONS_ELM_ID_PREFIX = 
										"records_selection_buttons_";
	
	/**
	 * Prefix identifier for "navigation buttons" form elements in a table row
	 */
	public final static String NAVIGATION_BUTTONS_ELM_ID_PREFIX = "recors_nav_buttons_";
	
	/**
	 * Prefix identifier for the "edit mode" buttons elements in a table row
	 */
	public final static String EDITMODE_BUTTONS_ELM_ID_PREFIX = "records_editmode_buttons_";

	/**
	 * Prefix identifier for record filters cell in a filter form row
	 */
	public final static String FILTER_ELEMENTS_ELM_ID_PREFIX = "records_filter_row_";

	/**
	 * Prefix identifier for record properties in a table row
	 */
	public final static String RECORD_PROPERTIES_ELM_ID_PREFIX = "records_row_";
	
	/**
	 * Prefix identifier for the 'index' cell of a records in a table row
	 */
	public final static String RECORD_IDX_ELM_ID_PREFIX = "record_idx_cell_";

	/**
	 * Prefix identifier for the an element that contains the record identifier
	 * in a table row 
	 */
	public final static String RECORD_ID_ELM_ID_PREFIX = "record_id_";
	
	/**
	 * Identifier of the element that contains a button for deleting a record in 
	 * a table row.
	 */
	public final static String DELETE_BUTTON_PARENT_ELM_ID = "record_deletebtn_id";
		
	/**
	 * The constructor of this class is private (this is a constants class)
	 * 
	 */
	private RecordsConst() {
	}
	
} /* End of RecordsConst.java */
