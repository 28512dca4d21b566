package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SelectQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Rows of DepartmentsT; instances are reused from the shared cache by ID.
 */
public class Department extends DataType {
	private static final long serialVersionUID = 1L;

	/**
	 * Compares departments by their name.
	 */
	public static class NameComparator implements Comparator<Department>, Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(Department d1, Department d2) {
			// Sorts by the "CODE - Name" string, so effectively by department code first.
			return d1.getName().compareTo(d2.getName());
		}
	}

	private static final String TABLE      = "DepartmentsT";
	private static final String PRIMARY_KEY = "DepartmentID";
	/**
	 * Columns copied into each instance's field data by fromQuery; SchoolID is not among them and
	 * is loaded lazily.
	 */
	private static final String FIELDS[]   = {
		PRIMARY_KEY,
		"DepartmentCode",
		"Name",
		"School",
		"Tag",
	};

	private Department(Integer id) {
		super(id);
	}

	/**
	 * Returns the tag for this department.
	 * @return The tag for the department.
	 */
	public String getTag() {
		return fetchString("Tag");
	}

	/**
	 * Fetches the department code (e.g. "ENGR").
	 * @return The department code for this department.
	 */
	public String getDepartmentCode() {
		return fetchString("DepartmentCode");
	}

	/**
	 * Creates a new department in the database.  Fails if the department code
	 * is already used.
	 * 
	 * @param department The department name (e.g. "Engineering").
	 * @param code The department code (e.g. "ENGR").
	 * @param tag The tag of this department (e.g. "engr").
	 * @param school The school to assign the department.
	 * @return The department or null if creation failed.
	 */
	public static Department createDepartment(String department, String code, String tag, School school) {
		// The count check and the insert are separate statements, so two concurrent calls can both
		// pass the check.
		SelectQuery sql;
		
		sql = new SelectQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE DepartmentCode=?");
		sql.pushParameter(code);
		if (sql.selectInteger() >= 1)
			return null;
		
		InsertQuery insq = new InsertQuery(TABLE, "Name", department);
		insq.pushField("Tag", tag);
		insq.pushField("DepartmentCode", code);
		insq.pushField("SchoolID", school.getId());
		// The insert's returned ID both identifies and caches the new department.
		return new Department(insq.insert());
	}

	/**
	 * Fetches a name for the department.
	 * @return The name of the department.
	 */
	public String getName() {
		// Returns the code and name joined, e.g. "ENGR - Engineering".
		return getDepartmentCode() + " - " + fetchString("Name");
	}

	/**
	 * Sets the name of the department.
	 * @param name The name of the department.
	 */
	public void setName(String name) {
		update("Name", name);
	}

	/**
	 * Fetches a list of tags associated with this department.  The first will
	 * always be the tag for the department, followed by the tags of the school.
	 * 
	 * @return All the tags for a department.
	 */
	public List<String> getTags() {
		// Department tag first, then the school's tags in their own order.
		List<String> returnList = new ArrayList<String>();
		returnList.add(fetchString("Tag"));
		returnList.addAll(this.getSchool().getTags());
		return returnList;
	}

	/**
	 * Fetches the school for the department.
	 * @return The school for the department.
	 */
	public School getSchool() {
		return School.fromId(fetchInteger("SchoolID"));
	}
	
	/**
	 * Returns an ordered set of departments within a particular school.
	 * @param s The school to retrieve departments from.
	 * @return A list of departments from the specific school.
	 */
	public static List<Department> fromSchool(School s) {
		SelectQuery sql = new SelectQuery("SELECT " + PRIMARY_KEY +
				" FROM " + TABLE +
				" WHERE SchoolID=? ORDER BY Name ASC");
		sql.pushParameter(s.getId());
		return Department.fromQuery(sql);
	}
	
	/**
	 * Returns a list of all departments, ordered by name, with their information loaded.
	 * @return All departments.
	 */
	public static List<Department> allDepartments() {
		// Loads every row, so all listed departments arrive with their FIELDS preloaded.
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " ORDER BY Name ASC");
		return Department.fromQuery(sql);
	}

	/**
	 * Looks up a department by its ID, using the cache when possible.
	 * 
	 * @param id The ID of the department.
	 * @return The department, or null if there is none.
	 */
	public static Department fromId(Integer id) {
		if (id == null)
			return null;
		// A cached instance is returned without touching the database, so its fields may be older
		// than the row.
		if (isCached(TABLE, id))
			return (Department) getCached(TABLE, id);
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE " + PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<Department> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}
	
	public static List<Department> fromQuery(SelectQuery sql)  {
		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		List<Department> out = new ArrayList<Department>();
		
		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get(PRIMARY_KEY);
			// Reuses a cached instance so one ID maps to one object, then refreshes its fields
			// from the row.
			Department newDepartment = (Department) getCached(TABLE, id);
			if (newDepartment == null)
				newDepartment = new Department(id);
			newDepartment.copyFieldData(row);
			out.add(newDepartment);
		}
		
		return out;
	}

	/**
	 * Looks up a department by its tag.
	 * @param tag The tag of the department.
	 * @return The department, or null if there is none.
	 */
	public static Department fromTag(String tag) {
		// Tag is not enforced unique here; the first matching row wins.
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE Tag=?");
		sql.pushParameter(tag);
		List<Department> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}

	protected String getTableName() {
		return TABLE;
	}

	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}
}
