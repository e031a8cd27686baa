package ro.syrinix.jpf.taglib.records;

import freemarker.cache.WebappTemplateLoader;
import freemarker.ext.beans.BeansWrapper;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateModelException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

import ro.syrinix.jpf.taglib.records.htmlattr.HTMLTableAttributes;

/**
 * Tag for table HTML. Its atributes will define all the table attributes.
 */
public class RecordsTableTag extends BodyTagSupport implements TryCatchFinally
{
  // === Members === ===================================================================================================
  private HTMLTableAttributes attributes = new HTMLTableAttributes();

  // === Implementation === ============================================================================================
  public void setWidth(String width)
  {
    attributes.setWidth(width);
  }

  public void setAlign(String align)
  {
    attributes.setAlign(align);
  }

  /**
   * A fresh bean replaces any previous one, so the nested tags start from empty state.
   */
  public void doInitBody() throws JspException
  {
    // Create the thread context bean instance
    RecordsThreadCtxBean ctxBean = RecordsThreadCtx.createBeanInstance();
    ctxBean.setTableAttr(attributes);
  }

  /**
   * Runs once: nested tags have executed by now, and SKIP_BODY prevents a second pass. Only the
   * template output reaches the page.
   */
  public int doAfterBody() throws JspException
  {
    // Validate the beans
    validateThreadCtxBeanInstance();

    // Get the template
    Configuration config = new Configuration();
    config.setTemplateLoader(new WebappTemplateLoader(pageContext.getServletContext()));
    String fileName = RecordsThreadCtx.getBeanInstance().getTemplateFile();
    if (fileName == null)
    {
      // Used when no template file was set on the context bean.
      fileName = RecordsConst.DEFAULT_TEMPLATE_FILE;
    }

    // Create the template model
    Map templateModel = createTemplateModel();

    // Generate output
    try
    {
      StringWriter out = new StringWriter();
      Template tpl = config.getTemplate(fileName);
      tpl.process(templateModel, out);

      // Written to the enclosing writer, because the current out is this tag's body buffer.
      getPreviousOut().write(out.toString());
    }
    catch (Exception e)
    {
      throw new JspException("Failed to generate output", e);
    }

    return SKIP_BODY;
  }

  private void validateThreadCtxBeanInstance() throws JspException
  {
    // If printPage is true, formCells must be null
    RecordsThreadCtxBean ctxBean = RecordsThreadCtx.getBeanInstance();
    // Print mode and form cells are mutually exclusive.
    if (ctxBean.isPrintMode() && ctxBean.getFormCellsList() != null)
    {
      throw new JspException("Cannot render HTML for PRINTING when form cells are specified");
    }
  }

  /**
   * Creates the template model. This map contains:
   * <ul>
   * <li><code>ctxBean</code> - thread context bean instance</li>
   * <li><code>getMessage</code> - the getMessage method used to retrieve the resource string</li>
   * <li><code>pages</code> - the list of page numbers that are displayed in View bean</li>
   * <li><code>const</code> - the values for {@link RecordsConst} class</li>
   * </ul>
   * @return the model
   */
  private Map createTemplateModel()
  {
    Map model = new HashMap();
    model.put("ctxBean", RecordsThreadCtx.getBeanInstance());
    model.put("getMessage", new GetMessageMethodModel(pageContext));
    model.put("pages", createPagesModel());
    try
    {
      model.put("const", BeansWrapper.getDefaultInstance().getStaticModels().get(RecordsConst.class.getName()));
    }
    catch (TemplateModelException e)
    {
      throw new RecordsException("Failed to create constants model", e);
    }

    return model;
  }

  private List createPagesModel()
  {
    // Get the view bean holding the paging info
    RecordsViewBean viewBean = RecordsThreadCtx.getBeanInstance().getViewBean();

    // Calculate the number of pages to be displayed on page selection table
    List pages = new ArrayList();
    // A window of up to 7 zero-based page indexes around the current page. With 20 pages and
    // current 10 it gives 7–13; with current 18 it gives 13–19; with 4 pages it gives 0–3; with 0
    // pages it is empty.
    int startPage = Math.max(0, viewBean.getCurrentPageIdx() - 3);
    if (startPage + 6 >= viewBean.getPagesCount())
    {
      startPage = Math.max(0, viewBean.getPagesCount() - 1 - 6);
    }
    for (int i = 0; i < 7 && startPage + i < viewBean.getPagesCount(); i++)
    {
      pages.add(new Integer(i + startPage));
    }

    return pages;
  }

  /**
   * Removing the thread bean keeps a later request on the same thread from seeing this table's
   * data.
   */
  public int doEndTag() throws JspException
  {
    // Clean up this tag
    attributes = new HTMLTableAttributes();

    // Remove records thread ctx info
    RecordsThreadCtx.removeBeanInstance();

    return EVAL_PAGE;
  }

  public void doCatch(Throwable t) throws Throwable
  {
    throw t;
  }

  /**
   * Also runs when the body or the template throws, and doEndTag is skipped.
   */
  public void doFinally()
  {
    RecordsThreadCtx.removeBeanInstance();
  }
}
