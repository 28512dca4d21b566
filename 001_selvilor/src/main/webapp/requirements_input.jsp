<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Requirements input</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Plan, MainSideMenu.SubCategory.Requirements, null) %></div>
<div id="content">
  <h1>Requirements input</h1>
  <p>Paste the course lines of your unofficial transcript, one course a line, such as
    <code>CS 106A Programming Methodology 2025-2026 Autumn A 5.00</code>
    (department, number, title, academic year, quarter, grade, units).</p>
  <form action="target_parse_transcript" method="post">
    <p><textarea name="transcript" rows="12" cols="80"></textarea></p>
    <p><input type="submit" value="Read the transcript"/></p>
  </form>
</div>
</body>
</html>
