package com.selvilor.backend.data;

import com.selvilor.backend.cache.LruObjectCache;
import com.selvilor.backend.sql.ModificationQuery;
import com.selvilor.backend.sql.SelectQuery;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * This is the base data type for objects backed by a database table.
 * Field values are loaded lazily and kept per instance; instances are kept
 * in an LRU cache keyed by table name and ID.
 */
public abstract class DataType implements Serializable {
	/**
	 * Instances share one field map per object; equality depends only on table name and ID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is a cache of the data type instances, keyed by "table.id".
	 */
	public static final LruObjectCache<DataType> cache = new LruObjectCache<DataType>(100000);
	/**
	 * Separate cache for arbitrary values, independent of the DataType instance cache.
	 */
	public static final LruObjectCache<Object> generalCache = new LruObjectCache<Object>(50000);
	
	protected abstract String getTableName();

	protected abstract String getPrimaryKeyField();

	/**
	 * Creates a datatype with an ambiguous type.
	 *
	 */
	protected DataType() {}

	/**
	 * Registers the new instance in the shared cache immediately, so id must be non-null.
	 */
	protected DataType(Integer id) {
		this();
		setId(id);
		cache();
	}

	private Integer id = null;
	private Map<String, Object> fieldData = new TreeMap<String, Object>();

	private Date updateTime = new Date();

	/**
	 * Unboxes id, so calling this on an instance made with the no-argument constructor throws
	 * NullPointerException.
	 */
	public int getId() {
		return id;
	}

	protected void setId(Integer id) {
		this.id = id;
	}

	public String toString() {
		if (this.fieldData != null)
			return this.fieldData.toString();
		else
			return "{}";
	}

	/**
	 * Hash combines the ID and table name so equal IDs in different tables usually differ.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode() + this.getTableName().hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;

		final DataType other = (DataType) obj;

		if (id == null) {
			if (other.id != null) return false;
		} else if (!id.equals(other.id) || !getTableName().equals(other.getTableName()))
			return false;

		return true;
	}

	/**
	 * Deletes this object in the database, stops this instance from being cached,
	 * and tears down the field data.
	 */
	public void delete() {
		// Field names and table names are concatenated into SQL; only values are bound.
		ModificationQuery sql = new ModificationQuery("DELETE FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=? LIMIT 1");
		sql.pushParameter(this.getId());
		sql.execute();
		uncache();
		// After delete the field map is null, so any later fetch or update throws
		// NullPointerException; toString handles it.
		this.fieldData = null;
	}

	/**
	 * Refreshes a field in the field data cache.
	 * @param field The field to reload from the database.
	 */
	protected void refresh(String field) {
		SelectQuery sql = new SelectQuery("SELECT " + field + " FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=?");
		sql.pushParameter(this.getId());
		fieldData.put(field, sql.selectObject());
	}

	/**
	 * Grabs an object from the database or the field data.
	 * @param field The field to fetch.
	 * @return The data associated with the field.
	 */
	protected Object fetchObject(String field) {
		// A stored null counts as loaded, so a missing row is fetched only once.
		if (!fieldData.containsKey(field)) {
			SelectQuery sql = new SelectQuery("SELECT " + field + " FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=?");
			sql.pushParameter(this.getId());
			fieldData.put(field, sql.selectObject());
		}
		return fieldData.get(field);
	}

	/**
	 * Fetches a String from field data or the database and manages the cache.
	 * @param field The field to fetch.
	 * @return The data associated with the field.
	 */
	protected String fetchString(String field) {
		if (!fieldData.containsKey(field)) {
			SelectQuery sql = new SelectQuery("SELECT " + field + " FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=?");
			sql.pushParameter(this.getId());
			fieldData.put(field, sql.selectString());
		}
		return (String) fieldData.get(field);
	}

	/**
	 * Fetches an Integer from field data or the database and manages the cache.
	 * @param field The field to fetch.
	 * @return The data associated with the field.
	 */
	protected Integer fetchInteger(String field) {
		if (!fieldData.containsKey(field)) {
			SelectQuery sql = new SelectQuery("SELECT " + field + " FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=?");
			sql.pushParameter(this.getId());
			fieldData.put(field, sql.selectInteger());
		}
		return (Integer) fieldData.get(field);
	}

	/**
	 * Fetches a BigInteger from field data or the database and manages the cache.
	 * @param field The field to fetch.
	 * @return The data associated with the field.
	 */
	protected BigInteger fetchBigInteger(String field) {
		if (!fieldData.containsKey(field)) {
			SelectQuery sql = new SelectQuery("SELECT " + field + " FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=?");
			sql.pushParameter(this.getId());
			fieldData.put(field, sql.selectObject());
		}
		// A row read by SelectQuery.selectRows holds an Integer or a Long.
		Object value = fieldData.get(field);
		return value == null || value instanceof BigInteger ? (BigInteger) value : new BigInteger(value.toString());
	}

	/**
	 * Fetches a Long from field data or the database and manages the cache.
	 * @param field The field to fetch.
	 * @return The data associated with the field.
	 */
	protected Long fetchLong(String field) {
		if (!fieldData.containsKey(field)) {
			SelectQuery sql = new SelectQuery("SELECT " + field + " FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=?");
			sql.pushParameter(this.getId());
			fieldData.put(field, sql.selectLong());
		}
		return (Long) fieldData.get(field);
	}

	/**
	 * Fetches a Date from field data or the database and manages the cache.
	 * @param field The field to fetch.
	 * @return The data associated with the field.
	 */
	protected Date fetchDate(String field) {
		if (!fieldData.containsKey(field)) {
			SelectQuery sql = new SelectQuery("SELECT " + field + " FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=?");
			sql.pushParameter(this.getId());
			fieldData.put(field, sql.selectDate());
		}
		return (Date) fieldData.get(field);
	}

	/**
	 * Fetches a Double from field data or the database and manages the cache.
	 * @param field The field to fetch.
	 * @return The data associated with the field.
	 */
	protected Double fetchDouble(String field) {
		if (!fieldData.containsKey(field)) {
			SelectQuery sql = new SelectQuery("SELECT " + field + " FROM " + this.getTableName() + " WHERE " + this.getPrimaryKeyField() + "=?");
			sql.pushParameter(this.getId());
			fieldData.put(field, sql.selectDouble());
		}
		return (Double) fieldData.get(field);
	}

	/**
	 * The local map is updated before the database write, so a failing write leaves the in-memory
	 * value changed.
	 */
	protected void update(String field, Object value) {
		fieldData.put(field, value);
		ModificationQuery sql = new ModificationQuery("UPDATE " + this.getTableName() + " SET " + field + "=? WHERE " + this.getPrimaryKeyField() + "=?");
		sql.pushParameter(value);
		sql.pushParameter(this.getId());
		sql.execute();
		this.dataModified();
	}

	/**
	 * Overwrites existing keys and adds new ones; keys absent from the new map are kept.
	 */
	protected void copyFieldData(Map<String,Object> newFieldData) {
		for (Map.Entry<String, Object> entry : newFieldData.entrySet())
			this.fieldData.put(entry.getKey(), entry.getValue());
	}

	private String getCacheKey() {
		return getTableName() + "." + id;
	}

	protected final void cache() {
		// Cache keys are "table.id"; a null id would collide under "table.null".
		if (id == null)
			throw new RuntimeException("Cannot cache uninitialized object.");

		cache.put(getCacheKey(), this);
	}

	protected static boolean isCached(String tableUid, Integer id) {
		if (cache.get(tableUid + "." + id) != null)
			return true;
		return false;
	}

	protected static DataType getCached(String tableUid, Integer id) {
		return cache.get(tableUid + "." + id);
	}

	protected final void uncache() {
		cache.remove(getCacheKey());
	}

	/**
	 * Concatenates in order, e.g. {"A","B"} and {"C"} give {"A","B","C"}.
	 */
	protected static String[] mergeFields(String[] fields1, String[] fields2) {
		String[] fields = new String[fields1.length + fields2.length];
		int i = 0;

		for (String field : fields1)
			fields[i++] = field;
		for (String field : fields2)
			fields[i++] = field;

		return fields;
	}

	protected void dataModified() {
		this.updateTime = new Date();
	}

	protected Date lastModified() {
		return updateTime;
	}
}
