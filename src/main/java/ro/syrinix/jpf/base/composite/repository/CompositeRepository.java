package ro.syrinix.jpf.base.composite.repository;

/**
 * Interface specification for composite entity repositories.
 */
public interface CompositeRepository {
}
