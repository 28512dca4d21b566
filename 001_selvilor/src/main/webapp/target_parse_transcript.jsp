<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.io.StringReader" %>
<%@ page import="com.selvilor.backend.data.Course" %>
<%@ page import="com.selvilor.backend.importexport.TranscriptParser" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.searcher.CourseSearcher" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%
	String transcript = request.getParameter("transcript");
	TranscriptParser parser = new TranscriptParser(new StringReader(transcript == null ? "" : transcript));
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Transcript</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Plan, MainSideMenu.SubCategory.Requirements, null) %></div>
<div id="content">
  <h1>Courses found in the transcript</h1>
  <table id="parsedCourses">
    <tr><th>Course</th><th>Title</th><th>Term</th><th>Grade</th><th>Units</th></tr>
  <% for (TranscriptParser.HistoryItem item : parser.getParsedCourses()) {
       Course course = CourseSearcher.fromCourseCode(ServletUtilities.unformatCourseName(item.deptCode + item.deptNum)); %>
    <tr><td><%= ServletUtilities.stringToHTMLString(item.deptCode) %> <%= ServletUtilities.stringToHTMLString(item.deptNum) %></td>
      <td><% if (course != null) { %><a href="course?id=<%= course.getId() %>"><%= ServletUtilities.stringToHTMLString(course.getTitle()) %></a><% } else { %>(not in the catalog)<% } %></td>
      <td><%= item.term == null ? "(unknown term)" : item.term.toString() %></td>
      <td><%= item.grade %></td>
      <td><%= item.units %></td></tr>
  <% } %>
  </table>
  <p><%= parser.getParsedCourses().size() %> courses found. <a href="requirements_input">Paste another transcript</a></p>
</div>
</body>
</html>
