/*
 * For reviewers, marks a reported comment, question or answer as reviewed while keeping it, then
 * returns to the review page. The one-letter type parameter selects the kind.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Comment;
import com.selvilor.backend.data.Question;
import com.selvilor.backend.data.Question.Answer;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReviewAcceptServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		// Both parameters are read before the reviewer check, but neither is used until the check
		// passes.
		String type = request.getParameter( "type" );
		String id = request.getParameter( "id" );

		if( !Security.verify(request, response, Credential.REVIEWER)  ) {
			return;
		}

		// The type values c, q and a pick Comment, Question or Answer, so type=q&id=12 marks
		// question 12 reviewed. Any other value changes nothing, and a missing type throws
		// NullPointerException.
		if( type.equals( "c" )) {
			Comment tempComment = Comment.fromId( Integer.parseInt(id) );
			if( tempComment != null )
				tempComment.reportReviewed();
		} else if( type.equals( "q" )) {
			Question tempQuestion = Question.fromId( Integer.parseInt(id) );
			if( tempQuestion != null )
				tempQuestion.reportReviewed();
		} else if( type.equals( "a" ) ) {
			Answer tempAnswer = Answer.fromId( Integer.parseInt(id) );
			if( tempAnswer != null )
				tempAnswer.reportReviewed();
		}
		// The redirect runs after every branch, including one for an unknown type.
		response.sendRedirect( "review" );
	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
