<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%@ page import="com.selvilor.backend.searchcloud.CloudCourseSearch" %>
<%@ page import="com.selvilor.backend.searchcloud.CloudTokenizer" %>
<%@ page import="com.selvilor.backend.searchcloud.CourseCloud" %>
<%@ page import="com.selvilor.backend.data.Course" %>
<%@ page import="java.util.List" %>
<%@ page import="java.net.URLEncoder" %>
<%
	// The terms, ";"-joined, as CloudTokenizer makes them of the text given (";" is one of the
	// characters it splits on, so the terms of an earlier page come back as they were).
	String text = request.getParameter("terms") == null ? "" : request.getParameter("terms");
	String terms = String.join(";", CloudTokenizer.getTerms(text));
	CloudCourseSearch search = new CloudCourseSearch(terms);
	List<Course> results = search.getResults();
	CourseCloud cloud = CourseCloud.fromSearch(search, search.getSearchString(), 40);
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Explore</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Browse, MainSideMenu.SubCategory.Explore, null) %></div>
<div id="content">
  <h1>Explore courses</h1>
  <form id="exploreForm" action="explore" method="get">
    <p>Words: <input type="text" name="terms" value="<%= ServletUtilities.stringToHTMLString(terms.replace(";", " ")) %>"/>
      <input type="submit" value="Explore"/> <a href="explore">Start again</a></p>
  </form>

  <h2>Word cloud</h2>
  <p id="cloud">
    <% for (String word : cloud.getTokens()) { %>
    <a href="explore?terms=<%= URLEncoder.encode(terms.equals("") ? word : terms + ";" + word, "UTF-8") %>" title="<%= cloud.getTokenHits(word) %>"><%= ServletUtilities.stringToHTMLString(word) %></a>
    <% } %>
  </p>

  <% if (!terms.equals("")) { %>
  <h2>Courses with <%= ServletUtilities.stringToHTMLString(terms.replace(";", ", ")) %> (<%= results.size() %>)</h2>
  <ul id="results">
    <% for (Course c : results) { %>
    <li><a href="course?id=<%= c.getId() %>"><%= ServletUtilities.stringToHTMLString(c.getDepartment().getDepartmentCode() + " " + c.getDepartmentNumber()) %></a>
      <%= ServletUtilities.stringToHTMLString(c.getTitle()) %></li>
    <% } %>
  </ul>
  <% } %>
</div>
</body>
</html>
