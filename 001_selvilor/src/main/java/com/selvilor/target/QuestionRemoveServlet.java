/*
 * Deletes a question by id, but only when the signed-in user is its author, after the CSRF and
 * active checks. Neither outcome writes a body or a redirect.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Question;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QuestionRemoveServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		if( !Security.verify(request, response, Credential.CSRF) ) {
			return;
		} else if( !Security.verify(request, response, Credential.ACTIVE)  ) {
			return;
		}

		String id = request.getParameter( "id" );
		if( id != null ) {
			// A non-numeric id throws NumberFormatException from parseInt.
			Question tempQuestion = Question.fromId( Integer.parseInt(id));
			UserDataType user = ((UserInfo) request.getSession().getAttribute("userInfo")).getUser();
			// A null from fromId, or an author that is not equal to the current user, leaves the
			// question in place.
			if( tempQuestion != null && tempQuestion.getAuthor().equals( user ) )
				tempQuestion.delete();
		}
	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
