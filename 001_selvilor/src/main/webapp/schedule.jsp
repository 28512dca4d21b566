<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.Security" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%
	Student student = (Student) ServletUtilities.getUser(request);
	String token = Security.getToken(request);
	// The term asked for, or else the first term that has not ended.
	Term term = request.getParameter("term") == null ? null : Term.fromId(Integer.valueOf(request.getParameter("term")));
	if (term == null)
		for (Term t : Term.getAllTerms())
			if (!t.hasEnded()) { term = t; break; }
	List<Student.PlanItem> plan = student.getPlan(term);
	List<Section> chosen = student.getSections(term);
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Schedule</title>
<%@ include file="/WEB-INF/head.jspf" %>
<script type="text/javascript">
// The section and event targets reply with plain text: send their forms in the background and
// show the page again.
function sendForm(form) {
	form.request({ onComplete: function() { window.location.reload(); } });
	return false;
}
</script>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Plan, MainSideMenu.SubCategory.Schedule, null) %></div>
<div id="content">
  <h1>Schedule for <%= term %></h1>
  <p id="terms">Terms:
  <% for (Term t : Term.getAllTerms()) { if (t.hasEnded()) continue; %>
    <a href="schedule?term=<%= t.getId() %>"><%= t %></a>
  <% } %>
  </p>

  <h2>Planned courses</h2>
  <ul id="plannedCourses">
  <% int units = 0;
     for (Student.PlanItem item : plan) {
       Course course = item.getCourse();
       units += item.getUnits(); %>
    <li><a href="course?id=<%= course.getId() %>"><%= course.getDepartment().getDepartmentCode() %> <%= course.getDepartmentNumber() %></a>
      <%= ServletUtilities.stringToHTMLString(course.getTitle()) %>, <%= item.getUnits() %> units
      <ul>
      <% for (Section section : course.getSections(term)) { %>
        <li>Section <%= section.getSectionCode() %> (class <%= section.getAxessClassNumber() %>)
        <% if (chosen.contains(section)) { %>
          chosen
          <form action="target_schedule_section_delete" method="post" onsubmit="return sendForm(this)" style="display: inline">
            <input type="hidden" name="id" value="<%= section.getId() %>"/>
            <input type="hidden" name="token" value="<%= token %>"/>
            <input type="submit" value="Remove section"/>
          </form>
        <% } else { %>
          <form action="target_schedule_section_add" method="post" onsubmit="return sendForm(this)" style="display: inline">
            <input type="hidden" name="id" value="<%= section.getId() %>"/>
            <input type="hidden" name="token" value="<%= token %>"/>
            <input type="submit" value="Add section"/>
          </form>
        <% } %>
        </li>
      <% } %>
      </ul>
    </li>
  <% } %>
  </ul>
  <p>Total: <span id="units"><%= units %></span> units</p>

  <form action="target_schedule_courses_add" method="post">
    <input type="hidden" name="termId" value="<%= term.getId() %>"/>
    <input type="hidden" name="token" value="<%= token %>"/>
    <p>Add courses by code, e.g. "CS 106A, MATH 51": <input type="text" name="courses" size="30"/>
      or by id: <input type="text" name="ids" size="10"/>
      <input type="submit" value="Add to plan"/></p>
  </form>

  <h2>Sections chosen</h2>
  <ul id="sections">
  <% for (Section section : chosen) { Course course = section.getCourse(); %>
    <li><%= course.getDepartment().getDepartmentCode() %> <%= course.getDepartmentNumber() %>
      section <%= section.getSectionCode() %> (class <%= section.getAxessClassNumber() %>)</li>
  <% } %>
  </ul>

  <h2>Personal events</h2>
  <% List<PersonalSchedItem> events = student.getPersonalEvents(term); %>
  <dl id="events">
  <% for (ScheduleBlock.Day day : ScheduleBlock.Day.values()) { %>
    <dt><%= day %></dt>
    <% for (PersonalSchedItem event : events) for (ScheduleBlock block : event.getScheduleBlocks()) { if (block.getDay() != day) continue; %>
    <dd><%= block.getStartHour24() %>:<%= ServletUtilities.addLeadingZeros(block.getStartMinute(), 2) %>-<%= block.getEndHour24() %>:<%= ServletUtilities.addLeadingZeros(block.getEndMinute(), 2) %>
      <%= ServletUtilities.stringToHTMLString(event.getDescription()) %>
      <% if (event.getLocation() != null) { %>(<%= ServletUtilities.stringToHTMLString(event.getLocation()) %>)<% } %></dd>
    <% } %>
  <% } %>
  </dl>

  <form action="target_schedule_event_add" method="post" onsubmit="return sendForm(this)">
    <input type="hidden" name="termId" value="<%= term.getId() %>"/>
    <input type="hidden" name="token" value="<%= token %>"/>
    <p>Add an event: <input type="text" name="description" size="20"/>
      on <select name="day">
      <% for (ScheduleBlock.Day day : ScheduleBlock.Day.values()) { %>
        <option value="<%= day.ordinal() %>"><%= day %></option>
      <% } %>
      </select>
      from <input type="text" name="startH" size="2"/>:<input type="text" name="startM" size="2" value="00"/>
      to <input type="text" name="endH" size="2"/>:<input type="text" name="endM" size="2" value="00"/> (24-hour)
      <input type="submit" value="Add event"/></p>
  </form>

  <p><a href="plan">Your planner</a></p>
</div>
</body>
</html>
