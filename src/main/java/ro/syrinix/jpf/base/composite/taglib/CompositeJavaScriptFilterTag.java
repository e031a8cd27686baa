package ro.syrinix.jpf.base.composite.taglib;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * <p>This custom tag is used to manipulate the JavaScript code from the tag body. The JavaScript code
 * is put inside <code>&lt;script type="text/javascript"&gt;</code> and <code>&lt;script language="javascript"&gt;</code>
 * elements. This tag prefixes the value of each body's script element <code>type</code> and <code>language</code> attributes
 * with <code>composite</code>, adding the attribute with the value <code>composite</code> when it is missing.<p/>
 * <p>The filtered body is written to the enclosing output.</p>
 * 
 *
 */
public class CompositeJavaScriptFilterTag extends AbstractCompositeTag 
{
	/**
	 * The <code>javascript</code> block opening tag signature.
	 */
	private static final String JSBLOCK_START_SIG  = "<script";
	
	/**
	 * The <code>javascript</code> block closing tag signature.
	 */
	private static final String JSBLOCK_END_SIG = "</script>";
	
	/**
	 * The <code>script</code> opening tag's <code>type</code> attribute.
	 */
	private static final String SCRIPT_TAG_TYPE_ATTR = "type";

	/**
	 * The <code>script</code> opening tag's <code>language</code> attribute.
	 */
	private static final String SCRIPT_TAG_LANGUAGE_ATTR = "language";
	
	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException 
	{
		// The body is buffered so that it can be rewritten before it reaches the output.
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * @see javax.servlet.jsp.tagext.BodyTag#doAfterBody()
	 */
	public int doAfterBody() throws JspException 
	{
		try {
			// The filtered text goes to the enclosing writer. Returning SKIP_BODY afterwards means
			// the body is processed only once.
			getPreviousOut().write( this.filterJavaScriptElements(this.getBodyContent().getString()) );
		} 
		catch (IOException ioe) 
		{
			throw new JspException("I/O error", ioe);
		}
		
		return BodyTag.SKIP_BODY;
	}
	
	/**
	 * Processes the html code and returns it with the <code>type</code> and <code>language</code> attributes 
	 * of each <code>script</code> tag filtered.
	 * @param htmlCode
	 * @return String
	 */
    protected String filterJavaScriptElements(String htmlCode)
    {
        // Matching runs on a lower-case copy so that "<SCRIPT" is found too. Edits go to the
        // buffer that keeps the original case.
        String lcHtmlCode = htmlCode.toLowerCase( Locale.ENGLISH );
        int    currentPos = 0;
        StringBuffer  result = new StringBuffer(htmlCode);
        
        // The loop ends once no further complete script block is found or the end of the text is
        // reached.
        while (currentPos != -1 && currentPos < lcHtmlCode.length())
        {
            currentPos = this.processNextBlock(lcHtmlCode, result, currentPos);
        }
        
        return result.toString();
    }
    
    /**
     * Process only the next block of <code>javascript</code> code.
     * @param lcHtmlCode the lower case for the html code (for easy comparisons)
     * @param htmlCodeBuffer		the html code buffer to be processed
     * @param currentPos		the position in htmlCode
     * @return nextPos       if a next block is found OR <code>-1</code> otherwise 
     */
    protected int processNextBlock(String lcHtmlCode, StringBuffer htmlCodeBuffer, int currentPos)
    {
        String startSig = CompositeJavaScriptFilterTag.JSBLOCK_START_SIG;
        String endSig   = CompositeJavaScriptFilterTag.JSBLOCK_END_SIG;
        
        int startPos        = lcHtmlCode.indexOf(startSig, currentPos);
        int closeBracketPos = startPos == -1 ? -1 : lcHtmlCode.indexOf('>', startPos + startSig.length());
        int nextPos         = closeBracketPos == -1 ? -1 : lcHtmlCode.indexOf(endSig, closeBracketPos + 1);
        
        // Only blocks that have a closing "</script>" are rewritten. An unterminated script stops
        // the scan and stays untouched.
        if (nextPos == -1)
        {
            return -1;
        }
        
        // The lower-case copy never changes, so the offset equals the characters inserted so far.
        // A tag that gains both attributes grows by 17 + 21 = 38.
        int offset = htmlCodeBuffer.length() - lcHtmlCode.length();
        
        startPos        += offset;
        closeBracketPos += offset;

        htmlCodeBuffer.replace(startPos, closeBracketPos + 1, 
        		               this.filterStartTag(htmlCodeBuffer.substring(startPos, closeBracketPos + 1)) );

        // This position is in lower-case-copy coordinates, just past "</script>", so the next
        // search starts after this block.
        return nextPos + endSig.length();
    }
    
    /**
     * Seeks and filters the <code>type</code> and <code>language</code> attributes of this start tag.
     * @param startTag
     * @return String
     */
    protected String filterStartTag(String startTag)
    {
        StringBuffer buffer = new StringBuffer(startTag);
        
        // Filter the type attribute first
        this.filterTagAttribute(buffer, CompositeJavaScriptFilterTag.SCRIPT_TAG_TYPE_ATTR);
        
        // Then the language.
        this.filterTagAttribute(buffer, CompositeJavaScriptFilterTag.SCRIPT_TAG_LANGUAGE_ATTR);
        
        return buffer.toString();
    }
    
    /**
     * Adds the attribute to the start tag or prefixes its values.
     * @param startTag      the start tag to work over
     * @param attrName      the attribute name
     */
    protected void filterTagAttribute(StringBuffer startTag, String attrName)
    {
        // Compile the pattern.
        Pattern p = Pattern.compile( "(?i)(?u)(?m)" + attrName + "\\s*=\\s*['\"]");
        // The case-insensitive pattern matches through the opening quote, so type =
        // 'text/javascript' becomes type = 'compositetext/javascript'.
        Matcher m = p.matcher( startTag.toString() );
        
        // When the attribute is missing, it is inserted before the last character, taken as '>'.
        // For example, "<script>" becomes <script type="composite">.
        if (!m.find())
        {
        	// No such attribute, so just put at the end of startTag
        	startTag.insert(startTag.length() - 1, " " + attrName + "=\"" + CompositeConstants.JSSCRIPT_FILTERED_ATTR_PREFIX + "\"");
        	
        	return;
        }
        
        // Matches refer to the original tag, so shift them by what has been inserted so far.
        int length = startTag.length(); 
        
        do
        {
    		// Match positions come from the unmodified string, so each one is shifted by the
    		// growth so far: 9 characters for every earlier insertion.
    		int startPos   = startTag.length() - length + m.start();

    		startTag.insert(startPos + m.group().length(), CompositeConstants.JSSCRIPT_FILTERED_ATTR_PREFIX);

        } while (m.find());
    }
}
