<%@ include file="/taglibs.jspf" %>
<cmp:messages componentID="notes" renderErrors="true"/>
<p><html:textarea name="customerForm" property="values.notes" rows="4" cols="60"/></p>
<%-- scripts of a component page are marked, so that the page they are included in does not run them --%>
<cmp:javaScriptFilter><script type="text/javascript">document.forms[0].elements['values.notes'].focus();</script></cmp:javaScriptFilter>
