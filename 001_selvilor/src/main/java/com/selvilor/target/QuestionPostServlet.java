/*
 * Posts a new question carrying one course's tags, then redirects to that course's Q&A tab. After
 * the CSRF and active checks, a blank alias becomes Anonymous Student or Anonymous Instructor,
 * depending on the user's type. Any alias is cut to 20 characters. A missing course, blank text or
 * demo session skips the post but not the redirect.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Question;
import com.selvilor.backend.data.Student;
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

public class QuestionPostServlet extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		if( !Security.verify(request, response, Credential.CSRF) ) {
			return;
		} else if( !Security.verify(request, response, Credential.ACTIVE) ) {
			return;
		}

		String  text     = request.getParameter( "text"   );
		String  alias    = request.getParameter( "alias"  );
		// Both alias and text must be present; a missing one raises NullPointerException here or
		// at the text check below.
		if( alias.trim().length() == 0 ) {
			UserDataType user = ((UserInfo) request.getSession().getAttribute("userInfo")).getUser();
			if( user instanceof Student ) {
				alias = "Anonymous Student";
			} else {
				alias = "Anonymous Instructor";
			}
		}
		// For example, a 25-character alias keeps only its first 20 characters, and shorter ones
		// pass unchanged.
		if( alias.length() > 20 )
			alias = alias.substring( 0, 20 );
		String courseId = request.getParameter( "course" );

		// The empty statement is the skip branch; whitespace-only text counts as blank because of
		// trim().
		if( null == courseId || text.trim().length()  == 0 || ServletUtilities.isDemoUser((UserInfo)request.getSession().getAttribute("userInfo")) );
		else {
			Course course = Course.fromId( Integer.parseInt(courseId) );
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			// The question is built from the text, user and alias only, and adding the course's
			// tags afterwards is the only link to the course made here.
			Question question = new Question( text, user, alias );
			question.addTags( course.getTags() );
		}

			// ""+courseId yields the text null when the id is absent; course 7 gives
			// course?id=7&tab=qa.
			response.sendRedirect( "course?id=" + URLEncoder.encode(""+courseId, "UTF-8") + "&tab=qa" );

	}


	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
