package ro.syrinix.jpf.base.composite;

import java.io.Serializable;
import java.util.List;

import ro.syrinix.jpf.base.composite.model.BaseValueObject;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;

/**
 * Clasa de baza a bean-ului de prezentare cu lista de inregistrari.
 * Aceasta clasa modeleaza starea de prezentare a paginarii, a valorilor din
 * filtru si a valorilor de formular referitoare la lista de inregistrari.
 */
public abstract class AbstractMultipleRecordsEntityPresentationBean
	implements Serializable {
	
	
	/**
	 * This stays null until a list is set, so readers must handle null before the first load.
	 */
	private List recordsList = null;
	/**
	 * A view bean exists by default, but the setter accepts null and replaces it.
	 */
	private CompositeViewBean viewBean = new CompositeViewBean();

	
	/**
	 * Lista de inregistrari din pagina curenta.
	 * @return lista de inregistrari din pagina curenta.
	 */
	public List getRecordsList() {
		return recordsList;
	}

	/**
	 * Seteaza lista de inregistrari.
	 * @param value lista de inregistrari
	 */
	public void setRecordsList(List value) {
		this.recordsList = value;
	}

	/**
	 * Starea vizualizarii listei de inregistrari.
	 * @return starea vizualizarii listei de inregistrari
	 */
	public CompositeViewBean getViewBean() {
		return viewBean;
	}

	/**
	 * Seteaza starea vizualizarii listei de inregistrari.
	 * @param value starea vizualizarii listei de inregistrari
	 */
	public void setViewBean(CompositeViewBean value) {
		this.viewBean = value;
	}

	/**
	 * Furnizeaza obiectul cu criterii de filtrare.
	 * @return proprietatea cu criterii de filtrare compozita
	 */
	abstract public CompositeCloneableObject getFilterValues();

	/**
	 * Seteaza proprietatea obiect cu criterii de filtrare.
	 * @param filterValues noul obiect cu criterii de filtrare
	 */
	abstract public void setFilterValues(CompositeCloneableObject filterValues);

	/**
	 * Furnizeaza valorile formularului.
	 * @return valorile proprietatii formular
	 */
	abstract public BaseValueObject getFormValues();

	/**
	 * Seteaza valorile formularului.
	 * @param values valorile proprietatii formular
	 */
	abstract public void setFormValues(BaseValueObject values);
}
