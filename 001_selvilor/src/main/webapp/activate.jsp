<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.Student" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%
Student student = (Student) ServletUtilities.getUser(request);
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Activation</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Home, null, null) %></div>
<div id="content">
  <h1>Your account</h1>
  <p id="registered">You are registered in the class of <%= student.getClassYear() %>.</p>
  <p>SelviLor opens to incoming students, to first-year students in their first quarter, to graduate
    students, and to students
    who have entered and rated at least three courses they took. Your home page checks your
    account again: <a href="home">go to your home page</a>.</p>
</div>
</body>
</html>
