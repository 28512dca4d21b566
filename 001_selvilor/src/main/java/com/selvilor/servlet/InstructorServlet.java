/*
 * Shows an instructor page to logged-in active users. After the session-user and ACTIVE checks,
 * the id parameter is parsed, the instructor is loaded and wrapped in InstructorPageInfo as a
 * request attribute, and the request is forwarded to instructor.jsp. An unknown id raises a
 * RuntimeException that names the id. A visitor with no user is redirected to login, carrying the
 * original URL. POST is handled exactly like GET.
 */
package com.selvilor.servlet;

import com.selvilor.backend.data.Instructor;
import com.selvilor.bean.InstructorPageInfo;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InstructorServlet extends HttpServlet {
	static final long serialVersionUID = 1;

	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("userInfo");
		if(userInfo != null && userInfo.getUser() != null) {
			// check security credentials, return if failed
			if(!Security.verify(request, response, Security.Credential.ACTIVE)) {
				return;
			}
			
			// get instructor from ID
			Instructor instructor = Instructor.fromId(Integer.parseInt(request.getParameter("id")));
			
			if (instructor==null) {
				// The message carries the raw parameter, e.g. "Invalid/Unknown Instructor ID(7)"
				// for id 7.
				throw new RuntimeException("Invalid/Unknown Instructor ID(" +request.getParameter("id") + ")");
			}
			
			// set request attribute for InstructorPageInfo and forward to instructor.jsp
			InstructorPageInfo instructorPageInfo = new InstructorPageInfo(instructor);
			// The attribute lives only for this forwarded request and is not kept in the session.
			request.setAttribute("instructorPageInfo", instructorPageInfo);
			RequestDispatcher dispatch = getServletContext().getRequestDispatcher("/instructor.jsp");
			dispatch.forward(request, response);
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
