/*
 * Tests the lines detail of person 2 through method operation requests on component and entity
 * lines. It covers navigation, filter and refresh, save validation, add, update, delete and
 * delete-multiple, and the composite save that applies them. Changes go to the session manager and
 * its performed-operations list. The stored record in TestComposite.facade changes only when the
 * composite save succeeds. The detail's paging parameters carry the component ID as a prefix, such
 * as linesrpp and linescrtPage.
 */
package ro.syrinix.jpf.base.composite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ro.syrinix.jpf.base.composite.TestComposite.Filter;
import ro.syrinix.jpf.base.composite.TestComposite.Rec;
import ro.syrinix.jpf.base.composite.operation.AddOperation;
import ro.syrinix.jpf.base.composite.operation.DeleteOperation;
import ro.syrinix.jpf.base.composite.operation.UpdateOperation;

/** Jobs 16-20: the multi-record detail "lines" of person 2 (lines l01..l12). */
public class MultiRecordJobsTest {
    private Env env;

    @Before
    public void setUp() throws Exception {
        env = new Env();
        env.seed(3);
        Rec p2 = TestComposite.facade.store.get(2L);
        for (int i = 1; i <= 12; i++) {
            // qty = i % 3 cycles 1, 2, 0, so l02, l05, l08 and l11 share qty 2.
            p2.getLines().add(new Rec(Long.valueOf(i), String.format("l%02d", i), i % 3));
        }
        env.run("method", "list");
        env.run("method", "showEdit", "recordID", "2");
    }

    private String lines(String operation, String... params) throws Exception {
        // The first eight values are fixed; the caller's name/value pairs follow them.
        String[] all = new String[params.length + 8];
        System.arraycopy(new String[] {"method", "operation", "componentID", "lines", "entityID", "lines",
            "operation", operation}, 0, all, 0, 8);
        System.arraycopy(params, 0, all, 8, params.length);
        return env.run(all);
    }

    private List<String> shown() {
        // Reads the page shown by the form's lines component.
        return Env.names(env.form.getLines().getRecordsList());
    }

    private List<String> stored() {
        // Reads the stored lines, which stay untouched until a composite save succeeds.
        return Env.names(TestComposite.facade.store.get(2L).getLines());
    }

    @Test
    public void changeNavigationPagesAndSorts() throws Exception {
        // With rpp 5, page index 2 is the third page of 12 lines, so it holds l11 and l12.
        assertEquals("compositeOperationResult", lines("changeNavigation", "linesrpp", "5", "linescrtPage", "2"));
        assertEquals(asList("l11", "l12"), shown());
        assertEquals(3, env.form.getLines().getViewBean().getPagesCount());

        lines("changeNavigation", "linescrtPage", "0", "linessortKey", "qty", "linessortType", "false");
        // qty descending puts the qty 2 lines l02, l05, l08, l11 first, then l01 from qty 1; ties
        // keep name order.
        assertEquals(asList("l02", "l05", "l08", "l11", "l01"), shown());
    }

    @Test
    public void filterAndRefresh() throws Exception {
        CompositeViewBean created = new CompositeViewBean();
        created.setRecordsPerPage(5);
        created.setSortKey("qty");
        created.setSortType(false);
        // The manager gets its own view bean (rpp 5, qty descending), and refresh is later seen
        // returning to it.
        env.data().setMultiRecordsMgr("lines", new TestComposite.LinesMgr(env.rec().getLines(), null, created));
        env.form.getLines().setFilterValues(new Filter("l1%"));
        lines("filter", "linesrpp", "2", "linessortKey", "name", "linessortType", "true");
        // l1% matches l10, l11 and l12; with rpp 2 and name ascending the page shows the first two
        // of those three.
        assertEquals(asList("l10", "l11"), shown());
        assertEquals(3, env.form.getLines().getViewBean().getRecordsCount());

        lines("refresh");
        // refresh clears the filter and restores the view bean the manager was built with: 5 rows
        // by qty descending, out of 12 records.
        assertEquals(asList("l02", "l05", "l08", "l11", "l01"), shown());
        assertEquals(12, env.form.getLines().getViewBean().getRecordsCount());
    }

    @Test
    public void saveAddsOrUpdatesOneValidRecord() throws Exception {
        // An empty name fails validation; the error lands in the lines errors attribute and the
        // count stays 12.
        env.form.getLines().setFormValues(new Rec(null, "", 0));
        assertEquals("compositeOperationResult", lines("save"));
        assertEquals(asList("errors.required"), env.keys(Env.ERRORS + "lines"));
        assertEquals(12, env.lines().getRecordsCount());

        // A null ID makes the save an add.
        env.form.getLines().setFormValues(new Rec(null, "new", 5));
        lines("save");
        assertEquals(asList("composite.success.multiplerecords.add"), env.keys(Env.MESSAGES + "lines"));
        assertTrue(shown().contains("new"));

        // Existing ID 3 makes the save an update.
        env.form.getLines().setFormValues(new Rec(3L, "l03b", 3));
        lines("save");
        assertEquals(asList("composite.success.multiplerecords.update"), env.keys(Env.MESSAGES + "lines"));
        assertTrue(shown().contains("l03b"));

        List ops = env.lines().getPerformedOperations();
        assertEquals(2, ops.size());
        assertTrue(ops.get(0) instanceof AddOperation);
        assertTrue(ops.get(1) instanceof UpdateOperation);
        // Nothing is persisted yet, so the store keeps 12 lines with the original l03 at index 2.
        assertEquals(12, stored().size());
        assertEquals("l03", stored().get(2));
    }

    @Test
    public void deleteAndDeleteMultipleApplyAtCompositeSave() throws Exception {
        env.form.getLines().setFormValues(new Rec(1L, "l01", 1));
        lines("delete");
        assertEquals(asList("composite.success.multiplerecords.delete"), env.keys(Env.MESSAGES + "lines"));

        env.form.getLines().setFormValues(new Rec());
        // The IDs to delete come from repeated linesrecordID values, while the form holds an empty
        // record.
        lines("deleteMultiple", "linesrecordID", "2", "linesrecordID", "3");
        assertEquals(asList("composite.success.multiplerecords.delete_multiple"), env.keys(Env.MESSAGES + "lines"));
        // IDs 1 to 3 are gone from the view, so l04 leads.
        assertEquals("l04", shown().get(0));
        List ops = env.lines().getPerformedOperations();
        assertEquals(3, ops.size());
        assertTrue(ops.get(2) instanceof DeleteOperation);
        assertEquals(12, stored().size());

        assertEquals("compositeCloseViewEdit", env.run("method", "save"));
        // The composite save applies the three deletions: 12 - 3 = 9 stored lines, starting with
        // l04.
        assertEquals(9, stored().size());
        assertEquals("l04", stored().get(0));
    }

    @Test
    public void emptyEntityFailsTheCompositeSave() throws Exception {
        env.run("method", "closeViewEdit");
        env.run("method", "showAdd");
        env.form.rec().setName("New");
        // A new person without lines fails the save: the lines component gets the empty error, the
        // composite gets an invalid-record error, and the store keeps 3 persons.
        assertEquals("compositeSaveFailed", env.run("method", "save"));
        assertEquals(asList("persons.error.lines.empty"), env.keys(Env.ERRORS + "lines"));
        assertTrue(env.errors().contains("composite.error.invalid.composite.record"));
        assertEquals(3, TestComposite.facade.store.size());

        env.form.getLines().setFormValues(new Rec(null, "first", 1));
        lines("save");
        // One added line is enough for the save to succeed, raising the store to 4.
        assertEquals("compositeCloseViewEdit", env.run("method", "save"));
        assertEquals(4, TestComposite.facade.store.size());
    }
}
