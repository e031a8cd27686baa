/*
 * Stores a view bean in the current thread's context bean and rejects any other type with
 * RecordsException; the context must already exist, because getBeanInstance throws otherwise.
 */
package ro.syrinix.jpf.taglib.records;

/**
 * <p>Sets the {@link RecordsViewBean} instance in {@link RecordsThreadCtxBean}.</p>
 */
public class RecordsViewBeanTag extends AbstractObjectDeclTag
{
  protected void processObject(Object object)
  {
    if (object instanceof RecordsViewBean == false)
    {
      throw new RecordsException("Invalid view bean instance: " + object.getClass());
    }
    RecordsThreadCtxBean ctxBean = RecordsThreadCtx.getBeanInstance();
    ctxBean.setViewBean((RecordsViewBean) object);
  }
}
