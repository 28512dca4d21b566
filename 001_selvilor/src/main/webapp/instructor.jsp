<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.bean.InstructorPageInfo" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.frontend.graph.BarGraph" %>
<%@ page import="com.selvilor.managers.CourseEvaluationManager" %>
<%@ page import="com.selvilor.utilities.*" %>
<%
Instructor instructor = ((InstructorPageInfo) request.getAttribute("instructorPageInfo")).getInstructor();
String name = instructor.getFirstName() + (instructor.getMiddleName() == null ? "" : " " + instructor.getMiddleName()) + " " + instructor.getLastName();
List<Course> courses = instructor.getCourses();
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - <%= ServletUtilities.stringToHTMLString(name) %></title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Browse, null, null) %></div>
<div id="content">
  <h1><%= ServletUtilities.stringToHTMLString(name) %></h1>

  <h2>Contact</h2>
  <table id="contact">
    <tr><th>E-mail</th><td><%= ServletUtilities.stringToHTMLString(instructor.getEmail()) %></td></tr>
    <tr><th>Office</th><td><%= ServletUtilities.stringToHTMLString(instructor.getAddress()) %></td></tr>
    <tr><th>Telephone</th><td><%= ServletUtilities.stringToHTMLString(instructor.getTelephone()) %></td></tr>
    <tr><th>Fax</th><td><%= ServletUtilities.stringToHTMLString(instructor.getFax()) %></td></tr>
    <tr><th>Mobile</th><td><%= ServletUtilities.stringToHTMLString(instructor.getMobile()) %></td></tr>
<% if (instructor.getWebsiteUrl() != null) { %>
    <tr><th>Website</th><td><a href="<%= ServletUtilities.stringToHTMLString(instructor.getWebsiteUrl()) %>"><%= ServletUtilities.stringToHTMLString(instructor.getWebsiteUrl()) %></a></td></tr>
<% } %>
  </table>

  <h2>Evaluations</h2>
  <table id="figures">
    <tr><th>Average rating</th><td><%= instructor.getAvgRating() < 0 ? "none" : String.format("%.2f", instructor.getAvgRating()) + " of 5" %></td></tr>
    <tr><th>Evaluation responses</th><td><%= instructor.getEvalResponseCount() %></td></tr>
  </table>
  <h3>Overall teaching, all courses</h3>
  <table id="teaching">
    <tr>
<% for (EvalQuestion.Response choice : EvalQuestion.OVERALL_TEACHING.getResponses()) { %>
      <td><%= choice.getResponseText() %>: <%= instructor.getEvalBin(EvalQuestion.OVERALL_TEACHING, choice) %></td>
<% } %>
    </tr>
  </table>
  <div id="ratings"><%
    BarGraph ratingGraph = new BarGraph(300, 150);
    ratingGraph.setTitle("Stars given, and by how many students");
    for (int rating = 1; rating <= 5; rating++)
      ratingGraph.addPoint(new DataPoint(rating, instructor.getNumRatings(rating)));
    %><%= ratingGraph.getTable() %></div>
  <h3>Grades given</h3>
  <table id="grades">
    <tr><th>Grade</th><th>Official</th><th>Reported by students</th></tr>
<% for (Grade grade : Grade.values()) {
     if (!grade.isLetter() && grade != Grade.CR && grade != Grade.NC) continue; %>
    <tr><td><%= grade %></td><td><%= instructor.getNumGradesOfficial(grade) %></td><td><%= instructor.getNumGradesUnofficial(grade) %></td></tr>
<% } %>
  </table>

  <h2>Courses taught</h2>
  <table id="courses">
    <tr><th>Course</th><th>Rating</th><th>Evaluations</th></tr>
<% for (Course course : courses) { %>
    <tr><td><a href="course?id=<%= course.getId() %>"><%= ServletUtilities.stringToHTMLString(course.getDepartment().getDepartmentCode() + " " + course.getDepartmentNumber()) %></a>
        <%= ServletUtilities.stringToHTMLString(course.getTitle()) %></td>
      <td><%= instructor.getAvgRating(course) < 0 ? "none" : String.format("%.2f", instructor.getAvgRating(course)) %></td>
      <td><%= instructor.getEvalResponseCount(course) %></td></tr>
<% } %>
  </table>

  <h2>By term</h2>
  <table id="terms">
    <tr><th>Term</th><th>Course</th><th>Evaluations</th><th>Overall teaching</th><th>Found it valuable</th><th>Attended</th><th>Hours per week</th></tr>
<% for (Term term : Term.getAllTerms()) {
     if (!term.hasEnded()) continue;
     for (Course course : instructor.getCourses(term)) { %>
    <tr><td><%= term %></td>
      <td><a href="course?id=<%= course.getId() %>"><%= ServletUtilities.stringToHTMLString(course.getDepartment().getDepartmentCode() + " " + course.getDepartmentNumber()) %></a></td>
      <td><%= CourseEvaluationManager.getEvalResponseCount(course, term) %></td>
      <td><%= ServletUtilities.getEvalResponseMode(course, EvalQuestion.OVERALL_TEACHING, term) %></td>
      <td><%= ServletUtilities.getPercentValuable(course, term) %></td>
      <td><%= ServletUtilities.getAttendance(course, term) %></td>
      <td><%= ServletUtilities.getEvalResponseMode(course, EvalQuestion.HOURS, term) %></td></tr>
<%   }
   } %>
  </table>

  <h2>Reviews of the courses</h2>
  <p id="sort">Sort by
<% String[][] sorts = {{"date", "newest"}, {"rating", "rating"}, {"grade", "grade"}, {"reputation", "reputation"}};
   for (String[] sort : sorts) { %>
    <a href="instructor?id=<%= instructor.getId() %>&amp;sort=<%= sort[0] %>" onclick="new Ajax.Updater('comments', 'target_sort_instructor_comment', {parameters: {instr: <%= instructor.getId() %>, sort: '<%= sort[0] %>'}}); return false;"><%= sort[1] %></a>
<% } %>
  </p>
  <div id="comments"><jsp:include page="/target_sort_instructor_comment.jsp"/></div>

<% if (instructor.equals(ServletUtilities.getUser(request))) { %>
  <h2>Your account</h2>
  <form id="deleteAccount" action="target_instructor_delete" method="post" onsubmit="return confirm('Delete your instructor account?');">
    <p><input type="hidden" name="token" value="<%= Security.getToken(request) %>"/>
      <input type="submit" value="Delete my account"/></p>
  </form>
<% } %>
</div>
</body>
</html>
