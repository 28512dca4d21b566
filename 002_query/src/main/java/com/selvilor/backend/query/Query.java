/*
 * Holds one SQL string and an ordered environment of further queries that expression nodes build
 * up alongside it. execute runs only this query's own string on the schema's connection.
 */
package com.selvilor.backend.query;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {
	private String sql;
	private List<Query> environment = new ArrayList<Query>();
	
	protected Query() { }
	
	public Query(String sql) {
		this();
		
		this.sql = sql;
	}
	
	/**
	 * Copies only the environment, and sql stays null.
	 */
	protected Query(Query q) {
		this();
		
		environment.addAll(q.environment);
	}

	public String getQueryString() {
		return sql;
	}

	public void addToEnvironment(Query q) {
		environment.add(q);
	}

	/**
	 * Collections.reverse works on the caller's list itself, which is left reversed. Inserting
	 * each item at index 0 then restores the original order at the front: with [X] and pre [A,B],
	 * the result is [A,B,X].
	 */
	public void addPreEnvironment(List<Query> environment) {
		Collections.reverse(environment);

		for (Query q : environment) {
			this.environment.add(0, q);
		}
	}

	public void addEnvironment(List<Query> environment) {
		this.environment.addAll(environment);
	}

	public List<Query> getEnvironment() {
		return new ArrayList<Query>(environment);
	}

	/**
	 * Throws IllegalStateException when the schema has no connection. SQL errors go to the
	 * schema's exception handler and are not rethrown.
	 */
	public void execute(Schema s) {
		Connection db = s.getDbConnection();

		if (db == null) {
			throw new IllegalStateException("cannot execute query; schema must be attached to a live database");
		}

		try (Statement stmt = db.createStatement()) {
			stmt.execute(getQueryString());
		} catch (SQLException ex) {
			s.getExceptionHandler().handleException(ex);
		}
	}
	
	public String toString() {
		return getQueryString();
	}
}
