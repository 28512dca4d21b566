<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.Security" %>
<%@ page import="com.selvilor.utilities.SessionManager" %>
<%
if (!Security.verify(request, response, Security.Credential.ACTIVE)) return;
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Statistics</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Browse, MainSideMenu.SubCategory.Statistics, null) %></div>
<div id="content">
  <h1>Statistics</h1>
  <ul id="stats">
    <li>Active sessions: <span id="activeSessions"><%= SessionManager.getActiveSessions() %></span></li>
    <li>Users logged in: <span id="activeUsers"><%= SessionManager.getActiveUsers().size() %></span></li>
  </ul>
</div>
</body>
</html>
