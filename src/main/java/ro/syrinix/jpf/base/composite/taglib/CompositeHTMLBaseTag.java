package ro.syrinix.jpf.base.composite.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts.util.RequestUtils;

import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * <p>This tag renders the <code>&lt;base href="..."/&gt;</code> tag with server name and context.</p>
 *
 */
public class CompositeHTMLBaseTag extends AbstractCompositeTag {

	/**
	 * The pattern for building the <code>&lt;base... /&gt;</code> tag. The '%' gets substituted with 
	 * the value of <i>server</i> + <i>context</i>  + <i>path</i>
	 */
	private static final String HTML_BASE_CODE = "<base href=\"%\"/>";

	/**
	 * Name of the server from the tag attribute.
	 */
	private String serverName = null;
	
	/**
	 * The tag's <code>path</code> attribute value that identifies this as any resource within the webapp.
	 */
	private String hrefPath = null;
	
	
	/**
	 * The setter for the <code>serverName</code>  property. 
	 * @param value
	 */
	public void setServerName(String value)
	{
		this.serverName  = value;
	}
	
	/**
	 * The setter for the <code>hrefPath</code>  property. 
	 * @param value
	 */
	public void setHrefPath(String value)
	{
		this.hrefPath    = value;
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException 
	{
		// An attribute already stored under this name in any scope takes precedence, so the URL is
		// computed only when none was provided.
		String baseURL = (String) pageContext.findAttribute(CompositeConstants.ATTR_BASE_URL);
		
		if (baseURL == null)
		{
			baseURL = this.computeBaseURL();
		}

		// The URL is HTML-escaped before substitution so that quotes or ampersands in it cannot
		// break out of the href attribute value.
		String tagCode  = CompositeHTMLBaseTag.HTML_BASE_CODE.replace("%", StringEscapeUtils.escapeHtml(baseURL));
		
		try
		{
			pageContext.getOut().print(tagCode);
		}
		catch (IOException ioe)
		{
			throw new JspException("I/O error", ioe);
		}
		
        // The tag has no body to evaluate.
        return Tag.SKIP_BODY;
	}
	
	/**
	 * Computes the value for the <code>href</code> attribute of the <code>base</code> tag.
	 * @return String
	 */
	private String computeBaseURL()
	{
        HttpServletRequest  request = (HttpServletRequest) pageContext.getRequest();
        
        // The serverName attribute replaces only the host; scheme and port still come from the
        // current request.
        String server  = this.serverName == null ? request.getServerName() : this.serverName;
		String context = request.getContextPath();
        // A slash is added only when hrefPath lacks one, so with context "/app" both "css" and
        // "/css" give "/app/css".
        String path    = new StringBuffer()
        	        			.append(context)
   	         	    			.append(this.hrefPath.startsWith("/") ? "" : "/" )
    		     				.append(this.hrefPath)
                    			.toString();
        
        return RequestUtils.createServerUriStringBuffer(request.getScheme(), 
        													server, 
        													request.getServerPort(), 
        													path).toString();
	}
}
