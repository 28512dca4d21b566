<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.*" %>
<%@ page import="com.selvilor.backend.data.*" %>
<%@ page import="com.selvilor.bean.CoursePageInfo" %>
<%@ page import="com.selvilor.frontend.MainSideMenu" %>
<%@ page import="com.selvilor.frontend.graph.BarGraph" %>
<%@ page import="com.selvilor.managers.*" %>
<%@ page import="com.selvilor.utilities.*" %>
<%
CoursePageInfo coursePageInfo = (CoursePageInfo) request.getAttribute("coursePageInfo");
Course course = coursePageInfo == null ? null : coursePageInfo.getCourse();
if (course == null) {
	response.sendRedirect(WebApp.URL_INVALID);
	return;
}
UserDataType user = ServletUtilities.getUser(request);
Student student = Security.check(request, Security.Credential.STUDENT) && user instanceof Student ? (Student) user : null;
String token = Security.getToken(request);
String code = course.getDepartment().getDepartmentCode() + " " + course.getDepartmentNumber();
boolean qa = "qa".equals(request.getParameter("tab"));
List<Term> terms = new ArrayList<Term>(course.getTermsOffered());
Collections.sort(terms);
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - <%= ServletUtilities.stringToHTMLString(code) %></title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Browse, MainSideMenu.SubCategory.Search, ServletUtilities.stringToHTMLString(code)) %></div>
<div id="content">
  <h1><%= ServletUtilities.stringToHTMLString(code) %>: <%= ServletUtilities.stringToHTMLString(course.getTitle()) %></h1>
  <p id="tabs"><a href="course?id=<%= course.getId() %>">Overview</a> | <a href="course?id=<%= course.getId() %>&amp;tab=qa">Questions</a></p>

<% if (!qa) { %>
  <p id="description"><%= ServletUtilities.stringToHTMLString(course.getDescription()) %></p>
  <table id="facts">
    <tr><th>Department</th><td><%= ServletUtilities.stringToHTMLString(course.getDepartment().getName()) %></td></tr>
    <tr><th>Units</th><td><%= course.getUnitsMin() == null ? "" : course.getUnitsMin().intValue() %><%= course.getUnitsMax() != null && !course.getUnitsMax().equals(course.getUnitsMin()) ? "-" + course.getUnitsMax().intValue() : "" %></td></tr>
    <tr><th>Offered this year</th><td><%
      String offered = "";
      for (Term term : terms) {
        if (term.getAcademicYear() == Term.getCurrentAcademicYear())
          offered += (offered.length() > 0 ? ", " : "") + term.getTermName();
      }
      %><%= offered.length() > 0 ? offered : "not offered" %></td></tr>
    <tr><th>Average rating</th><td id="avgRating"><%= String.format("%.2f", CourseEvaluationManager.getAvgRating(course)) %> of 5</td></tr>
    <tr><th>Average grade</th><td id="avgGrade"><%= CourseEvaluationManager.getAvgGrade(course) %>
      (official: <%= CourseEvaluationManager.getAvgGradeOfficial(course) %>)</td></tr>
    <tr><th>Students who took it</th><td><%= CourseEvaluationManager.getPopularity(course) %>,
      on average in year <%= String.format("%.1f", CourseSectionManager.getAvgYearTaken(course)) %> of their studies</td></tr>
    <tr><th>Evaluations</th><td><%= CourseEvaluationManager.getEvalResponseCount(course) %> responses</td></tr>
<% if (course.getWebsiteUrl() != null) { %>
    <tr><th>Website</th><td><a href="<%= ServletUtilities.stringToHTMLString(course.getWebsiteUrl()) %>"><%= ServletUtilities.stringToHTMLString(course.getWebsiteUrl()) %></a></td></tr>
<% } %>
<% if (course.getSyllabusUrl() != null) { %>
    <tr><th>Syllabus</th><td><a href="<%= ServletUtilities.stringToHTMLString(course.getSyllabusUrl()) %>"><%= ServletUtilities.stringToHTMLString(course.getSyllabusUrl()) %></a></td></tr>
<% } %>
  </table>

  <h2>Instructors</h2>
  <ul id="instructors">
<% for (Instructor instructor : course.getInstructors()) { %>
    <li><a href="instructor?id=<%= instructor.getId() %>"><%= ServletUtilities.stringToHTMLString(instructor.getFirstName()) %> <%= ServletUtilities.stringToHTMLString(instructor.getLastName()) %></a></li>
<% } %>
  </ul>

<% if (student != null) {
     Student.HistoryItem history = student.getRecentHistory(course); %>
  <h2>You and this course</h2>
  <div id="yourCourse">
<% if (history != null) { %>
    <p id="yourRating">You took it in <%= history.getTerm() %>: grade <%= history.getGrade() %>, your rating <%= history.getRating() %> of 5.</p>
<% } %>
<% if (student.getPlannedCourses().contains(course)) { %>
    <p>It is in your plan.</p>
<% } %>
<% if (BookmarksManager.isBookmarkedForStudent(course, student)) { %>
    <p>You marked this course.</p>
<% } %>
<%
   List<Term> endedTerms = new ArrayList<Term>();
   for (Term term : terms)
     if (term.hasEnded()) endedTerms.add(term);
   if (endedTerms.size() > 0) { %>
    <form id="rateForm" action="target_course_rate" method="post">
      <input type="hidden" name="token" value="<%= token %>"/>
      <input type="hidden" name="course" value="<%= course.getId() %>"/>
      <p>Took this course? Rate it:
        <select name="termId">
<% for (Term term : endedTerms) { %>
          <option value="<%= term.getId() %>"><%= term %></option>
<% } %>
        </select>
        grade <select name="grade">
<% for (Grade grade : Grade.values()) {
     if (grade == Grade.NA || grade == Grade.S) continue; %>
          <option><%= grade %></option>
<% } %>
        </select>
        rating <select name="rating">
<% for (int rating = 5; rating >= 1; rating--) { %>
          <option><%= rating %></option>
<% } %>
        </select>
        units <select name="units">
<% for (int units = course.getUnitsMin() == null ? 1 : course.getUnitsMin().intValue(); units <= (course.getUnitsMax() == null ? 1 : course.getUnitsMax().intValue()); units++) { %>
          <option><%= units %></option>
<% } %>
        </select>
        <input type="submit" value="Rate"/></p>
    </form>
<% } %>
  </div>
<% } %>

  <h2>Ratings</h2>
  <div id="ratings"><%
    BarGraph ratingGraph = new BarGraph(300, 150);
    ratingGraph.setTitle("Stars given, and by how many students");
    for (int rating = 1; rating <= 5; rating++)
      ratingGraph.addPoint(new DataPoint(rating, CourseEvaluationManager.getNumRatings(course, rating)));
    %><%= ratingGraph.getTable() %></div>

  <h2>Grades</h2>
  <table id="grades">
    <tr><th>Grade</th><th>Official</th><th>Reported by students</th></tr>
<% for (Grade grade : Grade.values()) {
     if (!grade.isLetter() && grade != Grade.CR && grade != Grade.NC) continue; %>
    <tr><td><%= grade %></td><td><%= CourseEvaluationManager.getNumGradesOfficial(course, grade) %></td><td><%= CourseEvaluationManager.getNumGrades(course, grade) %></td></tr>
<% } %>
  </table>

  <h2>Hours per week</h2>
  <div id="hours"><%
    BarGraph hoursGraph = new BarGraph(300, 150);
    hoursGraph.setTitle("Hours per week (at least), and how many students answered so");
    for (EvalQuestion.Response choice : EvalQuestion.HOURS.getResponses())
      hoursGraph.addPoint(new DataPoint(((EvalQuestion.HoursResponse) choice).getLowerBound(), CourseEvaluationManager.getEvalBin(course, EvalQuestion.HOURS, choice)));
    %><%= hoursGraph.getTable() %></div>

  <h2>Evaluations</h2>
  <table id="evaluations">
<% for (EvalQuestion question : EvalQuestion.values()) { %>
    <tr><th><%= question %></th>
<%   for (EvalQuestion.Response choice : question.getResponses()) { %>
      <td><%= ServletUtilities.stringToHTMLString(choice.getResponseText()) %>: <%= CourseEvaluationManager.getEvalBin(course, question, choice) %></td>
<%   } %>
    </tr>
<% } %>
  </table>

  <h2>Sections</h2>
  <table id="sections">
    <tr><th>Term</th><th>Sections</th><th>Instructors</th><th>Students</th><th>Evaluations</th><th>Rating</th><th>Grade</th><th>Found it valuable</th><th>Attended</th></tr>
<% for (Term term : terms) { %>
    <tr><td><%= term %></td>
      <td><% for (Section section : course.getSections(term)) { %><%= ServletUtilities.stringToHTMLString(section.getSectionCode()) %> (<%= section.getAxessClassNumber() %>) <% } %></td>
      <td><% for (Instructor instructor : course.getInstructors(term)) { %><a href="instructor?id=<%= instructor.getId() %>"><%= ServletUtilities.stringToHTMLString(instructor.getLastName()) %></a> <% } %></td>
      <td><%= StudentEnrollmentManager.getStudents(course, term).size() %></td>
      <td><%= CourseEvaluationManager.getEvalResponseCount(course, term) %></td>
      <td><%= String.format("%.1f", CourseEvaluationManager.getAvgRating(course, term)) %></td>
      <td><%= CourseEvaluationManager.getAvgGrade(course, term) %></td>
      <td><%= ServletUtilities.getPercentValuable(course, term) %></td>
      <td><%= ServletUtilities.getAttendance(course, term) %></td></tr>
<% } %>
  </table>

  <h2>Reviews</h2>
  <ul id="reviews">
<% for (Comment comment : course.getComments()) { %>
    <li><p><%= ServletUtilities.stringToHTMLString(comment.getText()) %></p>
      <p><%= comment.getTerm() == null ? "" : comment.getTerm() + "," %> rating <%= comment.getRating() %> of 5,
        grade <%= comment.getGrade() %>, posted on <%= ServletUtilities.formatDate(comment.getDate()) %></p></li>
<% } %>
  </ul>

  <h2>Books</h2>
  <ul id="books">
<% for (Book book : Book.fromCourseForSale(course)) { %>
    <li><%= ServletUtilities.stringToHTMLString(book.getTitle()) %> by <%= ServletUtilities.stringToHTMLString(book.getAuthor()) %></li>
<% } %>
  </ul>
  <p><a href="books?course=<%= course.getId() %>">This course's books and the book exchange</a></p>

  <h2>Related courses</h2>
  <ul id="related">
<% for (Integer relatedId : CourseRelationsManager.getRelatedCourses(course)) {
     Course related = Course.fromId(relatedId);
     if (related == null) continue; %>
    <li><a href="course?id=<%= related.getId() %>"><%= ServletUtilities.stringToHTMLString(related.getDepartment().getDepartmentCode() + " " + related.getDepartmentNumber()) %></a>
      <%= ServletUtilities.stringToHTMLString(related.getTitle()) %></li>
<% } %>
  </ul>

  <h2>Chat</h2>
  <div id="chat">
    <form id="chatJoin" action="target_chat_init" onsubmit="chatJoin(); return false;">
      <p>Your alias: <input type="text" id="chatAlias" name="alias" value="<%= ServletUtilities.stringToHTMLString(user.getFirstName()) %>"/>
        <input type="submit" value="Join the chat"/></p>
    </form>
    <p id="chatTaken" class="hidden">That alias is taken; choose another.</p>
    <div id="chatRoom" class="hidden">
      <div id="chatLines"></div>
      <p>In the room: <span id="chatUsers"></span></p>
      <form id="chatSend" action="target_chat_send" onsubmit="chatSend(); return false;">
        <p><input type="text" id="chatText" name="text" size="60"/> <input type="submit" value="Send"/></p>
      </form>
    </div>
  </div>
  <script type="text/javascript">
  // The chat: joining takes an alias (the target answers "false" if it is taken), then the room
  // is fetched every two seconds, which also keeps the alias in it.
  var chatCourse = <%= course.getId() %>, chatAlias = null;
  function chatShow(xml) {
    if (!xml) return;
    var html = '';
    $A(xml.getElementsByTagName('line')).each(function(line) {
      html += '<p>[' + line.getAttribute('time') + '] <b>' + line.getAttribute('alias').escapeHTML() + ':</b> ' + (line.textContent || '').escapeHTML() + '</p>';
    });
    $('chatLines').update(html);
    $('chatUsers').update($A(xml.getElementsByTagName('user')).map(function(u) { return (u.textContent || '').escapeHTML(); }).join(', '));
  }
  function chatUpdate() {
    new Ajax.Request('target_chat_update', {parameters: {course: chatCourse, alias: chatAlias},
      onSuccess: function(t) { chatShow(t.responseXML); }});
  }
  function chatJoin() {
    var alias = $F('chatAlias').strip();
    new Ajax.Request('target_chat_init', {parameters: {course: chatCourse, alias: alias},
      onSuccess: function(t) {
        if (t.responseText.strip() == 'false') { $('chatTaken').removeClassName('hidden'); return; }
        $('chatTaken').addClassName('hidden');
        $('chatJoin').addClassName('hidden');
        $('chatRoom').removeClassName('hidden');
        chatShow(t.responseXML);
        if (chatAlias == null) new PeriodicalExecuter(chatUpdate, 2);
        chatAlias = alias;
      }});
  }
  function chatSend() {
    new Ajax.Request('target_chat_send', {parameters: {course: chatCourse, alias: chatAlias, text: $F('chatText')},
      onSuccess: function() { $('chatText').value = ''; chatUpdate(); }});
  }
  </script>

<% } else { %>
  <h2>Questions about <%= ServletUtilities.stringToHTMLString(code) %></h2>
  <ul id="questions">
<% for (Question question : Question.fromTags(course.getTags(), 20, 0, false)) { %>
    <li><p><%= ServletUtilities.stringToHTMLString(question.getText()) %></p>
      <p>Asked by <%= ServletUtilities.stringToHTMLString(question.getUserAlias()) %> on <%= ServletUtilities.formatDate(question.getDate()) %>
<%   if (user != null && user.equals(question.getAuthor())) { %>
        <a href="target_question_remove?id=<%= question.getId() %>&amp;token=<%= token %>" onclick="new Ajax.Request(this.href, {onComplete: function() { window.location.reload(); }}); return false;">Remove</a>
<%   } %></p>
      <ul>
<%   for (Question.Answer answer : question.getAnswers()) { %>
        <li><%= ServletUtilities.stringToHTMLString(answer.getText()) %> (<%= ServletUtilities.stringToHTMLString(answer.getUserAlias()) %>)</li>
<%   } %>
      </ul></li>
<% } %>
  </ul>

  <h2>Ask a question</h2>
  <form id="askForm" action="target_question_post" method="post">
    <input type="hidden" name="token" value="<%= token %>"/>
    <input type="hidden" name="course" value="<%= course.getId() %>"/>
    <p><textarea name="text" rows="4" cols="60"></textarea></p>
    <p>Your alias (empty for anonymous): <input type="text" name="alias" maxlength="20"/>
      <input type="submit" value="Ask"/></p>
  </form>
<% } %>
</div>
</body>
</html>
