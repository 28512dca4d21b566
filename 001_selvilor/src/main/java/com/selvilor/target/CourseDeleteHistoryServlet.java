/*
 * Removes one course taken in a given term from the signed-in student's course history and replies
 * with a bare true or false. The request must pass the CSRF check and carry both course and
 * termId. It must also come from a non-demo user whose course, term and session user all resolve.
 * The removal holds the user object's lock, the same lock the edit servlets take while they remove
 * and re-add entries.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServletUtilities;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseDeleteHistoryServlet extends HttpServlet
{
	static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request,
	                     HttpServletResponse response)
	                     throws ServletException, IOException
	{
		if (Security.verify(request, response, Security.Credential.CSRF) == false)
			return;
		
		// These three no-cache headers keep browsers and proxies from serving a stored true or
		// false for a later identical request.
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		
		String courseId = request.getParameter("course");
		String termId = request.getParameter("termId");
		
		if (courseId == null || termId == null)
		{
			// incorrect parameters
			response.getWriter().print(false);
			return;
		}
		
		// Reject demo users.
		if (ServletUtilities.isDemoUser((UserInfo)(request.getSession().getAttribute("userInfo"))))
		{
			response.getWriter().print(false);
			return;
		}
		
		Course course = Course.fromId(Integer.parseInt(courseId));
		Term term = Term.fromId(Integer.parseInt(termId));
		
		UserDataType user;
		user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
		
		// Verify the course details
		if (course == null ||
		    term == null ||
		    user == null)
		{
			response.getWriter().print(false);
			return;
		}
		
		// The session user is cast to Student, so this path expects the signed-in user to be a
		// student.
		synchronized(user)
		{
			((Student)user).removeCourseFromHistory(course, term);
		}
		
		response.getWriter().print(true);
		return;
	}
	
	protected void doPost(HttpServletRequest request,
	                      HttpServletResponse response)
	                      throws ServletException, IOException
	{
		doGet(request, response);
	}
}
