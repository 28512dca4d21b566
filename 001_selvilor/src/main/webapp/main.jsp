<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav">${menu}</div>
<div id="content">
  <h1>SelviLor at <s:property value="university"/></h1>
  <p>Browse and rate courses, plan your schedule, track your degree requirements, ask questions
    and trade books with other students of <s:property value="university"/>.</p>
  <p><a href="login">Log in</a> with your SUNet ID, or <a href="demo">try the demo</a>.</p>
  <p><a href="about">About</a> | <a href="faq">FAQ</a></p>
</div>
</body>
</html>
