/*
 * Appends one chat message to a course's chat room. The sender alias must match the alias kept on
 * the session's UserInfo, which the chat init servlet sets when a user joins. The room is looked
 * up with the same department code plus department number expression that the init and update
 * servlets use. No body is written on any path, so the caller gets an empty reply whether the line
 * was added or not.
 */
package com.selvilor.target;

import com.selvilor.backend.chat.ChatLine;
import com.selvilor.backend.chat.ChatRoom;
import com.selvilor.backend.data.Course;
import com.selvilor.bean.UserInfo;
import com.selvilor.utilities.Security;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CourseChatSendServlet extends HttpServlet
{
	static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request,
	                     HttpServletResponse response)
	                     throws ServletException, IOException
	{
		if (Security.verify(request, response, Security.Credential.ACTIVE) == false)
			return;
		
		String id = request.getParameter("course");
		String text = request.getParameter("text");
		String alias = request.getParameter("alias");
		
		// The trimmed alias must be non-empty and equal to the session alias, so a user can post
		// only under the alias they took on joining.
		if (id == null ||
		    text == null ||
		    alias == null ||
		    alias.trim().length() == 0 ||
		    !alias.trim().equals(((UserInfo)request.getSession().getAttribute("userInfo")).getAlias()))
			return;
		
		Course course = Course.fromId(Integer.parseInt(id));
		
		if (course == null) return;
		
		// Whitespace-only text adds nothing; other text is stored as sent, untrimmed, while the
		// alias is trimmed.
		if (text.trim().length() > 0)
		{
			// add the chat line to the chat queue of the room
			ChatLine line = new ChatLine(alias.trim(), text);
			ChatRoom room;
			room = ChatRoom.fromId(course.getDepartment().getDepartmentCode() +
                                   course.getDepartmentNumber());
			room.addChatLine(line);
		}
	}
	
	protected void doPost(HttpServletRequest request,
	                      HttpServletResponse response)
	                      throws ServletException, IOException
	{
		doGet(request, response);
	}
}
