package ro.syrinix.jpf.base.composite;

import java.util.HashMap;
import java.util.Map;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/**
 * Aggregates business services instances for the specific composite entity managed via.
 * This class instances are created by AbstractCompositeAction for each request to the
 * composite entity. This way getMainBusinessService method always returns
 * the same business service instance (the same holds for getComponentBusinessService method).
 */
public abstract class AbstractCompositeBusinessServicesMgr 
    {
    protected AbstractCompositeBusinessServicesMgr()
        {
        }
    
    /**
     * Created lazily on the first call and reused for the rest of this manager's life, which is
     * one request.
     */
    public CompositeBusinessService getMainBusinessService()
        {
        if (mainServiceInstance == null)
            {
            // . invokes createBusinessServiceInstance method: provided by the subclass
            mainServiceInstance = createBusinessServiceInstance();
            }
        return mainServiceInstance;        
        }
    
    protected abstract CompositeBusinessService createBusinessServiceInstance();
    
    public CompositeComponentBusinessService getComponentBusinessService(String componentID)
        {
        // Instances are cached per component ID, so repeated lookups in a request share one
        // service and its state.
        Object instance = componentBusinessServiceInstances.get(componentID);
        if (instance == null)
            {
            // . invokes createComponentBusinessServiceInstance method and caches the instance
            instance = this.createComponentBusinessServiceInstance(componentID);
            componentBusinessServiceInstances.put(componentID, instance);
            }
        return (CompositeComponentBusinessService)instance;
        }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
    // enterprise-specific development: business logic classes provider
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
    protected CompositeComponentBusinessService createComponentBusinessServiceInstance(String compName)
        {
        // A null class is treated as an unknown component and raises an exception instead of
        // caching null.
        Class clazz = getComponentBusinessServiceClass(compName);
        if (clazz == null)
        	{
        	throw new JpfCompositeException("There's no business service class for component: '" + compName + "'");	
        	}
        
        // . instantiate the component's business service class
        try
        	{
        	// Needs an accessible no-arg constructor. Any failure, including a class that does not
        	// implement the interface, is wrapped in JpfCompositeException.
        	return (CompositeComponentBusinessService)clazz.newInstance();
        	}
        catch(Exception except)
        	{
        	throw new JpfCompositeException("Failed to instantiate business service class: '" + clazz + "' for component: " + compName, except);
        	}    	
        }
    
    /**
     * May return null for an unknown component name.
     */
    protected abstract Class getComponentBusinessServiceClass(String componentName);
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
    
    //
    // instance variables
    // 
    private CompositeBusinessService mainServiceInstance = null;
    private Map componentBusinessServiceInstances = new HashMap();
    }
