package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.SelectQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of SchoolsT: a school of the university, to which departments belong.
 */
public class School extends DataType {
	private static final long serialVersionUID = 1L;

	private static final String TABLE = "SchoolsT";
	private static final String PRIMARY_KEY = "SchoolID";
	private static final String[] FIELDS = { PRIMARY_KEY, "Name", "Tag" };

	private School(Integer id) {
		super(id);
	}

	/**
	 * @param name The name of the school (e.g. "School of Engineering").
	 * @param tag The tag of the school (e.g. "engineering").
	 */
	public static School createSchool(String name, String tag) {
		InsertQuery ins = new InsertQuery(TABLE, "Name", name);
		ins.pushField("Tag", tag);
		return new School(ins.insert());
	}

	public String getName() {
		return fetchString("Name");
	}

	/**
	 * @return The tags of the school: its own tag.
	 */
	public List<String> getTags() {
		List<String> tags = new ArrayList<String>();
		tags.add(fetchString("Tag"));
		return tags;
	}

	public static School fromId(Integer id) {
		if (id == null)
			return null;
		if (isCached(TABLE, id))
			return (School) getCached(TABLE, id);
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE " + PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		if (rows.size() == 0)
			return null;
		School school = new School(id);
		school.copyFieldData(rows.get(0));
		return school;
	}

	protected String getTableName() {
		return TABLE;
	}

	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}
}
