/*
 * Stores named unit requirements in IndivReqT and records which students have satisfied each in
 * IndivReqSatT. New requirements are inserted and then read back through fromId, which checks the
 * cache before querying. Every lookup funnels through fromQuery, which turns rows into instances,
 * reusing a cached one for an id and refreshing its fields from the row. setFulfilled and
 * setUnfulfilled add and remove the student–requirement pairs that fulfilledByStudent reads.
 */
package com.selvilor.backend.data;

import com.selvilor.backend.sql.InsertQuery;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class IndivReq extends DataType {
	private static final long serialVersionUID = 1L;

	private static final String TABLE = "IndivReqT";
	private static final String PRIMARY_KEY = "IndivReqID";

	/**
	 * Orders requirements by name with String.compareTo, which is case-sensitive, e.g. "Zoology"
	 * sorts before "art".
	 */
	public static class NameComparator implements Comparator<IndivReq>,
			Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(IndivReq d1, IndivReq d2) {
			return d1.getName().compareTo(d2.getName());
		}
	}

	private static final String[] FIELDS = new String[] { "IndivReqID", "Name",
			"Units" };

	/**
	 * Creates an indiv req
	 */
	public static IndivReq createIndivReq(String name, int units) {
		// The returned key is passed to fromId, so the caller gets an instance loaded from the
		// stored row.
		InsertQuery ins = new InsertQuery(TABLE, "Name", name);
		ins.pushField("Units", units);
		return IndivReq.fromId(ins.insert());
	}

	private IndivReq(Integer id) {

		super(id);
	}

	public String getName() {
		return fetchString("Name");
	}

	public void setName(String name) {
		update("Name", name);
	}

	public int getUnits() {
		return fetchInteger("Units");
	}

	public void setUnits(int units) {
		update("Units", units);
	}

	public void setFulfilled(Student s) {
		// Parameters are pushed in placeholder order: student first, then requirement;
		// setUnfulfilled deletes the same pair.
		ModificationQuery sql = new ModificationQuery(
				"REPLACE INTO IndivReqSatT SET StudentID=?, IndivReqID=?");
		sql.pushParameter(s.getId());
		sql.pushParameter(this.getId());
		sql.execute();
	}

	public void setUnfulfilled(Student s) {
		ModificationQuery sql = new ModificationQuery(
				"DELETE FROM IndivReqSatT WHERE StudentID=? AND IndivReqID=?");
		sql.pushParameter(s.getId());
		sql.pushParameter(this.getId());
		sql.execute();
	}

	public static List<IndivReq> fulfilledByStudent(Student s) {
		SelectQuery sql = new SelectQuery(
				"SELECT IndivReqID FROM IndivReqSatT WHERE StudentID=?");
		sql.pushParameter(s.getId());
		return fromQuery(sql);
	}

	public static IndivReq fromId(Integer id) {
		if (id == null)
			return null;

		if (isCached(TABLE, id))
			return (IndivReq) getCached(TABLE, id);

		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE + " WHERE "
				+ PRIMARY_KEY + "=? LIMIT 1");
		sql.pushParameter(id);
		List<IndivReq> results = fromQuery(sql);
		if (results.size() > 0)
			return results.get(0);
		return null;
	}

	/**
	 * When several rows share a name, the first row returned is used; no match gives null.
	 */
	public static IndivReq fromName(String name) {
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE
				+ " WHERE Name=?");
		sql.pushParameter(name);
		List<IndivReq> list = fromQuery(sql);
		if (list.size() > 0)
			return list.get(0);
		return null;
	}

	public static List<IndivReq> allIndivReq() {
		SelectQuery sql = new SelectQuery("SELECT * FROM " + TABLE);
		return fromQuery(sql);
	}

	public static List<IndivReq> fromQuery(SelectQuery sql) {

		List<Map<String, Object>> rows = sql.selectRows(FIELDS);
		List<IndivReq> out = new ArrayList<IndivReq>();

		for (Map<String, Object> row : rows) {
			// The id is read from the row map, so IndivReqID must stay in FIELDS.
			Integer id = (Integer) row.get(PRIMARY_KEY);

			// A cached instance for this id is reused and refreshed with the row, keeping one
			// object per id.
			IndivReq newIndivReq = (IndivReq) DataType.getCached(TABLE, id);
			if (newIndivReq == null)
				newIndivReq = new IndivReq(id);

			newIndivReq.copyFieldData(row);

			out.add(newIndivReq);
		}

		return out;
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}

	@Override
	protected String getPrimaryKeyField() {
		return PRIMARY_KEY;
	}

}
