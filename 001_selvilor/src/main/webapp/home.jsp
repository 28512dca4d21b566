<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%@ page import="com.selvilor.utilities.Security" %>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Home</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav">${menu}</div>
<div id="content">
  <h1>Welcome to SelviLor at <s:property value="university"/></h1>
  <s:if test="demoUser"><p>You are using the demo account.</p></s:if>
  <s:if test="student">
    <h2>Your courses</h2>
    <ul id="userCourses">
      <s:iterator value="userCourseList">
        <li><a href="course?id=<s:property value="id"/>"><s:property value="department.departmentCode"/> <s:property value="departmentNumber"/></a>
          <s:property value="title"/></li>
      </s:iterator>
    </ul>
    <p><a href="recommendations">Recommended courses</a> &middot; <a href="recommendations2">Similar courses</a> &middot; <a href="settings">Settings</a></p>
    <s:if test="notificationSize > 0">
      <h2>Notifications (<s:property value="notificationSize"/>)</h2>
      <p id="notification"><s:property value="firstNotification"/>
        <a href="target_notification_remove?token=<s:property value="token"/>"
          onclick="new Ajax.Request(this.href, {onComplete: function() { window.location.reload(); }}); return false;">Remove</a></p>
    </s:if>
  </s:if>
  <% if (Security.check(request, Security.Credential.REVIEWER)) { %><p><a href="review">Review reported posts</a></p><% } %>
  <h2>Recently reviewed</h2>
  <div id="comments">${comments}</div>
  <h2>Recent questions</h2>
  <ul id="questions">
    <s:iterator value="questions">
      <li><a href="questions"><s:property value="text"/></a></li>
    </s:iterator>
  </ul>
  <s:set var="department" value="exampleDepartment"/>
  <s:set var="course" value="exampleCourse"/>
  <p>Try searching for a department, such as
    <a href="search?query=<s:property value="#department.departmentCode"/>"><s:property value="#department.name"/></a>,
    or look at a course, such as
    <a href="course?id=<s:property value="#course.id"/>"><s:property value="#course.title"/></a>.</p>
</div>
</body>
</html>
