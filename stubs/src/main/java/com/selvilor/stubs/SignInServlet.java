/*
 * Stand-in for the university's sign-in application (/JimboxAuthenticator/login): it does not
 * check who you are. It asks for a user name and sends the browser back to the "redirect" address
 * with that "username" and the "key" that the program's LoginServlet expects for it.
 */
package com.selvilor.stubs;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignInServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String redirect = request.getParameter("redirect");
		String seed = request.getParameter("seed");
		String username = request.getParameter("username");
		if (redirect != null && seed != null && username != null && username.trim().length() > 0) {
			username = username.trim();
			// The key as LoginServlet computes it from the user name and the seed it sent.
			String key = md5(username + "<hash...>" + seed);
			response.sendRedirect(redirect + (redirect.contains("?") ? "&" : "?")
					+ "username=" + URLEncoder.encode(username, "UTF-8") + "&key=" + key);
			return;
		}
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE html><html><head><title>Sign in</title></head><body>");
		out.println("<h1>Sign in</h1>");
		out.println("<form action=\"login\" method=\"post\">");
		out.println("<input type=\"hidden\" name=\"redirect\" value=\"" + escape(redirect) + "\"/>");
		out.println("<input type=\"hidden\" name=\"seed\" value=\"" + escape(seed) + "\"/>");
		out.println("<p>SUNet ID: <input type=\"text\" name=\"username\"/> <input type=\"submit\" value=\"Sign in\"/></p>");
		out.println("</form></body></html>");
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}

	/**
	 * MD5 as upper-case hex, as the program's Security.MD5 gives it.
	 */
	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02X", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
