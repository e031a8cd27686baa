package ro.syrinix.jpf.taglib.records;

/**
 * Utility class that stores into the current thread the {@link RecordsThreadCtxBean} instance. Must be cleared at the
 * end of the taglib tag.
 */
public final class RecordsThreadCtx
{
  /**
   * Holds one bean per thread, so nested tags reach it without holding references to each other.
   */
  private static ThreadLocal ctxData = new ThreadLocal();

  private RecordsThreadCtx()
  {
  }

  public static RecordsThreadCtxBean createBeanInstance()
  {
    RecordsThreadCtxBean bean = new RecordsThreadCtxBean();
    // Replaces any bean already set on this thread.
    ctxData.set(bean);
    return bean;
  }

  public static RecordsThreadCtxBean getBeanInstance()
  {
    RecordsThreadCtxBean bean = (RecordsThreadCtxBean) ctxData.get();
    if (bean == null)
    {
      // Reached when a tag is used outside the table tag, or after it has ended.
      throw new RecordsException("No thread context bean instance");
    }
    return bean;
  }

  public static void removeBeanInstance()
  {
    ctxData.set(null);
  }
}
