<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.io.StringReader" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.backend.requirements.Engine" %>
<%@ page import="com.selvilor.backend.requirements.Requirement" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%!
	private static String courseName(String id) {
		Course course = Course.fromId(Integer.valueOf(id));
		return course.getDepartment().getDepartmentCode() + " " + course.getDepartmentNumber();
	}

	// One requirement of the engine's tree: met or not, the courses that meet it, its parts.
	private static String printRequirement(Requirement req) {
		String out = "<li><b>" + ServletUtilities.stringToHTMLString(req.getName()) + "</b>: "
			+ (req.isSatisfied() ? "<span class=\"met\">met</span>" : "<span class=\"unmet\">not met</span>");
		if (req.getNote().length() > 0)
			out += " (" + ServletUtilities.stringToHTMLString(req.getNote()) + ")";
		for (String id : req.getChoice() == null ? new ArrayList<String>() : req.getChoice().satisfiedBy())
			out += " " + courseName(id);
		if (req.getRequirements().size() > 0) {
			out += "<ul>";
			for (Requirement sub : req.getRequirements())
				out += printRequirement(sub);
			out += "</ul>";
		}
		return out + "</li>";
	}
%>
<%
	Student student = (Student) ServletUtilities.getUser(request);
	List<Student.HistoryItem> history = student.getHistory();
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Requirements</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Plan, MainSideMenu.SubCategory.Requirements, null) %></div>
<div id="content">
  <h1>Your requirements</h1>
  <% for (StudyProgram program : student.getStudyPrograms()) {
       RequirementSet set = RequirementSet.fromId(program.getId());
       if (set == null) continue;
       List<String> courses = new ArrayList<String>();
       for (Student.HistoryItem item : history) courses.add(item.getCourseID().toString());
       Engine engine = new Engine(new StringReader(set.getXML()), courses, history);
       Requirement root = engine.getRoot(); %>
  <div class="program">
    <h2><%= ServletUtilities.stringToHTMLString(set.getName()) %> (<%= engine.getYear() %>-<%= engine.getYear() + 1 %>)</h2>
    <p><%= engine.numSatisfiedRequirements(root) %> of <%= engine.numTotalRequirements(root) %> requirements met.</p>
    <ul>
    <% for (Requirement req : root.getRequirements()) { %>
      <%= printRequirement(req) %>
    <% } %>
    </ul>
    <p>Courses taken that no requirement uses:
    <% for (String id : engine.getUnused()) { %> <span class="unused"><%= courseName(id) %></span><% } %>
    <% if (engine.getUnused().isEmpty()) { %>none<% } %></p>
  </div>
  <% } %>

  <h2>Individual requirements</h2>
  <% List<IndivReq> fulfilled = IndivReq.fulfilledByStudent(student); %>
  <ul id="indivReqs">
  <% for (IndivReq req : IndivReq.allIndivReq()) { %>
    <li><%= ServletUtilities.stringToHTMLString(req.getName()) %> (<%= req.getUnits() %> units):
      <%= fulfilled.contains(req) ? "fulfilled" : "not fulfilled" %></li>
  <% } %>
  </ul>
  <p>Mark individual requirements in your <a href="settings">settings</a>; add courses taken from a
    transcript on the <a href="requirements_input">requirements input</a> page.</p>
</div>
</body>
</html>
