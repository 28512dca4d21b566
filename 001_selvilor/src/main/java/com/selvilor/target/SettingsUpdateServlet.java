/*
 * Applies at most one settings change for the session user per request, then redirects to the
 * settings page. After the CSRF and ACTIVE checks, the code tries the parameters in a fixed order
 * (year, degree, major, ap, then studenttab) and applies only the first one that qualifies. Year
 * and degree changes redirect with an update flag that names the change; the other changes
 * redirect to plain settings.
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
 * This servlet signals an update of a major or degree audit requirement
 * for user
 * for use only by Student objects.
 */
public class SettingsUpdateServlet extends HttpServlet {

	static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		if(!Security.verify(request, response, Credential.CSRF)) 
			return;
		if(!Security.verify(request, response, Credential.ACTIVE)) 
			return;
		
		String year = request.getParameter("year");
		String degree = request.getParameter("degree");
		String major = request.getParameter("major");
		String ap = request.getParameter("ap");
		String studenttab = request.getParameter("studenttab");
		
		// update class year
		if(year != null) {
			// year outranks every other parameter; it is parsed as an integer and stored as the
			// class year.
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			if(user != null) {
				((Student) user).setClassYear(Integer.parseInt(year));
			}
			// The early return skips the final redirect, so only one redirect is sent, and
			// update=year tells the settings page which change was made.
			response.sendRedirect("settings?update=year");
			return;
		}
		// update degree
		else if (degree != null) {
			// Study program 1 is removed for "grad" and added for "undergrad"; any other degree
			// value changes nothing but still redirects with update=degree.
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			// graduate: removes undergraduate studyprogram
			if(user != null && degree.equals("grad")) {
				((Student) user).removeStudyProgram(StudyProgram.fromId(1));
			}
			// adds undergraduate studyprogram
			else if (user != null && degree.equals("undergrad")) {
				((Student) user).addStudyProgram(StudyProgram.fromId(1));
			}
			
			response.sendRedirect("settings?update=degree");
			return;
		}
		
		// update major
		else if(major != null && !major.equals("-1")) {
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			if(user != null) {
				((Student) user).addStudyProgram(StudyProgram.fromId(Integer.parseInt(major)));
			}
		}
		
		// update ap credit
		else if(ap != null && !ap.equals("-1")) {
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			if(user != null) {
				IndivReq.fromId(Integer.parseInt(ap)).setFulfilled((Student)user);
			}
		}
		// student tab
		else {
			// This branch runs only when year, degree and a real major or ap are all absent. Any
			// studenttab value other than exactly "false", such as "False" or "no", enables the
			// student tab.
			if (studenttab != null) {
				UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
				if(user != null) {
					if (studenttab.equals("false")) 
						((Student) user).setAllowStudentTab(false); 
					else 
						((Student) user).setAllowStudentTab(true);
				}
			}
		}
		// Major, ap and studenttab changes, or no change at all, end with this plain relative
		// redirect.
		response.sendRedirect("settings");
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
