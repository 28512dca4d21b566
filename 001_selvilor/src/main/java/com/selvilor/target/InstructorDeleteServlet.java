/*
 * Deletes the signed-in instructor's own record and then redirects to logout. The request must
 * pass a CSRF check and an active check. A student or a demo session skips the delete but still
 * gets the redirect.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Instructor;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;
import com.selvilor.utilities.ServletUtilities;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InstructorDeleteServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		if( !Security.verify(request, response, Credential.CSRF) ) {
			return;
		} else if( !Security.verify(request, response, Credential.ACTIVE) ) {
			return;
		}

		UserDataType user = ServletUtilities.getUser( request );
		// The instanceof test limits deletion to instructors; the record is looked up again by
		// SUNetId rather than deleting the session's object.
		if( user instanceof Instructor && !ServletUtilities.isDemoUser((UserInfo)request.getSession().getAttribute("userInfo")) )
			Instructor.findInstructorBySUNetId( user.getSUNetId() ).delete();

		// Every path that passes the checks ends here, whether or not a record was deleted.
		response.sendRedirect( "logout" );
	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
