package ro.syrinix.jpf.base.composite.model;

import java.io.Serializable;

/**
 * Our objects for clone and copy.
 */
public interface CompositeCloneableObject extends Cloneable, Serializable
{
 /**
  * Recursive tolerant copy.
  * Should a simple clone is not enough (for passing to other contexts) this is
  * a method to be implemented by free nodes and. In he class, for its properties:, all arrays/collections are to be
  * reconstructed based on the clone of the elements. For beans it is enough a method invocation.
  * @return an UNATTACHED graph of this node
  */
  public Object copyFrom( Object source );

 /**
  * The standard publicizised cloning.
  */
  public Object clone();
}
