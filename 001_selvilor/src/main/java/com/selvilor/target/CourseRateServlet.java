/*
 * Records a finished course, with its grade, rating and units, in the signed-in student's history,
 * then sends the browser back to that course's page. The request must first pass a CSRF check and
 * a student check. Nothing is stored if any parameter is missing, the session is a demo user, the
 * course or term is unknown, the rating is zero or less, or the term has not ended. Every path
 * that gets past the checks ends in the same redirect.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Grade;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;
import com.selvilor.utilities.ServletUtilities;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseRateServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		//check that the user is a student
		if( !Security.verify(request, response, Credential.CSRF) ) {
			return;
		} else if( !Security.verify(request, response, Credential.STUDENT) ) {
			return;
		}

		// These three headers stop browsers and proxies from caching the reply; an Expires date of
		// 0 is the epoch, so the response counts as already stale.
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma","no-cache");
		response.setDateHeader ("Expires", 0L);

		String courseId = request.getParameter( "course"   );
		String termId   = request.getParameter( "termId"   );
		String grade 	= request.getParameter( "grade"    );
		String rating 	= request.getParameter( "rating"   );
		String units  	= request.getParameter( "units"    );

		// The empty statement after this condition is the skip branch: if any of the five
		// parameters is absent or the session belongs to a demo user, nothing is stored.
		if( courseId==null 	|| termId==null || grade==null || rating==null || units==null || ServletUtilities.isDemoUser((UserInfo)request.getSession().getAttribute("userInfo")) )
			;
		else {
			// Integer.parseInt throws NumberFormatException on a non-numeric id, rating or units,
			// and nothing here catches it.
			Course course = Course.fromId( Integer.parseInt(courseId) );
			Term   term   = Term  .fromId( Integer.parseInt(termId  ) );
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			// Locking on the user object serializes history updates from concurrent requests of
			// the same account; the cast to Student relies on the student check made earlier.
			if( course==null || term==null || user==null || Integer.parseInt(rating) <= 0 || !term.hasEnded() );
			else
				synchronized( user ) {
					((Student)user).addCourseToHistory( course, term, Grade.fromString( grade ), Integer.parseInt(rating), Integer.parseInt(units) );
				}
		}

		// ""+courseId turns a missing id into the text null, so course 42 gives course?id=42.
		response.sendRedirect( "course?id=" + URLEncoder.encode(""+courseId, "UTF-8") );
	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
