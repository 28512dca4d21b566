/*
 * Answers statistical questions about one course by running parameterised SELECT queries against
 * the evaluation, grade, student history, comment and section tables, and returning the single
 * value or list each query yields. Most methods are static helpers that build a fresh SelectQuery,
 * push parameters in the same order as the ? placeholders, and read one value. Overloads that
 * filter by a term name or a year walk Term.getAllTerms(), run one query for each matching term,
 * and add the results, skipping any missing value. No state is kept between calls.
 */
package com.selvilor.managers;

import com.selvilor.backend.data.Comment;
import com.selvilor.backend.data.Course;
import com.selvilor.backend.data.EvalQuestion;
import com.selvilor.backend.data.Grade;
import com.selvilor.backend.data.Term;
import com.selvilor.backend.sql.SelectQuery;

import java.util.List;

public class CourseEvaluationManager {

	/**
	 * Sums one evaluation column over every term whose name equals termName. The column name is
	 * the question code joined to the response code; for example, codes "Q1" and "R2" read column
	 * `Q1R2`. If several terms share the name, each one contributes to the total.
	 */
	public static int getEvalBin(Course course, EvalQuestion q, EvalQuestion.Response r, String termName) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			if(!term.getTermName().equals(termName)) { continue; }
			SelectQuery sql = new SelectQuery("SELECT SUM(`" + q.getQuestionCode()+r.getResponseCode()
					+ "`) FROM CourseEvalsT WHERE CourseID=? AND TermId=? GROUP BY TermId");
			sql.pushParameter(course.getId());
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			// GROUP BY TermId makes the query return no row when the course has no evaluations for
			// that term, and the null check keeps such a term from adding anything.
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}
	
	/**
	 * Sums the same kind of column across all terms of the course. GROUP BY CourseID yields no row
	 * when nothing matches, and 0 is returned in that case.
	 */
	public static int getEvalBin(Course course, EvalQuestion q, EvalQuestion.Response r) {
		SelectQuery sql = new SelectQuery("SELECT SUM(`" + q.getQuestionCode()+r.getResponseCode()
					+ "`) FROM CourseEvalsT WHERE CourseID=? GROUP BY CourseID");
		sql.pushParameter(course.getId());
		Integer count = sql.selectInteger();
		if(count != null) { return count; }
		else { return 0; } //TODO When there are no results wtf do we do?
	}
	
	/**
	 * SUM without GROUP BY always returns one row, holding NULL when nothing matches; the null
	 * check turns that into 0.
	 */
	public static int getEvalResponseCount(Course course) {
		SelectQuery sql = new SelectQuery(
				"SELECT SUM(Responses) FROM CourseEvalsT WHERE CourseID=?");
		sql.pushParameter(course.getId());
		Integer count = sql.selectInteger();
		if(count != null) { return count; }
		else { return 0; }
	}
	
	/**
	 * Works like the overload above, with an added TermId filter, so the result covers a single
	 * term.
	 */
	public static int getEvalResponseCount(Course course, Term term) {
		SelectQuery sql = new SelectQuery(
				"SELECT SUM(Responses) FROM CourseEvalsT WHERE CourseID=? AND TermId=?");
		sql.pushParameter(course.getId());
		sql.pushParameter(term.getId());
		Integer count = sql.selectInteger();
		if(count != null) { return count; }
		else { return 0; }
	}

	/**
	 * Adds up the per-term response totals for each term whose name matches. If no term matches,
	 * the loop never queries and 0 is returned.
	 */
	public static int getEvalResponseCount(Course course, String termName) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			if(!term.getTermName().equals(termName)) { continue; }
			SelectQuery sql = new SelectQuery(
					"SELECT SUM(Responses) FROM CourseEvalsT WHERE CourseID=? AND TermId=?");
			sql.pushParameter(course.getId());
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}

	public static int getEvalResponseCount(Course course, int year) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			// Integer division by 10000 drops the last four digits of the full academic year (for
			// example, 12345678 becomes 1234). Only terms whose result equals year are queried.
			if(year != term.getFullAcademicYear()/10000) { continue; }
			SelectQuery sql = new SelectQuery("SELECT SUM(Responses) FROM CourseEvalsT WHERE CourseID=? AND TermId=?");
			sql.pushParameter(course.getId());
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}
	
	/**
	 * COUNT(*) without GROUP BY always yields one row, so the result is 0 rather than absent when
	 * the course has no evaluation rows for the term.
	 */
	public static boolean hasEvalData(Course course, Term term) {
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM CourseEvalsT WHERE CourseID=? AND TermId=?");
		sql.pushParameter(course.getId());
		sql.pushParameter(term.getId());
		if( sql.selectInteger() > 0) {
			return true;
		} else { return false; }
	}
	
	/**
	 * Calls hasEvalData first, so the raw column, read here without SUM, is only queried when at
	 * least one row exists for the course and term; otherwise the method returns 0.
	 */
	public static int getEvalBin(Course course, EvalQuestion q, EvalQuestion.Response r, Term term) {
		if(hasEvalData(course, term)) {
			SelectQuery sql = new SelectQuery("SELECT `" + q.getQuestionCode()+r.getResponseCode()
						+ "` FROM CourseEvalsT WHERE CourseID=? AND TermId=?");
			sql.pushParameter(course.getId());
			sql.pushParameter(term.getId());
			Integer count = sql.selectInteger();
			if(count != null) { return count; }
			else { return 0; }
		} else { return 0; }
	}
	
	/**
	 * Applies the same year filter as getEvalResponseCount(Course, int), summing the column for
	 * each matching term and adding the results.
	 */
	public static int getEvalBin(Course course, EvalQuestion q, EvalQuestion.Response r, int year) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			if(year != term.getFullAcademicYear()/10000) { continue; }
			SelectQuery sql = new SelectQuery("SELECT SUM(`" + q.getQuestionCode()+r.getResponseCode()
					+ "`) FROM CourseEvalsT WHERE CourseID=? AND TermId=? GROUP BY TermId");
			sql.pushParameter(course.getId());
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}

	/**
	 * Returns the value held by the Course object itself, with no query; getAvgGrade(Course) below
	 * does the same for the grade.
	 */
	public static Double getAvgRating(Course course) {
		return course.getAvgRating();
	}
	
	public static Grade getAvgGrade(Course course) {
		return course.getAvgGrade();
	}

	/**
	 * Averages Rating over student history rows joined to TermsT, so the filter can use the term's
	 * AcademicYear column directly instead of looping over terms. Returns 0.0 when no row matches.
	 */
	public static Double getAvgRating(Course c, Integer yr) {
		SelectQuery sql = new SelectQuery(
				"SELECT AVG(Rating) FROM StudentHistoryT JOIN `TermsT` ON `StudentHistoryT`.`TermId`=`TermsT`.`TermId` " +
				"WHERE CourseID=? AND `TermsT`.`AcademicYear`=? GROUP BY CourseID");
		sql.pushParameter(c.getId());
		sql.pushParameter(yr);
		Double avgrating = sql.selectDouble();
		if(avgrating != null) { return avgrating; }
		else { return 0.0; } //TODO if there are no results wtf do we do?
	}
	
	/**
	 * Uses the same join but filters on TermsT.Name, so every term with that name is averaged in
	 * one query rather than summed term by term.
	 */
	public static Double getAvgRating(Course course, String quarter) {
		SelectQuery sql = new SelectQuery(
				"SELECT AVG(Rating) FROM StudentHistoryT JOIN `TermsT` ON `StudentHistoryT`.`TermId`=`TermsT`.`TermId` " +
				"WHERE CourseID=? AND `TermsT`.`Name`=? GROUP BY CourseID");
		sql.pushParameter(course.getId());
		sql.pushParameter(quarter);
		Double avgrating = sql.selectDouble();
		if(avgrating != null) { return avgrating; }
		else { return 0.0; } //TODO if there are no results wtf do we do?
	}

	/**
	 * Filters history rows by TermId directly, so no join to TermsT is needed.
	 */
	public static Double getAvgRating(Course c, Term term) {
		SelectQuery sql = new SelectQuery(
				"SELECT AVG(Rating) FROM StudentHistoryT "+
				"WHERE CourseID=? AND TermId=? GROUP BY CourseID");
		sql.pushParameter(c.getId());
		sql.pushParameter(term.getId());
		Double avgrating = sql.selectDouble();
		if(avgrating != null) { return avgrating; }
		else { return 0.0; } //TODO if there are no results wtf do we do?
	}

	/**
	 * Computes a weighted average of official grade codes: each Grade is multiplied by its
	 * GradeCount, the sum is divided by the total count, and the result is rounded. For example,
	 * code 1 with count 3 and code 4 with count 1 give (3+4)/4 = 1.75, which rounds to 2.
	 */
	public static Grade getAvgGradeOfficial(Course course) {
		SelectQuery sql = new SelectQuery(
				"SELECT ROUND(SUM(Grade*GradeCount)/SUM(GradeCount)) FROM CourseGradesT WHERE " +
				"CourseID=? AND Grade>=? AND Grade<=? GROUP BY CourseID");
		sql.pushParameter(course.getId());
		// Binds the A_PLUS value as the lower limit and the F value as the upper one, matching the
		// placeholder order Grade>=? AND Grade<=?; rows with codes outside that range are left
		// out.
		sql.pushParameter(Grade.A_PLUS.getValue());
		sql.pushParameter(Grade.F.getValue());
		
		// The rounded code, which is absent when no row matches because of the GROUP BY, is mapped
		// back to a Grade by Grade.fromCode.
		Integer code = sql.selectInteger();
		return Grade.fromCode(code);
	}

	/**
	 * Takes the unweighted mean of the student-reported grade codes within the A_PLUS..F range for
	 * one academic year, then rounds it and converts it with Grade.fromCode. Parameters follow the
	 * placeholder order: course, lower bound, upper bound, year.
	 */
	public static Grade getAvgGrade(Course course, Integer year) {
		SelectQuery sql = new SelectQuery(
				"SELECT ROUND(AVG(Grade)) FROM StudentHistoryT JOIN `TermsT` ON `StudentHistoryT`.`TermId`=`TermsT`.`TermId` WHERE CourseID=? " +
				"AND Grade>=? AND Grade<=? AND `TermsT`.`AcademicYear`=? GROUP BY CourseID");
		sql.pushParameter(course.getId());
		sql.pushParameter(Grade.A_PLUS.getValue());
		sql.pushParameter(Grade.F.getValue());
		sql.pushParameter(year);
		return Grade.fromCode(sql.selectInteger());
	}

	/**
	 * Uses the same average, filtered by TermsT.Name, so all terms sharing the name are averaged
	 * together.
	 */
	public static Grade getAvgGrade(Course course, String quarter) {
		SelectQuery sql = new SelectQuery(
				"SELECT ROUND(AVG(Grade)) FROM StudentHistoryT JOIN `TermsT` ON `StudentHistoryT`.`TermId`=`TermsT`.`TermId` WHERE CourseID=? " +
				"AND Grade>=? AND Grade<=? AND `TermsT`.`Name`=? GROUP BY CourseID");
		sql.pushParameter(course.getId());
		sql.pushParameter(Grade.A_PLUS.getValue());
		sql.pushParameter(Grade.F.getValue());
		sql.pushParameter(quarter);
		return Grade.fromCode(sql.selectInteger());
	}

	/**
	 * Uses the same average for one term, matched by TermId without a join.
	 */
	public static Grade getAvgGrade(Course course, Term term) {
		SelectQuery sql = new SelectQuery(
				"SELECT ROUND(AVG(Grade)) FROM StudentHistoryT WHERE CourseID=? " +
				"AND Grade>=? AND Grade<=? AND TermId=? GROUP BY CourseID");
		sql.pushParameter(course.getId());
		sql.pushParameter(Grade.A_PLUS.getValue());
		sql.pushParameter(Grade.F.getValue());
		sql.pushParameter(term.getId());
		return Grade.fromCode(sql.selectInteger());
	}
	

	/**
	 * Counts official grade rows for the course; only a positive, non-null count returns true.
	 */
	public static boolean hasOfficialGrades(Course course) {
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM CourseGradesT WHERE CourseID=?");
		sql.pushParameter(course.getId());
		Integer totalGradesOfficial = sql.selectInteger();
		if(totalGradesOfficial != null && totalGradesOfficial > 0) { return true; } 
		else { return false; }
	}
	

	/**
	 * Sums GradeCount for one grade code across all terms of the course, and returns 0 when no row
	 * matches.
	 */
	public static int getNumGradesOfficial(Course course, Grade letter) {
		SelectQuery sql = new SelectQuery("SELECT SUM(GradeCount) FROM CourseGradesT WHERE CourseID=? AND Grade=? GROUP BY CourseID");
		sql.pushParameter(course.getId());
		sql.pushParameter(letter.getValue());
		Integer summand = sql.selectInteger();
		if(summand != null) { return summand; } else { return 0; }
	}

	/**
	 * Adds the per-term GradeCount sums for each term named quarter.
	 */
	public static int getNumGradesOfficial(Course course, Grade letter, String quarter) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			if(!term.getTermName().equals(quarter)) { continue; }
			SelectQuery sql = new SelectQuery("SELECT SUM(GradeCount) FROM CourseGradesT "+ 
					" WHERE CourseID=? AND Grade=? AND TermId=? GROUP BY CourseID");
			sql.pushParameter(course.getId());
			sql.pushParameter(letter.getValue());
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}
	
	public static int getNumGradesOfficial(Course course, Grade letter, int year) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			// Uses the same /10000 year match as the other year overloads.
			if(year != term.getFullAcademicYear()/10000) { continue; }
			SelectQuery sql = new SelectQuery("SELECT SUM(GradeCount) FROM CourseGradesT "+ 
					" WHERE CourseID=? AND Grade=? AND TermId=? GROUP BY CourseID");
			sql.pushParameter(course.getId());
			sql.pushParameter(letter.getValue());
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}
	
	public static int getNumGradesOfficial(Course course, Grade letter, Term term) {
		SelectQuery sql = new SelectQuery("SELECT SUM(GradeCount) FROM CourseGradesT "+ 
				" WHERE CourseID=? AND Grade=? AND TermId=? GROUP BY CourseID");
		sql.pushParameter(course.getId());
		sql.pushParameter(letter.getValue());
		sql.pushParameter(term.getId());
		Integer summand = sql.selectInteger();
		if(summand != null) { return summand; } else { return 0; }
	}
	

	/**
	 * Counts individual student history rows with this grade, one per row, whereas the official
	 * overloads add up GradeCount.
	 */
	public static int getNumGrades(Course course, Grade letter) {
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM StudentHistoryT WHERE CourseID=? AND Grade=?");
		sql.pushParameter(course.getId());
		sql.pushParameter(letter.getValue());
		Integer summand = sql.selectInteger();
		if(summand != null) { return summand; } else { return 0; }
	}
	
	public static int getNumGrades(Course course, Grade letter, String quarter) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			if(!term.getTermName().equals(quarter)) { continue; }
			SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM StudentHistoryT WHERE CourseID=? AND Grade=? AND TermId=?");
			sql.pushParameter(course.getId());
			sql.pushParameter(letter.getValue());
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}


	public static int getNumGrades(Course course, Grade letter, Integer yr) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			// yr is unboxed for the comparison with the int result, so a null yr throws a
			// NullPointerException.
			if(yr != term.getFullAcademicYear()/10000) { continue; }
			SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM StudentHistoryT WHERE CourseID=? AND Grade=? AND TermId=?");
			sql.pushParameter(course.getId());
			sql.pushParameter(letter.getValue());
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}

	public static int getNumGrades(Course course, Grade letter, Term term) {
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM StudentHistoryT WHERE CourseID=? AND Grade=? AND TermId=?");
		sql.pushParameter(course.getId());
		sql.pushParameter(letter.getValue());
		sql.pushParameter(term.getId());
		Integer summand = sql.selectInteger();
		if(summand != null) { return summand; } else { return 0; }
	}


	
	/**
	 * Counts history rows whose Rating equals rating exactly; other rating values are not grouped
	 * in.
	 */
	public static int getNumRatings(Course course, int rating) {
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM StudentHistoryT WHERE CourseID=? AND Rating=?");
		sql.pushParameter(course.getId());
		sql.pushParameter(rating);
		Integer summand = sql.selectInteger();
		if(summand != null) { return summand; } else { return 0; }
	}
	
	public static int getNumRatings(Course course, int rating, Term term) {
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM StudentHistoryT WHERE CourseID=? AND Rating=? AND TermId=?");
		sql.pushParameter(course.getId());
		sql.pushParameter(rating);
		sql.pushParameter(term.getId());
		Integer summand = sql.selectInteger();
		if(summand != null) { return summand; } else { return 0; }
	}
	
	/**
	 * Adds the per-term rating counts for every term whose name matches.
	 */
	public static int getNumRatings(Course course, int rating, String quarter) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			if(!term.getTermName().equals(quarter)) { continue; }
			SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM StudentHistoryT WHERE CourseID=? AND Rating=? AND TermId=?");
			sql.pushParameter(course.getId());
			sql.pushParameter(rating);
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}
	
	/**
	 * Adds the per-term rating counts for every term whose year, after division by 10000, matches.
	 */
	public static int getNumRatings(Course course, int rating, int year) {
		Integer summand = 0;
		for(Term term : Term.getAllTerms()) {
			if(year != term.getFullAcademicYear()/10000) { continue; }
			SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM StudentHistoryT WHERE CourseID=? AND Rating=? AND TermId=?");
			sql.pushParameter(course.getId());
			sql.pushParameter(rating);
			sql.pushParameter(term.getId());
			Integer tempSummand = sql.selectInteger();
			if(tempSummand != null) { summand += tempSummand; }
		}
		return summand;
	}
	
	/**
	 * Selects only CommentID values and hands the query to Comment.fromQuery to build the list.
	 */
	public static List<Comment> getComments(Course course) {
		SelectQuery sql = new SelectQuery("SELECT CommentID FROM CommentsT WHERE CourseID=?");
		sql.pushParameter(course.getId());
		return Comment.fromQuery(sql);
	}

	/**
	 * Joins history rows to CoursesT on CourseID, so only rows whose course exists in CoursesT are
	 * counted. COUNT without GROUP BY yields 0 rather than no row.
	 */
	public static int getPopularity(Course course) {
		SelectQuery sql = new SelectQuery
				("SELECT COUNT(StudentHistoryID) FROM StudentHistoryT t1, " +
				"CoursesT t3 WHERE t1.CourseID = t3.CourseID AND t3.CourseID=?");
		sql.pushParameter(course.getId());
		Integer total = sql.selectInteger();
		if(total != null) { return total; } 
		else { return 0; } //should be zero by default
	}
	
	public static int getPopularity(Course course, Term term) {
		SelectQuery sql = new SelectQuery("SELECT COUNT(StudentHistoryID) " +
				"FROM StudentHistoryT t1, CoursesT t3 WHERE " +
				"t1.CourseID = t3.CourseID AND t3.CourseID=? AND t1.TermId=?");
		sql.pushParameter(course.getId());
		sql.pushParameter(term.getId());
		Integer total = sql.selectInteger();
		if(total != null) { return total; }
		else { return 0; }
	}

	/**
	 * Adds the per-term enrolment counts for every term carrying the given name.
	 */
	public static int getPopularity(Course course, String termName) {
		Integer summand = 0;
		for(Term t : Term.getAllTerms()) {
			if(t.getTermName().equals(termName)) {
				SelectQuery sql = new SelectQuery("SELECT COUNT(StudentHistoryID) " +
						"FROM StudentHistoryT t1, CoursesT t3 WHERE " +
						"t1.CourseID = t3.CourseID AND t3.CourseID=? AND t1.TermId=?");
				sql.pushParameter(course.getId());
				sql.pushParameter(t.getId());
				Integer interValue = sql.selectInteger();
				if(interValue != null) { summand += interValue; }
			}
		}
		return summand;
	}
	
	public static int getPopularity(Course course, int year) {
		Integer summand = 0;
		for(Term t : Term.getAllTerms()) {
			// Compares getFullAcademicYear() itself with year, with no division, so year must be
			// given in the same form that method returns.
			if(t.getFullAcademicYear() == year) {
				SelectQuery sql = new SelectQuery("SELECT COUNT(StudentHistoryID) " +
						"FROM StudentHistoryT t1, CoursesT t3 WHERE " +
						"t1.CourseID = t3.CourseID AND t3.CourseID=?  AND t1.TermId=?");
				sql.pushParameter(course.getId());
				sql.pushParameter(t.getId());
				Integer interValue = sql.selectInteger();
				if(interValue != null) { summand += interValue; }
			}
		}
		return summand;
	}

}
