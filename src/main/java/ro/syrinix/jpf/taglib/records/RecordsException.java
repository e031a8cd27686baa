package ro.syrinix.jpf.taglib.records;

/**
 * Unchecked exception thrown by the records tags when their state or their input is invalid.
 */
public class RecordsException extends RuntimeException
{
  public RecordsException(String message)
  {
    super(message);
  }

  public RecordsException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
