<%-- Ends the session, and with it its user, then goes to the welcome page. --%><%
session.invalidate();
response.sendRedirect(request.getContextPath() + "/");
%>
