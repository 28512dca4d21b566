<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.bean.InstructorPageInfo" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%-- The reviews of an instructor's courses, sorted by "sort": date, rating, reputation (highest first) or grade. instructor.jsp includes it. --%>
<%
InstructorPageInfo instructorPageInfo = (InstructorPageInfo) request.getAttribute("instructorPageInfo");
Instructor instructor = instructorPageInfo == null ? null : instructorPageInfo.getInstructor();
List<Comment> comments = instructor == null ? new ArrayList<Comment>() : instructor.getComments();
String sort = request.getParameter("sort");
if ("date".equals(sort))
	Collections.sort(comments, Collections.reverseOrder(new Comment.DateComparator()));
else if ("rating".equals(sort))
	Collections.sort(comments, Collections.reverseOrder(new Comment.RatingComparator()));
else if ("reputation".equals(sort))
	Collections.sort(comments, Collections.reverseOrder(new Comment.RepComparator()));
else if ("grade".equals(sort))
	Collections.sort(comments, new Comment.GradeComparator());
%>
<ul class="comments">
<% for (Comment comment : comments) {
     Course course = comment.getCourse(); %>
  <li><p><a href="course?id=<%= course.getId() %>"><%= ServletUtilities.stringToHTMLString(course.getDepartment().getDepartmentCode() + " " + course.getDepartmentNumber()) %></a>,
      <%= comment.getTerm() == null ? "" : comment.getTerm() + "," %> rating <%= comment.getRating() %> of 5, grade <%= comment.getGrade() %>,
      posted on <%= ServletUtilities.formatDate(comment.getDate()) %></p>
    <p class="commentText"><%= ServletUtilities.stringToHTMLString(comment.getText()) %></p></li>
<% } %>
</ul>
