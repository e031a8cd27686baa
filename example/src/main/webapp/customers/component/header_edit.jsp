<%@ include file="/taglibs.jspf" %>
<cmp:messages componentID="header"/>
<cmp:messages componentID="header" renderErrors="true"/>
<p><bean:message key="customer.label.name"/>: <html:text name="customerForm" property="values.name" size="30"/></p>
<p><bean:message key="customer.label.city"/>: <html:text name="customerForm" property="values.city" size="30"/></p>
