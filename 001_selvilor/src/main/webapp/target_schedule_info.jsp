<%@ page contentType="text/xml; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%
	Student student = (Student) ServletUtilities.getUser(request);
	// The term asked for, or else the first term that has not ended, as on the schedule page.
	Term term = request.getParameter("term") == null ? null : Term.fromId(Integer.valueOf(request.getParameter("term")));
	if (term == null)
		for (Term t : Term.getAllTerms())
			if (!t.hasEnded()) { term = t; break; }
	int units = 0;
	for (Student.PlanItem item : student.getPlan(term))
		units += item.getUnits();
%>
<schedule term="<%= term.getId() %>" name="<%= term %>" units="<%= units %>">
<% for (Student.PlanItem item : student.getPlan(term)) { Course course = item.getCourse(); %>
<course id="<%= course.getId() %>" code="<%= ServletUtilities.stringToHTMLString(course.getDepartment().getDepartmentCode() + " " + course.getDepartmentNumber()) %>" units="<%= item.getUnits() %>"><%= ServletUtilities.stringToHTMLString(course.getTitle()) %></course>
<% } %>
<% for (Section section : student.getSections(term)) { %>
<section id="<%= section.getId() %>" course="<%= section.getCourse().getId() %>" class="<%= section.getAxessClassNumber() %>" code="<%= ServletUtilities.stringToHTMLString(section.getSectionCode()) %>"/>
<% } %>
<% for (PersonalSchedItem event : student.getPersonalEvents(term)) for (ScheduleBlock block : event.getScheduleBlocks()) { %>
<event id="<%= event.getId() %>" day="<%= block.getDay() %>" start="<%= block.getStartHour24() %>:<%= ServletUtilities.addLeadingZeros(block.getStartMinute(), 2) %>" end="<%= block.getEndHour24() %>:<%= ServletUtilities.addLeadingZeros(block.getEndMinute(), 2) %>"><%= ServletUtilities.stringToHTMLString(event.getDescription()) %></event>
<% } %>
<calendar>
<% for (CalendarGroup group : CalendarGroup.getGroups(student.getId())) { %>
<%= group.toXML() %>
<% } %>
</calendar>
</schedule>
