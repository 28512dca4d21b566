/*
 * Broadcasts one admin-written text as a notification to every student returned by
 * Student.allStudents, then redirects to home. The request must pass the CSRF and admin checks,
 * and missing or blank text posts nothing.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Notification;
import com.selvilor.backend.data.Student;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles posting notifications to each user account
 *
 */

public class NotificationPostServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		if( !Security.verify(request, response, Credential.CSRF) ) {
			return;
		} else if( !Security.verify(request, response, Credential.ADMIN) ) {
			return;
		}
		
		String text = request.getParameter( "text" );
		
		// trim() makes text that is only whitespace count as empty, so it is never broadcast.
		if( text!=null && text.trim().length()>0 ) {
			
			// Only admin can use this link
			if( Security.check(request, Credential.ADMIN) ) {
				Notification.sendMessages( Student.allStudents(), text, false );
			}
		}
			
			
		// The redirect happens whether or not a message was sent.
		response.sendRedirect( "home" );
	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
