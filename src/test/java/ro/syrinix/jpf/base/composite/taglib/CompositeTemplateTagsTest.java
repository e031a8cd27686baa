/*
 * Checks the HTML written by the composite form tag and by the two detail-rendering tags, which
 * are run on the shared mock page against the real templates. Setup puts the composite's detail
 * ids into a request attribute. Each test then sets the mapping or the session's view/edit mode
 * and current detail, runs one tag through run(), and compares output() and the URLs the mock
 * response recorded as includes.
 */
package ro.syrinix.jpf.base.composite.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import ro.syrinix.jpf.taglib.JspTagTestSupport;

/**
 * cmp:form (job 25) and cmp:renderDetailsTabs / cmp:renderDetailsList (job 26), rendered through
 * the framework's templates.
 */
public class CompositeTemplateTagsTest extends JspTagTestSupport {

    @Before
    public void setUpDetails() {
        // The tags read the detail ids from this request attribute, and the tests expect tabs and
        // list entries in this array's order, "contacts" before "notes".
        request.setAttribute("ro.syrinix.jpf.base.composite.ATTR_DETAIL_IDS",
                new String[] {"contacts", "notes"});
    }

    @Test
    public void formWritesTheTokenFieldOfASessionSharedComposite() throws Exception {
        // The token field is expected only for a session-shared mapping, and the token is stored
        // under a session key that ends with the mapping path "/customers".
        mapping.setSessionShared(true);
        MockHttpSession session = new MockHttpSession(servletContext);
        session.setAttribute("org.apache.struts.action.TOKEN/customers", "t0k3n");
        request.setSession(session);
        CompositeFormTag form = tag(new CompositeFormTag(), null);
        form.setFormId("customerForm");
        // The body text comes first and the hidden token input after it, tied to the form by the
        // formId given above; trim() ignores whitespace around the markup.
        run(form, text("<button>Save</button>"));

        assertEquals("<button>Save</button>"
                + "<input type=\"hidden\" name=\"org.apache.struts.taglib.html.TOKEN\""
                + " value=\"t0k3n\" form=\"customerForm\"/>", output().trim());
    }

    @Test
    public void formWritesOnlyItsBodyWhenTheSessionIsNotShared() throws Exception {
        // The mapping is not session-shared here, so only the body is expected, compared without
        // trimming.
        run(tag(new CompositeFormTag(), null), text("<button>Save</button>"));

        assertEquals("<button>Save</button>", output());
    }

    @Test
    public void renderDetailsTabsWritesATabPerDetailAndIncludesTheCurrentOne() throws Exception {
        // With mode 3 and current detail "contacts", the tests expect an edit include and tab
        // links that carry compositeDetailEditMode=true.
        sessionData.setViewEditMode(3);
        sessionData.setCurrentDetailID("contacts");
        CompositeRenderDetailsTabsTag tabs = tag(new CompositeRenderDetailsTabsTag(), null);
        tabs.setJsClassName("detailsTabs");
        run(tabs, null);

        // The current detail is a plain span and the other detail is a submit button, with "&"
        // written as "&amp;" inside the formaction; the included page lands inside the last detail
        // div.
        assertInOrder(output(), "<div class=\"detailsTabs\" id=\"details_element_id\">",
                "<span class=\"tab current\">Contacts</span>",
                "<button type=\"submit\" class=\"tab\" formaction=\"?method=changeCurrentDetail"
                + "&amp;componentID=notes&amp;compositeDetailEditMode=true\">Notes</button>",
                "<button type=\"submit\" class=\"renderMode\" formaction=\"?method=changeDetailsRenderMode"
                + "&amp;renderMode=1\">Show all as a list</button>",
                "<div class=\"detail\" id=\"component_element_id_contacts\">", "</div>\n</div>");
        // The path is the mapping's resources root "/customers", then "/component/", the current
        // detail id and "_edit.jsp".
        assertEquals("/customers/component/contacts_edit.jsp", response.getIncludedUrl());
    }

    @Test
    public void renderDetailsTabsWithoutCurrentDetailOrModeSwitch() throws Exception {
        sessionData.setViewEditMode(0);
        CompositeRenderDetailsTabsTag tabs = tag(new CompositeRenderDetailsTabsTag(), null);
        // No jsClassName is set, so the default class "CompositeDetailsTabs" is expected;
        // switching the render mode is turned off.
        tabs.setChangeRenderModeEnabled(false);
        run(tabs, null);
        String out = output();

        assertInOrder(out, "<div class=\"CompositeDetailsTabs\"",
                "formaction=\"?method=changeCurrentDetail&amp;componentID=contacts\">Contacts</button>",
                "formaction=\"?method=changeCurrentDetail&amp;componentID=notes\">Notes</button>");
        // With no current detail nothing is included and no detail div is written, and the
        // disabled switch leaves out any renderMode button.
        assertFalse(out, out.contains("renderMode") || out.contains("class=\"detail\""));
        assertEquals(Collections.emptyList(), response.getIncludedUrls());
    }

    @Test
    public void renderDetailsListIncludesEveryDetailUnderItsLabel() throws Exception {
        // Mode 1 is expected to give view pages and a switch button back to tabs (renderMode=0).
        sessionData.setViewEditMode(1);
        run(tag(new CompositeRenderDetailsListTag(), null), null);

        assertInOrder(output(), "<div class=\"CompositeDetailsList\" id=\"details_element_id\">",
                "<button type=\"submit\" class=\"renderMode\" formaction=\"?method=changeDetailsRenderMode"
                + "&amp;renderMode=0\">Show as tabs</button>",
                "<div class=\"detail\" id=\"component_element_id_contacts\">\n<h3>Contacts</h3>",
                "<div class=\"detail\" id=\"component_element_id_notes\">\n<h3>Notes</h3>");
        // Every detail id is included, in array order, each with the "_view.jsp" suffix.
        assertEquals(Arrays.asList("/customers/component/contacts_view.jsp",
                "/customers/component/notes_view.jsp"), response.getIncludedUrls());
    }
}
