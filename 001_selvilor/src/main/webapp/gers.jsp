<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%@ page import="com.selvilor.utilities.University" %>
<%@ page import="com.selvilor.searcher.CourseSearcher" %>
<%@ page import="com.selvilor.backend.data.Course" %>
<%@ page import="com.selvilor.backend.data.StudyProgram" %>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - <%= University.GERSETNAME %>s</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Browse, MainSideMenu.SubCategory.GERs, null) %></div>
<div id="content">
  <h1><%= University.GERSETNAME %>s</h1>
  <p>The requirements of the undergraduate program and the courses that satisfy each.</p>
  <% for (StudyProgram.Requirement req : StudyProgram.fromId(1).getRequirements()) { %>
  <h2><a href="search?ger=<%= req.getId() %>"><%= ServletUtilities.stringToHTMLString(req.getName()) %></a></h2>
  <ul class="gerCourses">
    <% for (Course c : CourseSearcher.searchGers(req.getName())) { %>
    <li><a href="course?id=<%= c.getId() %>"><%= ServletUtilities.stringToHTMLString(c.getDepartment().getDepartmentCode() + " " + c.getDepartmentNumber()) %></a>
      <%= ServletUtilities.stringToHTMLString(c.getTitle()) %></li>
    <% } %>
  </ul>
  <% } %>
</div>
</body>
</html>
