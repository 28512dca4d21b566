/*
 * Maps rows of the RequirementSetsT table to RequirementSet objects holding a name and an XML
 * text. fromId first checks the DataType cache by table and id, and on a miss runs a select by
 * primary key through fromQuery. fromQuery reuses the cached object for each row's id, or builds a
 * new one, then copies the row's values into it.
 */
package com.selvilor.backend.data;

import com.selvilor.backend.sql.SelectQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequirementSet extends DataType {

	private static final long serialVersionUID = 1L;

	private static final String TABLE = "RequirementSetsT";
	private static final String PRIMARY_KEY = "RequirementSetID";
	private static final String[] FIELDS = new String[] {
		"RequirementSetID",
		"Name",
		"XML",
	};

	public String getName() {
		return fetchString("Name");
	}
	public void setName(String name) {
		update("Name", name);
	}

	public String getXML() {
		return fetchString("XML");
	}
	public void setXML(String xml) {
		update("XML", xml);
	}

	/**
	 * Private, so instances come only from fromQuery, which reuses the cached object for an id
	 * when one exists.
	 */
	private RequirementSet(Integer id) {
		super(id);
	}
	
	public static RequirementSet fromId(Integer id) {
		if(DataType.isCached(TABLE, id)) {
			return (RequirementSet)DataType.getCached(TABLE, id);
		} else {
			// Requirement set not in cache. Need to fetch it manually.
			SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE
				+ " WHERE " + PRIMARY_KEY + "=?");
			sql.pushParameter(id);
			List<RequirementSet> results = fromQuery(sql);
			// An id with no matching row yields null rather than an exception.
			if(results.size() > 0)
				return results.get(0);
			else
				return null;
		}
	}
	

	@Override
	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}
	
	public static List<RequirementSet> fromQuery(SelectQuery sql) {

		// Get the selection results as a map
		List<Map<String, Object>> rows = sql.selectRows(FIELDS);

		// Transform map into a list of objects
		List<RequirementSet> out = new ArrayList<RequirementSet>();
		for (Map<String, Object> row : rows) {
			Integer id = (Integer) row.get(RequirementSet.PRIMARY_KEY);
			RequirementSet newSet = (RequirementSet) DataType
					.getCached(RequirementSet.TABLE, id);
			if (newSet == null) {
				newSet = new RequirementSet(id);
			}
			// A cached object is reused, not replaced, and gets this row's data copied onto it.
			newSet.copyFieldData(row);
			out.add(newSet);
		}

		return out;

	}
	

}
