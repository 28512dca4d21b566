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

		String type = request.getParameter( "type" );
		String id = request.getParameter( "id" );

		if( !Security.verify(request, response, Credential.REVIEWER)  ) {
			return;
		}

		if( type.equals( "c" )) {
			Comment tempComment = Comment.fromId( Integer.parseInt(id) );
			if( tempComment != null )
				tempComment.reportReviewed();
		} else if( type.equals( "q" )) {
			Question tempComment = Question.fromId( Integer.parseInt(id) );
			if( tempComment != null )
				tempComment.reportReviewed();
		} else if( type.equals( "a" ) ) {
			Answer tempComment = Answer.fromId( Integer.parseInt(id) );
			if( tempComment != null )
				tempComment.reportReviewed();
		}
		response.sendRedirect( "review" );
	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
