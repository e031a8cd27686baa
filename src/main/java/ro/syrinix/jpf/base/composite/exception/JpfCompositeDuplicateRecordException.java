package ro.syrinix.jpf.base.composite.exception;

/**
 * Normal Exception class for ADD, used to show duplicate errors
 */
public class JpfCompositeDuplicateRecordException extends JpfCompositeLogicException
{
 /**
  * Default constructor
  */
  public JpfCompositeDuplicateRecordException()
  {}

 /**
  * Daca valueParam != null, toString() of this object is displayed
	* @param valueParam : message or a value
  */
  public JpfCompositeDuplicateRecordException( Object valueParam )
  {
   // valueParam may be a message or any value. It is stored and returned by getValue().
   super( valueParam );
  }
}
