package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SelectQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of CourseSectionsT: one section of a course in a term, known by its class number and its
 * section code.
 */
public class Section extends DataType {
	private static final long serialVersionUID = 1L;

	private static final String TABLE = "CourseSectionsT";
	private static final String PRIMARY_KEY = "CourseSectionID";
	private static final String[] FIELDS = { PRIMARY_KEY, "CourseID", "TermId", "ClassID", "SectionID" };

	private Section(Integer id) {
		super(id);
	}

	/**
	 * @return The new section, or null if the course already has this section in the term.
	 */
	public static Section createSection(Course course, Term term, Integer axessClassNumber, String code) {
		SelectQuery sql = new SelectQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE CourseID=? AND TermId=? AND ClassID<=>? AND SectionID<=>?");
		sql.pushParameter(course.getId());
		sql.pushParameter(term.getId());
		sql.pushParameter(axessClassNumber);
		sql.pushParameter(code);
		if (sql.selectInteger() > 0)
			return null;
		InsertQuery ins = new InsertQuery(TABLE, "CourseID", course.getId());
		ins.pushField("TermId", term.getId());
		ins.pushField("AcademicYear", term.getAcademicYear());
		ins.pushField("ClassID", axessClassNumber);
		ins.pushField("SectionID", code);
		return new Section(ins.insert());
	}

	public Course getCourse() {
		return Course.fromId(fetchInteger("CourseID"));
	}

	public Term getTerm() {
		return Term.fromId(fetchInteger("TermId"));
	}

	public Integer getAxessClassNumber() {
		return fetchInteger("ClassID");
	}

	public String getSectionCode() {
		return fetchString("SectionID");
	}

	/**
	 * Always asks the database, since deleting a course deletes its sections there.
	 */
	public static Section fromId(Integer id) {
		if (id == null)
			return null;
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE " + PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<Section> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}

	public static List<Section> fromQuery(SelectQuery sql) {
		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		List<Section> out = new ArrayList<Section>();
		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get(PRIMARY_KEY);
			Section newSection = (Section) getCached(TABLE, id);
			if (newSection == null)
				newSection = new Section(id);
			newSection.copyFieldData(row);
			out.add(newSection);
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
