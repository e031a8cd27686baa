/*
 * Drives the master list through Env with 25 seeded persons. It covers paging and sorting, a
 * filter kept in the session until refresh, and the rule that only list may create the session
 * context. shown reads the page records the action put on the request, and viewBean reads paging
 * totals from the view object.
 */
package ro.syrinix.jpf.base.composite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ro.syrinix.jpf.base.composite.TestComposite.Filter;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeNoSessionCtx;

/** Jobs 1-3, 14 (no session context) and 15: the master list. */
public class ListJobsTest {
    private Env env;

    @Before
    public void setUp() throws Exception {
        env = new Env();
        env.seed(25);
    }

    private List<String> shown() {
        return Env.names((List) env.attr("ATTR_REQUEST_RECORDS"));
    }

    private CompositeViewBean viewBean() {
        return (CompositeViewBean) env.req.getAttribute("compositeViewObject");
    }

    @Test
    public void listCreatesSessionContextPagesAndSorts() throws Exception {
        assertNull(env.data());
        assertEquals("list", env.run("method", "list", "rpp", "10", "crtPage", "1"));
        assertNotNull(env.data());
        // rpp 10 with page index 1 (zero-based) shows p11..p20, and 25 records make 3 pages.
        assertEquals(asList("p11", "p12", "p13", "p14", "p15", "p16", "p17", "p18", "p19", "p20"), shown());
        assertEquals(3, viewBean().getPagesCount());
        assertEquals(25, viewBean().getRecordsCount());
        assertEquals("/persons.do", env.attr("ATTR_ACTION_URI"));

        // a page past the end shows the last page
        env.run("method", "list", "crtPage", "7");
        // Page 7 of 3 is clamped to index 2, which holds the last five persons.
        assertEquals(asList("p21", "p22", "p23", "p24", "p25"), shown());
        assertEquals(2, viewBean().getCurrentPageIdx());

        // the sorting reaches the facade; rpp is kept in the session view bean
        env.run("method", "list", "crtPage", "0", "sortKey", "name", "sortType", "false");
        // Here sortType false sorts descending, so p25 comes first; 10 rows confirm the earlier
        // rpp without resending it.
        assertEquals("p25", shown().get(0));
        assertEquals(10, shown().size());
    }

    @Test
    public void filterStaysInSessionUntilRefresh() throws Exception {
        env.run("method", "list", "rpp", "5");
        env.form.setFilterValues(new Filter("p1%"));
        assertEquals("list", env.run("method", "filter"));
        // p1% matches p10..p19, ten persons, so rpp 5 gives 2 pages.
        assertEquals(asList("p10", "p11", "p12", "p13", "p14"), shown());
        assertEquals(2, viewBean().getPagesCount());

        env.form.setFilterValues(new Filter());
        env.run("method", "list", "crtPage", "1");
        // The posted filter is empty, yet page 1 still shows the filtered p15..p19 and the form
        // gets p1% back: list reuses the session filter.
        assertEquals(asList("p15", "p16", "p17", "p18", "p19"), shown());
        assertEquals("p1%", ((Filter) env.form.getFilterValues()).getName());

        assertEquals("list", env.run("method", "refresh"));
        // refresh drops the filter and resets paging: all 25 records, index 0, and 10 rows even
        // though rpp was 5.
        assertEquals(25, viewBean().getRecordsCount());
        assertEquals(0, viewBean().getCurrentPageIdx());
        assertEquals(10, shown().size());
        assertNull(((Filter) env.form.getFilterValues()).getName());
    }

    @Test
    public void firstRequestMustBeListAndMethodIsRequired() throws Exception {
        for (String method : new String[] {"showEdit", null}) {
            // Neither showEdit nor a missing method may open a session; each throws and leaves no
            // session data behind.
            assertThrows(method, JpfCompositeNoSessionCtx.class, () -> env.run("method", method, "recordID", "1"));
            assertNull(env.data());
        }
        env.run("method", "list");
        // Once a session exists, a request without a method forwards to failure instead of
        // throwing.
        assertEquals("failure", env.run());
    }
}
