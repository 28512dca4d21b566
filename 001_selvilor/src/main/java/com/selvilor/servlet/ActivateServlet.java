/*
 * Routes a visitor who passes the guest check to activation, registration or home. A user who is
 * not yet active, or any admin, is forwarded to activate.jsp when their student record has a
 * nonzero class year and to info.jsp when it does not. Everyone else is redirected to the home
 * URL. POST is handled exactly like GET.
 */
package com.selvilor.servlet;

import com.selvilor.backend.data.Student;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServletUtilities;
import com.selvilor.utilities.WebApp;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActivateServlet  extends HttpServlet {
	static final long serialVersionUID = 1L;

	@Override
	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		// check to see if we're logged in
		if (!Security.verify(request, response, Security.Credential.GUEST)) {
			// Nothing more is written here when verification fails.
			return;
		}
		
		if (!Security.check(request, Security.Credential.ACTIVE) || Security.check(request, Security.Credential.ADMIN)) {
			// The cast requires the session user to be a Student; the class year read next decides
			// the target page.
			Student student = (Student) ServletUtilities.getUser(request);
			Integer year = student.getClassYear();
			
			// forward to activation page if appropriate
			if (year != null && !year.equals(0)) {
				RequestDispatcher dispatch = getServletContext().getRequestDispatcher("/activate.jsp");
				dispatch.forward(request, response);
			} else {
				// forward user to registration page
				RequestDispatcher dispatch = getServletContext().getRequestDispatcher("/info.jsp");
				dispatch.forward(request, response);
			}		
		} else {
			// redirect user to the home page
			response.sendRedirect(WebApp.URL_HOME);
		}
	}


	@Override
	protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
