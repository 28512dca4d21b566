<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.selvilor.backend.data.CourseSim, com.selvilor.backend.data.Student, com.selvilor.backend.data.UserDataType" %>
<%@ page import="com.selvilor.backend.search.Recommendations, com.selvilor.utilities.ServletUtilities" %>
<%
	UserDataType user = ServletUtilities.getUser(request);
	Recommendations recommendations = new Recommendations(new CourseSim((Student) user), user.getId());
	String heading = "Similar courses";
	String intro = "Courses like the ones you took.";
%>
<%@ include file="/WEB-INF/recommendations.jspf" %>
