/*
 * Unit-tests LinesMgr and RecordOperationsMgr without any servlet state. mgr builds twelve lines
 * in reverse ID order, so any order seen in a page comes from the manager's sorting, which falls
 * back to name. vb builds view beans, go changes pages the way the component does, and page
 * returns the names on the current page. Changes through the manager are recorded as operations,
 * and the last test checks how RecordOperationsMgr merges repeated operations on one record.
 */
package ro.syrinix.jpf.base.composite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ro.syrinix.jpf.base.composite.TestComposite.Filter;
import ro.syrinix.jpf.base.composite.TestComposite.LinesMgr;
import ro.syrinix.jpf.base.composite.TestComposite.Rec;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.operation.DeleteOperation;
import ro.syrinix.jpf.base.composite.operation.RecordOperationsMgr;

/** DefaultMultipleRecordsSessionCtxMgr (default sort key "name") and RecordOperationsMgr. */
public class SessionRecordsMgrTest {

    /** l01..l12 with IDs 1..12 and qty = id % 3. */
    private static LinesMgr mgr(Filter filter, int rpp) {
        List<Rec> records = new ArrayList<Rec>();
        // Inserting l12 down to l01 means an unsorted result would show up as reverse order.
        for (int i = 12; i >= 1; i--) {
            records.add(new Rec(Long.valueOf(i), String.format("l%02d", i), i % 3));
        }
        return new LinesMgr(records, filter, vb(rpp, 0, null, true));
    }

    private static CompositeViewBean vb(int rpp, int page, String sortKey, boolean sortType) {
        CompositeViewBean vb = new CompositeViewBean();
        vb.setRecordsPerPage(rpp);
        vb.setCurrentPageIdx(page);
        vb.setSortKey(sortKey);
        vb.setSortType(sortType);
        return vb;
    }

    /** Moves to a page as the component does: the manager's view bean with the page changed. */
    private static void go(LinesMgr mgr, int page) {
        CompositeViewBean vb = mgr.getViewBean();
        // The view bean is the manager's own, so only the page index changes.
        vb.setCurrentPageIdx(page);
        mgr.changeNavigation(null, vb);
    }

    private static List<String> page(LinesMgr mgr) {
        return Env.names(mgr.getCurrentPageRecords());
    }

    @Test
    public void filtersSortsInTwoPassesAndPages() {
        LinesMgr mgr = mgr(new Filter("l1%"), 10);
        // l1% keeps 3 of the 12 lines. The view bean counts the filtered records, while
        // getRecordsCount counts all 12.
        assertEquals(asList("l10", "l11", "l12"), page(mgr));
        assertEquals(3, mgr.getViewBean().getRecordsCount());
        assertEquals(12, mgr.getRecordsCount());

        // user key first, equal qty kept in the default key's order
        mgr.changeNavigation(new Filter(), vb(4, 1, "qty", false));
        // sortType false is descending, so page 0 holds the four qty 2 lines and page 1 holds l01,
        // l04, l07, l10; 12 / 4 gives 3 pages.
        assertEquals(asList("l01", "l04", "l07", "l10"), page(mgr));
        assertEquals(3, mgr.getViewBean().getPagesCount());

        // the default key asked for by the user takes the user's direction
        mgr.changeNavigation(null, vb(4, 0, "name", false));
        assertEquals(asList("l12", "l11", "l10", "l09"), page(mgr));

        mgr.changeNavigation(null, vb(5, 9, "name", false));
        // Page 9 is clamped to the last index, 2; with rpp 5 and name descending, that page holds
        // l02 and l01.
        assertEquals(2, mgr.getViewBean().getCurrentPageIdx());
        assertEquals(asList("l02", "l01"), page(mgr));
    }

    @Test
    public void addUpdateAndDeleteWorkOnTheCurrentPage() throws Exception {
        final LinesMgr mgr = mgr(null, 5);
        go(mgr, 1);
        Rec added = new Rec(null, "new", 0);
        mgr.addUpdateRecord(added);
        // The new record gets ID -1 and is appended to the current page (l06..l10), which grows to
        // six rows.
        assertEquals(-1L, added.getRecordID());
        assertEquals(asList("l06", "l07", "l08", "l09", "l10", "new"), page(mgr));

        mgr.addUpdateRecord(new Rec(7L, "l07b", 1));
        // ID 1 lies on page 0 and ID 11 on page 2, so updating or deleting them from page 1
        // throws.
        assertThrows(JpfCompositeException.class, () -> mgr.addUpdateRecord(new Rec(1L, "x", 1)));
        mgr.deleteRecord(6L);
        assertThrows(JpfCompositeException.class, () -> mgr.deleteRecord(11L));
        assertEquals(asList("l07b", "l08", "l09", "l10", "new"), page(mgr));
        // 12 originals - 1 deleted + 1 added keeps the count at 12.
        assertEquals(12, mgr.getRecordsCount());

        go(mgr, 2);
        assertEquals(asList("l11", "l12"), page(mgr));

        LinesMgr empty = new LinesMgr(new ArrayList<Rec>(), null, vb(5, 0, null, true));
        // Adding to an empty manager yields one page.
        empty.addUpdateRecord(new Rec(null, "first", 0));
        assertEquals(1, empty.getViewBean().getPagesCount());
    }

    @Test
    public void removingAWholePageMovesTheNextPagesBack() throws Exception {
        LinesMgr mgr = mgr(null, 5);
        go(mgr, 1);
        // IDs given as strings remove the whole of page 1.
        mgr.deleteRecords(new Object[] {"6", "7", "8", "9", "10"});
        // Seven lines remain (l01..l05, l11, l12), making 2 pages; index 1 now holds l11 and l12.
        assertEquals(2, mgr.getViewBean().getPagesCount());
        assertEquals(1, mgr.getViewBean().getCurrentPageIdx());
        assertEquals(asList("l11", "l12"), page(mgr));

        go(mgr, 0);
        assertEquals(asList("l01", "l02", "l03", "l04", "l05"), page(mgr));
        // Each deleted ID is one performed operation, 5 in all.
        assertEquals(5, mgr.getPerformedOperations().size());
    }

    @Test
    public void operationsKeepOneEntryPerRecord() throws Exception {
        final RecordOperationsMgr ops = mgr(null, 5).getOperationsMgr();
        // Adding, updating and deleting a record with a negative ID cancel out, leaving no
        // operation.
        ops.addRecord(new Rec(-1L, "new", 0));
        ops.updateRecord(new Rec(-1L, "new2", 0));
        ops.deleteRecord(-1L);
        assertTrue(ops.getOperationsList().isEmpty());

        ops.updateRecord(new Rec(5L, "a", 0));
        ops.updateRecord(new Rec(5L, "b", 0));
        // Two updates merge into one entry that holds the latest data; the lookup accepts the ID
        // as "5" or as 5L.
        assertEquals(1, ops.getOperationsList().size());
        assertEquals("b", ((Rec) ops.getOperationForRecord("5").getData()).getName());

        ops.deleteRecord(5L);
        // The delete replaces the update. After it, updating or deleting 5 throws, as does
        // updating a negative ID that was never added.
        assertTrue(ops.getOperationForRecord(5L) instanceof DeleteOperation);
        assertEquals(1, ops.getOperationsList().size());
        assertThrows(JpfCompositeException.class, () -> ops.updateRecord(new Rec(5L, "c", 0)));
        assertThrows(JpfCompositeException.class, () -> ops.deleteRecord(5L));
        assertThrows(JpfCompositeException.class, () -> ops.updateRecord(new Rec(-2L, "never added", 0)));
    }
}
