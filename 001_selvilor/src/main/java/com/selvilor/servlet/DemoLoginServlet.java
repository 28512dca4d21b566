/*
 * Signs a visitor in as a fixed demo account when the demoauth parameter carries the expected
 * value. authenticateDemo is shared with other servlets, which call it before their own session
 * check. On a match it stores a UserInfo for the demo user in the session, or swaps the user
 * inside an existing one, and returns that user. Otherwise it returns whatever user the session
 * already holds, or null. The servlet's GET redirects home on a non-null result and to the demo
 * error page otherwise, then logs the event.
 */
package com.selvilor.servlet;

import com.selvilor.backend.data.Instructor;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Logger;
import com.selvilor.utilities.WebApp;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DemoLoginServlet extends HttpServlet {

	static final long serialVersionUID = 1;

	public static final String DEMO_STUDENT = "courserankdemo";
	public static final String DEMO_INSTRUCTOR = "instructordemo";
	
	public static UserDataType authenticateDemo(HttpServletRequest request) {
		String pass = request.getParameter("demoauth");
		// Calling equals on the literal means a missing parameter (null) simply fails the match
		// instead of throwing.
		if("password".equals(pass)) {
			UserDataType tempUser = Student.fromSUNetId(DEMO_STUDENT);
			tempUser.assignCredentials(request);
			if(request.getSession().getAttribute("userInfo") == null) {
				// Setting the request attribute and the session attribute makes the user visible
				// both to this request and to later ones.
				request.setAttribute("userInfo", new UserInfo(tempUser));
				request.getSession().setAttribute("userInfo", new UserInfo(tempUser));
			} else {
				((UserInfo)request.getSession().getAttribute("userInfo")).setUser(tempUser);
			}
			return tempUser;
		}
		if("password".equals(pass)) {
			UserDataType tempUser = Instructor.findInstructorBySUNetId(DEMO_INSTRUCTOR);
			tempUser.assignCredentials(request);
			if(request.getSession().getAttribute("userInfo") == null) {
				request.setAttribute("userInfo", new UserInfo(tempUser));
			} else {
				((UserInfo)request.getSession().getAttribute("userInfo")).setUser(tempUser);
			}
			return tempUser;
		}
		// Without a demo match, this falls back to the session's current user, so callers get
		// whoever is already logged in.
		if(request.getSession() != null && request.getSession().getAttribute("userInfo") != null) {
			return ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
		} else {
			return null;
		}
	}
	
	@Override
	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		if(authenticateDemo(request) != null) {
			response.sendRedirect(WebApp.URL_HOME);
		} else {
			response.sendRedirect(WebApp.getPath() + "/demo?status=error");
		}

		// Logging happens after the redirect has been sent, for both outcomes.
		Logger.logEvent(request);
	}

	@Override
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
