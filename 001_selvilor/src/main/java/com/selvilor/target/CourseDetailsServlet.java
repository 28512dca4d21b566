/*
 * Renders the details for one course as XML. The course id from the request is turned into a
 * Course and wrapped in a CoursePageInfo, which goes to the XML JSP under the coursePageInfo
 * attribute. A request without a course id is redirected to the application's invalid-page URL
 * instead.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Course;
import com.selvilor.bean.CoursePageInfo;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.WebApp;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseDetailsServlet extends HttpServlet
{
	static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request,
	                     HttpServletResponse response)
	                     throws ServletException, IOException
	{
		if (Security.verify(request, response, Security.Credential.ACTIVE) == false)
			return;
		
		String courseId = request.getParameter("course");
		
		if (courseId == null)
		{
			// No course ID was passed in
			response.sendRedirect(WebApp.URL_INVALID);
			return;
		}
		
		// fromId maps the numeric id to a Course, and both the page bean and the JSP work from
		// that object.
		Course course = Course.fromId(Integer.parseInt(courseId));
		
		CoursePageInfo coursePageInfo = new CoursePageInfo(course);
		request.setAttribute("coursePageInfo", coursePageInfo);
		
		RequestDispatcher dispatch;
		dispatch = getServletContext().getRequestDispatcher("/target_course_details_xml.jsp");
		dispatch.forward(request, response);
	}
	
	protected void doPost(HttpServletRequest request,
	                      HttpServletResponse response)
	                      throws ServletException, IOException
	{
		doGet(request, response);
	}
}
