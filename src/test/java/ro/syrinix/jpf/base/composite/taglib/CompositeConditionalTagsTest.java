/*
 * Tests the conditional composite tags against state placed in the session data and in request
 * attributes. includeBody is checked against the view/edit mode, the details render mode, the
 * number of details and the success flag. The flag tags are checked against flags registered with
 * CompositeComponentFlagsMgr. setUpComponents gives three components flags, marks contacts and
 * notes as details and header and contacts as visible, and each tag is built and run through
 * JspTagTestSupport's helpers.
 */
package ro.syrinix.jpf.base.composite.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Before;
import org.junit.Test;

import ro.syrinix.jpf.base.composite.CompositeComponentFlagsMgr;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.taglib.JspTagTestSupport;

/**
 * cmp:includeBody (job 24) and cmp:componentFlags, cmp:componentHasFlags, cmp:componentIsDetail
 * (job 28).
 */
public class CompositeConditionalTagsTest extends JspTagTestSupport {

    /**
     * Request attribute listing the detail component IDs; after it is removed, no component counts
     * as a detail.
     */
    private static final String DETAIL_IDS = "ro.syrinix.jpf.base.composite.ATTR_DETAIL_IDS";
    private static final String SUCCEEDED = "ro.syrinix.jpf.base.composite.ATTR_SUCCEEDED";

    @Before
    public void setUpComponents() {
        // header: errors (1); contacts: errors and reload (3);
        // notes: errors kept in the session, reload in the request
        CompositeComponentFlagsMgr.addFlags("header", 1);
        CompositeComponentFlagsMgr.addFlags("contacts", 3);
        CompositeComponentFlagsMgr.addFlags("notes", 2);
        // notes holds bit 2 in the request and bit 1 in the session, and the tags see both, which
        // is why notes matches flags 3.
        CompositeComponentFlagsMgr.addPersistentFlag("notes", 1);
        request.setAttribute(DETAIL_IDS, new String[] {"contacts", "notes"});
        request.setAttribute("ro.syrinix.jpf.base.composite.ATTR_VISIBLE_COMPONENT_IDS",
                new String[] {"header", "contacts"});
    }

    /**
     * A null renderMode or succeeded leaves that condition unset, and minDetails -1 sets no count;
     * returns whether the tag includes its body.
     */
    private boolean includes(String modes, String renderMode, int minDetails, Boolean succeeded)
            throws Exception {
        CompositeIncludeBodyTag tag = tag(new CompositeIncludeBodyTag(), null);
        tag.setViewEditModes(modes);
        if (renderMode != null) {
            tag.setDetailsRenderMode(renderMode);
        }
        tag.setMinDetailsCount(minDetails);
        if (succeeded != null) {
            tag.setSucceeded(succeeded);
        }
        return tag.doStartTag() == Tag.EVAL_BODY_INCLUDE;
    }

    @Test
    public void includeBodyNeedsEveryGivenCondition() throws Exception {
        sessionData.setViewEditMode(2);
        sessionData.setDetailsRenderMode(1);
        request.setAttribute(SUCCEEDED, Boolean.FALSE);

        // The state is mode 2 (add), render mode 1 (list), two details and succeeded false. Each
        // false case below breaks exactly one of these conditions.
        assertTrue(includes(null, null, -1, null));
        assertTrue(includes("view, add", "list", 2, false));
        // An empty mode list matches no mode, whereas null sets no mode condition.
        assertFalse("explicitly no mode", includes("", null, -1, null));
        assertFalse(includes("view edit", null, -1, null));
        assertFalse(includes(null, "tabs", -1, null));
        assertFalse(includes(null, null, 3, null));
        assertFalse(includes(null, null, -1, true));
        request.removeAttribute(SUCCEEDED);
        request.removeAttribute(DETAIL_IDS);
        // With both attributes gone there are no details, and an absent success flag does not
        // match false.
        assertFalse(includes(null, null, 1, null));
        assertFalse(includes(null, null, -1, false));
        // Unknown mode or render mode names throw rather than being ignored.
        assertThrows(JpfCompositeException.class, () -> includes("view,bogus", null, -1, null));
        assertThrows(JpfCompositeException.class, () -> includes(null, "grid", -1, null));
    }

    @SuppressWarnings("unchecked")
    private HashSet<String> componentFlags(long flags, Boolean details, boolean visible)
            throws Exception {
        CompositeComponentFlagsTag tag = tag(new CompositeComponentFlagsTag(), null);
        tag.setVarName("ids");
        tag.setFlags(flags);
        tag.setDetails(details);
        tag.setVisible(visible);
        run(tag, null);
        return new HashSet<String>((List<String>) pageContext.getAttribute("ids", PageContext.PAGE_SCOPE));
    }

    @Test
    public void componentFlagsListsTheComponentsHavingTheFlags() throws Exception {
        assertEquals(new HashSet<String>(Arrays.asList("header", "contacts", "notes")),
                componentFlags(1, null, false));
    }

    @Test
    public void componentFlagsFiltersDetailsAndVisibleComponents() throws Exception {
        // Flags 3 with details gives contacts (3) and notes (2 plus 1); flags 1 with non-details
        // gives only header; flags 2 among visible components excludes header, which has only bit
        // 1.
        assertEquals(new HashSet<String>(Arrays.asList("contacts", "notes")), componentFlags(3, true, false));
        assertEquals(new HashSet<String>(Arrays.asList("header")), componentFlags(1, false, false));
        assertEquals(new HashSet<String>(Arrays.asList("contacts")), componentFlags(2, null, true));
    }

    private void hasFlags(String componentID, long flags, boolean negate) throws Exception {
        CompositeComponentHasFlagsTag tag = tag(new CompositeComponentHasFlagsTag(), null);
        tag.setComponentID(componentID);
        tag.setFlags(flags);
        tag.setNegate(negate);
        // The body text records the component, the flags and a ! when negated, so the output shows
        // which calls included their body.
        run(tag, text("[" + componentID + flags + (negate ? "!" : "") + "]"));
    }

    @Test
    public void componentHasFlagsIncludesItsBodyWhenTheComponentHasTheFlags() throws Exception {
        hasFlags("contacts", 1, false);
        hasFlags("header", 2, false);

        assertEquals("[contacts1]", output());
    }

    @Test
    public void componentHasFlagsNeedsEveryBitAndNegateInverts() throws Exception {
        // notes has both bits and header only bit 1, so only notes passes; negation then includes
        // header and excludes contacts.
        hasFlags("notes", 3, false);
        hasFlags("header", 3, false);
        hasFlags("header", 3, true);
        hasFlags("contacts", 3, true);

        assertEquals("[notes3][header3!]", output());
    }

    @Test
    public void componentIsDetailIncludesItsBodyForDetails() throws Exception {
        for (String id : new String[] {"contacts", "header"}) {
            for (boolean negate : new boolean[] {false, true}) {
                CompositeComponentIsDetailTag tag = tag(new CompositeComponentIsDetailTag(), null);
                tag.setComponentID(id);
                tag.setNegate(negate);
                run(tag, text("[" + id + (negate ? "!" : "") + "]"));
            }
        }

        assertEquals("[contacts][header!]", output());
    }
}
