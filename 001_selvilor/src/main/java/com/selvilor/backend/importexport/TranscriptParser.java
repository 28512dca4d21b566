package com.selvilor.backend.importexport;

import com.selvilor.backend.data.Grade;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.SQLServiceListener;
import com.selvilor.utilities.ImportUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Parses transcript lines of the form
 * DEPT NUM ... YYYY-YYYY Quarter GRADE U.UU
 */

public class TranscriptParser {
	private Pattern coursePattern; 
	private List<HistoryItem> myCourses;

	public static void main(String[] args) {
		SQLServiceListener.push();
		TranscriptParser t = new TranscriptParser();

		try {
			InputStream in = System.in;
			BufferedReader inReader = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = inReader.readLine()) != null) {
				t.parseLine(line);
			}
		} catch(IOException ex) {
			System.out.println("Uh oh");
		}

		System.out.println(t);
	}

	public TranscriptParser() {
		// Groups: 1 is the department, 2 is the number, 3 and 4 are the start and end years, 5 is
		// the quarter, 6 is the grade, and 7 is the whole-unit digit. Only that one digit is kept,
		// so "4.50" gives 4 units.
		coursePattern = Pattern.compile("(\\S+)\\s{1,}(\\S+)\\s{1,}.*?\\s{1,}(\\d{4})-(\\d{4}) (Autumn|Winter|Spring|Summer)\\s{1,}(\\S+)\\s{1,}(\\d)\\.\\d{2}");
		myCourses = new ArrayList<HistoryItem>();
	}

	public TranscriptParser(Reader reader) {
		this();
		BufferedReader br = new BufferedReader(reader);
		String line;
		try {
			while((line = br.readLine()) != null) {
				parseLine(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a single line of text from a transcript
	 * @param line the transcript line
	 */
	public void parseLine(String line) {
		Matcher courseMatcher = coursePattern.matcher(line);
		if(courseMatcher.find()) {

			HistoryItem hist = new HistoryItem();

			// The start year is used for both halves. For example, 2008 gives 2008*10000+2008+1 =
			// 20082009. Group 4 is never read.
			int academicYear = Integer.parseInt(courseMatcher.group(3))*10000+Integer.parseInt(courseMatcher.group(3))+1;
			String termName = courseMatcher.group(5);
			hist.term = ImportUtilities.fetchTermFromNameYear(termName, academicYear);

			hist.deptCode = courseMatcher.group(1);
			hist.deptNum = courseMatcher.group(2);
			hist.units = Integer.parseInt(courseMatcher.group(7));
			hist.grade = Grade.fromString(courseMatcher.group(6));

			// Lines with a grade that could not be recognised are dropped, and so are lines with
			// zero units.
			if((hist.grade!=null)&&(hist.deptCode!=null)&&(hist.deptNum!=null)&&(hist.units>0)) {
				myCourses.add(hist);
			}
		}
	}

	/**
	 * Stringifes the internal data structure.
	 */
	@Override
	public String toString() {
		String out = "";
		for (HistoryItem hist : myCourses ) {
			out += String.format("%s %s %s %s %s\n", hist.term, hist.deptCode, hist.deptNum, hist.units, hist.grade);
		}
		return out;
	}

	/**
	 * Gets all of the courses parsed out of the transcript
	 * @return list of history items for transcript
	 */
	public List<HistoryItem> getParsedCourses() {
		// The live internal list is returned, so callers that change it change this parser's
		// results.
		return myCourses;
	}

	/**
	 * Embodies a student's experience with a particular course. 
	 * While this item contains Course information, it is not a course, per se,
	 * but rather is a student's record with the course. 
	 * As a result, it contains extra information such as the term,
	 * over which the item was taken and the grade received.
	 */
	public static class HistoryItem {
		public Term term;
		public String deptCode;
		public String deptNum;
		public int units;
		public Grade grade;

		/**
		 * Default constructor for HistoryItem
		 */
		public HistoryItem() {
		}
	}
}
