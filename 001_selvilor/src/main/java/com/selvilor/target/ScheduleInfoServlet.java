/*
 * Shows the schedule information page to an active student by forwarding the unchanged request to
 * target_schedule_info.jsp. The ACTIVE credential is checked before STUDENT, and a failed check
 * returns before the forward.
 */
package com.selvilor.target;

import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used to display information about a user's schedule.
 * It is for use only by Student objects.
 */
public class ScheduleInfoServlet extends HttpServlet {

	static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		if(!Security.verify(request, response, Credential.ACTIVE)) 
			return;
		if(!Security.verify(request, response, Credential.STUDENT)) 
			return;
		
		// forward passes the same request and response to the JSP, so this servlet must not commit
		// the response before this point.
		RequestDispatcher dispatch = getServletContext().getRequestDispatcher(
			 "/target_schedule_info.jsp");
		dispatch.forward(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
