package ro.syrinix.jpf.base.composite.exception;

/**
 * An exception thrown by this library (non-normal condition)
 */
public class JpfCompositeException extends RuntimeException
{
 /**
  * Defaultul constructor
  */
  protected JpfCompositeException()
  {}
 /**
  * @see RuntimeException
  */
  public JpfCompositeException( String msg )
  {
   // This is a RuntimeException, so it needs no throws clause. The library uses it for caller
   // misuse such as conflicting operations.
   super( msg );
  }
 /**
  * @see RuntimeException
  */
  public JpfCompositeException( Throwable cause )
  {
   super( cause );
  }
 /**
  * @see RuntimeException
  */
  public JpfCompositeException( String msg, Throwable cause )
  {
   super( msg, cause );
  }
}
