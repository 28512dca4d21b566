/*
 * Shows a course page looked up by numeric id or by course name. Demo login is attempted first, so
 * a demo parameter can put a user in the session before the login check. With an id, the course is
 * loaded and wrapped in CoursePageInfo for course.jsp. With only a name, the name is unformatted
 * and searched, and the browser is redirected to the id form of the URL, so the page itself is
 * only ever rendered on the id path. Missing, non-numeric or unmatched input goes to the invalid
 * URL; no user means a login redirect.
 */
package com.selvilor.servlet;

import com.selvilor.backend.data.Course;
import com.selvilor.bean.CoursePageInfo;
import com.selvilor.bean.UserInfo;
import com.selvilor.searcher.CourseSearcher;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServletUtilities;
import com.selvilor.utilities.WebApp;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseServlet extends HttpServlet {
	static final long serialVersionUID = 1;

	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		// The return value is ignored; the call is made for its effect of storing a demo user in
		// the session before that session is read on the next line.
		DemoLoginServlet.authenticateDemo(request);
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("userInfo");
		if(userInfo != null && userInfo.getUser() != null) {
			// check security credentials, return if failed
			if(!Security.verify(request, response, Security.Credential.ACTIVE)) {
				return;
			}
			
			// get course ID from request
			String courseID = request.getParameter("id");
			String courseName = request.getParameter("name");
			// When both parameters are given, the id wins and the name is never read.
			if(courseID == null && courseName == null) {
				response.sendRedirect(WebApp.URL_INVALID);
				return;
			}
			Course course = null;
			if(courseID != null) {
				try {
					course = Course.fromId(Integer.parseInt(courseID));
				} catch(NumberFormatException e) {
					response.sendRedirect(WebApp.URL_INVALID);
					return;
				}
				
				// set request attribute for CoursePageInfo and forward to course.jsp
				CoursePageInfo coursePageInfo = new CoursePageInfo(course);
				request.setAttribute("coursePageInfo", coursePageInfo);
				RequestDispatcher dispatch = getServletContext().getRequestDispatcher("/course.jsp");
				dispatch.forward(request, response);
			} else {
				courseName = ServletUtilities.unformatCourseName(courseName);
				course = CourseSearcher.fromCourseCode(courseName);
				if(course != null) {
					// A redirect rather than a forward makes the browser request the id form, so a
					// name lookup that finds course 42 loads course?id=42.
					response.sendRedirect("course?id=" + course.getId());
				} else {
					response.sendRedirect(WebApp.URL_INVALID);
				}
			}
		} else {
			// redirect to login page
			if(request.getQueryString() == null) {
				response.sendRedirect("login?redirect=" + URLEncoder.encode(request.getRequestURL().toString(), "UTF-8"));
			} else {
				response.sendRedirect("login?redirect=" + URLEncoder.encode(request.getRequestURL().toString() + "?" + request.getQueryString(), "UTF-8"));
			}
		}
	}


	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
