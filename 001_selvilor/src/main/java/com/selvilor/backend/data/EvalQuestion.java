/*
 * Defines the questions of a course evaluation form, each pairing the code the evaluations use for
 * it with the set of answers it accepts. The answer sets are five nested enums implementing
 * Response, each value carrying a response code and a display text. Q1 to Q18 all share the
 * NumericResponse scale, while the other five questions use their own scales, with ATTENDANCE and
 * CLASS_VALUE sharing QuartileResponse. Callers read a question's code with getQuestionCode and
 * its allowed answers with getResponses.
 */
package com.selvilor.backend.data;

/**
 * A small list of necessary evaluation questions.
 */
public enum EvalQuestion {
	/**
	 * The eighteen numbered questions all take the same six-level rating scale, NA included.
	 */
	CONTENT_QUALITY("Q1", NumericResponse.values()),
	OVERALL_TEACHING("Q2", NumericResponse.values()),
	SET_OBJECTIVES("Q3", NumericResponse.values()),
	THOROUGH_KNOWLEDGE("Q4", NumericResponse.values()),
	EXPLAINED_CONCEPTS("Q5", NumericResponse.values()),
	DISTINGUISHED_TOPICS("Q6", NumericResponse.values()),
	MATERIAL_PACE("Q7", NumericResponse.values()),
	CRITICAL_THINKING("Q8", NumericResponse.values()),
	RELATED_TOPICS("Q9", NumericResponse.values()),
	STUDENT_CONCERN("Q10", NumericResponse.values()),
	STUDENT_INTEREST("Q11", NumericResponse.values()),
	AVAILABILITY("Q12", NumericResponse.values()),
	COURSE_CONTENT("Q13", NumericResponse.values()),
	ORGANIZE_TOPICS("Q14", NumericResponse.values()),
	ASSIGNMENTS("Q15", NumericResponse.values()),
	EXPLAIN_EVAL("Q16", NumericResponse.values()),
	GRADING_FAIR("Q17", NumericResponse.values()),
	LAB_INTEGRATED("Q18", NumericResponse.values()),

	/**
	 * These questions are keyed by a word rather than by a Q number.
	 */
	REASON("Reason", ReasonResponse.values()),
	ATTENDANCE("Attendance", QuartileResponse.values()),
	EXPECTED_GRADE("ExpectedGrade", GradeResponse.values()),
	HOURS("Hours", HoursResponse.values()),
	CLASS_VALUE("Value", QuartileResponse.values());

	/**
	 * Lets questions hold answers of different enum types in one Response array.
	 */
	public interface Response {
		public String getResponseCode();
		public String getResponseText();
	}

	public enum NumericResponse implements Response {
		POOR("P","P"),
		FAIR("F","F"),
		GOOD("G","G"),
		/**
		 * Code and text differ only in letter case for VERYGOOD and NA; for the other values they
		 * are equal.
		 */
		VERYGOOD("Vg","VG"),
		EXCELLENT("E","E"),
		NA("na","NA");

		private String code, text;

		NumericResponse(String code, String text) { this.code = code; this.text = text; }
		public String getResponseCode() { return this.code; }
		public String getResponseText() { return this.text; }
	}

	public enum ReasonResponse implements Response {
		/**
		 * Codes in this and the following answer enums begin with a hyphen, unlike the
		 * NumericResponse codes.
		 */
		MAJOR_MINOR("-Major/Minor","Major/Minor"),
		INTEREST("-Interest","Interest"),
		REPUTATION("-Reputation","Reputation"),
		GER("-GER","GER"),
		OTHER("-Other","Other"),
		NONE("-None", "None");

		private String code;
		private String text;

		ReasonResponse(String code, String text) { this.code = code; this.text = text; }
		public String getResponseCode() { return this.code; }
		public String getResponseText() { return this.text; }
	}

	public enum QuartileResponse implements Response {
		LT_20("-0-20", "<20%"),
		EQ_20_40("-20-40", "20%-40%"),
		EQ_40_60("-40-60", "40%-60%"),
		EQ_60_80("-60-80", "60%-80%"),
		EQ_80_100("-80-100", "80%-100%");

		private String code;
		private String text;

		QuartileResponse(String code, String text) { this.code = code; this.text = text; }
		public String getResponseCode() { return this.code; }
		public String getResponseText() { return this.text; }
	}
	
	public enum GradeResponse implements Response {
		A("-A","A"),
		B("-B","B"),
		C("-C","C"),
		D("-D","D"),
		NC("-NP/NC","NC"),
		CR("-CR/S","CR");

		private String code;
		private String text;

		GradeResponse(String code, String text) { this.code = code; this.text = text; }
		public String getResponseCode() { return this.code; }
		public String getResponseText() { return this.text; }
	}

	public enum HoursResponse implements Response {
		LT_1("-0-1", "<1", 0),
		EQ_1_5("-1-5", "1-5", 1),
		EQ_5_10("-5-10", "5-10", 5),
		EQ_10_15("-10-15", "10-15", 10),
		GT_15("-15+", ">15", 15);

		private String text;
		private String code;

		/**
		 * Lower end of the range shown in the text, e.g. EQ_5_10 gives 5, LT_1 gives 0 and GT_15
		 * gives 15 with no upper end.
		 */
		private int lower;

		HoursResponse(String code, String text, int lower) { this.code = code; this.text = text; this.lower = lower; }
		public String getResponseCode() { return this.code; }
		public String getResponseText() { return this.text; }

		public int getLowerBound() { return lower; }
	}

	/**
	 * Holds the values() array of the question's answer enum, in declaration order.
	 */
	private Response[] responses;
	private String questionNumber;

	EvalQuestion(String questionNumber, Response[] responses) {
		this.responses = responses;
		this.questionNumber = questionNumber;
	}

	/**
	 * Gets a list of associated responses with this question.  This is not an
	 * enumerated list of every possible response.  It is specific to this
	 * question alone.
	 * 
	 * @return This list of valid responses for this question.
	 */
	public Response[] getResponses() {
		// Returns a copy of the array, so callers cannot reorder or replace the stored answers;
		// the answer constants in it are the same objects.
		return responses.clone();
	}

	/**
	 * Gets the code the evaluations use for this question.
	 * 
	 * @return The question code.
	 */
	public String getQuestionCode() {
		// Returns the code given at construction, e.g. "Q7" for MATERIAL_PACE or "Hours" for
		// HOURS.
		return this.questionNumber;
	}
}
