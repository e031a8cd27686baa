<%@ include file="/taglibs.jspf" %>
<cmp:messages componentID="contacts"/>
<cmp:messages componentID="contacts" renderErrors="true"/>
<cmp:componentHasFlags componentID="contacts" flags="1"><p class="invalid">The contacts are not valid.</p></cmp:componentHasFlags>
<records:table width="100%">
    <records:config id="contacts" bundle="composite" jsClassName="contacts" rppList="<%= java.util.Arrays.asList(2, 5, 10) %>">
        <records:recordsList name="customerForm" property="contacts.recordsList"/>
        <records:viewBean name="customerForm" property="contacts.viewBean"/>
        <records:buttons showAddBtn="false" showDelBtn="true"/>
    </records:config>
    <records:properties id="contact">
        <records:property label="" evalBody="true" escape="false">
            <input type="checkbox" name="contactsrecordID" value="<bean:write name="contact" property="recordID"/>"/>
        </records:property>
        <records:property name="name" sortKey="name" label="customer.label.contactName" resource="true" bundle="customer" alignTD="left"/>
        <records:property name="phone" sortKey="phone" label="customer.label.phone" resource="true" bundle="customer" alignTD="left"/>
        <records:property label="" evalBody="true" escape="false">
            <%-- Edit copies the row into the contact form below --%>
            <button type="button" data-id="<bean:write name="contact" property="recordID"/>" data-name="<bean:write name="contact" property="name"/>" data-phone="<bean:write name="contact" property="phone" ignore="true"/>"
                    onclick="var e = this.form.elements; e['contacts.formValues.recordID'].value = this.dataset.id; e['contacts.formValues.name'].value = this.dataset.name; e['contacts.formValues.phone'].value = this.dataset.phone;">Edit</button>
            <button type="submit" formaction="?operation=delete&amp;contacts.formValues.recordID=<bean:write name="contact" property="recordID"/>">Delete</button>
        </records:property>
    </records:properties>
    <records:filterRow>
        <records:filterCell colspan="2"><html:text name="customerForm" property="contacts.filterValues.name" size="15"/></records:filterCell>
        <records:filterCell colspan="2">
            <button type="submit" formaction="?operation=filter"><bean:message bundle="customer" key="customer.filter.apply"/></button>
            <button type="submit" formaction="?operation=refresh"><bean:message bundle="customer" key="customer.filter.reset"/></button>
        </records:filterCell>
    </records:filterRow>
    <records:formRow>
        <records:formCell><html:hidden name="customerForm" property="contacts.formValues.recordID"/></records:formCell>
        <records:formCell><html:text name="customerForm" property="contacts.formValues.name" size="20"/></records:formCell>
        <records:formCell><html:text name="customerForm" property="contacts.formValues.phone" size="15"/></records:formCell>
        <records:formCell><button type="submit" formaction="?operation=save"><bean:message key="customer.label.saveContact"/></button></records:formCell>
    </records:formRow>
</records:table>
<%@ include file="contacts_request.jspf" %>
