/*
 * Serves the plan page to a signed-in student. A session user must pass the ACTIVE and then the
 * STUDENT verification before being forwarded to /plan.jsp. Anyone else is sent to login with this
 * URL to come back to, and POST is handled as GET.
 */
package com.selvilor.servlet;

import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class PlanServlet
 */
public class PlanServlet extends HttpServlet {
	
	static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
	 */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        UserInfo userInfo = (UserInfo) request.getSession().getAttribute("userInfo");
        // Without a userInfo holding a user, the else branch redirects. The whole URL is encoded
        // so its ? and & stay inside one parameter; for example, /plan?x=1&y=2 on host h gives
        // login?redirect=http%3A%2F%2Fh%2Fplan%3Fx%3D1%26y%3D2.
        if(userInfo != null && userInfo.getUser() != null)
        {
        	// A failed verify ends the method, so STUDENT is tried only once ACTIVE passes.
        	if(!Security.verify(request, response, Security.Credential.ACTIVE)) return;
        	if(!Security.verify(request, response, Security.Credential.STUDENT)) return;
            RequestDispatcher dispatch = getServletContext().getRequestDispatcher("/plan.jsp");
            dispatch.forward(request, response);
        }
        else
        {
        	// Construct URL we are redirecting to
        	if(request.getQueryString() == null) response.sendRedirect("login?redirect=" +  
        			URLEncoder.encode(request.getRequestURL().toString(), "UTF-8"));
        	else response.sendRedirect("login?redirect=" + URLEncoder.encode( request.getRequestURL().toString() + "?" +
        				request.getQueryString(), "UTF-8"));
        }
    }
    
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
	 * Calls doGet
	 */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
    }
    
}
