/*
 * Returns the left child's select query with a DELETE added to its environment, which removes
 * left-table rows whose field value appears in the right child's rows.
 */
package com.selvilor.backend.query;

import java.util.HashSet;

public class RemoveAllExpression extends BasicExpression {
	private String field;

	public RemoveAllExpression(BasicExpression lhs, String field, Expression rhs) {
		super(lhs, rhs);
		
		this.field = field;
	}

	public SelectQuery getSelectQuery() {
		SelectQuery q = getLeftChild().getSelectQuery();
	
		q.addToEnvironment(new Query(getDeleteFrom(q)));
		return q;
	}
	
	public BasicExpression getLeftChild() {
		return (BasicExpression)super.getLeftChild();
	}
	
	public String getSourceTable() {
		return getLeftChild().getSourceTable();
	}
	
	/**
	 * Example: with field id and left table t, this gives DELETE FROM t WHERE id IN (subquery),
	 * where the subquery is the right child projected to id alone.
	 */
	private String getDeleteFrom(Query q) {
		HashSet<String> fieldSet = new HashSet<String>();
		
		fieldSet.add(field);
		
		return "DELETE FROM " + getLeftChild().getSourceTable()
				+ " WHERE " + field + " IN (" 
				+ getRightChild().project(fieldSet).getSelectQuery().getQueryString() + ")";
	}
}
