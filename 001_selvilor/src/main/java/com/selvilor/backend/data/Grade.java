package com.selvilor.backend.data;

import java.util.HashMap;

/**
 * This class represents all the grades from A+ to W, and provides a natural
 * sorting order (A+=1, A=2...W=16). It also has methods to determine the
 * numerical value of a grade, if it is a letter grade, and also provides a
 * representation of the grades in string form.
 * 
 * To get a Grade, call fromCode() or fromString(); fromString() returns null
 * for unknown strings.
 * 
 */
@SuppressWarnings("serial")
public enum Grade {
	/** Standard letter grades */
	A_PLUS("A+", 1), A("A", 2), A_MINUS("A-", 3), B_PLUS("B+", 4), B("B", 5), B_MINUS(
			"B-", 6), C_PLUS("C+", 7), C("C", 8), C_MINUS("C-", 9), D_PLUS("D+",
			10), D("D", 11), D_MINUS("D-", 12), F("F", 13),

	/**
	 * Non-standard grades: CR = credit, NC = no credit, W = withdraw, N/A for
	 * unknown grade (null), and S for class still in progress.
	 */
	CR("CR", 14), NC("NC", 15), W("W", 16),

	/* Null grade */
	NA("N/A", 0),

	/**
	 * S is for classes that have not yet been graded.
	 */
	S("S", 17);

	/**
	 * gradeVal is the sort order and the lookup code: letter grades run 1 to 13, the others 14 to
	 * 17, and NA is 0.
	 */
	private String gradeString;
	private int gradeVal;

	private static HashMap<String, Grade> stringToGrades;
	private static HashMap<Integer, Grade> codeToGrades;

	static {
		stringToGrades = new HashMap<String, Grade>(20);
		codeToGrades = new HashMap<Integer, Grade>(20);
		// Both maps are filled once at class load; every value and every display string is
		// distinct, so no entry overwrites another.
		for (Grade g : Grade.values()) {
			stringToGrades.put(g.toString(), g);
			codeToGrades.put(g.getValue(), g);
		}
	}

	Grade(String gradeString, int gradeVal) {
		this.gradeString = gradeString;
		this.gradeVal = gradeVal;
	}

	public String toString() {
		return gradeString;
	}

	public int getValue() {
		return this.gradeVal;
	}

	/**
	 * True for 1 through 13 only, so CR, NC, W, S and NA are not letter grades.
	 */
	public boolean isLetter() {
		return (this.getValue() > 13 || this.getValue() < 1) ? false : true;
	}

	/**
	 * A null code maps to NA, but an unknown number returns null.
	 */
	public static Grade fromCode(Integer code) {
		if (code == null) {
			return NA;
		}
		return codeToGrades.get(code);
	}

	/**
	 * The lookup is by display string such as "A+" or "N/A", and it is case sensitive.
	 */
	public static Grade fromString(String s) {
		if (s == null) {
			return null;
		}
		return stringToGrades.get(s);
	}

}
