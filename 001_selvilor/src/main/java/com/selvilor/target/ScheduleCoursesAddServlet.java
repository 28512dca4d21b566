/*
 * Adds courses to the signed-in student's plan for one term, then redirects to the schedule page.
 * doGet first requires the CSRF and STUDENT credentials. It then reads two optional
 * comma-separated lists, numeric ids in "ids" and course codes in "courses", and applies both when
 * both are sent. Each entry is resolved to a Course and added for the Term named by "termId". Demo
 * users skip both lists but still get the redirect.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.searcher.CourseSearcher;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;
import com.selvilor.utilities.ServletUtilities;
import com.selvilor.utilities.WebApp;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used to add a course to a user's schedule.
 * It is for use only by Student objects.
 */
public class ScheduleCoursesAddServlet extends HttpServlet {
	static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		// CSRF is checked before the role check, and a failed check in either one returns before
		// the plan is touched or any redirect is sent.
		if(!Security.verify(request, response, Credential.CSRF)) {
			return;
		}
		if(!Security.verify(request, response, Credential.STUDENT)) 
			return;
		
		// first, look for IDs
		String courseIds = request.getParameter("ids");
		String courseNames = request.getParameter("courses");
		String termId = request.getParameter("termId");
		
		if(courseIds != null && termId != null && 
				!ServletUtilities.isDemoUser((UserInfo) request.getSession().getAttribute("userInfo"))) {
			
			// split keeps inner empty strings, so "12, 34,,56" gives "12", " 34", "" and "56";
			// removing spaces turns " 34" into "34", and the empty entry is skipped below.
			String[] courses = courseIds.split(",");
			for(int i = 0; i < courses.length; i++) {
				String tempCourse = courses[i];
				tempCourse = tempCourse.replaceAll(" ", "");
				if(tempCourse.length() == 0) {
					continue;
				}
				
				// After spaces are removed, each id and the termId must be plain integers, or
				// parseInt throws NumberFormatException.
				Course course = Course.fromId(Integer.parseInt(tempCourse));
				Term term = Term.fromId(Integer.parseInt(termId));
				UserDataType user = ServletUtilities.getUser(request);
				
				// The course is planned at its maximum unit count; an unknown course, an unknown
				// term or a term that has ended leaves the plan unchanged for that entry.
				if(course != null && term != null && user != null && !term.hasEnded()) {
					((Student) user).addCourseToPlan(course, term, course.getUnitsMax());
				}
			}
		}
		
		if(courseNames != null && termId != null && 
				!ServletUtilities.isDemoUser((UserInfo) request.getSession().getAttribute("userInfo"))) {
			
			String[] courses = courseNames.split(",");
			for(int i = 0; i < courses.length; i++) {
				String tempCourse = courses[i];
				tempCourse = tempCourse.replaceAll(" ", "");
				tempCourse = ServletUtilities.unformatCourseName(tempCourse);
				
				Course course = CourseSearcher.fromCourseCode(tempCourse);
				Term term = Term.fromId(Integer.parseInt(termId));
				UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
				
				if(course != null && term != null && user != null && !term.hasEnded()) {
					((Student) user).addCourseToPlan(course, term, course.getUnitsMax());
				}
			}
		}
		
		// Without termId the redirect is relative to the current path; otherwise the term id is
		// URL-encoded as UTF-8 and appended under the application path.
		if (termId == null)
			response.sendRedirect("schedule");
		else
			response.sendRedirect(WebApp.getPath()+"/schedule?term=" 
					+ URLEncoder.encode(termId, "UTF-8"));
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
