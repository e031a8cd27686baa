/*
 * Runs Commons Validator rules, loaded through the Struts validator resources, against a bean and
 * collects failures as ActionErrors; validateComponentSessionData derives the form key from the
 * current mapping and validates the session's composite record.
 */
package ro.syrinix.jpf.base.composite;

import javax.servlet.ServletContext;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorException;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.Resources;

/**
 * Internal class that validates beans using the validation configuration.
 * 
 */
public final class CompositeValidator {
	private CompositeValidator() {
		//can't instantiate this class		
	}
	
    
    public static ActionErrors validateBean(final String validationKey, final Object bean) {
        ServletContext servletCtx = CompositeRequestCtx.getAction().getServlet().getServletContext();
        ActionErrors errors = new ActionErrors();        
        // Failed field checks are written into errors by the Struts validator set up here.
        Validator validator = Resources.initValidator(validationKey, bean, servletCtx,
                CompositeRequestCtx.getRequest(), errors, 0);

        try {
            validator.validate();            
        } catch (ValidatorException e) {
            LogFactory.getLog(CompositeValidator.class).error("Bean validation failed", e);
            // An exception from the validator itself becomes a single global
            // composite.error.unknown message, so callers get a non-empty ActionErrors instead of
            // an exception.
            errors.add(ActionMessages.GLOBAL_MESSAGE,
                    CompositeMessagesMgr.createCompositeMessage("composite.error.unknown"));
        }

        return errors;
    }

	
    /**
     * Internal component-specific validation
     * 
     * @param componentID the component whose session data is validated
     * @return coll with validation errors
     */
    public static ActionErrors validateComponentSessionData(final String componentID) {
    	// For mapping attribute orderForm and component items the key is orderForm_items, so each
    	// component needs its own validation form under that name.
    	final String validationKey = CompositeRequestCtx.getMapping().getAttribute() + "_" + componentID;
    	
        return validateBean(validationKey, 
        					new CompositeRecordValidationBean(CompositeSessionCtx.getCompositeRecord()));
    }
}
