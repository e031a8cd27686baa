package ro.syrinix.jpf.base.composite.model;

/**
 * Node interface for gui record OBJECTS
 */
public interface CompositeValueObject extends BaseValueObject
{
}
