/*
 * Serves the compare page to logged-in active users. A session UserInfo with a user is required,
 * then the ACTIVE check, and only then the forward to compare.jsp. A visitor with no user is
 * redirected to login, and the redirect parameter carries the requested URL plus any query string.
 * POST is handled exactly like GET.
 */
package com.selvilor.servlet;

import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CompareServlet extends HttpServlet {

	static final long serialVersionUID = 1;
	
	@Override
	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute("userInfo");
		if(userInfo != null && userInfo.getUser() != null) {
			// check security credentials, return if failed
			if(!Security.verify(request, response, Security.Credential.ACTIVE)) {
				return;
			}
			
			// forward to compare.jsp
			RequestDispatcher dispatch = getServletContext().getRequestDispatcher("/compare.jsp");
			dispatch.forward(request, response);
		} else {
			// redirect to login page
			if(request.getQueryString() == null) {
				// The query string is appended only when present, so a bare URL gets no trailing
				// "?".
				response.sendRedirect("login?redirect=" + URLEncoder.encode(request.getRequestURL().toString(), "UTF-8"));
			} else {
				response.sendRedirect("login?redirect=" + URLEncoder.encode(request.getRequestURL().toString() + "?" + request.getQueryString(), "UTF-8"));
			}
		}
	}


	@Override
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
