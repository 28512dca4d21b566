/*
 * Clears the Facebook id of the logged-in student and redirects the browser to the settings page.
 * POST requests take the same path as GET.
 */
package com.selvilor.facebook;

import com.selvilor.backend.data.Student;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServletUtilities;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UnlinkServlet extends HttpServlet
{
	static final long serialVersionUID = 1L;

	protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		// Returns without unlinking or redirecting when the ACTIVE credential check fails.
		if( !Security.verify(request, response, Security.Credential.ACTIVE) ) return;
		
		// The cast expects every user who passes the ACTIVE check here to be a Student.
		Student s = (Student) ServletUtilities.getUser(request);
		s.setFacebookId(null);
		
		//get back, dude
		response.sendRedirect("/SelviLor/settings");
	}

	protected void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		doGet( request, response );
	}
}
