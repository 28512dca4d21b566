<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%@ page import="com.selvilor.bean.UserInfo" %>
<%@ page import="com.selvilor.searcher.CourseSearcher" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="java.util.ArrayList" %>
<%@ page import="java.util.List" %>
<%
	// The compare list is the session's: "add" and "remove" take a course id, "code" a course
	// code such as "CS 107".
	UserInfo userInfo = (UserInfo) session.getAttribute("userInfo");
	String add = request.getParameter("add");
	String remove = request.getParameter("remove");
	String code = request.getParameter("code");
	String notFound = null;
	if (add != null && Course.fromId(Integer.valueOf(add)) != null) userInfo.getCompareList().add(Integer.valueOf(add));
	if (remove != null) userInfo.getCompareList().remove(Integer.valueOf(remove));
	if (code != null && !code.trim().equals("")) {
		Course found = CourseSearcher.fromCourseCode(ServletUtilities.unformatCourseName(code));
		if (found != null) userInfo.getCompareList().add(found.getId());
		else notFound = code;
	}
	List<Course> courses = new ArrayList<Course>();
	for (Integer id : userInfo.getCompareList()) courses.add(Course.fromId(id));
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Compare</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Browse, MainSideMenu.SubCategory.Compare, null) %></div>
<div id="content">
  <h1>Compare courses</h1>
  <form id="compareForm" action="compare" method="get">
    <p>Add a course: <input type="text" name="code" size="10"/> (e.g. CS 107) <input type="submit" value="Add"/></p>
  </form>
  <% if (notFound != null) { %><p id="error">No course <%= ServletUtilities.stringToHTMLString(notFound) %> was found.</p><% } %>

  <% if (courses.isEmpty()) { %>
  <p>No courses chosen yet: add them here or from the search results.</p>
  <% } else { %>
  <table id="compare" border="1">
    <tr><th>Course</th>
      <% for (Course c : courses) { %><th><a href="course?id=<%= c.getId() %>"><%= ServletUtilities.stringToHTMLString(c.getDepartment().getDepartmentCode() + " " + c.getDepartmentNumber()) %></a></th><% } %></tr>
    <tr><th>Title</th>
      <% for (Course c : courses) { %><td><%= ServletUtilities.stringToHTMLString(c.getTitle()) %></td><% } %></tr>
    <tr><th>Department</th>
      <% for (Course c : courses) { %><td><%= ServletUtilities.stringToHTMLString(c.getDepartment().getName()) %></td><% } %></tr>
    <tr><th>Units</th>
      <% for (Course c : courses) { %><td><%= c.getUnitsMin().intValue() == c.getUnitsMax().intValue() ? "" + c.getUnitsMax().intValue() : c.getUnitsMin().intValue() + "-" + c.getUnitsMax().intValue() %></td><% } %></tr>
    <tr><th>Average rating</th>
      <% for (Course c : courses) { %><td><%= c.getAvgRating() %></td><% } %></tr>
    <tr><th>Average grade</th>
      <% for (Course c : courses) { %><td><%= c.getAvgGrade() %></td><% } %></tr>
    <tr><th>This year</th>
      <% for (Course c : courses) { %><td><% for (Term t : Term.getCurrentYearTerms()) if (c.isOffered(t)) { %><%= t.getTermName() %> <% } %></td><% } %></tr>
    <tr><th>Instructors</th>
      <% for (Course c : courses) { %><td><% for (Instructor i : c.getInstructors()) { %><a href="instructor?id=<%= i.getId() %>"><%= ServletUtilities.stringToHTMLString(i.getFirstName() + " " + i.getLastName()) %></a> <% } %></td><% } %></tr>
    <tr><th>Description</th>
      <% for (Course c : courses) { %><td><%= ServletUtilities.stringToHTMLString(c.getDescription()) %></td><% } %></tr>
    <tr><th></th>
      <% for (Course c : courses) { %><td><a href="compare?remove=<%= c.getId() %>">remove</a></td><% } %></tr>
  </table>
  <% } %>
</div>
</body>
</html>
