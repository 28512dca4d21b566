<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.Course" %>
<%@ page import="com.selvilor.backend.data.Question" %>
<%@ page import="com.selvilor.backend.data.Student" %>
<%@ page import="com.selvilor.backend.data.UserDataType" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.Security" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%@ page import="java.util.List" %>
<%
UserDataType user = ServletUtilities.getUser(request);
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Questions</title>
<%@ include file="/WEB-INF/head.jspf" %>
<script type="text/javascript">
// The report and remove targets answer nothing: call them, then show the page again.
function questionAction(link) {
  new Ajax.Request(link.href, { method: 'get', onComplete: function() { location.reload(); } });
  return false;
}
</script>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Community, MainSideMenu.SubCategory.Questions, null) %></div>
<div id="content">
  <h1>Questions</h1>
  <h2>Recent questions</h2>
  <ul id="questions">
  <% for (Question q : Question.recentlyAsked(20)) { %>
    <li id="question<%= q.getId() %>">
      <p class="question"><%= ServletUtilities.stringToHTMLString(q.getText()) %></p>
      <p class="asked">Asked by <%= ServletUtilities.stringToHTMLString(q.getUserAlias()) %>
        on <%= ServletUtilities.formatDate(q.getDate()) %>
      <% if (q.getAuthor() != null && q.getAuthor().equals(user)) { %>
        <a class="remove" href="target_question_remove?id=<%= q.getId() %>&amp;token=<%= Security.getToken(request) %>" onclick="return questionAction(this);">Remove</a>
      <% } else { %>
        <a class="report" href="target_question_report?id=<%= q.getId() %>" onclick="return questionAction(this);">Report</a>
      <% } %>
      </p>
      <ul class="answers">
      <% for (Question.Answer a : q.getAnswers()) { %>
        <li><%= ServletUtilities.stringToHTMLString(a.getText()) %>
          (<%= ServletUtilities.stringToHTMLString(a.getUserAlias()) %>, <%= ServletUtilities.formatDate(a.getDate()) %>)</li>
      <% } %>
      </ul>
    </li>
  <% } %>
  </ul>
  <% if (user instanceof Student) { %>
  <h2>Ask a question</h2>
  <form id="ask" action="target_question_post" method="post">
    <input type="hidden" name="token" value="<%= Security.getToken(request) %>"/>
    <p>About <select name="course">
    <%
    List<Course> courses = ((Student) user).getPastCourses();
    courses.addAll(((Student) user).getPlannedCourses());
    for (Course c : courses) { %>
      <option value="<%= c.getId() %>"><%= ServletUtilities.stringToHTMLString(c.getDepartment().getDepartmentCode() + " " + c.getDepartmentNumber() + " " + c.getTitle()) %></option>
    <% } %>
    </select></p>
    <p><textarea name="text" rows="4" cols="60"></textarea></p>
    <p>Signed <input type="text" name="alias" maxlength="20"/> (empty: anonymous)
      <input type="submit" value="Ask"/></p>
  </form>
  <% } %>
</div>
</body>
</html>
