<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.Comment" %>
<%@ page import="com.selvilor.backend.data.Question" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.Security" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Review</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Community, null, null) %></div>
<div id="content">
  <h1>Reported posts</h1>
  <p>Accept keeps a post and closes its reports; reject deletes it.</p>

  <h2>Comments</h2>
  <ul id="comments">
  <% for (Comment c : Comment.reportedComments()) { %>
    <li><%= ServletUtilities.stringToHTMLString(c.getText()) %>
      (<%= ServletUtilities.stringToHTMLString(c.getCourse().getDepartment().getDepartmentCode() + " " + c.getCourse().getDepartmentNumber()) %>,
      reported <%= c.reportCount() %> times)
      <a href="target_review_accept?type=c&amp;id=<%= c.getId() %>">Accept</a>
      <a href="target_review_reject?type=c&amp;id=<%= c.getId() %>">Reject</a></li>
  <% } %>
  </ul>

  <h2>Questions</h2>
  <ul id="questions">
  <% for (Question q : Question.reportedQuestions()) { %>
    <li><%= ServletUtilities.stringToHTMLString(q.getText()) %>
      (reported <%= q.reportCount() %> times)
      <a href="target_review_accept?type=q&amp;id=<%= q.getId() %>">Accept</a>
      <a href="target_review_reject?type=q&amp;id=<%= q.getId() %>">Reject</a></li>
  <% } %>
  </ul>

  <h2>Answers</h2>
  <ul id="answers">
  <% for (Question.Answer a : Question.Answer.reportedAnswers()) { %>
    <li><%= ServletUtilities.stringToHTMLString(a.getText()) %>
      (to: <%= ServletUtilities.stringToHTMLString(a.getQuestion().getText()) %>, reported <%= a.reportCount() %> times)
      <a href="target_review_accept?type=a&amp;id=<%= a.getId() %>">Accept</a>
      <a href="target_review_reject?type=a&amp;id=<%= a.getId() %>">Reject</a></li>
  <% } %>
  </ul>

  <% if (Security.check(request, Security.Credential.ADMIN)) { %>
  <h2>Notify every student</h2>
  <form id="notify" action="target_notification_post" method="post">
    <p><input type="hidden" name="token" value="<%= Security.getToken(request) %>"/>
      <textarea name="text" rows="3" cols="60"></textarea>
      <input type="submit" value="Send"/></p>
  </form>
  <p><a href="admin/editTerms.jsp">Edit the terms</a></p>
  <% } %>
</div>
</body>
</html>
