package com.selvilor.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The settings of the server. They ship with the code in config/selvilor.properties, "section.key"
 * a line; a file of the same name in the settings folder ({@link Server#getConfig()}) overrides
 * them. The markup that {@link #fetchXML(String)} returns is read the same way, from name.xml.
 */
public class Config
{
	/**
	 * Made once by current() and then kept, so edits to the settings file are only read by a new
	 * process.
	 */
	private static Config current;

	private final Properties settings = new Properties();

	private Config()
	{
		try
		{
			InputStream in = open("selvilor.properties");
			settings.load(in);
			in.close();
		}
		catch(IOException e)
		{
			// A missing or unreadable file fails the first call to current(). Since current stays
			// null, every later call tries to load again.
			throw new RuntimeException(e);
		}
	}

	public static synchronized Config current()
	{
		if(current == null)
			current = new Config();
		return current;
	}

	private static InputStream open(String name) throws IOException
	{
		// The settings folder is checked first, and a file there replaces the packaged one whole.
		// Keys are not merged one by one.
		File local = new File(Server.getConfig(), name);
		if(local.isFile())
			return new FileInputStream(local);
		InputStream in = Config.class.getResourceAsStream("/config/" + name);
		if(in == null)
			throw new IOException("No settings file " + name);
		return in;
	}

	public boolean isDebug()
	{
		// A missing key gives null, which parses as false.
		return Boolean.parseBoolean(readProperty("server", "debug"));
	}

	public String getHostname()
	{
		return readProperty("server", "hostname");
	}

	public int getPort()
	{
		// Throws NumberFormatException if server.port is missing or not a number.
		return Integer.parseInt(readProperty("server", "port"));
	}

	public boolean isUseSSL()
	{
		return Boolean.parseBoolean(readProperty("server", "useSSL"));
	}

	public String getCredentialsFile()
	{
		return readProperty("server", "credentialsFile");
	}

	/**
	 * @return The setting, or null if there is none.
	 */
	public static String readProperty(String section, String key)
	{
		return current().settings.getProperty(section + "." + key);
	}

	/**
	 * @return The markup of config/name.xml.
	 */
	public static String fetchXML(String name)
	{
		try
		{
			InputStream in = open(name + ".xml");
			String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return xml;
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
