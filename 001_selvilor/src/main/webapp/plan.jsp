<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.Security" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%
	Student student = (Student) ServletUtilities.getUser(request);
	String token = Security.getToken(request);
	// The terms of the student's plan and history, in order.
	Set<Term> terms = new TreeSet<Term>();
	for (Student.PlanItem item : student.getPlan()) terms.add(item.getTerm());
	for (Student.HistoryItem item : student.getHistory()) terms.add(item.getTerm());
	String[] quarters = { "Autumn", "Winter", "Spring", "Summer" };
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Planner</title>
<%@ include file="/WEB-INF/head.jspf" %>
<script type="text/javascript">
// The course targets reply with plain text: send their forms in the background and show the page
// again.
function sendForm(form) {
	form.request({ onComplete: function() { window.location.reload(); } });
	return false;
}
</script>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Plan, MainSideMenu.SubCategory.Planner, null) %></div>
<div id="content">
  <h1>Your planner</h1>
  <p><a id="pdf" href="target_generate_planner_pdf">Download the planner (PDF)</a></p>
  <p>Years are the years the academic years start in (<%= Term.getCurrentAcademicYear() %> for <%= Term.getCurrentAcademicYear() %>-<%= Term.getCurrentAcademicYear() + 1 %>).</p>
  <% for (Term term : terms) { %>
  <h2><a href="schedule?term=<%= term.getId() %>"><%= term %></a></h2>
  <ul>
  <% for (Student.HistoryItem item : student.getHistory(term)) { Course course = item.getCourse(); %>
    <li class="history"><a href="course?id=<%= course.getId() %>"><%= course.getDepartment().getDepartmentCode() %> <%= course.getDepartmentNumber() %></a>
      <%= ServletUtilities.stringToHTMLString(course.getTitle()) %>: taken, grade <%= item.getGrade() %>, rating <%= item.getRating() %>, <%= (int) item.getUnits() %> units
      <form action="target_course_edit_history" method="post" onsubmit="return sendForm(this)" style="display: inline">
        <input type="hidden" name="course" value="<%= course.getId() %>"/>
        <input type="hidden" name="old_year" value="<%= term.getAcademicYear() %>"/>
        <input type="hidden" name="old_quarter" value="<%= term.getQuarter() %>"/>
        <input type="hidden" name="token" value="<%= token %>"/>
        <select name="quarter"><% for (String q : quarters) { %><option<%= q.equals(term.getQuarter()) ? " selected=\"selected\"" : "" %>><%= q %></option><% } %></select>
        <input type="text" name="year" size="4" value="<%= term.getAcademicYear() %>"/>
        grade <input type="text" name="grade" size="3" value="<%= item.getGrade() %>"/>
        rating <input type="text" name="rating" size="1" value="<%= item.getRating() %>"/>
        units <input type="text" name="units" size="1" value="<%= (int) item.getUnits() %>"/>
        <input type="submit" value="Change"/>
      </form>
      <form action="target_course_delete_history" method="post" onsubmit="return sendForm(this)" style="display: inline">
        <input type="hidden" name="course" value="<%= course.getId() %>"/>
        <input type="hidden" name="termId" value="<%= term.getId() %>"/>
        <input type="hidden" name="token" value="<%= token %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </li>
  <% } %>
  <% for (Student.PlanItem item : student.getPlan(term)) { Course course = item.getCourse(); %>
    <li class="plan"><a href="course?id=<%= course.getId() %>"><%= course.getDepartment().getDepartmentCode() %> <%= course.getDepartmentNumber() %></a>
      <%= ServletUtilities.stringToHTMLString(course.getTitle()) %>: planned, <%= item.getUnits() %> units
      <form action="target_course_edit_planned" method="post" onsubmit="return sendForm(this)" style="display: inline">
        <input type="hidden" name="course" value="<%= course.getId() %>"/>
        <input type="hidden" name="old_year" value="<%= term.getAcademicYear() %>"/>
        <input type="hidden" name="old_quarter" value="<%= term.getQuarter() %>"/>
        <input type="hidden" name="token" value="<%= token %>"/>
        move to <select name="quarter"><% for (String q : quarters) { %><option<%= q.equals(term.getQuarter()) ? " selected=\"selected\"" : "" %>><%= q %></option><% } %></select>
        <input type="text" name="year" size="4" value="<%= term.getAcademicYear() %>"/>
        units <input type="text" name="units" size="1" value="<%= item.getUnits() %>"/>
        <input type="submit" value="Move"/>
      </form>
      <form action="target_course_edit_planned" method="post" onsubmit="return sendForm(this)" style="display: inline">
        <input type="hidden" name="course" value="<%= course.getId() %>"/>
        <input type="hidden" name="old_year" value="<%= term.getAcademicYear() %>"/>
        <input type="hidden" name="old_quarter" value="<%= term.getQuarter() %>"/>
        <input type="hidden" name="quarter" value="<%= term.getQuarter() %>"/>
        <input type="hidden" name="year" value="<%= term.getAcademicYear() %>"/>
        <input type="hidden" name="units" value="<%= item.getUnits() %>"/>
        <input type="hidden" name="token" value="<%= token %>"/>
        taken: grade <input type="text" name="grade" size="3"/>
        rating <input type="text" name="rating" size="1"/>
        <input type="submit" value="Record"/>
      </form>
      <form action="target_course_delete_planned" method="post" onsubmit="return sendForm(this)" style="display: inline">
        <input type="hidden" name="course" value="<%= course.getId() %>"/>
        <input type="hidden" name="termId" value="<%= term.getId() %>"/>
        <input type="hidden" name="token" value="<%= token %>"/>
        <input type="submit" value="Delete"/>
      </form>
    </li>
  <% } %>
  </ul>
  <% } %>
</div>
</body>
</html>
