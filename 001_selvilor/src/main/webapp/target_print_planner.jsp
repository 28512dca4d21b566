<%@ page contentType="application/xhtml+xml; charset=UTF-8" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.target.GeneratePDF" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%-- Read without a login by GeneratePlannerPDFServlet, which renders it to PDF: the user is the one
     its one-time auth key stands for. Well-formed XHTML without an external DOCTYPE. --%>
<%
	UserDataType user = GeneratePDF.getAuth(request.getParameter("auth"));
	Student student = user instanceof Student ? (Student) user : null;
	Set<Term> terms = new TreeSet<Term>();
	if (student != null) {
		for (Student.PlanItem item : student.getPlan()) terms.add(item.getTerm());
		for (Student.HistoryItem item : student.getHistory()) terms.add(item.getTerm());
	}
%>
<html xmlns="http://www.w3.org/1999/xhtml">
<head>
<title>Planner</title>
<style type="text/css">
  body { font-family: sans-serif; font-size: 11pt; }
  td { padding-right: 1em; }
</style>
</head>
<body>
<% if (student == null) { %>
<p>This planner is no longer available.</p>
<% } else { %>
<h1>Planner of <%= ServletUtilities.stringToHTMLString(student.getFirstName()) %> <%= ServletUtilities.stringToHTMLString(student.getLastName()) %></h1>
<% for (Term term : terms) { %>
<h2><%= term %></h2>
<table>
<% for (Student.HistoryItem item : student.getHistory(term)) { Course course = item.getCourse(); %>
<tr><td><%= course.getDepartment().getDepartmentCode() %> <%= course.getDepartmentNumber() %></td><td><%= ServletUtilities.stringToHTMLString(course.getTitle()) %></td><td><%= (int) item.getUnits() %> units</td><td>taken, grade <%= item.getGrade() %></td></tr>
<% } %>
<% for (Student.PlanItem item : student.getPlan(term)) { Course course = item.getCourse(); %>
<tr><td><%= course.getDepartment().getDepartmentCode() %> <%= course.getDepartmentNumber() %></td><td><%= ServletUtilities.stringToHTMLString(course.getTitle()) %></td><td><%= item.getUnits() %> units</td><td>planned</td></tr>
<% } %>
</table>
<% } %>
<% } %>
</body>
</html>
