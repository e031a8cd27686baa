/*
 * Drives the persons composite through its view, delete, edit and add screens using Env requests
 * named by their method parameter. Each test checks the forward returned, the session's view/edit
 * mode and current detail, the components prepared, the token, the messages and the facade's
 * store. setUp seeds five persons, gives the second one two lines, and starts every test from a
 * list request.
 */
package ro.syrinix.jpf.base.composite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Before;
import org.junit.Test;

import ro.syrinix.jpf.base.composite.TestComposite.Rec;

/** Jobs 4-10: view/edit modes, save, delete, close, the token and synchronize. */
public class ViewEditJobsTest {
    private Env env;

    @Before
    public void setUp() throws Exception {
        // The two lines are added straight to the stored person 2, so showing that person yields a
        // lines detail with two records.
        env = new Env();
        env.seed(5);
        Rec p2 = TestComposite.facade.store.get(2L);
        p2.getLines().add(new Rec(1L, "l1", 1));
        p2.getLines().add(new Rec(2L, "l2", 2));
        env.run("method", "list");
    }

    /**
     * Name held in the facade's store, or null once the record is deleted.
     */
    private String stored(long id) {
        Rec r = TestComposite.facade.store.get(id);
        return r == null ? null : r.getName();
    }

    @Test
    public void showViewDeleteEditLoadAndPrepareComponents() throws Exception {
        String[] methods = {"showView", "showDelete", "showEdit"};
        // Modes 0, 1 and 2 index showView, showDelete and showEdit, but edit is expected as mode 3
        // because mode 2 is add. Each round closes the screen so that the next one starts from the
        // list.
        for (int mode = 0; mode < 3; mode++) {
            String old = env.token();
            assertEquals("viewEdit", env.run("method", methods[mode], "recordID", "2"));
            assertEquals(mode == 2 ? 3 : mode, env.data().getViewEditMode());
            assertEquals("lines", env.data().getCurrentDetailID());
            assertEquals(asList("main", "notes", "lines"), TestComposite.prepared);
            assertEquals("p02", env.form.rec().getName());
            assertEquals(2, env.form.getLines().getRecordsList().size());
            assertNotNull(env.token());
            // Every show issues a token different from the one before.
            assertFalse(env.token().equals(old));
            assertEquals("list", env.run("method", "closeViewEdit"));
        }
    }

    @Test
    public void showAddStartsANewRecord() throws Exception {
        assertEquals("viewEdit", env.run("method", "showAdd", "recordID", "2"));
        assertEquals(2, env.data().getViewEditMode());
        assertNull(env.rec().getRecordID());
        assertEquals(0, env.lines().getRecordsCount());
        assertEquals(asList("main", "notes", "lines"), TestComposite.prepared);
        assertNotNull(env.token());
    }

    @Test
    public void saveGoesToFacadeAndCloseShowsTheSavedMessages() throws Exception {
        env.run("method", "showEdit", "recordID", "2");
        env.form.rec().setName("Zed");
        env.session.setAttribute(Globals.LOCALE_KEY, Locale.FRENCH);
        assertEquals("compositeCloseViewEdit", env.run("method", "save"));
        assertEquals("Zed", stored(2));
        // Both lines survive the save, because LinesComp.prepareForSave writes the managed lines
        // back into the record.
        assertEquals(2, TestComposite.facade.store.get(2L).getLines().size());
        assertEquals(asList("composite.success.save"), env.messages());
        // the text is looked up in the user's locale
        ActionMessages saved = (ActionMessages) env.req.getAttribute(Globals.MESSAGE_KEY);
        assertEquals("???fr.composite.success.save???", ((ActionMessage) saved.get().next()).getKey());

        assertEquals("list", env.run("method", "closeViewEdit"));
        // Closing still shows the save message, sets the mode to -1 and removes the lines manager.
        assertEquals(asList("composite.success.save"), env.messages());
        assertEquals(-1, env.data().getViewEditMode());
        assertNull(env.data().getMultiRecordsMgr("lines"));
    }

    @Test
    public void saveReportsDuplicateAndFailure() throws Exception {
        env.run("method", "showEdit", "recordID", "2");
        // p03 belongs to another stored person, so the facade's duplicate check rejects the save.
        env.form.rec().setName("p03");
        assertEquals("compositeSaveFailed", env.run("method", "save"));
        assertEquals(asList("composite.error.save.record.duplicate"), env.errors());

        // The facade throws for this name, which yields the generic save error; the store and the
        // edit mode are left unchanged.
        env.form.rec().setName("boom");
        assertEquals("compositeSaveFailed", env.run("method", "save"));
        assertEquals(asList("composite.error.save.record"), env.errors());
        assertEquals("p02", stored(2));
        assertEquals(3, env.data().getViewEditMode());
    }

    @Test
    public void saveValidatesPostedDataAndTheRecord() throws Exception {
        env.run("method", "showEdit", "recordID", "2");
        // An empty name fails the main component's validation before the session record or the
        // store is touched.
        env.form.rec().setName("");
        assertEquals("compositeComponentsUpdateFailed", env.run("method", "save"));
        assertEquals(asList("errors.required"), env.keys(Env.ERRORS + "main"));
        assertEquals("p02", env.rec().getName());
        assertEquals("p02", stored(2));

        // a fast request skips the posted data; the record itself is then invalid
        env.run("method", "closeViewEdit");
        env.run("method", "showAdd");
        assertEquals("compositeSaveFailed", env.run("method", "save", "compositeFastRequest", "true"));
        assertTrue(env.errors().contains("composite.error.invalid.composite.record"));
        assertEquals(asList("errors.required"), env.keys(Env.ERRORS + "main"));
        // Still five records: the failed add stored nothing.
        assertEquals(5, TestComposite.facade.store.size());
    }

    @Test
    public void deleteGoesToFacade() throws Exception {
        env.run("method", "showDelete", "recordID", "3");
        assertEquals("compositeCloseViewEdit", env.run("method", "delete"));
        assertNull(stored(3));
        assertEquals(asList("composite.success.delete"), env.messages());
    }

    @Test
    public void staleTokenResynchronizesAndSynchronizeRendersAgain() throws Exception {
        // synchronize renders the screen again with a resync error and a new token. A save that
        // then posts the old token is refused with compositeResynchronize, and the posted name
        // reaches neither the session record nor the store.
        env.run("method", "showEdit", "recordID", "2");
        String old = env.token();
        assertEquals("viewEdit", env.run("method", "synchronize"));
        assertEquals(asList("composite.error.resync"), env.errors());
        assertEquals(asList("main", "notes", "lines"), TestComposite.prepared);

        env.form.rec().setName("Zed");
        assertEquals("compositeResynchronize", env.run("method", "save", Env.TOKEN, old));
        assertEquals("p02", env.rec().getName());
        assertEquals("p02", stored(2));
        assertEquals(3, env.data().getViewEditMode());
        assertNotNull(env.token());
    }
}
