package com.selvilor.backend.query;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Set;

/**
 * A Schema represents a universe of relations and underlying data types 
 * that can be used to build queries. Since query trees are representations
 * of SQL, the tools not only provide structure for query building, but
 * provide a bulk insulation from type checking that would be laborious to implement
 * otherwise. A schema may be attached to an active database connection and directly used to
 * execute queries as well as playing its role in construction of query parts.
 */
public class Schema {
	/**
	 * Keyed by relation name. Adding a name again replaces the earlier relation, including its
	 * primary key.
	 */
	private HashMap<String, Relation> tables;
	private Connection dbConn;
	private ExceptionHandler exHandler;

	/*
	 * The default exception handler prints the stack trace and exits.
	 */
	public Schema() {
		tables = new HashMap<String, Relation>();
		exHandler = new DefaultExceptionHandler();
	}
	
	/*
	 * Attach this schema to an existing and valid database. The
	 * underlying database structure must match the one declared
	 * through this interface or the results are undefined.
	 * 
	 * @param db A database connection to execute queries against.
	 */
	public void attachTo(Connection db) {
		dbConn = db;
	}
	
	/*
	 * Remove this schema from its attachment to a database. Schemas not attached
	 * to a database cannot be used to execute queries.
	 */
	public void detach() {
		dbConn = null;
	}
	
	/*
	 * @return A connection to the underlying database being used to execute queries.
	 * Null if no database is being used.
	 */
	public Connection getDbConnection() {
		return dbConn;
	}
	
	/*
	 * @return True if this schema is presently attached to a database, false otherwise.
	 */
	public boolean hasDbConnection() {
		if (dbConn != null) {
			return true;
		}
		
		return false;
	}
	
	public void setExceptionHandler(ExceptionHandler exHandler) {
		this.exHandler = exHandler;
	}
	
	public ExceptionHandler getExceptionHandler() {
		return exHandler;
	}
	
	public void add(String relationName, Set<String> attributes) {
		Relation r = new Relation(relationName, attributes);
		
		tables.put(relationName, r);
	}
	
	/**
	 * A single column becomes a one-element primary key.
	 */
	public void add(String relationName, String primaryKey, Set<String> attributes) {
		Relation r = new Relation(relationName, attributes);
		ListSet<String> pk = new ListSet<String>();
		pk.add(primaryKey);
		
		r.setPrimaryKey(pk);
		
		tables.put(relationName, r);
	}
	
	public void add(String relationName, Set<String> primaryKey, Set<String> attributes) {
		Relation r = new Relation(relationName, attributes);
		
		r.setPrimaryKey(primaryKey);
		
		tables.put(relationName, r);
	}
	
	/**
	 * Each call gets a fresh random 8-character alias, so one relation can appear several times in
	 * a query without alias clashes. Unknown names give null.
	 */
	public BasicExpression get(String relationName) {
		Relation r = tables.get(relationName);

		if (r == null) {
			return null;
		}
		
		return new BaseRelation(Utils.randomString(8), r);
	}

	/**
	 * The caller picks the alias. MaterializedExpression passes the table name itself, so its
	 * columns are qualified by the real name.
	 */
	public BasicExpression get(String alias, String relationName) {
		Relation r = tables.get(relationName);

		if (r == null) {
			return null;
		}
		
		return new BaseRelation(alias, r);
	}
	
	private class BaseRelation extends BasicExpression {
		private String tableNameAlias;
		private Relation r;
		
		public BaseRelation(String tableNameAlias, Relation r) {
			this.tableNameAlias = tableNameAlias;
			this.r = r;
			// Ties the expression to this schema, so trees built on it can reach the schema and
			// its connection.
			setSchema(Schema.this);
		}

		public SelectQuery getSelectQuery() {
			SelectQuery q = new SelectQuery();
			
			for (String a : r.attributes) {
				// Columns are qualified by alias and quoted in backticks. Alias t1 and attribute
				// name give `t1`.`name`.
				q.addAttribute(a, "`" + tableNameAlias + "`.`" + a + "`");
			}
			
			q.addExtendedAttributes(r.extendedAttributes);
			q.addSourceTable(tableNameAlias, r.tableName);
			
			// Hands over a copy, so the query cannot change the stored key.
			q.setPrimaryKey(r.getPrimaryKey());
			
			return q;
		}

		/**
		 * The real table name, not the alias, because DELETE and COUNT statements built from it
		 * name the table directly.
		 */
		public String getSourceTable() {
			return r.tableName;
		}
	}
	
	private class DefaultExceptionHandler implements ExceptionHandler {
		public void handleException(Exception ex) {
			ex.printStackTrace();
			// Any exception ends the whole JVM. Install another handler with setExceptionHandler
			// where that is not wanted.
			System.exit(1);
		}
		
		/**
		 * Warnings and info messages are discarded.
		 */
		public void handleWarning(Warning w) { }
		
		public void handleInfo(String info) { }
	}
	
	private class Relation {
		private ListSet<String> attributes;
		private String tableName;
		private ListSet<String> primaryKey;
		private ListSet<String> indexes;
		private ListSet<String> extendedAttributes;
		
		public Relation(String tableName, Set<String> attributes) {
			this.tableName = tableName;
			this.attributes = new ListSet<String>();
			
			// A null attribute set gives a relation with no attributes.
			if (attributes != null) {
				this.attributes.addAll(attributes);
			}
			
			indexes = new ListSet<String>();
			extendedAttributes = new ListSet<String>();
			primaryKey = new ListSet<String>();
		}
		
		public void setPrimaryKey(Set<String> primaryKey) {
			// Stored and returned as copies, so callers never share the key set with the relation.
			this.primaryKey = new ListSet<String>(primaryKey);
		}
		
		public Set<String> getPrimaryKey() {
			return new ListSet<String>(primaryKey);
		}
		
		public void addAttribute(String attributeName) {
			attributes.add(attributeName);
		}

		public void addExtendedAttribute(String relationName) {
			extendedAttributes.add(relationName);
		}

		public void addIndex(String attributeName) {
			indexes.add(attributeName);
		}
	}
}
