/*
 * Admits only active students and forwards them to the transcript-parsing JSP with the request
 * unchanged.
 */
package com.selvilor.target;

import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ParseTranscriptServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		// ACTIVE is checked before STUDENT, and a failing verify ends the method at once, so the
		// second check runs only after the first passes.
		if( !Security.verify(request, response, Credential.ACTIVE)  ) {
			return;
		} else if( !Security.verify(request, response, Credential.STUDENT) ) {
			return;
		}
		
		
		// forward hands the same request and response to the JSP, so this servlet writes nothing
		// before it.
		RequestDispatcher dispatch = getServletContext().getRequestDispatcher("/target_parse_transcript.jsp");
		dispatch.forward(request, response);
		
		
		
	}
	
	
	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
