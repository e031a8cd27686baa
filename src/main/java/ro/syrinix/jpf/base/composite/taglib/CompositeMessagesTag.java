package ro.syrinix.jpf.base.composite.taglib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.taglib.TagUtils;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * <p>This custom tag renders the Action/Error messages after an action call. Basic usage is:</p>
 * <pre>
	&lt;.....&gt;
	  &lt;cmp:messages/&gt;
	&lt;.....&gt;
 * </pre>	 
 * <p>To display the error messages instead of the action messages, set the <code>renderErrors</code> tag attribute to <code>true</code>.</p>
 * <p>The decoration of the messages can be customized. There are 
 * 5 tag attributes to help you with this: <code>header</code>, <code>prefix</code>, <code>separator</code>, <code>suffix</code> and <code>footer</code>.</p>
 * 
 * <p>The algorithm for displaying the messages with the given decoration is: <code>'header' ['prefix' msg 'suffix' ['separator'] ... ]* ['footer']</code></p>
 * 
 * <p>If no decoration value is provided then the <code>composite</code> bundle
 * is used for decorating messages with the keys stated in {@link #DECORATING_MESSAGES_KEYS} or {@link #DECORATING_ERRORS_KEYS}, corresponding
 * to the {@link #DECORATING_MESSAGE_NAMES} positions. The <code>renderErrors</code> attribute determines the key set. Otherwise
 * all the decoration property values will be taken from the given <code>bundle</code>.</p>

 * <p>If a non <code>null</code> value for <code>componentID</code> is provided then messages are taken from the request's attribute
 * whose name ends with the <code>componentID</code>. <code>componentID</code> should have the value that was used to  
 * identify a container managed component.</p>
 * 
 * <p>Escaping rules are not applied to the messages - the application should do this by itself.</p>
 *
 */
public class CompositeMessagesTag extends AbstractCompositeTag 
{
	/**
	 * The key order must line up index by index with DECORATING_MESSAGE_NAMES.
	 */
	private static final String [] DECORATING_MESSAGES_KEYS = 
        	{
				"composite.messages.header",
				"composite.messages.footer",
				"composite.messages.prefix",
				"composite.messages.suffix",
				"composite.messages.separator",
			};
        
	/**
	 * The key order must line up index by index with DECORATING_MESSAGE_NAMES.
	 */
	private static final String [] DECORATING_ERRORS_KEYS = 
        	{
				"composite.errors.header",
				"composite.errors.footer",
				"composite.errors.prefix",
				"composite.errors.suffix",
				"composite.errors.separator",
			};
        
	/**
	 * loadDecoratorMessages pairs these names by index with each key array, so every array must
	 * keep this order and length.
	 */
	private static final String [] DECORATING_MESSAGE_NAMES   = { "header", "footer", "prefix", "suffix", "separator" };
	
	/**
	 * The componentID for which the messages will be rendered.
	 */
	private String componentID   = null;

	
	/**
	 * Render the error messages instead of the action messages?
	 */
	private boolean renderErrors = false;
	
	/**
	 * Escape the JavaScript in the final result?
	 */
	private boolean escapeJavaScript = false;
	
	/**
	 * The messages header - used to decorate the whole list of messages. It is a property key in the decoration bundle.
	 */
	private String header  = null;
	
	/**
	 * <p>The messages footer - used to decorate the whole list of messages. It is a property key in the decoration bundle.</p>
	 * <p>The whole string appended as:
	 * header [prefix message suffix [separator] ...] footer</p>
	 * 
	 */
	private String footer  = null;
	
	/**
	 * The message prefix - used to precede each individual message. It is a property key in the decoration bundle.
	 */
	private String prefix = null;

	/**
	 * The message suffix - used to follow each individual message. It is a property key in the decoration bundle.
	 */
	private String suffix = null;
	
	/**
	 * The message separator - used to separate individual messages. It is a property key in the decoration bundle.
	 */
	private String separator = null;
	
	/**
	 * The name for the resources bundle for message decoration.
	 */
	private String bundle = null;
	
	/**
	 * The name for the resources bundle for the messages that should be rendered.
	 * The messages are formed by MessageFormat with arguments from the ActionMessage.
	 */
	private String messagesBundle = null;
	
	/**
	 * The locale in which the final message should be rendered.
	 */
	private String locale = null;
	
	/**
	 * The setter for the <code>componentID</code> property.
	 * @param value
	 */
	public void setComponentID(String value)
	{
		this.componentID = value;
	}
	

	/**
	 * The setter for the <code>renderErrors</code> property.
	 * @param value
	 */
	public void setRenderErrors(boolean value)
	{
		this.renderErrors = value;
	}

	/**
	 * The setter for the <code>escapeJavaScript</code> property.
	 * @param value
	 */
	public void setEscapeJavaScript(boolean value)
	{
		this.escapeJavaScript = value;
	}
	
	/**
	 * The setter for the <code>header</code> property.
	 * @param value
	 */
	public void setHeader(String value)
	{
		this.header = value;
	}
	
	/**
	 * The setter for the <code>footer</code> property.
	 * @param value
	 */
	public void setFooter(String value)
	{
		this.footer = value;
	}
	
	/**
	 * The setter for the <code>prefix</code> property.
	 * @param value
	 */
	public void setPrefix(String value)
	{
		this.prefix = value;
	}
	
	/**
	 * The setter for the <code>suffix</code> property.
	 * @param value
	 */
	public void setSuffix(String value)
	{
		this.suffix = value;
	}
	
	/**
	 * The setter for the <code>separator</code> property.
	 * @param value
	 */
	public void setSeparator(String value)
	{
		this.separator = value;
	}
	
	/**
	 * Setter for the resources bundle name.
	 * @param value the bundle to set
	 */
	public void setBundle(String value) 
	{
		this.bundle = value;
	}

	/**
	 * The setter for the <code>messagesBundle</code> property.
	 * @param value
	 */
	public void setMessagesBundle(String value)
	{
		this.messagesBundle  = value;
	}
	
	/**
	 * Setter for the locale property
	 * @param value the locale to set
	 */
	public void setLocale(String value) 
	{
		this.locale = value;
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException 
	{
		String attrName = null;
		
		if (this.componentID != null)
		{
			// The component-specific name is the prefix plus componentID. For example, "orders"
			// gives "ro.syrinix.jpf.base.composite.ATTR_ERRORS_orders".
			String prefixValue = this.renderErrors ? CompositeConstants.ATTR_COMPONENT_ERRORS_PREFIX
													: 
													CompositeConstants.ATTR_COMPONENT_MESSAGES_PREFIX;
			attrName = new StringBuffer()
							.append(prefixValue)
							.append(this.componentID)
							.toString();
		}
		else
		{
			// Without componentID, the request keys that Struts uses for its global errors and
			// action messages are read.
			attrName = this.renderErrors ? Globals.ERROR_KEY : Globals.MESSAGE_KEY;
		}

		try
		{
			String messages = this.createMessagesString(attrName);
			
			// Escaping covers the whole decorated string, header and footer included, not only the
			// message texts.
			if (this.escapeJavaScript)
			{
				messages = StringEscapeUtils.escapeJavaScript(messages);
			}
			
			// Nothing is written when the decorated result is empty.
			if (messages.length() > 0)
			{
				this.pageContext.getOut().print(messages);
			}
			
			return Tag.SKIP_BODY;
		}
		catch(Exception e)
		{
			// Any failure, including I/O and bundle lookups, is rethrown as the unchecked
			// JpfCompositeException.
			throw new JpfCompositeException("Failed", e);
		}
	}
	
	/**
	 * Generate the message string from the ActionMessages, decorated for rendering.
	 * @param  attrName the name under which the messages are stored in the request scope 
	 * @return String
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private String createMessagesString(String attrName) throws Exception
	{
		// A missing attribute renders nothing and skips the decorator lookups entirely.
		ActionMessages messages = (ActionMessages) this.pageContext.getAttribute(attrName, PageContext.REQUEST_SCOPE);
		
		if (messages == null)
		{
			return "";
		}
		
		StringBuffer         result   = new StringBuffer();
		Map<String, String>  decoratorMessages = this.loadDecoratorMessages();
		
		// The header and footer appear only when there is at least one message.
		if (!messages.isEmpty()) 
		{
			result.append( decoratorMessages.get("header") );
		}

		for (Iterator i = messages.get(); i.hasNext(); )
		{
			ActionMessage m     = (ActionMessage) i.next();
			// Resource messages are resolved in messagesBundle with their values as arguments.
			// Otherwise the key itself is printed verbatim, unescaped.
			String        value = m.isResource() 
										?  TagUtils.getInstance().message(pageContext, 		this.messagesBundle, locale, m.getKey(), m.getValues())
										:
										m.getKey();
			
            result.append( decoratorMessages.get("prefix") );
            result.append( value );
            result.append( decoratorMessages.get("suffix") );
            // Separators go only between messages, so three messages get two separators.
            result.append( i.hasNext() ? decoratorMessages.get("separator") : "");
		}
		
		if (!messages.isEmpty()) 
		{
			result.append( decoratorMessages.get("footer") );
		}
		
		return result.toString();
	}
	
	/**
	 * Load all the decoration messages. If there are no decoration messages provided via the tag attributes then loads them from 
	 * the "composite" bundle. This is based on the {@link #renderErrors} tag's attribute.
	 * @return Map  the decoration string messages
	 * @throws Exception
	 */
	private Map<String, String> loadDecoratorMessages() throws Exception
	{
		String [] keys = null; 
		String bundleName = null;
		
		// The "composite" bundle defaults apply only when all five decorations are unset. Setting
		// any one switches all five to this.bundle.
		if (this.header == null 
				&& this.footer == null
				&& this.prefix == null
				&& this.suffix == null
				&& this.separator == null)
		{
			// Use the default bundle
			bundleName = CompositeConstants.COMPOSITE_MESSAGES_BUNDLE;
			
			// Which set of keys depends on the decoration rules.
			keys = this.renderErrors ? DECORATING_ERRORS_KEYS : DECORATING_MESSAGES_KEYS;
		}
		else
		{
			bundleName = this.bundle;
			// This order must match DECORATING_MESSAGE_NAMES. Decorations left unset become empty
			// strings below.
			keys       = new String [] { this.header, this.footer, this.prefix, this.suffix, this.separator };
		}
		
		TagUtils  tu  = TagUtils.getInstance();
		Map<String, String>  result = new HashMap<String, String>();
		
		for (int i = 0; i < keys.length; i++)
		{
			// A null key maps to "" so that an unset decoration appends nothing.
			result.put(DECORATING_MESSAGE_NAMES[i], keys[i] == null ? "" : tu.message(pageContext, bundleName, this.locale, keys[i]));
		}
		
		return result;
	}
}
