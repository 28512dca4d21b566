/*
 * Tracks live sessions from container callbacks, and stores or reads the logged-in user in session
 * attributes. sessionCreated and sessionDestroyed keep the sessions set and the counter in step
 * under the class lock, the same lock that getActiveUsers and getActiveSessions take as
 * synchronized static methods. setActiveUser writes both the UserInfo bean and the raw user, and
 * getActiveUser and Security.verify read the user back.
 */
package com.selvilor.utilities;

import com.selvilor.backend.data.UserDataType;
import com.selvilor.bean.UserInfo;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Counts sessions from servlet container events; the static set and counter change under the class
 * lock.
 */
public class SessionManager implements HttpSessionListener 
{
	static Set<HttpSession> sessions = new HashSet<HttpSession>();
	private static int activeSessions = 0;

	@Override
	public void sessionCreated(HttpSessionEvent se) 
	{
		synchronized (SessionManager.class) {
			sessions.add(se.getSession());
			++activeSessions;
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) 
	{			
		synchronized (SessionManager.class) {
			sessions.remove(se.getSession());
			// Clamped at zero, so an unmatched destroy event leaves the count at 0.
			if(activeSessions>0) --activeSessions;
		}
	}

	public static void setActiveUser(HttpServletRequest request, UserDataType user)
	{
		// Credentials are assigned before the user is stored; a null user skips this step but
		// still overwrites both attributes, which logs the user out of this session.
		if(user!=null) user.assignCredentials(request);

		request.getSession().setAttribute("userInfo", new UserInfo(user));
		// This key must match the one getActiveUser reads.
		request.getSession().setAttribute("com.selvilor.servletutilities.SessionManager.user",user);
		
		// Log that a user has logged in
		Logger.logEvent(request);
	}

	public static UserDataType getActiveUser(HttpServletRequest request)
	{
		return (UserDataType) request.getSession().getAttribute("com.selvilor.servletutilities.SessionManager.user");
	}

	public static synchronized Set<UserDataType> getActiveUsers()
	{
		HashSet<UserDataType> output = new HashSet<UserDataType>();
		// The HashSet turns a user present in several sessions into one entry, according to the
		// user's equals and hashCode.
		for(HttpSession session:sessions)
		{
			if(ServletUtilities.getUser(session)!=null)
			{
				output.add(ServletUtilities.getUser(session));
			}
		}
		return output;
	}

	public static synchronized int getActiveSessions()
	{
		return activeSessions;
	}
}
