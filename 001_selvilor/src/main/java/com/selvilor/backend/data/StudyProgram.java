package com.selvilor.backend.data;

import com.selvilor.backend.sql.SelectQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of StudyProgramsT: a program a student follows, such as a major. The program with id 1 is
 * the undergraduate program, whose requirements are the GERs.
 */
public class StudyProgram extends DataType {
	private static final long serialVersionUID = 1L;

	private static final String TABLE = "StudyProgramsT";
	private static final String PRIMARY_KEY = "StudyProgramID";
	private static final String[] FIELDS = { PRIMARY_KEY, "Name" };

	/**
	 * Rows of RequirementsT: one requirement of a study program. The courses that satisfy it are
	 * listed in ReqSatisfactionT.
	 */
	public static class Requirement extends DataType {
		private static final long serialVersionUID = 1L;

		private static final String TABLE = "RequirementsT";
		private static final String PRIMARY_KEY = "RequirementID";
		private static final String[] FIELDS = { PRIMARY_KEY, "StudyProgramID", "Name" };

		private Requirement(Integer id) {
			super(id);
		}

		/**
		 * Reads the RequirementID of each row, so rows of ReqSatisfactionT serve as well.
		 */
		public static List<Requirement> fromQuery(SelectQuery sql) {
			List<Map<String, Object>> rows = sql.selectRows(FIELDS);
			List<Requirement> out = new ArrayList<Requirement>();
			for (Map<String, Object> row : rows) {
				Integer id = (Integer) row.get(PRIMARY_KEY);
				Requirement newRequirement = (Requirement) getCached(TABLE, id);
				if (newRequirement == null)
					newRequirement = new Requirement(id);
				newRequirement.copyFieldData(row);
				out.add(newRequirement);
			}
			return out;
		}

		public String getName() {
			return fetchString("Name");
		}

		protected String getTableName() {
			return TABLE;
		}

		protected String getPrimaryKeyField() {
			return PRIMARY_KEY;
		}
	}

	private StudyProgram(Integer id) {
		super(id);
	}

	public String getName() {
		return fetchString("Name");
	}

	/**
	 * @return A new list of the program's requirements, which the caller may change.
	 */
	public List<Requirement> getRequirements() {
		SelectQuery sql = new SelectQuery("SELECT * FROM RequirementsT WHERE " + PRIMARY_KEY + "=? ORDER BY RequirementID");
		sql.pushParameter(getId());
		return Requirement.fromQuery(sql);
	}

	public static StudyProgram fromId(Integer id) {
		if (id == null)
			return null;
		if (isCached(TABLE, id))
			return (StudyProgram) getCached(TABLE, id);
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE " + PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<StudyProgram> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}

	/**
	 * @return Every study program, by id.
	 */
	public static List<StudyProgram> allStudyPrograms() {
		return fromQuery(new SelectQuery("SELECT * FROM " + TABLE + " ORDER BY " + PRIMARY_KEY));
	}

	public static List<StudyProgram> fromQuery(SelectQuery sql) {
		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		List<StudyProgram> out = new ArrayList<StudyProgram>();
		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get(PRIMARY_KEY);
			StudyProgram newProgram = (StudyProgram) getCached(TABLE, id);
			if (newProgram == null)
				newProgram = new StudyProgram(id);
			newProgram.copyFieldData(row);
			out.add(newProgram);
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
