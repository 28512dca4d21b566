<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.Term" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.Security" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%@ page import="java.text.SimpleDateFormat" %>
<%
if (!Security.verify(request, response, Security.Credential.ADMIN)) return;
SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Terms</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Home, null, null) %></div>
<div id="content">
  <h1>Terms</h1>
  <p>Dates are written yyyy-mm-dd; the academic year is the year it starts in (2026 for 2026-2027).</p>
  <ul id="terms">
  <% for (Term t : Term.getAllTerms()) { %>
    <li id="term<%= t.getId() %>">
      <form action="../target_term_edit" method="post">
        <input type="hidden" name="id" value="<%= t.getId() %>"/>
        Name <input type="text" name="name" value="<%= ServletUtilities.stringToHTMLString(t.getTermName()) %>"/>
        Academic year <input type="text" name="year" value="<%= t.getAcademicYear() %>" size="5"/>
        Start <input type="text" name="start" value="<%= day.format(t.getStartDate()) %>" size="10"/>
        End <input type="text" name="end" value="<%= day.format(t.getEndDate()) %>" size="10"/>
        <input type="submit" value="Save"/>
        <a href="../target_term_delete?id=<%= t.getId() %>">Delete</a>
      </form>
    </li>
  <% } %>
  </ul>
  <h2>New term</h2>
  <form id="newTerm" action="../target_term_new" method="post">
    <p>Name <input type="text" name="name"/>
      Academic year <input type="text" name="year" size="5"/>
      Start <input type="text" name="start" size="10"/>
      End <input type="text" name="end" size="10"/>
      <input type="submit" value="Add"/></p>
  </form>
</div>
</body>
</html>
