<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.IndivReq" %>
<%@ page import="com.selvilor.backend.data.Student" %>
<%@ page import="com.selvilor.backend.data.StudyProgram" %>
<%@ page import="com.selvilor.backend.data.Term" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.Security" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%
Student student = (Student) ServletUtilities.getUser(request);
String token = Security.getToken(request);
int year = Term.getCurrentAcademicYear();
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Settings</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Home, null, null) %></div>
<div id="content">
  <h1>Settings</h1>
  <% if (request.getParameter("update") != null) { %>
  <p id="updated">Your <%= ServletUtilities.stringToHTMLString(request.getParameter("update")) %> is updated.</p>
  <% } %>

  <h2>Class year</h2>
  <form action="target_settings_update" method="post">
    <input type="hidden" name="token" value="<%= token %>"/>
    <p>Class of <span id="classYear"><%= student.getClassYear() == null ? "(none)" : student.getClassYear() %></span>:
      <select name="year">
      <% for (int y = year + 1; y <= year + 5; y++) { %>
        <option value="<%= y %>"><%= y %></option>
      <% } %>
      </select>
      <input type="submit" value="Change"/></p>
  </form>

  <h2>Degree</h2>
  <form action="target_settings_update" method="post">
    <input type="hidden" name="token" value="<%= token %>"/>
    <p><span id="degree"><%= student.getStudyPrograms().contains(StudyProgram.fromId(1)) ? "Undergraduate" : "Graduate" %></span>:
      <select name="degree">
        <option value="undergrad">Undergraduate</option>
        <option value="grad">Graduate</option>
      </select>
      <input type="submit" value="Change"/></p>
  </form>

  <h2>Study programs</h2>
  <ul id="programs">
  <% for (StudyProgram p : student.getStudyPrograms()) { if (p.getId() == 1) continue; %>
    <li><%= ServletUtilities.stringToHTMLString(p.getName()) %>
      <a href="target_settings_delete?major=<%= p.getId() %>&amp;token=<%= token %>">Remove</a></li>
  <% } %>
  </ul>
  <form action="target_settings_update" method="post">
    <input type="hidden" name="token" value="<%= token %>"/>
    <p><select name="major">
      <option value="-1">Choose a program</option>
    <% for (StudyProgram p : StudyProgram.allStudyPrograms()) { if (p.getId() == 1) continue; %>
      <option value="<%= p.getId() %>"><%= ServletUtilities.stringToHTMLString(p.getName()) %></option>
    <% } %>
    </select>
    <input type="submit" value="Add"/></p>
  </form>

  <h2>Individual requirements</h2>
  <ul id="indivReqs">
  <% for (IndivReq r : IndivReq.fulfilledByStudent(student)) { %>
    <li><%= ServletUtilities.stringToHTMLString(r.getName()) %> (<%= r.getUnits() %> units)
      <a href="target_settings_delete?ap=<%= r.getId() %>&amp;token=<%= token %>">Remove</a></li>
  <% } %>
  </ul>
  <form action="target_settings_update" method="post">
    <input type="hidden" name="token" value="<%= token %>"/>
    <p><select name="ap">
      <option value="-1">Choose a requirement you have met</option>
    <% for (IndivReq r : IndivReq.allIndivReq()) { %>
      <option value="<%= r.getId() %>"><%= ServletUtilities.stringToHTMLString(r.getName()) %></option>
    <% } %>
    </select>
    <input type="submit" value="Add"/></p>
  </form>

  <h2>Students tab</h2>
  <form action="target_settings_update" method="post">
    <input type="hidden" name="token" value="<%= token %>"/>
    <p>Other students <span id="studentTab"><%= student.getAllowStudentTab() ? "see" : "don't see" %></span> you among the students of your courses:
      <select name="studenttab">
        <option value="true">show me</option>
        <option value="false">don't show me</option>
      </select>
      <input type="submit" value="Change"/></p>
  </form>

  <% if (student.getFacebookId() != null) { %>
  <h2>Facebook</h2>
  <p id="facebook">Your account is linked to Facebook. <a href="unlink">Unlink it</a></p>
  <% } %>
</div>
</body>
</html>
