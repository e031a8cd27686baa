package ro.syrinix.jpf.taglib;

import java.io.IOException;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.Globals;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.MessageResourcesFactory;
import org.junit.After;
import org.junit.Before;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import ro.syrinix.jpf.base.composite.CompositeActionMappingImpl;
import ro.syrinix.jpf.base.composite.CompositeRequestCtx;
import ro.syrinix.jpf.base.composite.CompositeRequestCtxData;
import ro.syrinix.jpf.base.composite.CompositeSessionCtx;
import ro.syrinix.jpf.base.composite.CompositeSessionCtxData;
import ro.syrinix.jpf.base.composite.model.CompositeCloneableObject;
import ro.syrinix.jpf.taglib.records.RecordsThreadCtx;

/**
 * Shared setup of the JSP tag tests: a page over spring-test's mocks whose web resources are the
 * framework's templates, the Struts module and bundles, a composite mapping for "/customers" and
 * the framework's per-thread contexts.
 */
public abstract class JspTagTestSupport {

    /** One evaluation of a tag body: runs the nested tags and returns the body's text. */
    protected interface Body {
        String eval() throws Exception;
    }

    protected MockServletContext servletContext;
    protected MockHttpServletRequest request;
    protected MockHttpServletResponse response;
    protected MockPageContext pageContext;
    protected CompositeActionMappingImpl mapping;
    protected CompositeSessionCtxData sessionData;

    @Before
    public void setUpPage() {
        servletContext = new MockServletContext("src/main/resources/META-INF/resources",
                new FileSystemResourceLoader());
        ModuleConfig module = new ModuleConfigImpl("");
        servletContext.setAttribute(Globals.MODULE_KEY, module);
        MessageResourcesFactory factory = MessageResourcesFactory.createFactory();
        servletContext.setAttribute("composite",
                factory.createResources("ro.syrinix.jpf.base.composite.CompositeMessages"));
        MessageResources own = factory.createResources("ro.syrinix.jpf.taglib.TagTestMessages");
        servletContext.setAttribute(Globals.MESSAGES_KEY, own);
        servletContext.setAttribute("customer", own);

        request = new MockHttpServletRequest(servletContext, "POST", "/app/customers.do");
        request.setContextPath("/app");
        response = new MockHttpServletResponse();
        pageContext = new MockPageContext(servletContext, request, response);

        mapping = new CompositeActionMappingImpl();
        mapping.setPath("/customers");
        mapping.setName("customerForm");
        mapping.setCompositeID("customer");
        mapping.setCompositeResourcesRoot("/customers");
        mapping.setCompositeMessagesBundle("customer");
        mapping.setModuleConfig(module);
        request.setAttribute(Globals.MAPPING_KEY, mapping);

        CompositeRequestCtxData data = new CompositeRequestCtxData();
        data.setCompositeID("customer");
        data.setMapping(mapping);
        data.setRequest(request);
        data.setResponse(response);
        CompositeRequestCtx.setData(data);
        sessionData = new TestSessionData();
        CompositeSessionCtx.setData(sessionData);
    }

    @After
    public void clearThreadContexts() {
        CompositeRequestCtx.setData(null);
        CompositeSessionCtx.setData(null);
        RecordsThreadCtx.removeBeanInstance();
    }

    /** A body that writes the given text. */
    protected static Body text(final String text) {
        return () -> text;
    }

    /** Gives the tag its page and parent, as the container does before setting attributes. */
    protected <T extends Tag> T tag(T tag, Tag parent) {
        tag.setPageContext(pageContext);
        tag.setParent(parent);
        return tag;
    }

    /**
     * Runs a tag from doStartTag to doEndTag in the container's order; body (null: an empty body)
     * is evaluated each time the tag asks for it. MockPageContext.pushBody() is JSP 2.1's, which
     * returns null, and a MockBodyContent holds a fixed text, so each evaluation reaches a
     * buffering tag as a new MockBodyContent. Its enclosing writer passes through to the page.
     */
    protected int run(Tag tag, Body body) throws Exception {
        int start = tag.doStartTag();
        if (body != null && start != Tag.SKIP_BODY) {
            boolean buffered = start == BodyTag.EVAL_BODY_BUFFERED;
            if (buffered) {
                ((BodyTag) tag).setBodyContent(bodyContent(""));
                ((BodyTag) tag).doInitBody();
            }
            do {
                String text = body.eval();
                if (buffered) {
                    ((BodyTag) tag).setBodyContent(bodyContent(text));
                } else {
                    pageContext.getOut().write(text);
                }
            } while (tag instanceof IterationTag
                    && ((IterationTag) tag).doAfterBody() == IterationTag.EVAL_BODY_AGAIN);
        }
        return tag.doEndTag();
    }

    private MockBodyContent bodyContent(String text) {
        return new MockBodyContent(text, new MockJspWriter(pageContext.getOut()));
    }

    /** What the page has written. */
    protected String output() throws IOException {
        pageContext.getOut().flush();
        return response.getContentAsString();
    }

    /** Fails unless text holds the parts, one after the other. */
    protected static void assertInOrder(String text, String... parts) {
        int from = 0;
        for (String part : parts) {
            int at = text.indexOf(part, from);
            if (at < 0) {
                throw new AssertionError("Missing after " + from + ": " + part + "\nin:\n" + text);
            }
            from = at + part.length();
        }
    }

    /** Composite session data without a filter of its own. */
    public static class TestSessionData extends CompositeSessionCtxData {
        protected void copyDeclaredProperties(Object values) {
        }

        protected void resetViewEditDeclaredProperties(int renderMode) {
        }

        public CompositeCloneableObject getFilterValues() {
            return null;
        }

        public void setFilterValues(CompositeCloneableObject values) {
        }

        public void resetFilterValues() {
        }
    }
}
