<%@ include file="/taglibs.jspf" %>
<html>
<head><title>Customers</title><link rel="stylesheet" href="style.css"/></head>
<body>
<h1>The request could not be processed</h1>
<html:errors/>
<p><a href="customers.do?method=list">Open the customers list</a></p>
</body>
</html>
