package com.selvilor.target;

import com.selvilor.backend.chat.ChatLine;
import com.selvilor.backend.chat.ChatRoom;
import com.selvilor.backend.chat.ChatUser;
import com.selvilor.backend.data.Course;
import com.selvilor.bean.ChatBean;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Claims a chat alias for the session's user in a course's room, then forwards to the chat view
 * with the room's current lines and users.
 */
public class CourseChatInitServlet extends HttpServlet
{
	static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request,
	                     HttpServletResponse response)
	                     throws ServletException, IOException
	{
		if (Security.verify(request, response, Security.Credential.ACTIVE) == false)
			return;
		
		String id = request.getParameter("course");
		String alias = request.getParameter("alias");
		
		if (id == null) return;
		
		// A non-numeric course parameter makes parseInt throw NumberFormatException. A missing
		// course or a blank alias ends the request with no body.
		Course course = Course.fromId(Integer.parseInt(id));
		if (course == null) return;
		if (alias == null || alias.trim().length() <= 0) return;
		
		// Check if the alias is taken by someone else
		ChatRoom room;
		// Courses that build the same key from department code and number share one room.
		room = ChatRoom.fromId(course.getDepartment().getDepartmentCode() +
		                       course.getDepartmentNumber());
		// The check and the add hold the room's lock, so two users cannot both take a free alias
		ChatUser[] users;
		synchronized (room)
		{
			users = room.getChatUsers();
			for (ChatUser user : users)
			{
				// Aliases are compared after trimming, so " ann" and "ann" collide.
				if (user.alias.equals(alias.trim()))
				{
					// Someone else is using the alias
					response.getWriter().print(false);
					return;
				}
			}
			
			// Assign the new alias to the user
			((UserInfo)request.getSession().getAttribute("userInfo")).setAlias(alias.trim());
			
			// Make sure the user is in the room
			room.addChatUser(new ChatUser(alias.trim()));
		}
		
		// These are read after the lock is released, so they may already include changes from
		// other requests.
		ChatLine[] lines = room.getChatQueue();
		users = room.getChatUsers();
		ChatBean chatBean = new ChatBean(alias.trim(), lines, users);
		request.setAttribute("chatBean", chatBean);
		
		RequestDispatcher dispatch;
		dispatch = getServletContext().getRequestDispatcher("/target_chat_update.jsp");
		dispatch.forward(request, response);
	}
	
	protected void doPost(HttpServletRequest request,
	                      HttpServletResponse response)
	                      throws ServletException, IOException
	{
		doGet(request, response);
	}
}
