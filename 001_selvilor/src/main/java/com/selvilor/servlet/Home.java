/*
 * Backs the home page of an active user as a Struts action. execute first reassigns the session
 * user's credentials to the request, so the ACTIVE check that follows sees them. The page's
 * getters then read the same request-bound user to build the course list for the current or next
 * term, the notification count and first message, a random example department and course, the
 * recent questions, and an HTML block of recent comments. The framework must inject the request
 * and response before execute or any getter runs.
 */
package com.selvilor.servlet;

import com.selvilor.backend.data.Comment;
import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Department;
import com.selvilor.backend.data.Notification;
import com.selvilor.backend.data.Question;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.frontend.MainSideMenu;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServletUtilities;
import com.selvilor.utilities.University;
import com.opensymphony.xwork2.ActionSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class Home extends ActionSupport implements ServletRequestAware, ServletResponseAware {

	private static final long serialVersionUID = 1L;

	private transient HttpServletRequest request = null;
	private transient HttpServletResponse response = null;

	public HttpServletRequest getServletRequest() {
		return request;
	}

	public void setServletRequest(final HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getServletResponse() {
		return response;
	}

	public void setServletResponse(final HttpServletResponse response) {
		this.response = response;
	}

	@Override
	public String execute() throws Exception {
		// The first getUser call only guards against null, so assignCredentials is skipped for a
		// visitor with no user.
		if(ServletUtilities.getUser(this.request) != null) {
			ServletUtilities.getUser(this.request).assignCredentials(this.request);
		}
		if(!Security.verify(request, response, Security.Credential.ACTIVE)) {
			return "none";
		}

		return SUCCESS;
	}

	/**
	 * This getter and the notification getters cast the user to Student, so they require a Student
	 * session user.
	 */
	public List<Course> getUserCourseList() {
		List<Course> list = new ArrayList<Course>();

		// use the current term, or any future terms
		List<Term> currentTerms = new ArrayList<Term>();
		// Ended terms are skipped, every started term is kept, and an unstarted term is added only
		// while nothing has been collected. Tracing terms in order: ended, started, future gives
		// [started]; ended, future, future gives only the first future term; future, started gives
		// both.
		for(Term term : Term.getCurrentYearTerms()) {
			if(term.hasEnded()) {
				continue;
			}
			if(term.hasStarted()) {
				currentTerms.add(term);
			}
			if(!term.hasStarted() && currentTerms.size() == 0) {
				// no term has started yet, use the upcoming one
				currentTerms.add(term);
			}
		}

		// For each term
		for(Term t : currentTerms) {
			// For each course
			for(Student.PlanItem p : ((Student) ServletUtilities.getUser(this.request)).getPlan(t)) {
				list.add(p.getCourse());
			}
		}
		return list;
	}
	
	public boolean isDemoUser() {
		return ServletUtilities.isDemoUser(ServletUtilities.getUser(this.request));
	}

	public boolean isStudent() {
		return Security.check(this.request, Security.Credential.STUDENT);
	}

	public int getNotificationSize() {
		return Notification.fromStudent((Student) ServletUtilities.getUser(this.request)).size();
	}

	public String getFirstNotification() {
		// This is valid only when getNotificationSize is above zero; an empty list makes get(0)
		// throw IndexOutOfBoundsException.
		return Notification.fromStudent((Student) ServletUtilities.getUser(this.request)).get(0).getMessage();
	}

	public String getMenu() {
		return MainSideMenu.generateMenu(this.request, MainSideMenu.Category.Home, null, null);
	}

	public String getToken() {
		return Security.getToken(this.request);
	}

	public Department getExampleDepartment() {
		// nextInt(size) picks an index in [0, size); an empty department list makes nextInt throw
		// IllegalArgumentException.
		return Department.allDepartments().get(new Random().nextInt(Department.allDepartments().size()));
	}

	public Course getExampleCourse() {
		// The database picks one random row through ORDER BY RAND() LIMIT 1, and get(0) requires
		// the table to have at least one course.
		return Course.fromQuery(new SelectQuery("SELECT `CourseID` FROM `CoursesT` ORDER BY RAND() LIMIT 1")).get(0);
	}

	public String getUniversity() {
		return University.NAME;
	}

	public String getComments() {
		// Builds the markup by hand, escaping & in the department code and passing the comment
		// text through stringToHTMLString.
		StringBuffer comments = new StringBuffer();

		List <Comment> commentList = Comment.recentComments();
		Iterator<Comment> commentIter = commentList.iterator();

		// show only the 3 most recent comments
		int counter = 3;
		while(commentIter.hasNext() && (counter > 0)) {
			Comment tempComment = commentIter.next();
			counter--; // decrement to enforce the 3 comment limit
			comments.append("<div class=\"homeCommentItem\">");
			comments.append("<a href=\"course?id=" + tempComment.getCourse().getId() + "&amp;tracker=home-recentlyreviewed\">" + tempComment.getCourse().getDepartment().getDepartmentCode().replaceAll("&", "&amp;") + " " + tempComment.getCourse().getDepartmentNumber() + "</a>");
			comments.append("<br/><span class=\"title\">");
				if(tempComment.getCourse().getTitle() != null && tempComment.getCourse().getTitle().length() > 0) {
					comments.append(tempComment.getCourse().getTitle());
				} else {
					comments.append("No Title");
				}
			comments.append("</span><br/><span class=\"text\">");
				// Text longer than 100 characters is cut to its first 100 plus "...", so a
				// 150-character comment becomes 103 characters before escaping.
				if(tempComment.getText().length() > 100) {
					comments.append(ServletUtilities.stringToHTMLString(tempComment.getText().substring(0, 100) + "..."));	// append 100 characters
				} else {
					comments.append(ServletUtilities.stringToHTMLString(tempComment.getText()));
				}
			comments.append("</span><br/><span class=\"date\">");
				comments.append("Posted on " + ServletUtilities.formatDate(tempComment.getDate()) + "</span>");
			comments.append("</div>");

			// append divider to the end of each item unless at end
			if(commentIter.hasNext() && (counter > 0)) {
				comments.append("<div class=\"divider\"></div>");
			}
		}

		return comments.toString();
	}

	public List<Question> getQuestions() {
		// Asks for the four most recently asked questions.
		return Question.recentlyAsked(4);
	}

}
