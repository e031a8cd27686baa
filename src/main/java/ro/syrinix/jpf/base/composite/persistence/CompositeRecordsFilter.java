package ro.syrinix.jpf.base.composite.persistence;

/**
 * Marker interface for record filters.
 */
public interface CompositeRecordsFilter
{
}
