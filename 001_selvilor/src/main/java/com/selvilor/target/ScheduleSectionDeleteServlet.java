/*
 * Removes the section named by the numeric "id" parameter from the session user's schedule and
 * answers with the text true or false. The CSRF check and the no-cache headers come first. A
 * missing id, a demo user, an unknown section or a null user all produce false.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Section;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;
import com.selvilor.utilities.ServletUtilities;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used to delete a section from a user's schedule. 
 * It is for use only by Student objects.
 */
public class ScheduleSectionDeleteServlet extends HttpServlet {

	static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		if(!Security.verify(request, response, Credential.CSRF)) 
			return;
    	
    	// disallow caching
    	response.setHeader("Cache-Control", "no-cache");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader ("Expires", 0);
		
		String id = request.getParameter("id");
		if(id != null && !ServletUtilities.isDemoUser((UserInfo) request.getSession().getAttribute("userInfo"))) {
			// A non-numeric id throws NumberFormatException here, before any body is written.
			Section section = Section.fromId(Integer.parseInt(id));
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			if(section != null && user != null) {
				// remove section from student's schedule
				((Student) user).removeSection(section);
				// true is printed once removeSection returns; this code does not check whether the
				// section was in the schedule.
				response.getWriter().print(true);
				return;
			}
		}
		response.getWriter().print(false);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
