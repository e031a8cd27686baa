<%@ include file="/taglibs.jspf" %>
<cmp:messages componentID="contacts"/>
<records:table width="100%">
    <records:config id="contacts" bundle="composite" jsClassName="contacts" rppList="<%= java.util.Arrays.asList(2, 5, 10) %>">
        <records:recordsList name="customerForm" property="contacts.recordsList"/>
        <records:viewBean name="customerForm" property="contacts.viewBean"/>
        <records:buttons showAddBtn="false" showDelBtn="false"/>
    </records:config>
    <records:properties id="contact">
        <records:property name="name" sortKey="name" label="customer.label.contactName" resource="true" bundle="customer" alignTD="left"/>
        <records:property name="phone" sortKey="phone" label="customer.label.phone" resource="true" bundle="customer" alignTD="left"/>
    </records:properties>
    <records:filterRow>
        <records:filterCell><html:text name="customerForm" property="contacts.filterValues.name" size="15"/></records:filterCell>
        <records:filterCell>
            <button type="submit" formaction="?operation=filter"><bean:message bundle="customer" key="customer.filter.apply"/></button>
            <button type="submit" formaction="?operation=refresh"><bean:message bundle="customer" key="customer.filter.reset"/></button>
        </records:filterCell>
    </records:filterRow>
</records:table>
<%@ include file="contacts_request.jspf" %>
