package ro.syrinix.jpf.base.composite.exception;

/**
 * Exception class for this module to mark the absence
 * of a session context object
 */
public class JpfCompositeNoSessionCtx extends JpfCompositeException
{
 /**
  * Default constructor
  */
  public JpfCompositeNoSessionCtx()
  {}
 /**
  * Constructor with message parameter
  * @param msg : message
  */
  public JpfCompositeNoSessionCtx( String msg )
  {
   // Like its base class, this is unchecked, so callers need not declare it.
   super( msg );
  }
}
