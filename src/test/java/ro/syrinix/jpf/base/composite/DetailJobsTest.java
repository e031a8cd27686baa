/*
 * Drives the detail requests of the persons composite through Env: switching the current detail,
 * switching between showing every detail and only the current one, running operations, and
 * reloading chosen components. Every test starts from setUp, which seeds three persons, gives
 * person 2 two lines, lists them and opens person 2 for editing, so the session context already
 * holds its record. Assertions read the forward name returned by run, request attributes through
 * Env.attr, the session data, and TestComposite.prepared. Because run clears prepared before each
 * request, prepared names only the components prepared by the latest request.
 */
package ro.syrinix.jpf.base.composite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import ro.syrinix.jpf.base.composite.TestComposite.Rec;

/** Jobs 11-14: current detail, details render mode, operations, reloading components. */
public class DetailJobsTest {
    private Env env;

    @Before
    public void setUp() throws Exception {
        env = new Env();
        env.seed(3);
        Rec p2 = TestComposite.facade.store.get(2L);
        // The lines go into the stored record before showEdit, so the opened record carries both
        // of them; later checks count 2 records for the lines detail.
        p2.getLines().add(new Rec(1L, "l1", 1));
        p2.getLines().add(new Rec(2L, "l2", 2));
        // list must come first because it creates the session context; ListJobsTest shows that any
        // other first request throws JpfCompositeNoSessionCtx.
        env.run("method", "list");
        env.run("method", "showEdit", "recordID", "2");
    }

    private List<String> visible() {
        // The attribute holds a String array of component IDs in render order.
        return asList((String[]) env.attr("ATTR_VISIBLE_COMPONENT_IDS"));
    }

    @Test
    public void changeCurrentDetailLoadsTheNewAndUnloadsTheOld() throws Exception {
        assertEquals("compositeChangeDetail", env.run("method", "changeCurrentDetail", "componentID", "extra"));
        assertEquals("extra", env.data().getCurrentDetailID());
        assertEquals(Boolean.TRUE, env.attr("ATTR_SUCCEEDED"));
        // Only the newly chosen detail is prepared. In the default render mode the visible set is
        // the two main components plus the current detail, and after this switch the session holds
        // no manager for lines.
        assertEquals(asList("extra"), TestComposite.prepared);
        assertEquals(asList("main", "notes", "extra"), visible());
        assertNull(env.lines());

        env.run("method", "changeCurrentDetail", "componentID", "lines");
        // Making lines current loads its manager with the two lines added in setUp.
        assertEquals(2, env.lines().getRecordsCount());
        // choosing the current detail again keeps it loaded
        assertEquals("compositeChangeDetail", env.run("method", "changeCurrentDetail", "componentID", "lines"));
        assertEquals(Boolean.TRUE, env.attr("ATTR_SUCCEEDED"));
        assertEquals(2, env.lines().getRecordsCount());
        // only details can become current
        assertEquals("failure", env.run("method", "changeCurrentDetail", "componentID", "main"));
        // The failed request leaves the current detail as it was.
        assertEquals("lines", env.data().getCurrentDetailID());
    }

    @Test
    public void changeCurrentDetailInEditModeSavesTheCurrentDetailFirst() throws Exception {
        // A new line with a null ID waits in the form; compositeDetailEditMode with entityID lines
        // makes the action save that detail before it switches.
        env.form.getLines().setFormValues(new Rec(null, "l3", 3));
        assertEquals("compositeChangeDetail", env.run("method", "changeCurrentDetail", "componentID", "extra",
                "compositeDetailEditMode", "true", "entityID", "lines"));
        assertEquals("extra", env.data().getCurrentDetailID());
        // l3 is appended to the session record's lines, after the two lines it already had.
        assertEquals(asList("l1", "l2", "l3"), Env.names(env.rec().getLines()));
    }

    @Test
    public void changeDetailsRenderModeShowsAllDetailsOrTheCurrentOne() throws Exception {
        env.run("method", "changeCurrentDetail", "componentID", "extra");
        assertEquals("compositeChangeDetailsRenderMode",
                env.run("method", "changeDetailsRenderMode", "renderMode", "1"));
        assertEquals(1, env.data().getDetailsRenderMode());
        assertEquals(asList("main", "notes", "lines", "extra"), visible());
        assertEquals(asList("lines", "extra"), TestComposite.prepared);
        assertNotNull(env.lines());

        // Mode 0 returns to showing only the current detail (extra), so lines is hidden again and
        // its manager is dropped.
        env.run("method", "changeDetailsRenderMode", "renderMode", "0");
        assertEquals(0, env.data().getDetailsRenderMode());
        assertEquals(asList("main", "notes", "extra"), visible());
        assertNull(env.lines());
    }

    @Test
    public void operationOnTheCompositeOrOnOneComponent() throws Exception {
        assertEquals("compositeOperationResult", env.run("method", "operation", "operation", "approve"));
        // The composite-wide operation changes the note but prepares no component.
        assertEquals("ok", env.rec().getNote());
        assertEquals(asList(), TestComposite.prepared);

        // upper acts on main only, turning the seeded name p02 into P02.
        assertEquals("compositeOperationResult",
                env.run("method", "componentOperation", "componentID", "main", "operation", "upper"));
        assertEquals("P02", env.rec().getName());
        // a component changed by its operation is rendered again
        assertEquals(asList("main"), TestComposite.prepared);
    }

    @Test
    public void reloadComponentsPreparesTheVisibleOnesListed() throws Exception {
        // The componentID value is a comma list with spaces. Only notes is prepared, while extra,
        // listed but not prepared, instead gets an entry in the component flags map.
        assertEquals("compositeReloadComponents", env.run("method", "reloadComponents", "componentID", "notes, extra"));
        assertEquals(asList("notes"), TestComposite.prepared);
        Map flags = (Map) env.attr("ATTR_COMPONENT_FLAGS_MAP");
        assertEquals(2L, flags.get("extra"));

        // One unknown ID in the list fails the whole request.
        assertEquals("failure", env.run("method", "reloadComponents", "componentID", "nope"));
    }
}
