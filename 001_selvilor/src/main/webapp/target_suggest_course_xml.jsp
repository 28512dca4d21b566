<?xml version="1.0" encoding="UTF-8"?>
<%@ page contentType="text/xml; charset=UTF-8" %><%@ page import="com.selvilor.bean.SearchResult" %><%@ page import="com.selvilor.backend.data.Course" %><%@ page import="com.selvilor.utilities.ServletUtilities" %><%
	SearchResult searchResults = (SearchResult) request.getAttribute("searchResults");
%><courses>
<% for (Course c : searchResults.getCourses()) { %>  <course id="<%= c.getId() %>" code="<%= ServletUtilities.stringToHTMLString(c.getDepartment().getDepartmentCode() + " " + c.getDepartmentNumber()) %>"><%= ServletUtilities.stringToHTMLString(c.getTitle()) %></course>
<% } %></courses>
