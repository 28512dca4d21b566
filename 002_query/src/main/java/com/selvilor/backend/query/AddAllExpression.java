package com.selvilor.backend.query;

/**
 * Replaces rows of the underlying table of the left child with the results of the right
 * child, then passes through the results of the left child.
 */
public class AddAllExpression extends BasicExpression {
	public AddAllExpression(BasicExpression lhs, Expression rhs) {
		super(lhs, rhs);
	}
	
	@Override
	public SelectQuery getSelectQuery() {
		// The left child's query is reused as this node's result, so callers read the left table's
		// rows after the REPLACE runs.
		SelectQuery q = getLeftChild().getSelectQuery();
		// The REPLACE is queued in the environment rather than the select, so it runs as part of
		// the query plan before the final SELECT.
		q.addToEnvironment(new Query(getReplaceInto()));
		return q;
	}
	
	@Override
	public String getSourceTable() {
		return getLeftChild().getSourceTable();
	}
	
	private String getReplaceInto() {
		// FIXME: SQL Injection
		return "REPLACE INTO " + getLeftChild().getSourceTable()
			+ " " + getRightChild().getSelectQuery().getQueryString();
	}
	
	/**
	 * Narrows the type because the constructor only accepts a BasicExpression as left child, so
	 * the cast cannot fail.
	 */
	@Override
	public BasicExpression getLeftChild() {
		return (BasicExpression)super.getLeftChild();
	}
}
