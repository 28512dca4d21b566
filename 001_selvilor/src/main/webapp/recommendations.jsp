<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.Course, com.selvilor.backend.data.CourseRecs, com.selvilor.backend.data.UserDataType" %>
<%@ page import="com.selvilor.backend.search.Recommendations, com.selvilor.frontend.MainSideMenu, com.selvilor.utilities.ServletUtilities" %>
<%
	UserDataType user = ServletUtilities.getUser(request);
	Recommendations recommendations = new Recommendations(new CourseRecs(user.getId()), user.getId());
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Recommended courses</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Browse, null, null) %></div>
<div id="content">
  <h1>Recommended courses</h1>
  <p>Courses that students who rated your courses as you did liked.</p>
  <ol id="recommendations">
  <% for (Course course : recommendations.getResults()) { %>
    <li><a href="course?id=<%= course.getId() %>"><%= course.getDepartment().getDepartmentCode() %> <%= course.getDepartmentNumber() %></a>
      <%= ServletUtilities.stringToHTMLString(course.getTitle()) %></li>
  <% } %>
  </ol>
</div>
</body>
</html>
