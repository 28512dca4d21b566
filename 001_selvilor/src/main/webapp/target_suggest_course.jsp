<%@ page contentType="text/html; charset=UTF-8" %><%@ page import="com.selvilor.bean.SearchResult" %><%@ page import="com.selvilor.backend.data.Course" %><%@ page import="com.selvilor.utilities.ServletUtilities" %><%
	// The menu's autocompleter: a list item for each suggested course, its id the course's id.
	SearchResult searchResults = (SearchResult) request.getAttribute("searchResults");
%><ul>
<% for (Course c : searchResults.getCourses()) { %><li id="<%= c.getId() %>"><%= ServletUtilities.stringToHTMLString(c.getDepartment().getDepartmentCode() + " " + c.getDepartmentNumber()) %>: <%= ServletUtilities.stringToHTMLString(c.getTitle()) %></li>
<% } %></ul>
