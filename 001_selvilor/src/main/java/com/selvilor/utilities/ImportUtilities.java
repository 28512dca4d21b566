package com.selvilor.utilities;

import com.selvilor.backend.data.Term;

/**
 * Term look-ups for the importers, which name terms the way their sources do.
 */
public class ImportUtilities
{
	/**
	 * @param quarter The quarter's name, e.g. "Autumn".
	 * @param fullAcademicYear Both years of the academic year, e.g. 20082009.
	 * @return The term, or null if there is none.
	 */
	public static Term fetchTermFromNameYear(String quarter, int fullAcademicYear)
	{
		// Integer division keeps the first year: 20082009 / 10000 is 2008.
		return Term.fromQuarterYear(quarter, fullAcademicYear / 10000);
	}

	/**
	 * The registrar's term code is "1", the last two digits of the year the academic year ends in,
	 * and the quarter's digit (2 Autumn, 4 Winter, 6 Spring, 8 Summer): 1094 is Winter 2008-2009.
	 * @return The term, or null if the code is unknown.
	 */
	public static Term fetchTermFromTermCode(int registrarTermCode)
	{
		String[] quarters = { null, null, "Autumn", null, "Winter", null, "Spring", null, "Summer", null };
		// The last digit picks the quarter. Odd digits and 0 give null.
		String quarter = quarters[registrarTermCode % 10];
		if (quarter == null)
			return null;
		// For 1094: 109 % 100 is 9, and 2000 + 9 - 1 = 2008, the year the academic year starts in.
		int academicYear = 2000 + (registrarTermCode / 10) % 100 - 1;
		return Term.fromQuarterYear(quarter, academicYear);
	}
}
