package com.selvilor.utilities;

public class Server
{
	public static final boolean isLive()
	{
		return !Config.current().isDebug();
	}

	public static final String getHost()
	{
		// The port is left out when it is 80 or whenever SSL is on, so an SSL site on any port
		// yields the bare hostname.
		return Config.current().getPort()==80 || Config.current().isUseSSL()
			?Config.current().getHostname()
		:Config.current().getHostname()+":"+Config.current().getPort();
	}

	public static final String getScheme()
	{
		return Config.current().isUseSSL()?"https://":"http://";
	}

	public static final String getHome()
	{
		return System.getProperty("user.home");
	}

	public static final String getConfig()
	{
		// The config directory sits directly under the user.home of the JVM's user.
		return getHome()+"/config";
	}

	public static final String getPath()
	{
		return getScheme()+getHost();
	}
}
