/*
 * Builds a Struts environment on Spring mock servlet objects around one PersonAction and one
 * session-scoped PersonForm, so tests can post requests to /persons without a container. The
 * constructor resets TestComposite's static state, registers message and validator resources,
 * configures the action mapping with every forward the tests expect, and opens a first request.
 * run makes a fresh request on the same session, clears TestComposite.prepared, adds the
 * parameters and the session's transaction token, and calls execute directly. The accessors then
 * read what that request left behind: session context data, request attributes and message keys.
 * begin instead installs request and session context data directly, for helpers called outside the
 * action.
 */
package ro.syrinix.jpf.base.composite;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.commons.validator.ValidatorResources;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.PropertyMessageResourcesFactory;
import org.apache.struts.validator.ValidatorPlugIn;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import ro.syrinix.jpf.base.composite.TestComposite.PersonAction;
import ro.syrinix.jpf.base.composite.TestComposite.PersonData;
import ro.syrinix.jpf.base.composite.TestComposite.PersonForm;
import ro.syrinix.jpf.base.composite.TestComposite.PersonServicesMgr;
import ro.syrinix.jpf.base.composite.TestComposite.Rec;

/**
 * The servlet side of the test composite: one user session posting requests to the action mapped
 * at /persons.
 */
public class Env {
    /**
     * The request parameter name under which run posts the session's transaction token.
     */
    static final String TOKEN = "org.apache.struts.taglib.html.TOKEN";
    /**
     * Tests append a component ID to these prefixes, for example ERRORS + "lines", to read that
     * component's errors or messages.
     */
    static final String ERRORS = "ro.syrinix.jpf.base.composite.ATTR_ERRORS_";
    static final String MESSAGES = "ro.syrinix.jpf.base.composite.ATTR_MESSAGES_";
    /**
     * Each name becomes a forward to /name.jsp on the mapping; run reports the chosen forward by
     * this name.
     */
    private static final String[] FORWARDS = {"list", "viewEdit", "failure", "compositeResynchronize",
        "compositeCloseViewEdit", "compositeSaveFailed", "compositeDeleteFailed", "compositeComponentsUpdateFailed",
        "compositeChangeDetail", "compositeChangeDetailsRenderMode", "compositeOperationResult",
        "compositeReloadComponents"};

    final MockServletContext ctx = new MockServletContext();
    /**
     * A single session serves all requests of this Env, so the session context and the token
     * survive between run calls.
     */
    final MockHttpSession session = new MockHttpSession(ctx);
    final ModuleConfigImpl module = new ModuleConfigImpl("");
    final CompositeActionMappingImpl mapping = new CompositeActionMappingImpl();
    final PersonAction action = new PersonAction();
    /** Session scoped form: the page posts back what was prepared for it. */
    final PersonForm form = new PersonForm();
    /**
     * newRequest replaces this object on each run or begin; tests read attributes from the latest
     * request.
     */
    MockHttpServletRequest req;

    Env() throws Exception {
        // Called first because TestComposite keeps static state shared across tests.
        TestComposite.reset();
        // The only override returns the mock context, so the action and the form resolve context
        // attributes from ctx.
        ActionServlet servlet = new ActionServlet() {
            public ServletContext getServletContext() {
                return ctx;
            }
        };
        action.setServlet(servlet);
        form.setServlet(servlet);

        // missing keys come back as "???.key???"
        PropertyMessageResourcesFactory factory = new PropertyMessageResourcesFactory();
        factory.setReturnNull(false);
        // The same bundle is registered under the composite key, under the mapping's bundle name
        // persons, and under the default Struts key.
        MessageResources resources = factory.createResources("jpftest");
        ctx.setAttribute("composite", resources);
        ctx.setAttribute("persons", resources);
        ctx.setAttribute(Globals.MESSAGES_KEY, resources);
        ctx.setAttribute(Globals.MODULE_KEY, module);
        ctx.setAttribute(Globals.SERVLET_KEY, "*.do");
        // Struts' own validator rules are loaded together with test-validation.xml; the form
        // validation behind errors like errors.required depends on both.
        InputStream rules = getClass().getResourceAsStream("/org/apache/struts/validator/validator-rules.xml");
        InputStream forms = getClass().getResourceAsStream("/test-validation.xml");
        ctx.setAttribute(ValidatorPlugIn.VALIDATOR_KEY, new ValidatorResources(new InputStream[] {rules, forms}));

        mapping.setPath("/persons");
        mapping.setName("personForm");
        // Session scope matches the single form object reused across requests.
        mapping.setScope("session");
        // The composite ID forms the suffix of the session attribute that data() reads.
        mapping.setCompositeID("persons");
        mapping.setCompositeResourcesRoot("/persons");
        mapping.setCompositeMessagesBundle("persons");
        mapping.setSessionShared(true);
        mapping.setModuleConfig(module);
        for (String f : FORWARDS) {
            mapping.addForwardConfig(new ActionForward(f, "/" + f + ".jsp", false));
        }
        // Creates req before the first run, so token() and begin have a request to work with.
        newRequest();
    }

    private void newRequest() {
        // Each request is a POST to /persons.do that carries the mapping and module the way Struts
        // would set them, while reusing the one session.
        req = new MockHttpServletRequest(ctx, "POST", "/persons.do");
        req.setSession(session);
        req.setAttribute(Globals.MAPPING_KEY, mapping);
        req.setAttribute(Globals.MODULE_KEY, module);
    }

    /** Posts name/value pairs (with the current token unless one is given); returns the forward name. */
    String run(String... params) throws Exception {
        newRequest();
        // Clearing prepared here means it records only the components prepared by this request.
        TestComposite.prepared.clear();
        boolean tokenGiven = false;
        // params are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // params[i + 1]. A repeated name adds several values, as deleteMultiple needs.
        for (int i = 0; i < params.length; i += 2) {
            tokenGiven |= TOKEN.equals(params[i]);
            req.addParameter(params[i], params[i + 1]);
        }
        // token() is null until a request stores a token, so nothing is added then; naming TOKEN
        // explicitly lets a test send a value of its own.
        if (!tokenGiven && token() != null) {
            req.addParameter(TOKEN, token());
        }
        // execute is called directly, so no request processor copies parameters into the form;
        // tests set form values themselves before calling run.
        ActionForward fwd = action.execute(mapping, form, req, new MockHttpServletResponse());
        return fwd == null ? null : fwd.getName();
    }

    /** Starts a request outside the action, with the given session data. */
    void begin(CompositeSessionCtxData data) {
        newRequest();
        CompositeRequestCtxData d = new CompositeRequestCtxData();
        d.setCompositeID("persons");
        d.setMapping(mapping);
        d.setAction(action);
        d.setForm(form);
        d.setRequest(req);
        d.setResponse(new MockHttpServletResponse());
        d.setBusinessServicesMgr(new PersonServicesMgr());
        // Utilities such as CompositeRequestUtils read the request from these contexts, which is
        // what HelpersTest relies on.
        CompositeRequestCtx.setData(d);
        CompositeSessionCtx.setData(data);
    }

    String token() {
        // The session attribute name is derived from the current request, so the token is looked
        // up under whatever name that request produces.
        return (String) session.getAttribute(CompositeTransactionTokenUtils.getSessionAttrName(req));
    }

    PersonData data() {
        // Returns null until a list request creates the session context for the persons composite.
        return (PersonData) session.getAttribute("ro.syrinix.jpf.base.composite.ATTR_SESSION_CTX/persons");
    }

    Rec rec() {
        return (Rec) data().getCompositeRecord();
    }

    TestComposite.LinesMgr lines() {
        // Returns null while the lines detail has no manager loaded.
        return (TestComposite.LinesMgr) data().getMultiRecordsMgr("lines");
    }

    /** Message keys of the ActionMessages held by a request attribute. */
    List<String> keys(String attr) {
        List<String> keys = new ArrayList<String>();
        ActionMessages messages = (ActionMessages) req.getAttribute(attr);
        if (messages != null) {
            for (Iterator i = messages.get(); i.hasNext();) {
                // Strips a leading ??? plus letters or underscores up to the first dot, and a
                // trailing ???. For example "???bundle.errors.required???" becomes
                // "errors.required", while an unwrapped key stays unchanged.
                keys.add(((ActionMessage) i.next()).getKey().replaceAll("^\\?\\?\\?[A-Za-z_]*\\.|\\?\\?\\?$", ""));
            }
        }
        return keys;
    }

    List<String> errors() {
        return keys(Globals.ERROR_KEY);
    }

    List<String> messages() {
        return keys(Globals.MESSAGE_KEY);
    }

    Object attr(String name) {
        // The names passed in are short forms of the composite package's request attribute names.
        return req.getAttribute("ro.syrinix.jpf.base.composite." + name);
    }

    /**
     * Casts each element to Rec and keeps null names, as the comparator test needs.
     */
    static List<String> names(List records) {
        List<String> names = new ArrayList<String>();
        for (Object r : records) {
            names.add(((Rec) r).getName());
        }
        return names;
    }

    /** Persons p01..pNN with IDs 1..N. */
    void seed(int n) {
        // Names are zero-padded, so for n up to 99 sorting by name follows ID order.
        for (int i = 1; i <= n; i++) {
            TestComposite.facade.put(i, String.format("p%02d", i));
        }
    }
}
