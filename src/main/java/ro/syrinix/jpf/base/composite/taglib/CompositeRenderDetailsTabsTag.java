package ro.syrinix.jpf.base.composite.taglib;

import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * <p>Renders the details using tabs, using the <code>details_tabs.ftl</code> template
 * and the <code>CompositeDetailsTabs</code> client-side class by default.</p>
 *
 */
public class CompositeRenderDetailsTabsTag extends AbstractCompositeRenderDetailsTag 
{
	/* (non-Javadoc)
	 * @see ro.syrinix.jpf.base.composite.taglib.AbstractCompositeRenderDetailsTag#getTemplateName()
	 */
	protected String getTemplateName() 
	{
		// This template renders the details as tabs. The list variant returns details_list.ftl
		// instead.
		return CompositeConstants.DETAILS_TABS_TEMPLATE_NAME;
	}
	
	/* (non-Javadoc)
	 * @see ro.syrinix.jpf.base.composite.taglib.AbstractCompositeRenderDetailsTag#getDefaultJsClassName()
	 */
	protected String getDefaultJsClassName() 
	{
		// This is the client-side class name used by default with the tabs template.
		return CompositeConstants.DETAILS_TABS_JS_CLASS_NAME;
	}
}
