/*
 * For any active user, loads one instructor by the instr parameter, wraps it in page data and
 * forwards to the sort-instructor-comment JSP.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Instructor;
import com.selvilor.bean.InstructorPageInfo;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InstructorCommentSortServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		if( !Security.verify(request, response, Credential.ACTIVE) ) {
			return;
		}

		String instrId= request.getParameter( "instr" );

		// Without an instr parameter the method returns without writing a body or redirecting.
		if( instrId==null )
			return;

		// A non-numeric id throws NumberFormatException; the fromId result reaches
		// InstructorPageInfo without a null check.
		Instructor instructor = Instructor.fromId( Integer.parseInt(instrId) );
		InstructorPageInfo instructorPageInfo = new InstructorPageInfo( instructor );
		// The bean travels as a request attribute because the forward below keeps the same
		// request.
		request.setAttribute( "instructorPageInfo", instructorPageInfo );
		RequestDispatcher dispatch = this.getServletContext().getRequestDispatcher( "/target_sort_instructor_comment.jsp" );
		dispatch.forward( request, response );
	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
