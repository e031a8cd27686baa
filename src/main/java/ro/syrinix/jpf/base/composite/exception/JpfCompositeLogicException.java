package ro.syrinix.jpf.base.composite.exception;

/**
 * Normal Exception class for operations, used to show logical errors
 */
public abstract class JpfCompositeLogicException extends Exception
{
 /**
  * display value
  */
  private Object value = null;

 /**
  * Default constructor
  */
  protected JpfCompositeLogicException()
  {}

 /**
  * Daca valueParam != null, toString() of this object is displayed
	* @param valueParam : message or a value
  */
  protected JpfCompositeLogicException( Object valueParam )
  {
   // This is a checked exception that carries any value, not only a message. The value stays null
   // when the default constructor is used.
   value = valueParam;
  }

 /**
  * @return object associated with this exception
  */
  public Object getValue()
  {
   return value;
  }
}
