package ro.syrinix.jpf.base.composite.repository;

/**
 * Composite entity repository implemented as singleton.
 */
public final class CompositeSingletonRepository implements CompositeRepository {


    /**
     * Created eagerly when the class is initialized, so getInstance needs no locking and never
     * returns null.
     */
    private static CompositeSingletonRepository instance = new CompositeSingletonRepository();

    /**
     * Class constructor.
     */
    private CompositeSingletonRepository() {
    }


    /**
     * Returns the only instance of this class.
     * @return the only instance of this class.
     */
    public static CompositeSingletonRepository getInstance() {
        return instance;
    }
}
