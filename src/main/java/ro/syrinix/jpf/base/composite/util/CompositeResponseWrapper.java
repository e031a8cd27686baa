/*
 * Captures all output written to a servlet response in an in-memory byte buffer so it can be read
 * back as a String instead of reaching the client. A caller obtains either the writer or the
 * output stream, writes, and then calls getResponseContent. That method flushes whichever one was
 * created and decodes the buffered bytes with the response's character encoding. Headers and the
 * encoding itself still come from the wrapped response.
 */
package ro.syrinix.jpf.base.composite.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/***************************************************************************************************
 * Response wrapper used by Composite to retrieve and XHTML text for AJAX requests
 * 
 **************************************************************************************************/
public class CompositeResponseWrapper extends HttpServletResponseWrapper {
    /** Buffer that holds the response */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /** The writer */
    private PrintWriter writer = null;
    /** The output stream */
    private ServletOutputStream sos = null;
    
    /**
     * @param response Servlet response
     */
    public CompositeResponseWrapper(HttpServletResponse response) {
        super(response);
    }
    
    /** {@inheritDoc} */
    public PrintWriter getWriter() throws IOException {
        // Only one of writer or stream may be used, since both feed the same buffer.
        if (sos != null) {
            throw new IOException("getOutputStream has been called");
        }
        
        if (writer == null) {
            // The encoding is taken when the writer is first created, and later calls reuse this
            // writer.
            writer = new PrintWriter(new OutputStreamWriter(buffer, getCharacterEncoding()), true);
        }
        
        return (writer);
    }
    
    /** {@inheritDoc} */
    public ServletOutputStream getOutputStream() throws IOException {
        if (writer != null) {
            throw new IOException("getWriter has been called");
        }
        
        if (sos == null) {              
            sos = new ServletOutputStream() {
                // Inherited bulk write methods of OutputStream go through this single-byte write.
                public void write(int b){
                    buffer.write(b);
                }
            };
        }
        
        return sos;
    }
    
    
    /**
     * @return The UP HTML, XHTML, etc. text
     */
    public String getResponseContent() {
        try {
            if (sos != null) {
                sos.flush();
            } else if (writer != null) {
                // The writer must be flushed, because OutputStreamWriter holds encoded characters
                // until then and the trailing text would otherwise be missing.
                writer.flush();
            }
        } catch (IOException ex) {
            throw new JpfCompositeException("Failed to flush the buffer", ex);
        }
        
        try {
            // If nothing was written, this returns an empty String.
            return new String(buffer.toByteArray(), getCharacterEncoding());
        } catch (UnsupportedEncodingException ex) {
            throw new JpfCompositeException("Failed", ex);
        }
    }
}
