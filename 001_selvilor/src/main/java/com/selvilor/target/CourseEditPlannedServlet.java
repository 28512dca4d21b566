/*
 * Edits a planned course for the signed-in student, either moving it to another term of the plan
 * or turning it into a history entry with a grade. Which of the two happens depends on the
 * parameters sent and on the new term. Without a rating and for a term that is not yet past, the
 * course stays planned; with grade, rating and positive units for a past term, it moves to
 * history. Both moves remove the old plan entry and add the new one under the user's lock, and a
 * request matching neither case gets false.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.Grade;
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

public class CourseEditPlannedServlet extends HttpServlet
{
	static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request,
	                     HttpServletResponse response)
	                     throws ServletException, IOException
	{
		if (Security.verify(request, response, Security.Credential.CSRF) == false)
			return;
		
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
		
		String courseId = request.getParameter("course");
		String old_year = request.getParameter("old_year");
		String old_quarter = request.getParameter("old_quarter");
		String year = request.getParameter("year");
		String quarter = request.getParameter("quarter");
		String grade = request.getParameter("grade");
		String rating = request.getParameter("rating");
		String units = request.getParameter("units");
		
		// Only course and the two term pairs are required up front; grade, rating and units decide
		// the branch below.
		if (courseId == null ||
		    old_year == null ||
		    old_quarter == null ||
		    year == null ||
		    quarter == null)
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
		Term old_term = Term.fromQuarterYear(old_quarter, Integer.parseInt(old_year));
		Term term = Term.fromQuarterYear(quarter, Integer.parseInt(year));
		
		UserDataType user;
		user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
		
		// Verify the course details
		if (course == null ||
		    old_term == null ||
		    term == null ||
		    user == null)
		{
			response.getWriter().print(false);
			return;
		}
		
		// Plan branch: rating must be absent and units present, and the new term must not be past.
		// With current academic year Y, a term in Y+1 qualifies, a term in Y qualifies while
		// pastQuarter reports its quarter as not past, and any term before Y does not.
		if (rating == null &&
		    units != null &&
		    term.getAcademicYear() >= Term.getCurrentAcademicYear() &&
		    (term.getAcademicYear() != Term.getCurrentAcademicYear() ||
		     ServletUtilities.pastQuarter(term.getQuarter()) == false))
		{
			// Lock the user while the course is moved to its new term
			synchronized(user)
			{
				// Delete the course
				((Student)user).removeCourseFromPlan(course, old_term);
				
				// Add the course to the user's plan
				((Student)user).addCourseToPlan(course, term, Integer.parseInt(units));
			}
			
			// grade is not used on this branch; only units go with the course to its new plan
			// term.
			response.getWriter().print(true);
			return;
		}
		else
		if (grade != null &&
		    rating != null &&
		    units != null &&
		    Integer.parseInt(units) > 0 &&
		    term.getAcademicYear() <= Term.getCurrentAcademicYear() &&
		    (term.getAcademicYear() != Term.getCurrentAcademicYear() ||
		     ServletUtilities.pastQuarter(term.getQuarter())) &&
		    ServletUtilities.isDemoUser((UserInfo)(request.getSession().getAttribute("userInfo"))) == false)
		{
			// Lock the user while the course is moved into the history
			synchronized(user)
			{
				// Delete the course
				((Student)user).removeCourseFromPlan(course, old_term);
				
				// Add the course to the user's history
				((Student)user).addCourseToHistory(course,
				                                   term,
				                                   Grade.fromString(grade),
				                                   Integer.parseInt(rating),
				                                   Integer.parseInt(units));
			}
			
			// History branch done: grade, rating and units were all present with units above 0,
			// and the term was before the current academic year or a past quarter of it.
			response.getWriter().print(true);
			return;
		}
		// Reached when neither branch applies, for example when a rating is sent for a term in a
		// later academic year, or when units of 0 come with a grade and rating for a past term.
		response.getWriter().print(false);
		return;
	}
	
	protected void doPost(HttpServletRequest request,
	                      HttpServletResponse response)
	                      throws ServletException, IOException
	{
		doGet(request, response);
	}
}
