/*
 * Lets an active student download their planner as planner.pdf, made by rendering the
 * print-planner page into a PDF.
 */
package com.selvilor.target;

import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;
import com.selvilor.utilities.SessionManager;
import com.selvilor.utilities.WebApp;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GeneratePlannerPDFServlet extends GeneratePDF {
	
	
	
	
	private static final long serialVersionUID = 2745613854858744274L;


	@Override
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		if( !Security.verify(request, response, Credential.ACTIVE)  ) {
			return;
		} else if( !Security.verify(request, response, Credential.STUDENT) ) {
			return;
		}
		
		
		// The page is fetched by a separate server-side connection that carries no session, so a
		// one-time key from getAuth goes in the auth parameter to identify the student.
		String url = WebApp.getPath() + "/target_print_planner.jsp?auth=" + GeneratePlannerPDFServlet.getAuth( SessionManager.getActiveUser( request ) );
		GeneratePDF.writePDF( url, "planner.pdf", response );
	}
	
	
	
	
}
