/*
 * Creates a personal event in the session user's schedule from a time range, a weekday and a term,
 * and answers with plain text. After the CSRF check and the no-cache headers, all six of termId,
 * startH, startM, endH, endM and day must be present and the user must not be a demo user. On
 * success the new event's id is printed; otherwise the method prints false.
 */
package com.selvilor.target;

import com.selvilor.backend.data.ScheduleBlock;
import com.selvilor.backend.data.Student;
import com.selvilor.backend.data.Term;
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
 * This servlet is used to add a personal event to a user's schedule.
 * It is for use only by Student objects.
 */
public class ScheduleEventAddServlet extends HttpServlet {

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
		
        String termId = request.getParameter("termId");
        String description = request.getParameter("description");
		String startH = request.getParameter("startH");
		String startM = request.getParameter("startM");
		String endH = request.getParameter("endH");
		String endM = request.getParameter("endM");
		String day = request.getParameter("day");
		
		if(termId != null && startH != null && startM != null && endH != null && endM != null && day != null && 
				!ServletUtilities.isDemoUser((UserInfo) request.getSession().getAttribute("userInfo"))) {
			// day indexes ScheduleBlock.Day.values(), so it must run from 0 to one less than the
			// number of constants or an ArrayIndexOutOfBoundsException is thrown; non-numeric hour
			// or minute values throw NumberFormatException.
			ScheduleBlock block = new ScheduleBlock(Integer.parseInt(startH), Integer.parseInt(startM), 
					Integer.parseInt(endH), Integer.parseInt(endM), 
					ScheduleBlock.Day.values()[Integer.parseInt(day)]);
			Term term = Term.fromId(Integer.parseInt(termId));
			UserDataType user = ((UserInfo)request.getSession().getAttribute("userInfo")).getUser();
			
			if(block != null && user != null) {
				// description is not among the required parameters, so it may be null here.
				int id = ((Student) user).addPersonalEvent(block, term, description).getId();
				// The caller can tell the numeric id apart from the literal false printed when a
				// parameter is missing or the user is a demo user or null.
				response.getWriter().print(id);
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
