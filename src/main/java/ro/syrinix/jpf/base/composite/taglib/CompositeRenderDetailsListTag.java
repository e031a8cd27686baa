package ro.syrinix.jpf.base.composite.taglib;

import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * <p>Renders the details in form of a list, using the <code>details_list.ftl</code> template
 * and the <code>CompositeDetailsList</code> client-side class by default.</p>
 *
 */
public class CompositeRenderDetailsListTag extends
		AbstractCompositeRenderDetailsTag 
{
	/* (non-Javadoc)
	 * @see ro.syrinix.jpf.base.composite.taglib.AbstractCompositeRenderDetailsTag#getTemplateName()
	 */
	protected String getTemplateName() 
	{
		// This template renders the details as a list. The tabs variant returns details_tabs.ftl
		// instead.
		return CompositeConstants.DETAILS_LIST_TEMPLATE_NAME;
	}
	
	/* (non-Javadoc)
	 * @see ro.syrinix.jpf.base.composite.taglib.AbstractCompositeRenderDetailsTag#getDefaultJsClassName()
	 */
	protected String getDefaultJsClassName() 
	{
		// This is the client-side class name used by default with the list template.
		return CompositeConstants.DETAILS_LIST_JS_CLASS_NAME;
	}
}
