package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SelectQuery;
import com.selvilor.utilities.ServletUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rows of TermsT: a quarter ("Autumn", "Winter", "Spring", "Summer") of an academic year.
 * AcademicYear holds the year the academic year starts in (2008 for 2008-2009); the full form
 * joins both years (20082009).
 */
public class Term extends DataType implements Comparable<Term> {
	private static final long serialVersionUID = 1L;

	private static final String TABLE = "TermsT";
	private static final String PRIMARY_KEY = "TermId";
	private static final String[] FIELDS = { PRIMARY_KEY, "Name", "AcademicYear", "StartDate", "EndDate" };

	private Term(Integer id) {
		super(id);
	}

	public static Term createTerm(String name, Date start, Date end, int academicYear) {
		InsertQuery ins = new InsertQuery(TABLE, "Name", name);
		ins.pushField("StartDate", new java.sql.Date(start.getTime()));
		ins.pushField("EndDate", new java.sql.Date(end.getTime()));
		ins.pushField("AcademicYear", academicYear);
		return fromId(ins.insert());
	}

	public String getTermName() {
		return fetchString("Name");
	}

	public void setTermName(String name) {
		update("Name", name);
	}

	/**
	 * @return The quarter's name, as ServletUtilities.pastQuarter takes it.
	 */
	public String getQuarter() {
		return getTermName();
	}

	/**
	 * @return The year the academic year starts in, e.g. 2008 for 2008-2009.
	 */
	public int getAcademicYear() {
		return fetchInteger("AcademicYear");
	}

	public void setAcademicYear(int academicYear) {
		update("AcademicYear", academicYear);
	}

	/**
	 * @return Both years of the academic year, e.g. 20082009.
	 */
	public int getFullAcademicYear() {
		return getAcademicYear() * 10000 + getAcademicYear() + 1;
	}

	public Date getStartDate() {
		return fetchDate("StartDate");
	}

	public void setStartDate(Date start) {
		update("StartDate", new java.sql.Date(start.getTime()));
	}

	public Date getEndDate() {
		return fetchDate("EndDate");
	}

	public void setEndDate(Date end) {
		update("EndDate", new java.sql.Date(end.getTime()));
	}

	public boolean hasStarted() {
		return !getStartDate().after(new Date());
	}

	/**
	 * A term has ended once the day after its last day has begun.
	 */
	public boolean hasEnded() {
		return getEndDate().getTime() + 24L * 60 * 60 * 1000 <= new Date().getTime();
	}

	public boolean isCurrent() {
		return hasStarted() && !hasEnded();
	}

	/**
	 * Orders terms chronologically.
	 */
	public int compareTo(Term other) {
		return getStartDate().compareTo(other.getStartDate());
	}

	public String toString() {
		return getTermName() + " " + getAcademicYear() + "-" + (getAcademicYear() + 1);
	}

	/**
	 * @return The year the current academic year starts in, e.g. 2008 for 2008-2009.
	 */
	public static int getCurrentAcademicYear() {
		return ServletUtilities.getCurrentAcademicYear() / 10000;
	}

	/**
	 * @param academicYear The year the academic year starts in, as {@link #getAcademicYear()}.
	 */
	public static Term fromQuarterYear(String quarter, int academicYear) {
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE Name=? AND AcademicYear=? LIMIT 1");
		sql.pushParameter(quarter);
		sql.pushParameter(academicYear);
		List<Term> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}

	/**
	 * @return All terms, oldest first.
	 */
	public static List<Term> getAllTerms() {
		return fromQuery(new SelectQuery("SELECT * FROM " + TABLE + " ORDER BY StartDate"));
	}

	/**
	 * @return The terms of the current academic year, in order.
	 */
	public static List<Term> getCurrentYearTerms() {
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE AcademicYear=? ORDER BY StartDate");
		sql.pushParameter(getCurrentAcademicYear());
		return fromQuery(sql);
	}

	public static Term fromId(Integer id) {
		if (id == null)
			return null;
		if (isCached(TABLE, id))
			return (Term) getCached(TABLE, id);
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE " + PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<Term> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}

	public static List<Term> fromQuery(SelectQuery sql) {
		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		List<Term> out = new ArrayList<Term>();
		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get(PRIMARY_KEY);
			Term newTerm = (Term) getCached(TABLE, id);
			if (newTerm == null)
				newTerm = new Term(id);
			newTerm.copyFieldData(row);
			out.add(newTerm);
		}
		return out;
	}

	protected String getTableName() {
		return TABLE;
	}

	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}
}
