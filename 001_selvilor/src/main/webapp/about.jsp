<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - About</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav">${menu}</div>
<div id="content">
  <h1>About SelviLor</h1>
  <div id="about">${aboutText}</div>
  <h2>Sponsors</h2>
  <div id="sponsors">${sponsors}</div>
</div>
</body>
</html>
