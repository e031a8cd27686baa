package ro.syrinix.jpf.taglib.records;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ro.syrinix.jpf.taglib.records.htmlattr.HTMLTableCellAttributes;

/**
 * Bean class to encapsulate record properties (filter conditions, data valued, etc.).
 * This bean also define general descriptions of a property (for example, the alignment
 * of the data cells in HTML form, etc.).
 */
public class RecordPropertyBean implements Serializable {

	/**
	 * The name of this property
	 */
	private String name = null;
	
	/**
	 * The property key used for sorting. It can be null
	 */
	private String sortKey = null;
	
	/**
	 * The label of this property
	 */
	private String label = null;
		
	/**
	 * Flag sets how to escape the HTML properties
	 */
	private boolean escape = true;
	
	/**
	 * The HTML attributes of the general table data cell
	 */
	private HTMLTableCellAttributes cellAttr = new HTMLTableCellAttributes();
	
	/**
	 * Indication whether this property is a mandatory one
	 */
	private boolean mandatory = false;
	
	/** 
	 *The possible values for this property or null
	 */
	private List valuesList = null;

	/**
	 * The align attribute for table header cells (TH)
	 */
	private String alignTH = "center";
	
	/**
	 * The align attribute for table data cells (TD)
	 */
	private String alignTD = "center";
		
	/**
	 * Default constructor
	 * 
	 */
	public RecordPropertyBean() {
	}
	
	/**
	 * Gets the property name
	 * 
	 * @return the name or null
	 */
	public String getName() {
		// This is null until setName is called.
		return name;
	}
	
	/**
	 * Sets the property name
	 * 
	 * @param value	the new name or null
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the sort key
	 * 
	 * @return the value
	 */
	public String getSortKey() {
		return sortKey;
	}
	
	/**
	 * Sets the new sort key
	 * 
	 * @param value the new sort key
	 */
	public void setSortKey(String value) {
		// The value is stored as given and may be null.
		this.sortKey = value;
	}

	/**
	 * Gets the label name
	 * 
	 * @return	the label or null
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Sets the label name
	 * 
	 * @param value	the new name
	 */
	public void setLabel(String value) {
		this.label = value;
	}
	
	/**
	 * Gets the escape HTML property
	 * 
	 * @return	the escape flag
	 */
	public boolean getEscape() {
		return escape;
	}
	
	/**
	 * Sets the escape HTML property
	 * 
	 * @param value	the new escape flag
	 */
	public void setEscape(boolean value) {
		// Escaping defaults to true, so it only turns off when this is set to false.
		this.escape = value;
	}

	/**
	 * Gets the HTML attributes for general data table cell
	 * 
	 * @return	the HTML attributes instance
	 */
	public HTMLTableCellAttributes getCellAttr() {
		// This is never null unless setCellAttr stored null. It returns the live instance, so
		// changes made by callers show up in this bean.
		return cellAttr;
	}
	
	/**
	 * Sets the HTML attributes for general data table cell
	 * 
	 * @param value	the new instance
	 */
	public void setCellAttr(HTMLTableCellAttributes value) {
		// Null is accepted here, and after that getCellAttr returns null.
		this.cellAttr = value;
	}
	
	/**
	 * Sets the mandatory flag for this property
	 * 
	 * @param value	the new mandatory flag
	 */
	public void setMandatory(boolean value) {
		// This defaults to false.
		this.mandatory = value;
	}
	
	/**
	 * Gets the mandatory flag
	 * 
	 * @return	the mandatory flag
	 */
	public boolean isMandatory() {
		return mandatory;
	}
	
	/**
	 * Gets the list of possible values for this property
	 * 
	 * @return the list or null
	 */
	public List getValuesList() {
		// The list is null until setValuesList or addValue is called. A null list is not the same
		// as an empty one.
		return valuesList;
	}
	
	/**
	 * Sets the list of possible values for this property
	 * 
	 * @param value	the new list or null
	 */
	public void setValuesList(List value) {
		// The caller's list is kept as it is, so a later addValue appends to that same list.
		this.valuesList = value;
	}
	
	/**
	 * Adds a new possible value to this property
	 * 
	 * @param value the new value
	 */
	public void addValue(Object value) {
		// The list is created on the first addValue. Values are appended in call order, and
		// duplicates are kept.
		if (valuesList == null) {
			valuesList = new ArrayList();
		}
		valuesList.add(value);
	}
	
	/**
	 * Sets the align attribute of the TD cell that contains property data
	 * 
	 * @param value the new value
	 */
	public void setAlignTD(String value) {
		// There is no check here, so null replaces the "center" default.
		this.alignTD = value;
	}

	/**
	 * Sets the align attribute of the TH cell that contains property name
	 * 
	 * @param value the new value
	 */
	public void setAlignTH(String value) {
		this.alignTH = value;
	}

	/**
	 * Gets the align attribute of the TD cell that contains data
	 * 
	 * @return the align attribute or null
	 */
	public String getAlignTD() {
		// This defaults to "center" and is null only if setAlignTD(null) was called.
		return alignTD ;
	}
	
	/**
	 * Gets the align attribute of the TH cell that contains property name
	 * 
	 * @return the align attribute or null
	 */
	public String getAlignTH() {
		// This defaults to "center" and is null only if setAlignTH(null) was called.
		return alignTH; 
	}
	
} /* End of RecordPropertyBean.java */
