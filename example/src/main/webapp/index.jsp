<% response.sendRedirect("customers.do?method=list"); %>
