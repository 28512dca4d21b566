/*
 * Records the details an inactive user gives during activation, then redirects to the activate
 * page. After the CSRF check, the session user is taken as a Student. Each value is applied only
 * when its parameter is present: the class year, study program 1 when degree is "undergrad", and
 * up to three majors from major_1, major_2 and major_3.
 */
package com.selvilor.target;

import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.StudyProgram;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;
import com.selvilor.utilities.ServletUtilities;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet handles activation requests from users that are inactive. 
 * Said users will provide some basic information like class year, degree, and major.
 */
public class StatusInactiveServlet extends HttpServlet {
	static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		if(!Security.verify(request, response, Credential.CSRF)) {
			return; // CSRF failed
		}
		
		// Every setter below is called on this one Student, so all supplied fields go to the same
		// session user.
		Student student = (Student) ServletUtilities.getUser(request);
		String classYear = request.getParameter("year");
		if(classYear != null) {
			// A non-numeric year throws NumberFormatException here, before any study program is
			// added or the redirect is sent.
			student.setClassYear(Integer.parseInt(classYear));
		}
		
		String degree = request.getParameter("degree");
		// Only "undergrad" adds a program; "grad" or any other value leaves the programs
		// unchanged.
		if(degree != null && degree.equals("undergrad")) {
			student.addStudyProgram(StudyProgram.fromId(1)); // 1 is an ID value reserved specifically for the 'undergraduate' StudyProgram
		}
		
		// Each major slot is handled on its own and "-1" marks an empty slot, so major_1=5,
		// major_2=-1, major_3=9 adds programs 5 and 9.
		String major_1 = request.getParameter("major_1");
		if(major_1 != null && !major_1.equals("-1")) {
			student.addStudyProgram(StudyProgram.fromId(Integer.parseInt(major_1)));
		}
		String major_2 = request.getParameter("major_2");
		if(major_2 != null && !major_2.equals("-1")) {
			student.addStudyProgram(StudyProgram.fromId(Integer.parseInt(major_2)));
		}
		String major_3 = request.getParameter("major_3");
		if(major_3 != null && !major_3.equals("-1")) {
			student.addStudyProgram(StudyProgram.fromId(Integer.parseInt(major_3)));
		}
		
		// The redirect is relative and is sent after all supplied fields are applied.
		response.sendRedirect("activate");
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
