package ro.syrinix.jpf.base.composite.util;

import java.io.IOException;
import java.io.Writer;

/***************************************************************************************************
 * Wrapps a writer allowing its default flush to be suppresed
 *  
 **************************************************************************************************/
public class CompositeWriterWrapper extends Writer {

    /** The writer to be used */
    private Writer wrappedWriter = null;
    /** Indicates whether the flush method should be invoked */
    private boolean invokeFlush = false;
    
    /**
     * @param writer The writer to be wrapped
     * @param doflush If <code>true</code> then all calls to <code>flush()</code> will be forwarded
     *  to the wrapped writer. 
     */
    public CompositeWriterWrapper(Writer writer, boolean doflush) {
        wrappedWriter = writer;
        invokeFlush = doflush;
    }
    
    /** {@inheritDoc} */
    public void close() throws IOException {        
        // close is always forwarded, even when flush is suppressed, so closing the wrapper closes
        // the wrapped writer.
        wrappedWriter.close();
    }

    /** {@inheritDoc} */
    public void flush() throws IOException {
        // When off, flush is dropped and the data stays in the wrapped writer until it flushes or
        // closes.
        if (invokeFlush) {
            wrappedWriter.flush();
        }
    }

    /** {@inheritDoc} */
    public void write(char[] cbuf, int off, int len) throws IOException {
        // Writer's other write methods end up here, so this single override forwards all output.
        wrappedWriter.write(cbuf, off, len);
    }
}
