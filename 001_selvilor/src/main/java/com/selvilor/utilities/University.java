package com.selvilor.utilities;

/**
 * The names of the university the site serves, and of its requirements.
 */
public class University
{
	/**
	 * Compile-time constants: classes that read them copy the text in, so a change needs them
	 * rebuilt.
	 */
	public static final String NAME = "Stanford";
	public static final String LONG_NAME = "Stanford University";
	/**
	 * What degree requirements are counted in.
	 */
	public static final String REQUIREMENTSMETRIC = "Units";
	/**
	 * The name of one of the undergraduate program's requirements.
	 */
	public static final String GERSETNAME = "GER";
}
