<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.CourseRecs, com.selvilor.backend.data.UserDataType" %>
<%@ page import="com.selvilor.backend.search.Recommendations, com.selvilor.utilities.ServletUtilities" %>
<%
	UserDataType user = ServletUtilities.getUser(request);
	Recommendations recommendations = new Recommendations(new CourseRecs(user.getId()), user.getId());
	String heading = "Recommended courses";
	String intro = "Courses that students who rated your courses as you did liked.";
%>
<%@ include file="/WEB-INF/recommendations.jspf" %>
