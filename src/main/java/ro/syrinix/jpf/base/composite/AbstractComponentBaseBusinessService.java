package ro.syrinix.jpf.base.composite;

import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessages;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeLogicException;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;
import ro.syrinix.jpf.base.composite.util.CompositeUtils;

/**
 * Base class for implementing composite component's simple business service
 */

abstract public class AbstractComponentBaseBusinessService implements CompositeComponentBusinessService
    {
    /**
     * Used as the key under which validation errors, operation errors and change flags are
     * recorded for this component.
     */
    abstract protected String getComponentID();
    
    //--------------------------------------------------------------------
    // Basic support for CompositeComponentBusinessService
    //--------------------------------------------------------------------
    
    public boolean initNew()
        {
        // NOP
        return true;
        }
    
    public boolean isLoaded()
        {
        // NOP
        return true;
        }

    public void load()    
        {
        // NOP
        }

    public void unload()
        {
        // NOP
        }

    public boolean validate()
        {
        // . NOP by default
        return true;
        }

    public boolean prepareForSave()
        {
        // . NOP by default
        return true;
        }

    /**
     * Runs the session-data validation for this component and returns true only when it reports no
     * errors.
     */
    public boolean validateComponent()
        {
        // . basic default impl.
        ActionErrors errors = CompositeValidator.validateComponentSessionData(getComponentID());
        if (!errors.isEmpty())
            {
            // Errors are stored as persistent messages under this component's ID rather than
            // returned to the caller.
            CompositeMessagesMgr.addPersistentErrors(getComponentID(), errors);
            }
        return errors.isEmpty();
        }

    public boolean requiresExtraUpdates()
        {
        return false;
        }

    public boolean requiresValidationForExtraUpdate()
        {
        // . NOP by default
        return false;
        }

    public void validateRequestPropertiesForExtraUpdate(ActionMessages errors)
        {
        // . NOP by default
        }

    public boolean performExtraUpdate()
        {
        // . NOP by default
        return true;
        }

    public void preparePresentationData()
        {
        // NOP
        }
    
    public void prepareDataDictionary()
        {
        // NOP
        }

    //--------------------------------------------------------------------
    // Validation support
    //--------------------------------------------------------------------

    public boolean requiresValidationForOperation(String operation)
        {
        // . default: no validation required
        return false;
        }
        
    /**
     * Locale.ENGLISH keeps the prefix independent of the server's default locale. For example,
     * "Save" becomes "save". A null operation throws here.
     */
    public String getValidationRulesPrefixForOperation(String operation)
        {
        // . prefix is the lowercase operation name
        return operation.toLowerCase(Locale.ENGLISH);
        }
        
    public void validateRequestPropertiesForOperation(String operation, ActionMessages errors)
        {
        // . NOP by default
        }

    //--------------------------------------------------------------------
    // Component operation support
    //--------------------------------------------------------------------

    /**
     * Performs the specified operation: basic implementation is provided by default: delegates
     * to the operation via CompositeUtils.dispatchCommand method
     *
     * @param operation the specified operation/ command
     * 
     * @see CompositeUtils#dispatchCommand
     */ 
    public void performOperation(String operation)
        {
        // The success hook runs only when dispatch returns normally. An exception thrown by the
        // success hook itself reaches the general catch below.
        try
            {
            CompositeUtils.dispatchCommand(this, operation);
            performOperationSucceeded(operation);
            }
            
        catch (JpfCompositeLogicException except)
            {
            // This clause must stay ahead of the general Exception clause so that business logic
            // exceptions skip the generic failure report.
            processOperationBusinessLogicException(except);
            }
            
        catch (Exception except)
            {
            // Any other exception is reported here and not rethrown, so performOperation never
            // propagates an Exception; Errors still pass through.
            performOperationFailed(except, operation);
            }
        }
    
    /*
     * Delegate after an exception denoting a business logic error occurred: nothing happens
     */
    protected void processOperationBusinessLogicException(JpfCompositeLogicException except)
        {
        }
    
    /*
     * Delegate after an unexpected exception occurred
     */
    protected void performOperationFailed(Exception except, String operation)
        {
        // . report this unexpected error: log error and add error messages
        Log log = LogFactory.getLog(getClass());
        log.error("Failed to perform component operation", except);
        // The message key is resolved in the "composite" bundle and stored against this component.
        CompositeMessagesMgr.addComponentErrors(getComponentID(), 
            CompositeMessagesMgr.createMessagesList(CompositeConstants.COMPOSITE_MESSAGES_BUNDLE, "composite.error.perform.component.operation"));            
        }

    /*
     * Delegate after operation has succeeded
     */
    protected void performOperationSucceeded(String operation)
        {
        // . add component change flags
        CompositeComponentFlagsMgr.addFlags(getComponentID(), CompositeConstants.COMPONENT_FLAG_RELOAD);
        }
    }
