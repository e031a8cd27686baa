package ro.syrinix.jpf.base.composite.exception;

/**
 * General purpose "Operation Failed" logic exception.
 */
public class JpfCompositeOperationFailed extends JpfCompositeLogicException
{
  /**
   * Default constructor
   */
  public JpfCompositeOperationFailed()
  {}

  /**
   * Operation failed: ala Object in parameter
   * @param value
   */
  public JpfCompositeOperationFailed( Object value )
  {
    // Unlike JpfCompositeException, this is checked. The value may be null and is returned by
    // getValue().
    super( value );
  }
}
