package com.selvilor.utilities;

/**
 * Where the web application lives, and the addresses of the pages the code sends users to.
 */
public class WebApp
{
	private static final String CONTEXT_PATH = "/SelviLor";

	/**
	 * Built once when the class loads, from Server.getPath() at that time. A later change to the
	 * server path is not seen here.
	 */
	public static final String URL_HOME = getPath() + "/home";
	public static final String URL_INVALID = getPath() + "/invalid.jsp";
	public static final String URL_SECURITY = getPath() + "/security.jsp";
	public static final String URL_INACTIVE = getPath() + "/activate";
	public static final String URL_AUTHENTICATE = getPath() + "/login";

	/**
	 * @return The absolute address of the application, e.g. "http://localhost:8080/SelviLor".
	 */
	public static String getPath()
	{
		return Server.getPath() + CONTEXT_PATH;
	}
}
