<%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.bean.CoursePageInfo" %>
<%@ page import="com.selvilor.managers.StudentEnrollmentManager" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%-- The students who took or plan a course, by term: only those who let others see them (the settings' student-tab flag). --%>
<%
Course course = ((CoursePageInfo) request.getAttribute("coursePageInfo")).getCourse();
%>
<?xml version="1.0" encoding="UTF-8"?>
<% if (course == null) { %>
<students/>
<% } else {
     List<Term> terms = new ArrayList<Term>(course.getTermsOffered());
     Collections.sort(terms); %>
<students course="<%= course.getId() %>">
<% for (Term term : terms) { %>
<term id="<%= term.getId() %>" name="<%= term %>">
<%   for (Student student : StudentEnrollmentManager.getStudents(course, term)) {
       if (!student.getAllowStudentTab()) continue; %>
<student id="<%= student.getId() %>"><%= ServletUtilities.stringToHTMLString(student.getFirstName() + " " + student.getLastName()) %></student>
<%   } %>
</term>
<% } %>
</students>
<% } %>
