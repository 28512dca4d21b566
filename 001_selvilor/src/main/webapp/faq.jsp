<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - FAQ</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav">${menu}</div>
<div id="content">
  <h1>Frequently asked questions</h1>
  <h2>Who can use SelviLor?</h2>
  <p>Every student and instructor of <s:property value="universityLongName"/>: log in with your
    SUNet ID.</p>
  <h2>How are my degree requirements counted?</h2>
  <p>SelviLor counts your requirements in <s:property value="requirementsMetric"/>, from the
    courses in your history, the way <s:property value="university"/> does.</p>
  <h2>Who sees my ratings and reviews?</h2>
  <p>Other students see your reviews and ratings without your name.</p>
</div>
</body>
</html>
