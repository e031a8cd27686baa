package ro.syrinix.jpf.base.composite.repository;

/**
 * Factory used to retrieve a composite entity repository.
 */
public final class CompositeRepositoryFactory {


    /**
     * Class constructor.
     */
    private CompositeRepositoryFactory() {
        // only static methods
    }


    /**
     * Returns a composite repository instance.
     * @return a composite repository instance.
     */
    public static CompositeRepository getCompositeRepository() {
        // Every call returns the same shared instance, so callers must not expect a fresh
        // repository.
        return CompositeSingletonRepository.getInstance();
    }
}
