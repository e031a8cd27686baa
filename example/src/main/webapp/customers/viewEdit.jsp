<%@ include file="/taglibs.jspf" %>
<cmp:defineVariables idVarName="compositeID" formNameVarName="formName" actionURLVarName="actionURL"/>
<html>
<head>
<cmp:htmlBase hrefPath="customers.do"/>
<title><bean:message key="customer.header.title"/></title>
<link rel="stylesheet" href="style.css"/>
</head>
<body>
<h1><bean:message key="customer.header.title"/></h1>
<cmp:messages/>
<cmp:messages renderErrors="true"/>
<cmp:componentFlags varName="invalidComponents" flags="1"/>
<logic:notEmpty name="invalidComponents">
    <p class="invalid"><bean:message key="customer.invalid.components"/>
    <logic:iterate id="invalidID" name="invalidComponents" type="java.lang.String">
        <cmp:componentIsDetail componentID="<%= invalidID %>"><bean:message key='<%= compositeID + ".detail." + invalidID %>'/></cmp:componentIsDetail>
        <cmp:componentIsDetail componentID="<%= invalidID %>" negate="true"><bean:message key="customer.header.title"/></cmp:componentIsDetail>
    </logic:iterate>
    </p>
</logic:notEmpty>

<form name="${formName}" method="post" action="${actionURL}">
<cmp:form>
<div class="actions">
    <cmp:includeBody viewEditModes="add,edit"><button type="submit" formaction="?method=save">Save</button></cmp:includeBody>
    <cmp:includeBody viewEditModes="delete"><button type="submit" formaction="?method=delete">Delete</button></cmp:includeBody>
    <button type="submit" formaction="?method=operation&amp;operation=countContacts&amp;componentID=">Count contacts</button>
    <button type="submit" formaction="?method=reloadComponents&amp;componentID=header">Reload the header</button>
    <button type="submit" formaction="?method=closeViewEdit">Back to the list</button>
</div>

<fieldset>
    <legend><bean:message key="customer.header.title"/>
    <cmp:componentHasFlags componentID="header" flags="1"><span class="invalid">(invalid)</span></cmp:componentHasFlags></legend>
    <cmp:componentPage componentID="header" varName="headerPage"/>
    <jsp:include page="${headerPage}"/>
</fieldset>

<cmp:includeBody detailsRenderMode="tabs"><cmp:renderDetailsTabs jsClassName="detailsTabs"/></cmp:includeBody>
<cmp:includeBody detailsRenderMode="list"><cmp:renderDetailsList jsClassName="detailsList"/></cmp:includeBody>
</cmp:form>
</form>
</body>
</html>
