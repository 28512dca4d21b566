<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%@ page import="com.selvilor.backend.search.CourseSearch" %>
<%@ page import="com.selvilor.backend.search.CourseNarrowSearch" %>
<%@ page import="com.selvilor.backend.search.CloudSearch" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="java.util.List" %>
<%@ page import="java.net.URLEncoder" %>
<%!
	// " selected" when a parameter's values hold the value, to keep the filter form's choices.
	static String selected(String[] values, String value) {
		return values != null && java.util.Arrays.asList(values).contains(value) ? " selected" : "";
	}
%>
<%
	String query = request.getParameter("query") == null ? "" : request.getParameter("query");
	String[] narrows = request.getParameterValues("narrow");
	String[] units = request.getParameterValues("units");
	String[] quarters = request.getParameterValues("quarter");
	String[] hours = request.getParameterValues("hours");
	String[] departments = request.getParameterValues("department");
	String[] gers = request.getParameterValues("ger");
	String[] ratings = request.getParameterValues("rating");
	String[] grades = request.getParameterValues("grade");

	// The search of the query, then one narrowing search for each narrowing text, in order.
	CourseSearch search = new CourseSearch(query);
	if (narrows != null) {
		for (String narrow : narrows) {
			if (narrow.trim().equals("")) continue;
			search = new CourseNarrowSearch(narrow, search);
		}
	}
	// The list of departments to choose from is that of the search before its filters.
	List<Department> departmentChoices = search.getDepartmentChoices();
	List<StudyProgram.Requirement> gerChoices = StudyProgram.fromId(1).getRequirements();

	// The filters; a filter left at "any" sends an empty value.
	if (units != null) for (String u : units) if (!u.equals("")) search.addUnitsChoice(Integer.valueOf(u));
	if (quarters != null) for (String q : quarters) if (!q.equals("")) search.addQuarterChoice(q);
	if (hours != null) for (String h : hours) if (!h.equals("")) search.addTimeChoice(EvalQuestion.HoursResponse.valueOf(h));
	if (departments != null) for (String d : departments) if (!d.equals("")) search.addDepartmentChoice(Department.fromId(Integer.valueOf(d)));
	if (gers != null) for (String g : gers)
		for (StudyProgram.Requirement req : gerChoices)
			if (("" + req.getId()).equals(g)) search.addGerChoice(req);
	if (ratings != null) for (String r : ratings) if (!r.equals("")) search.addRatingChoice(Integer.valueOf(r));
	if (grades != null) for (String g : grades) if (!g.equals("")) search.addGradeChoice(Grade.fromString(g));

	List<Course> results = search.getResults();
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Search</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Browse, MainSideMenu.SubCategory.Search, null) %></div>
<div id="content">
  <h1>Search courses</h1>
  <form id="searchForm" action="search" method="get">
    <p>Search: <input type="text" name="query" value="<%= ServletUtilities.stringToHTMLString(query) %>"/>
      <input type="submit" value="Search"/></p>
  </form>

  <form id="filterForm" action="search" method="get">
    <input type="hidden" name="query" value="<%= ServletUtilities.stringToHTMLString(query) %>"/>
    <% if (narrows != null) for (String narrow : narrows) { %>
    <input type="hidden" name="narrow" value="<%= ServletUtilities.stringToHTMLString(narrow) %>"/>
    <% } %>
    <p>Narrow these results to courses with: <input type="text" name="narrow"/></p>
    <p>Units: <select name="units"><option value="">any</option>
      <% for (int u = 1; u <= 5; u++) { %><option<%= selected(units, "" + u) %>><%= u %></option><% } %>
    </select>
    Quarter (this year): <select name="quarter"><option value="">any</option>
      <% for (String q : new String[] {"Autumn", "Winter", "Spring", "Summer"}) { %><option<%= selected(quarters, q) %>><%= q %></option><% } %>
    </select>
    Hours a week: <select name="hours"><option value="">any</option>
      <% for (EvalQuestion.HoursResponse h : EvalQuestion.HoursResponse.values()) { %><option value="<%= h.name() %>"<%= selected(hours, h.name()) %>><%= ServletUtilities.stringToHTMLString(h.getResponseText()) %></option><% } %>
    </select></p>
    <p>Department: <select name="department"><option value="">any</option>
      <% for (Department d : departmentChoices) { %><option value="<%= d.getId() %>"<%= selected(departments, "" + d.getId()) %>><%= ServletUtilities.stringToHTMLString(d.getName()) %></option><% } %>
    </select>
    <%= com.selvilor.utilities.University.GERSETNAME %>: <select name="ger"><option value="">any</option>
      <% for (StudyProgram.Requirement r : gerChoices) { %><option value="<%= r.getId() %>"<%= selected(gers, "" + r.getId()) %>><%= ServletUtilities.stringToHTMLString(r.getName()) %></option><% } %>
    </select></p>
    <p>Average rating: <select name="rating"><option value="">any</option>
      <% for (int r = 1; r <= 5; r++) { %><option<%= selected(ratings, "" + r) %>><%= r %></option><% } %>
    </select>
    Average grade: <select name="grade"><option value="">any</option>
      <% for (Grade g : Grade.values()) if (g.isLetter()) { %><option<%= selected(grades, g.toString()) %>><%= g %></option><% } %>
    </select>
    <input type="submit" value="Filter"/></p>
  </form>

  <h2>Results for &quot;<%= ServletUtilities.stringToHTMLString(search.getSearchString()) %>&quot; (<%= results.size() %>)</h2>
  <ul id="results">
    <% for (Course c : results) { %>
    <li><a href="course?id=<%= c.getId() %>"><%= ServletUtilities.stringToHTMLString(c.getDepartment().getDepartmentCode() + " " + c.getDepartmentNumber()) %></a>
      <%= ServletUtilities.stringToHTMLString(c.getTitle()) %>
      (<%= c.getUnitsMin().intValue() == c.getUnitsMax().intValue() ? "" + c.getUnitsMax().intValue() : c.getUnitsMin().intValue() + "-" + c.getUnitsMax().intValue() %> units)
      <a href="compare?add=<%= c.getId() %>">compare</a></li>
    <% } %>
  </ul>

  <h2>See also</h2>
  <p id="seeAlso">
    <% List<CloudPair> seeAlso = new CloudSearch(search).getCloud();
       for (CloudPair pair : seeAlso.subList(0, Math.min(20, seeAlso.size()))) { %>
    <a href="search?query=<%= URLEncoder.encode(pair.getKey(), "UTF-8") %>"><%= ServletUtilities.stringToHTMLString(pair.getKey()) %></a>
    <% } %>
  </p>
</div>
</body>
</html>
