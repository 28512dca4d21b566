<%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.bean.CoursePageInfo" %>
<%@ page import="com.selvilor.managers.CourseEvaluationManager" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%-- A course's facts, its instructors and the terms it is offered in. --%>
<%
Course course = ((CoursePageInfo) request.getAttribute("coursePageInfo")).getCourse();
%>
<?xml version="1.0" encoding="UTF-8"?>
<% if (course == null) { %>
<course/>
<% } else {
     List<Term> terms = new ArrayList<Term>(course.getTermsOffered());
     Collections.sort(terms); %>
<course id="<%= course.getId() %>">
<code><%= ServletUtilities.stringToHTMLString(course.getDepartment().getDepartmentCode() + " " + course.getDepartmentNumber()) %></code>
<department><%= ServletUtilities.stringToHTMLString(course.getDepartment().getName()) %></department>
<title><%= ServletUtilities.stringToHTMLString(course.getTitle()) %></title>
<description><%= ServletUtilities.stringToHTMLString(course.getDescription()) %></description>
<units min="<%= course.getUnitsMin() == null ? "" : course.getUnitsMin().intValue() %>" max="<%= course.getUnitsMax() == null ? "" : course.getUnitsMax().intValue() %>"/>
<rating><%= String.format("%.2f", CourseEvaluationManager.getAvgRating(course)) %></rating>
<grade><%= CourseEvaluationManager.getAvgGrade(course) %></grade>
<popularity><%= CourseEvaluationManager.getPopularity(course) %></popularity>
<instructors>
<% for (Instructor instructor : course.getInstructors()) { %>
<instructor id="<%= instructor.getId() %>"><%= ServletUtilities.stringToHTMLString(instructor.getFirstName() + " " + instructor.getLastName()) %></instructor>
<% } %>
</instructors>
<terms>
<% for (Term term : terms) { %>
<term id="<%= term.getId() %>"><%= term %></term>
<% } %>
</terms>
</course>
<% } %>
