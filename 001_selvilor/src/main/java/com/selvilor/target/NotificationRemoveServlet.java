/*
 * For an active user, deletes the first notification in that user's list and answers with a bare
 * boolean body instead of a page.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Notification;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;
import com.selvilor.utilities.ServletUtilities;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles removing the first notification of the current user
 *
 */

public class NotificationRemoveServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		if( !Security.verify(request, response, Credential.ACTIVE) ) {
			return;
		}
		
		UserDataType user = ServletUtilities.getUser( request );
		if( user != null ) {
			// The user is cast to Student to fetch their notifications.
			List<Notification> notifications = Notification.fromStudent( (Student) user );
			// An empty list deletes nothing but still prints true, so true means a user was found,
			// not that a notification was removed.
			if( notifications.size() > 0 )
				notifications.get( 0 ).delete();
			response.getWriter().print( true );
		} else {
			response.getWriter().print( false );
		}
	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
