/*
 * Holds on/off switches for site features, each read once from the ServiceManager section of
 * Config when the class initializes. A flag is true only for the exact, case-sensitive value "ON",
 * and any other value turns it off. Because the fields are static finals, a change takes effect
 * only when the class is loaded again.
 */
package com.selvilor.utilities;

public class ServiceManager
{
	/**
	 * If readProperty yields null for a key, equals throws during static initialization and the
	 * class fails to load.
	 */
	public static final boolean BOOKS = Config.readProperty("ServiceManager", "BOOKS").equals("ON");
	public static final boolean INSTRUCTORS = Config.readProperty("ServiceManager", "INSTRUCTORS").equals("ON");
	public static final boolean PLANNER = Config.readProperty("ServiceManager", "PLANNER").equals("ON");
	public static final boolean PIN = Config.readProperty("ServiceManager", "PIN").equals("ON");
	public static final boolean COMPARE = Config.readProperty("ServiceManager", "COMPARE").equals("ON");
	public static final boolean GERS = Config.readProperty("ServiceManager", "GERS").equals("ON");
	public static final boolean QUESTIONS = Config.readProperty("ServiceManager", "QUESTIONS").equals("ON");
	public static final boolean REQUIREMENTS = Config.readProperty("ServiceManager", "REQUIREMENTS").equals("ON");
	public static final boolean COURSECLOUD = Config.readProperty("ServiceManager", "COURSECLOUD").equals("ON");
	public static final boolean CHAT = Config.readProperty("ServiceManager", "CHAT").equals("ON");
}
