<%@ include file="/taglibs.jspf" %>
<cmp:defineVariables actionURLVarName="actionURL"/>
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
<form method="post" action="${actionURL}">
<cmp:form>
<input type="hidden" name="method" value="closeViewEdit"/>
<button type="submit">Back to the list</button>
</cmp:form>
</form>
</body>
</html>
