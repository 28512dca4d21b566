/*
 * Serves a poll for a course chat room. It adds the alias to the room again and hands the room's
 * current lines and users to the same update JSP the init servlet uses, wrapped in a ChatBean.
 * When the id is present and parses, the forward happens even if the course is unknown or the
 * alias blank; the page is then rendered without a chatBean attribute.
 */
package com.selvilor.target;

import com.selvilor.backend.chat.ChatLine;
import com.selvilor.backend.chat.ChatRoom;
import com.selvilor.backend.chat.ChatUser;
import com.selvilor.backend.data.Course;
import com.selvilor.bean.ChatBean;
import com.selvilor.utilities.Security;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseChatUpdateServlet extends HttpServlet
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
		
		// Without a course id the method returns before the forward, so no page is rendered and
		// the response stays empty.
		if (id == null) return;
		
		Course course = Course.fromId(Integer.parseInt(id));
		if (course != null && alias != null && alias.trim().length() > 0)
		{
			ChatRoom room;
			room = ChatRoom.fromId(course.getDepartment().getDepartmentCode() +
	                               course.getDepartmentNumber());
			
			// Make sure that the user is in the room
			room.addChatUser(new ChatUser(alias.trim()));
			
			// Lines and users are read after this poll's alias was added, so the user list
			// reflects that add.
			ChatLine[] lines = room.getChatQueue();
			ChatUser[] users = room.getChatUsers();
			ChatBean chatBean = new ChatBean(alias.trim(), lines, users);
			request.setAttribute("chatBean", chatBean);
		}
		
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
