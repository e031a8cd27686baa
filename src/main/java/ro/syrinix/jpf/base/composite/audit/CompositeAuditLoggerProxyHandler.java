package ro.syrinix.jpf.base.composite.audit;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.apache.commons.logging.LogFactory;

/**
 * This class is used a proxy handler for the singleton audit logger.
 *
 */
public class CompositeAuditLoggerProxyHandler implements InvocationHandler
{
 /**
  * The audit logger that receives the calls
  */
  private CompositeAuditLogger logger = null;

 /**
  * Uses an audit logger instance
  */
  public CompositeAuditLoggerProxyHandler( CompositeAuditLogger loggerInstance )
  {
   logger = loggerInstance;
  }

 /**
  * Invokes the method using the audit logger instance
  */
  public Object invoke(Object proxy, Method method, Object[] args)
  {
   try
   {
    // Exceptions thrown by the logger arrive wrapped and are caught here. They are logged and
    // swallowed so they never reach the caller. Null suits the void audit methods.
    return method.invoke( logger, args );
   }
   catch ( Exception e )
   {
    LogFactory.getLog( CompositeAuditLoggerProxyHandler.class ).error( "", e );
   }
   return null;
  }
}
