/*
 * Adds a SELECT COUNT(*) over the child's source table to the child query's environment, and
 * reports the child's source table as its own.
 */
package com.selvilor.backend.query;

public class PrintCountExpression extends BasicExpression {
	public PrintCountExpression(BasicExpression child) {
		super(child);
	}

	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();
		
		String countQuery = "SELECT COUNT(*) FROM " + getChild().getSourceTable();
		
		q.addToEnvironment(new Query(countQuery));
		
		return q;
	}

	/**
	 * The cast relies on the constructor accepting only a BasicExpression child.
	 */
	public BasicExpression getChild() {
		return (BasicExpression)super.getChild();
	}

	@Override
	public String getSourceTable() {
		return getChild().getSourceTable();
	}
}
