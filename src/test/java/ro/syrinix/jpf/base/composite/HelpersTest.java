/*
 * Calls the public static helpers directly and runs one full request path with a failing audit
 * logger. Most tests need no servlet state. The request-utils test uses Env.begin so
 * CompositeRequestUtils can read parameters from env.req. The audit test runs list, showEdit and
 * save through Env.
 */
package ro.syrinix.jpf.base.composite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import ro.syrinix.jpf.base.composite.TestComposite.PersonData;
import ro.syrinix.jpf.base.composite.TestComposite.Rec;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.util.CompositeCloneUtils;
import ro.syrinix.jpf.base.composite.util.CompositeResponseWrapper;
import ro.syrinix.jpf.base.composite.util.CompositeUtils;
import ro.syrinix.jpf.base.composite.util.FilterUtils;

/** Job 31: the public helpers (except the FreeMarker ones) and the audit-logger proxy. */
public class HelpersTest {

    /**
     * A dispatch target: the expected results map "list" to executeList and "fail" to executeFail.
     */
    public static class Commands {
        public String executeList() {
            return "listed";
        }

        public void executeFail() throws IOException {
            throw new IOException("disk");
        }
    }

    @Test
    public void filterUtilsMatchAndLike() {
        // A null filter matches anything. The Object overload treats Integer 5 and Long 5 as
        // different, but the Number overload compares them as equal. A blank filter matches
        // anything, a filter is trimmed before comparing, and a blank value does not match "a".
        assertTrue(FilterUtils.matches((Object) null, "x"));
        assertFalse(FilterUtils.matches((Object) Integer.valueOf(5), Long.valueOf(5)));
        assertTrue(FilterUtils.matches((Number) Integer.valueOf(5), Long.valueOf(5)));
        assertTrue(FilterUtils.matches(" ", "x"));
        assertTrue(FilterUtils.matches(" a ", "a"));
        assertFalse(FilterUtils.matches("a", " "));

        // _ stands for exactly one character and % for any run, including none. Matching is
        // case-sensitive and anchored at the start, dots and parentheses are literal, and a null
        // pattern matches anything.
        assertTrue(FilterUtils.like("get_bc", "getXbc"));
        assertTrue(FilterUtils.like("get%", "get"));
        assertFalse(FilterUtils.like("get%", "xget"));
        assertFalse(FilterUtils.like("Get%", "getX"));
        assertTrue(FilterUtils.like("a.b(%", "a.b(c"));
        assertFalse(FilterUtils.like("a.b(%", "axb(c"));
        assertTrue(FilterUtils.like(null, "x"));
    }

    @Test
    public void compositeUtilsDispatchAndCompare() throws Exception {
        // The command name leads to an execute-prefixed method. Its checked IOException reaches
        // the caller as is, and an unknown command gives NoSuchMethodException.
        assertEquals("listed", CompositeUtils.dispatchCommand(new Commands(), "list"));
        assertEquals("disk",
            assertThrows(IOException.class, () -> CompositeUtils.dispatchCommand(new Commands(), "fail")).getMessage());
        assertThrows(NoSuchMethodException.class, () -> CompositeUtils.dispatchCommand(new Commands(), "missing"));
        // Arrays are compared element by element across array types, with two nulls counting as
        // equal; an empty array differs from null.
        assertTrue(CompositeUtils.compareArrays(new String[] {"a", null}, new Object[] {"a", null}));
        assertFalse(CompositeUtils.compareArrays(new String[] {"a"}, new String[] {"b"}));
        assertFalse(CompositeUtils.compareArrays(new String[0], null));
        List list = CompositeUtils.asList(new String[] {"a"});
        // The returned list must be growable; a fixed-size Arrays.asList would throw here.
        list.add("b");
        assertEquals(asList("a", "b"), list);
    }

    @Test
    public void cloneUtilsCopyDeeply() {
        Rec r = new Rec(1L, "a", 1);
        r.getLines().add(new Rec(2L, "l", 2));
        Rec c = (Rec) CompositeCloneUtils.clone(r);
        ((Rec) c.getLines().get(0)).setName("changed");
        assertEquals("l", ((Rec) r.getLines().get(0)).getName());

        StringBuilder notCloneable = new StringBuilder();
        // An object that cannot be cloned is returned as the same instance.
        assertSame(notCloneable, CompositeCloneUtils.clone(notCloneable));

        Map<String, Rec> map = new HashMap<String, Rec>();
        map.put("k", r);
        // cloneMap and cloneList clone each value, and cloneList keeps the list's concrete class.
        Map copy = CompositeCloneUtils.cloneMap(map);
        assertNotSame(r, copy.get("k"));
        assertEquals("a", ((Rec) copy.get("k")).getName());

        List copied = CompositeCloneUtils.cloneList(new LinkedList<Rec>(asList(r)));
        assertTrue(copied instanceof LinkedList);
        assertNotSame(r, copied.get(0));
    }

    @Test
    public void requestUtilsReadCheckedAndTypedParameters() throws Exception {
        Env env = new Env();
        // Installs the contexts so the helpers read env.req without the action running.
        env.begin(new PersonData());
        env.req.addParameter("mode", "1");
        env.req.addParameter("n", "12");
        env.req.addParameter("b", "TRUE");
        // With a set of allowed values, the parameter must be one of them. A default applies only
        // when the parameter is absent.
        assertEquals("1", CompositeRequestUtils.getParameter("mode", new String[] {"0", "1"}));
        assertEquals("d", CompositeRequestUtils.getParameter("x", "d"));
        assertEquals(12, CompositeRequestUtils.getIntParameter("n", 3));
        assertEquals(3, CompositeRequestUtils.getIntParameter("x", 3));
        assertEquals(12L, CompositeRequestUtils.getLongParameter("n"));
        // TRUE in any case reads as true, while "1" reads as false rather than falling back to the
        // default.
        assertTrue(CompositeRequestUtils.getBooleanParameter("b"));
        assertFalse(CompositeRequestUtils.getBooleanParameter("mode", true));
        // Throws when the value falls outside the allowed set, or when the parameter is missing
        // and no default is given.
        assertThrows(JpfCompositeException.class, () -> CompositeRequestUtils.getParameter("mode", new String[] {"0"}));
        assertThrows(JpfCompositeException.class, () -> CompositeRequestUtils.getParameter("x"));
        assertThrows(JpfCompositeException.class, () -> CompositeRequestUtils.getIntParameter("x"));
    }

    @Test
    public void responseWrapperKeepsWhatIsWritten() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        CompositeResponseWrapper w = new CompositeResponseWrapper(response);
        // Writer output is buffered in the wrapper and never reaches the wrapped response; é
        // survives the round trip.
        w.getWriter().print("<p>\u00e9</p>");
        assertEquals("<p>\u00e9</p>", w.getResponseContent());
        assertEquals("", response.getContentAsString());
        // Once the writer is taken, getOutputStream throws; a fresh wrapper shows the reverse.
        assertThrows(IOException.class, w::getOutputStream);

        w = new CompositeResponseWrapper(response);
        w.getOutputStream().write("abc".getBytes("ISO-8859-1"));
        assertEquals("abc", w.getResponseContent());
        assertThrows(IOException.class, w::getWriter);
    }

    @Test
    public void propertyComparatorPutsNullsFirstOrLast() {
        List<Rec> recs = new ArrayList<Rec>(asList(new Rec(1L, "b", 0), new Rec(2L, null, 0), new Rec(3L, "a", 0)));
        // With false, b, null, a sorts as null, a, b (nulls first); with true it sorts as b, a,
        // null (nulls last).
        Collections.sort(recs, new PropertyComparator("name", false));
        assertEquals(asList(null, "a", "b"), Env.names(recs));
        Collections.sort(recs, new PropertyComparator("name", true));
        assertEquals(asList("b", "a", null), Env.names(recs));
    }

    @Test
    public void failingAuditLoggerNeverBreaksARequest() throws Exception {
        Env env = new Env();
        TestComposite.auditFails = true;
        env.seed(2);
        // Person 1 gets a line because a composite with empty lines fails to save, as
        // MultiRecordJobsTest shows.
        TestComposite.facade.store.get(1L).getLines().add(new Rec(1L, "l1", 1));
        assertEquals("list", env.run("method", "list"));
        assertEquals("viewEdit", env.run("method", "showEdit", "recordID", "1"));
        // The form record is edited directly because run does not populate the form from
        // parameters.
        env.form.rec().setName("Zed");
        assertEquals("compositeCloseViewEdit", env.run("method", "save"));
        // The save still closes the view and stores the new name, despite every audit call
        // failing.
        assertEquals("Zed", TestComposite.facade.store.get(1L).getName());
    }
}
