<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.StudyProgram" %>
<%@ page import="com.selvilor.backend.data.Term" %>
<%@ page import="com.selvilor.backend.data.UserDataType" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.Security" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%
UserDataType user = ServletUtilities.getUser(request);
int year = Term.getCurrentAcademicYear();
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Registration</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Home, null, null) %></div>
<div id="content">
  <h1>Welcome to SelviLor<%= user.getFirstName() == null ? "" : ", " + ServletUtilities.stringToHTMLString(user.getFirstName()) %></h1>
  <p>Tell us about your studies to start.</p>
  <form id="register" action="target_status_inactive" method="post">
    <input type="hidden" name="token" value="<%= Security.getToken(request) %>"/>
    <p>Class year: <select name="year">
    <% for (int y = year + 1; y <= year + 5; y++) { %>
      <option value="<%= y %>"><%= y %></option>
    <% } %>
    </select></p>
    <p>Degree: <select name="degree">
      <option value="undergrad">Undergraduate</option>
      <option value="grad">Graduate</option>
    </select></p>
    <% for (int i = 1; i <= 3; i++) { %>
    <p>Major or program <%= i %>: <select name="major_<%= i %>">
      <option value="-1">(none)</option>
      <% for (StudyProgram p : StudyProgram.allStudyPrograms()) { if (p.getId() == 1) continue; %>
      <option value="<%= p.getId() %>"><%= ServletUtilities.stringToHTMLString(p.getName()) %></option>
      <% } %>
    </select></p>
    <% } %>
    <p><input type="submit" value="Register"/></p>
  </form>
</div>
</body>
</html>
