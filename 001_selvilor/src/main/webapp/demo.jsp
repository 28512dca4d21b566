<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Demo</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Home, null, null) %></div>
<div id="content">
  <h1>Try SelviLor</h1>
  <% if ("error".equals(request.getParameter("status"))) { %>
  <p id="error">That password is not the demo's. Please try again.</p>
  <% } %>
  <form action="demologin" method="post">
    <p>Demo password: <input type="password" name="demoauth"/> <input type="submit" value="Enter"/></p>
  </form>
</div>
</body>
</html>
