/*
 * Checks framework rules through the Env harness and the TestComposite person composite: paging of
 * facade results, the two component update policies, the transaction token, persistent and global
 * messages, and component flags. Most tests start a request with env.begin. The update-policy test
 * instead drives whole actions through env.run and inspects the result and the session record.
 */
package ro.syrinix.jpf.base.composite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Before;
import org.junit.Test;

import ro.syrinix.jpf.base.composite.TestComposite.Filter;
import ro.syrinix.jpf.base.composite.TestComposite.PersonData;
import ro.syrinix.jpf.base.composite.TestComposite.PersonFacade;
import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.model.CompositeRecordsCarrier;

/** The rules the jobs rest on: facade paging, update policies, token, messages and flags. */
public class CompositeRulesTest {
    private Env env;
    /**
     * One person data instance, reused by every env.begin in a test so that later requests see the
     * same session state.
     */
    private final PersonData data = new PersonData();

    @Before
    public void setUp() throws Exception {
        env = new Env();
    }

    @Test
    public void facadeGetRecordsLoadsAllOrNone() {
        PersonFacade facade = TestComposite.facade;
        env.seed(25);
        CompositeRecordsCarrier c;
        // A start of -1 and a count of 0 must both load all ten matches. In each case the total
        // count is 10 and the first database index is 0.
        for (int[] all : new int[][] {{-1, 10}, {0, 0}}) {
            c = facade.getRecords(new Filter("p1%"), all[0], all[1], null);
            assertEquals(10, c.getRecords().size());
            assertEquals(10, c.getTotalDbRecordsCount());
            assertEquals(0, c.getFirstRecordDbIdx());
        }

        c = facade.getRecords(new Filter("x%"), 0, 10, null);
        assertTrue(c.getRecords().isEmpty());
        assertEquals(0, c.getTotalDbRecordsCount());
        // When nothing matches, the first database index is -1 rather than 0.
        assertEquals(-1, c.getFirstRecordDbIdx());
    }

    @Test
    public void updatePolicyAllOrNothingOrEachComponent() throws Exception {
        // Runs policy 1 and then policy 0, each against a fresh Env. The policy is set after
        // showEdit, so it governs only the save.
        for (int policy = 1; policy >= 0; policy--) {
            env = new Env();
            env.seed(2);
            env.run("method", "list");
            env.run("method", "showEdit", "recordID", "1");
            TestComposite.policy = policy;
            env.form.rec().setName("Ann");
            env.form.rec().setNote("too long");
            // The note fails maxlength, so the save reports a failed component update under both
            // policies.
            assertEquals("compositeComponentsUpdateFailed", env.run("method", "save"));
            // Under policy 1 the valid name change is dropped with the invalid note, and the name
            // stays "p01". Under policy 0 each component is applied on its own, so "Ann" is kept.
            assertEquals(policy == 1 ? "p01" : "Ann", env.rec().getName());
            assertNull(env.rec().getNote());
            assertEquals(asList("errors.maxlength"), env.keys(Env.ERRORS + "notes"));
        }
    }

    @Test
    public void tokenIsValidOnceAndKeptPerSharedMapping() {
        env.begin(data);
        // While the mapping is session shared, the token attribute name gets "/persons" appended.
        assertEquals("org.apache.struts.action.TOKEN/persons", CompositeTransactionTokenUtils.getSessionAttrName());
        CompositeTransactionTokenUtils.saveToken();
        env.req.addParameter(Env.TOKEN, env.token());
        // Checking with false leaves the token in place. The first check with true succeeds and
        // removes it, so the second check with true fails.
        assertTrue(CompositeTransactionTokenUtils.isTokenValid(false));
        assertTrue(CompositeTransactionTokenUtils.isTokenValid(true));
        assertFalse(CompositeTransactionTokenUtils.isTokenValid(true));

        env.mapping.setSessionShared(false);
        assertEquals("org.apache.struts.action.TOKEN", CompositeTransactionTokenUtils.getSessionAttrName());
    }

    @Test
    public void persistentMessagesShowOnceAndGlobalOnesAreRestoredOnce() {
        env.begin(data);
        ActionMessages errors = CompositeMessagesMgr.createMessagesList(new ActionMessage("bad", false));
        CompositeMessagesMgr.addPersistentErrors("main", errors);
        // The same errors added twice still show as one "bad" entry.
        CompositeMessagesMgr.addPersistentErrors("main", errors);
        CompositeMessagesMgr.addPersistentMessage("main", new ActionMessage("note", false));
        for (int i = 0; i < 2; i++) {
            env.begin(data);
            CompositeMessagesMgr.updateRequestMessagesWithPersistentMessages("main");
            // On the first request after they were added the persistent messages appear, and on
            // the second they are gone.
            assertEquals(i == 0 ? asList("bad") : asList(), env.keys(Env.ERRORS + "main"));
            assertEquals(i == 0 ? asList("note") : asList(), env.keys(Env.MESSAGES + "main"));
        }

        CompositeMessagesMgr.addMessage(new ActionMessage("saved", false));
        CompositeMessagesMgr.addError(new ActionMessage("warned", false));
        CompositeMessagesMgr.saveGlobalMessagesToSession();
        for (int i = 0; i < 2; i++) {
            env.begin(data);
            CompositeMessagesMgr.restoreGlobalMessagesFromSession();
            // Global messages saved to the session come back on the next request only.
            assertEquals(i == 0 ? asList("saved") : asList(), env.messages());
            assertEquals(i == 0 ? asList("warned") : asList(), env.errors());
        }
    }

    @Test
    public void flagsAreOredLockedAndSearched() {
        env.begin(data);
        CompositeComponentFlagsMgr.addFlags("main", 4L);
        CompositeComponentFlagsMgr.addFlags("main", 1L);
        CompositeComponentFlagsMgr.addPersistentFlag("main", 2L);
        CompositeComponentFlagsMgr.addPersistentFlag("notes", 1L);
        // Flags are ORed: 4 | 1 from addFlags and 2 from addPersistentFlag give 7.
        assertEquals(7L, CompositeComponentFlagsMgr.getFlags("main"));
        String[] ids = CompositeComponentFlagsMgr.getIDs(1L);
        Arrays.sort(ids);
        assertEquals(asList("main", "notes"), asList(ids));
        // A mask of 1 finds both components. A mask of 6 finds only main, whose 7 contains both
        // bits while notes has neither.
        assertEquals(asList("main"), asList(CompositeComponentFlagsMgr.getIDs(6L)));

        CompositeComponentFlagsMgr.lock(true);
        // While flags are locked, adding throws and leaves notes at 1.
        assertThrows(JpfCompositeException.class, () -> CompositeComponentFlagsMgr.addFlags("notes", 2L));
        assertEquals(1L, CompositeComponentFlagsMgr.getFlags("notes"));
        CompositeComponentFlagsMgr.lock(false);
        CompositeComponentFlagsMgr.removeFlags("main", 4L);
        // Removing 4 from 7 leaves 3.
        assertEquals(3L, CompositeComponentFlagsMgr.getFlags("main"));

        // request flags end with the request, persistent ones stay
        env.begin(data);
        // On the new request main keeps only its persistent 2 and notes its persistent 1.
        assertEquals(2L, CompositeComponentFlagsMgr.getFlags("main"));
        assertEquals(1L, CompositeComponentFlagsMgr.getFlags("notes"));
    }
}
