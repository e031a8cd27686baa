/*
 * Tests the output tags. cmp:messages renders global messages, errors and per-component messages
 * queued in CompositeMessagesMgr. cmp:htmlBase writes a base element built from the request or
 * from a URL given in a request attribute. cmp:javaScriptFilter rewrites the script tags in its
 * body. Tags are built and run through JspTagTestSupport, and each test compares the output of all
 * its runs joined together.
 */
package ro.syrinix.jpf.base.composite.taglib;

import static org.junit.Assert.assertEquals;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;

import ro.syrinix.jpf.base.composite.CompositeMessagesMgr;
import ro.syrinix.jpf.taglib.JspTagTestSupport;

/**
 * cmp:messages (job 21), cmp:htmlBase (job 22) and cmp:javaScriptFilter (job 23).
 */
public class CompositeOutputTagsTest extends JspTagTestSupport {

    /**
     * Puts every message under the global key, the form that addComponentMessages and
     * addComponentErrors take.
     */
    private static ActionMessages messages(ActionMessage... list) {
        ActionMessages result = new ActionMessages();
        for (ActionMessage m : list) {
            result.add(ActionMessages.GLOBAL_MESSAGE, m);
        }
        return result;
    }

    /**
     * A null componentID selects the global messages, and errors chooses errors over messages.
     */
    private CompositeMessagesTag messagesTag(String componentID, boolean errors) {
        CompositeMessagesTag tag = tag(new CompositeMessagesTag(), null);
        tag.setComponentID(componentID);
        tag.setRenderErrors(errors);
        return tag;
    }

    @Test
    public void messagesRendersGlobalMessagesErrorsAndComponentMessages() throws Exception {
        // The count key is resolved from the bundle with 3 substituted. The error is built with
        // resource false, so its text is used literally and the ampersand reaches the output
        // unescaped.
        CompositeMessagesMgr.addMessage(new ActionMessage("customer.message.count", "3"));
        CompositeMessagesMgr.addError(new ActionMessage("Name & city are required.", false));
        CompositeMessagesMgr.addComponentMessages("contacts",
                messages(new ActionMessage("customer.detail.contacts")));

        run(messagesTag(null, false), null);
        run(messagesTag(null, true), null);
        run(messagesTag("contacts", false), null);
        // the component has no errors: nothing at all
        run(messagesTag("contacts", true), null);

        assertEquals("<ul class=\"messages\"><li>The customer has 3 contact(s).</li></ul>"
                + "<ul class=\"errors\"><li>Name & city are required.</li></ul>"
                + "<ul class=\"messages\"><li>Contacts</li></ul>", output());
    }

    @Test
    public void messagesDecorationsComeFromTheGivenBundleAndEscapingCoversThemAll() throws Exception {
        // The first run's header, footer and separator come from the customer bundle. The second
        // run uses the default list markup with JavaScript escaping, which escapes the quotes in
        // both the markup and the message and the slash in every closing tag.
        CompositeMessagesMgr.addComponentErrors("notes", messages(new ActionMessage("a", false),
                new ActionMessage("b", false), new ActionMessage("say \"c\"", false)));

        // unset decorations (prefix, suffix) add nothing; separators only between messages
        CompositeMessagesTag own = messagesTag("notes", true);
        own.setBundle("customer");
        own.setHeader("test.header");
        own.setFooter("test.footer");
        own.setSeparator("test.separator");
        run(own, null);
        CompositeMessagesTag escaped = messagesTag("notes", true);
        escaped.setEscapeJavaScript(true);
        run(escaped, null);

        assertEquals("[a|b|say \"c\"]"
                + "<ul class=\\\"errors\\\"><li>a<\\/li><li>b<\\/li><li>say \\\"c\\\"<\\/li><\\/ul>",
                output());
    }

    @Test
    public void htmlBaseWritesTheBaseOfTheGivenPathInTheContext() throws Exception {
        CompositeHTMLBaseTag base = tag(new CompositeHTMLBaseTag(), null);
        base.setHrefPath("customers.do");
        run(base, null);

        assertEquals("<base href=\"http://localhost/app/customers.do\"/>", output());
    }

    @Test
    public void htmlBaseServerNameKeepsSchemeAndPortAndAGivenURLIsEscaped() throws Exception {
        // The given server name replaces only the host, so port 8080 is kept; a path with a
        // leading slash is not doubled.
        request.setServerPort(8080);
        CompositeHTMLBaseTag base = tag(new CompositeHTMLBaseTag(), null);
        base.setServerName("www.example.org");
        base.setHrefPath("/customers.do");
        run(base, null);
        // A base URL placed in the request takes precedence over the request-derived base, and it
        // is HTML-escaped.
        request.setAttribute("ro.syrinix.jpf.base.composite.ATTR_BASE_URL", "http://h/a?x=1&y=\"2\"");
        CompositeHTMLBaseTag given = tag(new CompositeHTMLBaseTag(), null);
        given.setHrefPath("customers.do");
        run(given, null);

        assertEquals("<base href=\"http://www.example.org:8080/app/customers.do\"/>"
                + "<base href=\"http://h/a?x=1&amp;y=&quot;2&quot;\"/>", output());
    }

    private String filter(String body) throws Exception {
        run(tag(new CompositeJavaScriptFilterTag(), null), text(body));
        return output();
    }

    @Test
    public void javaScriptFilterPrefixesTheScriptTypeAndAddsTheLanguage() throws Exception {
        assertEquals("<p>Notes</p>\n<script type=\"compositetext/javascript\" language=\"composite\">"
                + "focus();</script>",
                filter("<p>Notes</p>\n<script type=\"text/javascript\">focus();</script>"));
    }

    @Test
    public void javaScriptFilterRewritesEveryTerminatedScriptWhateverItsCase() throws Exception {
        assertEquals("<SCRIPT LANGUAGE='compositeJavaScript' type=\"composite\">a();</SCRIPT>"
                + "<script type=\"composite\" language=\"composite\">b();</script>"
                + "<script type = \"compositetext/javascript\" language=\"compositejavascript\">c()</script>"
                + "<p>x</p><script type=\"d\">",
                filter("<SCRIPT LANGUAGE='JavaScript'>a();</SCRIPT>"
                + "<script>b();</script>"
                + "<script type = \"text/javascript\" language=\"javascript\">c()</script>"
                + "<p>x</p><script type=\"d\">"));
    }
}
