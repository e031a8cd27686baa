package ro.syrinix.jpf.base.composite.repository;

/**
 * Composite repository implementation that stores composite entities
 * in a relational database.
 */
public class CompositeDatabaseRepository implements CompositeRepository {
}
