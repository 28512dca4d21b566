<?xml version="1.0" encoding="UTF-8"?>
<%@ page contentType="text/xml; charset=UTF-8" %><%@ page import="com.selvilor.bean.SearchResult" %><%@ page import="com.selvilor.backend.data.Course" %><%@ page import="com.selvilor.utilities.ServletUtilities" %><%
	SearchResult searchResults = (SearchResult) request.getAttribute("searchResults");
%><searchResult>
<% for (Course c : searchResults.getCourses()) { %>  <course id="<%= c.getId() %>">
    <department><%= ServletUtilities.stringToHTMLString(c.getDepartment().getDepartmentCode()) %></department>
    <number><%= ServletUtilities.stringToHTMLString(c.getDepartmentNumber()) %></number>
    <title><%= ServletUtilities.stringToHTMLString(c.getTitle()) %></title>
    <description><%= ServletUtilities.stringToHTMLString(c.getDescription()) %></description>
    <unitsMin><%= c.getUnitsMin() %></unitsMin>
    <unitsMax><%= c.getUnitsMax() %></unitsMax>
    <avgRating><%= c.getAvgRating() %></avgRating>
  </course>
<% } %></searchResult>
