package ro.syrinix.jpf.base.composite.util;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.WebappTemplateLoader;
import freemarker.template.Configuration;

import java.io.Writer;
import java.util.Map;

import javax.servlet.ServletContext;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/***************************************************************************************************
 * Helper methods for Freemarker operations
 * 
 **************************************************************************************************/
public final class CompositeFreemarkerUtils {
    
    /** Prevents instances of this class to be created */
    private CompositeFreemarkerUtils() { }
    
    
    /**
     * Gets the class loader of the argument class and create a template loader using it; use that
     *  template loader to search for and process the specified template file
     * 
     * @param loaderClass the class used for searching the template
     * @param templateFile the name of the template file
     * @param rootModel the model used in the template 
     * @param out the writer where found content is default written
     * 
     * @throws JpfCompositeException If the corresponding template file cannot be found or processed
     */
    public static void processTemplate(Class loaderClass, String templateFile, Map rootModel, Writer out) {
        // A new Configuration is built on every call, so no template cache is shared and the
        // template is loaded and parsed each time.
        Configuration configuration = new Configuration();
        // Template names without a leading slash resolve relative to the package of loaderClass,
        // through its class loader.
        configuration.setTemplateLoader(new ClassTemplateLoader(loaderClass));
        
        try {
            // Flushing is switched off so FreeMarker's flush at the end of processing does not
            // reach the caller's writer. The caller decides when output is flushed.
            configuration.getTemplate(templateFile).process(rootModel, new CompositeWriterWrapper(out, false));
        } catch (Exception ex) {
            // A missing template and parse, runtime or I/O errors all become this unchecked
            // exception, with the original kept as the cause.
            throw new JpfCompositeException("Failed to process template: '" + templateFile + "'", ex);
        }
    }
    
    /**
     * Uses {@link CompositeFreemarkerUtils} as the loader class
     * 
     * @param templateFile Template file name
     * @param rootModel Root model used in template 
     * @param out Writer
     */
    public static void processTemplate(String templateFile, Map rootModel, Writer out) {
        // Templates resolve relative to ro/syrinix/jpf/base/composite/util.
        processTemplate(CompositeFreemarkerUtils.class, templateFile, rootModel, out);
    }
    
    
    /**
     * Create a template loader using the argument web context; use that template loader to search for 
     * and process the specified template file
     * 
     * @param ctx ServletContext
     * @param templateFile the name of the template file
     * @param rootModel the model used in the template 
     * @param out the writer where found content is default written
     * 
     * @throws JpfCompositeException If the corresponding template file cannot be found or processed
     */
    public static void processWebCtxTemplate(ServletContext ctx, String templateFile, Map rootModel, Writer out)  {
        Configuration configuration = new Configuration();
        // Names resolve against the web application root of ctx. For example,
        // WEBCTX_TEMPLATES_PATH plus DETAILS_TABS_TEMPLATE_NAME gives
        // "/composite/template/details_tabs.ftl".
        configuration.setTemplateLoader(new WebappTemplateLoader(ctx));
        
        try {
            configuration.getTemplate(templateFile).process(rootModel, new CompositeWriterWrapper(out, false));
        } catch (Exception ex) {
            throw new JpfCompositeException("Failed to process template: '" + templateFile + "'", ex);
        }
    }
}
