/*
 * Checks the tag that gives a component's page path and the tag that copies composite and action
 * values into page-scope variables, along with that tag's TEI. Each test sets the session state,
 * configures a tag and runs it on the shared mock page. It then reads page-scope attributes or
 * output(), and the values trace back to the mapping built by JspTagTestSupport.
 */
package ro.syrinix.jpf.base.composite.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.VariableInfo;

import org.apache.struts.Globals;
import org.junit.Test;

import ro.syrinix.jpf.taglib.JspTagTestSupport;

/**
 * cmp:componentPage (job 27) and cmp:defineVariables with its TEI (job 29).
 */
public class CompositeVariableTagsTest extends JspTagTestSupport {

    @Test
    public void componentPageStoresTheEditPageOfTheComponent() throws Exception {
        // With mode 2 the edit page is expected: "/customers" + "/component/header" + "_edit.jsp".
        sessionData.setViewEditMode(2);
        CompositeComponentPageTag page = tag(new CompositeComponentPageTag(), null);
        page.setComponentID("header");
        page.setVarName("headerPage");
        run(page, null);

        // A varName sends the path into page scope, so nothing is written to the page.
        assertEquals("/customers/component/header_edit.jsp",
                pageContext.getAttribute("headerPage", PageContext.PAGE_SCOPE));
        assertEquals("", output());
    }

    @Test
    public void componentPageWritesTheViewPageWithoutVarName() throws Exception {
        // Mode 1 yields the "_view.jsp" page, and without a varName the path is written to the
        // page instead.
        sessionData.setViewEditMode(1);
        CompositeComponentPageTag page = tag(new CompositeComponentPageTag(), null);
        page.setComponentID("header");
        run(page, null);

        assertEquals("/customers/component/header_view.jsp", output());
    }

    @Test
    public void defineVariablesExposesTheCompositeAndActionValues() throws Exception {
        // The Struts servlet mapping "*.do" makes the action URL the context path "/app" + the
        // action path "/customers" + ".do", which gives "/app/customers.do".
        servletContext.setAttribute(Globals.SERVLET_KEY, "*.do");
        sessionData.setCurrentDetailID("contacts");
        CompositeDefineVariablesTag define = tag(new CompositeDefineVariablesTag(), null);
        define.setIdVarName("id");
        define.setResourcesRootVarName("root");
        define.setMessageBundleVarName("bundle");
        define.setFormNameVarName("form");
        define.setActionPathVarName("path");
        define.setActionURLVarName("url");
        define.setCurrentDetailIDVarName("detail");
        run(define, null);

        // Each value traces to the setup mapping: id and bundle from "customer", root and path
        // from "/customers", form from the mapping name "customerForm", and detail from the
        // session.
        String[][] expected = {{"id", "customer"}, {"root", "/customers"}, {"bundle", "customer"},
            {"form", "customerForm"}, {"path", "/customers"}, {"url", "/app/customers.do"},
            {"detail", "contacts"}};
        for (String[] variable : expected) {
            // The variable name serves as the assertion message, so a failure names the variable
            // that went wrong.
            assertEquals(variable[0], variable[1],
                    pageContext.getAttribute(variable[0], PageContext.PAGE_SCOPE));
        }
    }

    @Test
    public void defineVariablesDefinesOnlyTheNamedOnesAndNoDetailAsEmpty() throws Exception {
        CompositeDefineVariablesTag define = tag(new CompositeDefineVariablesTag(), null);
        define.setCurrentDetailIDVarName("detail");
        run(define, null);

        // Only one var name is set, so page scope must hold exactly that one attribute.
        assertEquals(Arrays.asList("detail"),
                Collections.list(pageContext.getAttributeNamesInScope(PageContext.PAGE_SCOPE)));
        // No current detail is set, so the variable holds the empty string rather than being left
        // out.
        assertEquals("", pageContext.getAttribute("detail", PageContext.PAGE_SCOPE));
    }

    @Test
    public void defineVariablesTeiDeclaresAStringVariablePerAttribute() {
        // The TagData carries only two of the var-name attributes, so the TEI should declare
        // exactly two variables.
        Hashtable<String, Object> attributes = new Hashtable<String, Object>();
        attributes.put("idVarName", "compositeID");
        attributes.put("actionURLVarName", "actionURL");
        VariableInfo[] infos = new CompositeDefineVariablesTei().getVariableInfo(new TagData(attributes));

        assertEquals(2, infos.length);
        for (VariableInfo info : infos) {
            assertTrue(info.getVarName(), info.getVarName().equals("compositeID")
                    || info.getVarName().equals("actionURL"));
            assertEquals("java.lang.String", info.getClassName());
            assertTrue(info.getDeclare());
            // AT_BEGIN makes each variable visible from the tag's start to the end of the page.
            assertEquals(VariableInfo.AT_BEGIN, info.getScope());
        }
        // The names must differ, so that both attributes are mapped and neither yields two
        // entries.
        assertTrue(!infos[0].getVarName().equals(infos[1].getVarName()));
    }
}
