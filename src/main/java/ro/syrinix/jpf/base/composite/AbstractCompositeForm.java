/*
 * Runs Struts Validator checks for a single component of a composite form by swapping in a
 * temporary form key, and declares the value and filter accessors that subclasses provide.
 * validateComponent sets the key, calls validate, which reads it back through getValidationKey,
 * then clears it so ordinary validation falls back to the mapping's default key.
 */
package ro.syrinix.jpf.base.composite;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.ValidatorForm;

import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.base.composite.model.CompositeValueObject;

/**
 * abstract class which provides the base of all composite forms 
 */

abstract public class AbstractCompositeForm extends ValidatorForm
    {
    
    protected AbstractCompositeForm()
        {
        }
    
    public ActionMessages validateComponent(String componentID, String prefix)
    	{
    	// Example: prefix "save", mapping attribute "orderForm" and component "items" give
    	// "save_orderForm_items"; a null prefix gives "orderForm_items".
    	setValidationKey((prefix != null ? prefix + "_" : "") + CompositeRequestCtx.getMapping().getAttribute() + "_" + componentID);
    	final ActionMessages errors = validate(CompositeRequestCtx.getMapping(), CompositeRequestCtx.getRequest());
    	// Without this reset, a later plain validate call would still use this component's rules.
    	setValidationKey(null);
    	return errors;
    	}  

    public String getValidationKey(ActionMapping mapping, HttpServletRequest req)
        {
        return validationKey != null ? validationKey : super.getValidationKey(mapping, req);
        }
    
    // instance variables ------------
    
    protected void setValidationKey(String value)
    	{
    	validationKey = value;
    	}
    private String validationKey = null;
    //-----------------------------------------
    
    // compositeEntity form specific definitions --------------------------------------
    public abstract CompositeValueObject getValues();
    public abstract void setValues(CompositeValueObject values);

    // filter/ cloneable object values
    public abstract CompositeCloneableObject getFilterValues();
    public abstract void setFilterValues(CompositeCloneableObject newProps);
    }
