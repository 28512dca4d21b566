/*
 * Undoes one settings choice for the session user, then redirects to the settings page. After the
 * CSRF and ACTIVE checks, a "major" parameter removes that study program from the student. Only
 * when "major" is absent does an "ap" parameter mark that individual requirement as unfulfilled.
 * With neither parameter, nothing changes but the redirect is still sent.
 */
package com.selvilor.target;

import com.selvilor.backend.data.IndivReq;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.StudyProgram;
import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet signals a deletion of a major or degree audit requirement
 * for user
 * for use only by Student objects.
 */
public class SettingsDeleteServlet extends HttpServlet {

	static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		if(!Security.verify(request, response, Credential.CSRF)) 
			return;
		if(!Security.verify(request, response, Credential.ACTIVE)) 
			return;
		
		String major = request.getParameter("major");
		String ap = request.getParameter("ap");
		
		// remove study program from student
		if(major != null) {
			// major takes precedence: when both major and ap are sent, only the study program is
			// removed and ap is ignored.
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			if(user != null) {
				((Student) user).removeStudyProgram(StudyProgram.fromId(Integer.parseInt(major)));
			}
		}
		// mark indiv req as unfulfilled
		else {
			if (ap != null) {
				UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
				if(user != null) {
						// The ap value is parsed as an integer requirement id, and the session
						// user is passed as the Student whose requirement is marked unfulfilled.
						IndivReq.fromId(Integer.parseInt(ap)).setUnfulfilled((Student)user);
				}
			}
		}
		
		// The redirect is relative to the current path and is sent whether or not anything was
		// removed.
		response.sendRedirect("settings");
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
