/*
 * Renders a records table through its nested tags, in the container's call order, and checks the
 * resulting HTML. render() builds the whole tree: the table, then config holding the records list,
 * view bean and buttons, then three column properties, a filter row, an optional form row and the
 * navigation. Each child gets its parent through tag() and runs inside the parent's body. The
 * shared view bean, set up in setUpRecords() and page(), drives paging, sorting and filter
 * visibility. The tests vary the config id, print mode, form row and escaping, plus the Add button
 * flag.
 */
package ro.syrinix.jpf.taglib.records;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import javax.servlet.jsp.JspException;

import org.junit.Before;
import org.junit.Test;

import ro.syrinix.jpf.base.composite.CompositeViewBean;
import ro.syrinix.jpf.taglib.JspTagTestSupport;

/**
 * records:table with its nested tags, rendered through the real template (job 30).
 */
public class RecordsTableTagTest extends JspTagTestSupport {

    /** A record of the table. */
    public static class Contact {
        /**
         * The tags read these values through the getters; phone may be null, as for Bob, whose
         * cell is then expected to be empty.
         */
        private final int id;
        private final String name;
        private final String phone;

        public Contact(int id, String name, String phone) {
            this.id = id;
            this.name = name;
            this.phone = phone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * One view bean serves every render in a test, so page() changes what any later render shows.
     */
    private final CompositeViewBean viewBean = new CompositeViewBean();
    /**
     * It is read when render() builds the buttons tag, so a test must set it before calling
     * render().
     */
    private boolean showAddBtn = false;

    @Before
    public void setUpRecords() {
        // The first name holds &, < and > to test escaping, and the second record has no phone.
        request.setAttribute("contacts",
                Arrays.asList(new Contact(1, "Ann & <Co>", "0721"), new Contact(2, "Bob", null)));
        // With 25 records at page index 1 and 10 rows selected per page, the tests expect "Page 2
        // of 3", previous value 0 and next value 2.
        page(25, 1);
        // The name column is the sorted one, so its header shows a descending toggle (sortType
        // false), while phone shows a sortKey button.
        viewBean.setSortKey("name");
        viewBean.setFilterFormVisibility(true);
    }

    private void page(int recordsCount, int currentPageIdx) {
        viewBean.setRecordsCount(recordsCount);
        viewBean.setCurrentPageIdx(currentPageIdx);
        viewBean.validate();
    }

    /**
     * Renders the contacts table as a page would: config (the records list from the request, the
     * view bean, the buttons), the name / phone / checkbox properties, a filter row, an optional
     * form row and the navigation.
     */
    private void render(final String id, final boolean print, final boolean formRow, final boolean escape)
            throws Exception {
        final RecordsTableTag table = tag(new RecordsTableTag(), null);
        table.setWidth("100%");
        // Each child tag runs inside its parent's body lambda, so it executes while the parent is
        // between its start and its body evaluation, as on a real page.
        run(table, () -> {
            final RecordsConfigTag config = tag(new RecordsConfigTag(), table);
            config.setId(id);
            config.setBundle("composite");
            config.setJsClassName("contacts");
            config.setPrintMode(print);
            run(config, () -> {
                RecordsRecordsListTag records = tag(new RecordsRecordsListTag(), config);
                records.setName("contacts");
                run(records, null);
                RecordsViewBeanTag view = tag(new RecordsViewBeanTag(), config);
                view.setValue(viewBean);
                run(view, null);
                RecordsButtonsTag buttons = tag(new RecordsButtonsTag(), config);
                buttons.setShowAddBtn(showAddBtn);
                run(buttons, null);
                // The children write straight through the page writer, so the body text itself
                // stays empty.
                return "";
            });
            final RecordsPropertiesTag properties = tag(new RecordsPropertiesTag(), table);
            // The current record is exposed under this id, which is how the checkbox body below
            // finds its Contact.
            properties.setId("contact");
            run(properties, () -> {
                RecordsPropertyTag name = tag(new RecordsPropertyTag(), properties);
                name.setName("name");
                name.setSortKey("name");
                name.setLabel("customer.label.contactName");
                // The label is a key in the "customer" bundle, and it is expected to resolve to
                // "Contact name".
                name.setResource(true);
                name.setBundle("customer");
                // The escape flag decides whether "Ann & <Co>" comes out as "Ann &amp; &lt;Co&gt;"
                // or unchanged.
                name.setEscape(escape);
                run(name, null);
                RecordsPropertyTag phone = tag(new RecordsPropertyTag(), properties);
                phone.setName("phone");
                phone.setSortKey("phone");
                phone.setLabel("Phone");
                run(phone, null);
                RecordsPropertyTag check = tag(new RecordsPropertyTag(), properties);
                // An empty label gives an empty header cell; the body is evaluated for each record
                // and left unescaped, so the checkbox markup survives.
                check.setLabel("");
                check.setEvalBody(true);
                check.setEscape(false);
                // the body sees the current record under the properties' id
                run(check, () -> "<input type=\"checkbox\" value=\""
                        + ((Contact) pageContext.getAttribute("contact")).getId() + "\"/>");
                return "";
            });
            final RecordsFilterRowTag filterRow = tag(new RecordsFilterRowTag(), table);
            run(filterRow, () -> {
                RecordsFilterCellTag cell = tag(new RecordsFilterCellTag(), filterRow);
                // A colspan of 3 spans the three property columns.
                cell.setColspan("3");
                run(cell, text("<input name=\"filter\"/>"));
                return "";
            });
            if (formRow) {
                final RecordsFormRowTag row = tag(new RecordsFormRowTag(), table);
                run(row, () -> {
                    RecordsFormCellTag cell = tag(new RecordsFormCellTag(), row);
                    cell.setColspan("3");
                    run(cell, text("<input name=\"form\"/>"));
                    return "";
                });
            }
            // The navigation gets an empty text body, so it is run through a body pass like the
            // other tags.
            run(tag(new RecordsNavigationTag(), table), text(""));
            return "";
        });
    }

    @Test
    public void tableRendersHeadersFilterRecordsFormAndNavigation() throws Exception {
        // The id "contacts" becomes the prefix of the parameter names, as in "contactssortType",
        // "contactscrtPage" and "contactsrpp".
        render("contacts", false, true, true);

        assertInOrder(output(), "<table class=\"records contacts\"", " width=\"100%\">",
                "<th align=\"center\">Contact name",
                "<button type=\"submit\" name=\"contactssortType\" value=\"false\" title=\"descending\">"
                + "&#9650;</button>",
                "<th align=\"center\">Phone",
                "<button type=\"submit\" name=\"contactssortKey\" value=\"phone\" title=\"ascending\">"
                + "&#8597;</button></th>",
                "<th align=\"center\"></th>",
                "<button type=\"submit\" name=\"contactsfilterFormVisibility\" value=\"false\">Hide filter",
                "<tr class=\"filter\"><td colspan=\"3\"><input name=\"filter\"/></td></tr>",
                "<td align=\"center\">Ann &amp; &lt;Co&gt;</td>", "<td align=\"center\">0721</td>",
                "<td align=\"center\"><input type=\"checkbox\" value=\"1\"/></td>",
                "<td align=\"center\">Bob</td>", "<td align=\"center\"></td>",
                "<td align=\"center\"><input type=\"checkbox\" value=\"2\"/></td>",
                "<tr class=\"form\"><td colspan=\"3\"><input name=\"form\"/></td></tr>",
                "25 records", "Page 2 of 3",
                "name=\"contactscrtPage\" value=\"0\">First</button>",
                "name=\"contactscrtPage\" value=\"0\">Previous</button>",
                "name=\"contactscrtPage\" value=\"0\">1</button>",
                "<strong class=\"currentPage\">2</strong>",
                "name=\"contactscrtPage\" value=\"2\">3</button>",
                "name=\"contactscrtPage\" value=\"2\">Next</button>",
                "name=\"contactscrtPage\" value=\"2\">Last</button>",
                "<select name=\"contactsrpp\"><option value=\"5\">5</option><option value=\"10\" selected>10",
                "<button type=\"submit\" formaction=\"?operation=deleteMultiple\">Delete selected</button>",
                "</table>");
        // showAddBtn is false here, so there must be no Add button.
        assertFalse(output().contains(">Add</button>"));
    }

    @Test
    public void filterRowOnlyWhenVisibleRawValuesAndButtonsOfAListPage() throws Exception {
        viewBean.setFilterFormVisibility(false);
        showAddBtn = true;
        // A null id leaves the parameter names without a prefix, and the delete button is expected
        // to post ?method=showDelete rather than ?operation=deleteMultiple.
        render(null, false, false, false);
        String out = output();

        assertInOrder(out, "<button type=\"submit\" name=\"filterFormVisibility\" value=\"true\">Show filter",
                "<td align=\"center\">Ann & <Co></td>",
                "<button type=\"submit\" formaction=\"?method=showAdd\">Add</button>",
                "<button type=\"submit\" formaction=\"?method=showDelete\">Delete selected</button>");
        assertFalse(out, out.contains("<tr class=\"filter\">") || out.contains("<tr class=\"form\">"));
    }

    @Test
    public void printModeRefusesFormCellsAndWritesNoControls() throws Exception {
        // Print mode with a form row must fail, and the render is then repeated without one;
        // output() keeps what both renders wrote.
        assertThrows(JspException.class, () -> render("contacts", true, true, true));

        render("contacts", true, false, true);
        String out = output();
        assertInOrder(out, "Contact name", "Ann &amp; &lt;Co&gt;", "Page 2 of 3", "</table>");
        assertFalse(out, out.contains("<button") || out.contains("<select") || out.contains("filter"));
    }

    @Test
    public void pageButtonsShowSevenPagesAroundTheCurrentOne() throws Exception {
        // 200 records at 10 per page make 20 pages; at index 10 the window is pages 8 to 14
        // (values 7 to 13), three on each side of page 11.
        page(200, 10);
        render("c", false, false, true);
        String middle = output();
        page(200, 18);
        render("c", false, false, true);
        // The response accumulates across renders, so cutting off the first render's text isolates
        // the second.
        String end = output().substring(middle.length());

        assertInOrder(middle, "value=\"7\">8</button>", "<strong class=\"currentPage\">11</strong>",
                "value=\"13\">14</button>", "value=\"11\">Next");
        assertFalse(middle, middle.contains(">7</button>") || middle.contains(">15</button>"));
        // At index 18 the window cannot extend past page 20, so it shifts to pages 14 to 20
        // (values 13 to 19).
        assertInOrder(end, "value=\"13\">14</button>", "<strong class=\"currentPage\">19</strong>",
                "value=\"19\">20</button>", "value=\"19\">Next");
        assertFalse(end, end.contains(">13</button>"));
    }
}
