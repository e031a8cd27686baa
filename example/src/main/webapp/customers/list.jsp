<%@ include file="/taglibs.jspf" %>
<html>
<head>
<cmp:htmlBase hrefPath="customers.do"/>
<title><bean:message key="customer.title"/></title>
<link rel="stylesheet" href="style.css"/>
</head>
<body>
<h1><bean:message key="customer.title"/></h1>
<cmp:messages/>
<cmp:messages renderErrors="true"/>
<html:form action="/customers">
<records:table width="100%">
    <records:config bundle="composite" jsClassName="customers">
        <records:recordsList name="ro.syrinix.jpf.base.composite.ATTR_REQUEST_RECORDS"/>
        <records:viewBean name="compositeViewObject"/>
        <records:buttons showAddBtn="true" showDelBtn="false"/>
    </records:config>
    <records:properties id="customer">
        <records:property name="name" sortKey="name" label="customer.label.name" resource="true" bundle="customer" alignTD="left"/>
        <records:property name="city" sortKey="city" label="customer.label.city" resource="true" bundle="customer" alignTD="left"/>
        <records:property label="" evalBody="true" escape="false">
            <a href="?method=showView&amp;recordID=<bean:write name="customer" property="recordID"/>">View</a>
            <a href="?method=showEdit&amp;recordID=<bean:write name="customer" property="recordID"/>">Edit</a>
            <a href="?method=showDelete&amp;recordID=<bean:write name="customer" property="recordID"/>">Delete</a>
        </records:property>
    </records:properties>
    <records:filterRow>
        <records:filterCell><html:text property="filterValues.name" size="15"/></records:filterCell>
        <records:filterCell><html:text property="filterValues.city" size="15"/></records:filterCell>
        <records:filterCell>
            <button type="submit" formaction="?method=filter"><bean:message bundle="customer" key="customer.filter.apply"/></button>
            <button type="submit" formaction="?method=refresh"><bean:message bundle="customer" key="customer.filter.reset"/></button>
        </records:filterCell>
    </records:filterRow>
</records:table>
<%-- what the table's own controls (pages, sorting, filter toggle) ask for --%>
<input type="hidden" name="method" value="list"/>
</html:form>
</body>
</html>
