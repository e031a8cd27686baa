package ro.syrinix.jpf.base.composite;

import ro.syrinix.jpf.base.composite.model.CompositeValueObject;

/**
 * One more object which is very useful in the validation process:
 * a bean which offers access to our record. In order to help
 * to validate fields (which are component of a record),
 * we are presented inside a bean which can be accessed from
 * our pages
 */
public class CompositeRecordValidationBean {
	/** Current record data */
	private CompositeValueObject record = null;

	/** Build the record validation bean */
	public CompositeRecordValidationBean(CompositeValueObject value) {
		// The record is kept as passed, not copied, so later changes to it show through getValues;
		// null is accepted.
		record = value;
	}

	/** Get values */
	public CompositeValueObject getValues() {
		return record;
	}
}
