/*
 * Applies a row limit and an offset to the child expression's select query, changing that query
 * object and returning it.
 */
package com.selvilor.backend.query;

public class LimitExpression extends Expression {
	private int offset;
	private int limit;
	
	public LimitExpression(Expression operand, int offset, int limit) {
		super(operand);
		
		this.offset = offset;
		this.limit = limit;
	}

	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();
		
		q.setLimit(limit);
		q.setLimitOffset(offset);
		
		return q;
	}
}
