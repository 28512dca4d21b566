/*
 * Sets the child's select query to order by one field, ascending when sortAsc is true, and returns
 * that same query object.
 */
package com.selvilor.backend.query;

public class OrderExpression extends Expression {
	private boolean sortAsc;
	private String orderingField;

	public OrderExpression(Expression operand, String orderingField, boolean sortAsc) {
		super(operand);

		this.orderingField = orderingField;
		this.sortAsc = sortAsc;
	}

	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();

		q.setOrderAttribute(orderingField, sortAsc);

		return q;
	}
}
