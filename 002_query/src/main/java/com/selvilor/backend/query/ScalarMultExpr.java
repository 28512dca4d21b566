/*
 * Replaces an attribute of the child query with that attribute multiplied by a constant factor,
 * keeping the attribute's name.
 */
package com.selvilor.backend.query;

public class ScalarMultExpr extends Expression {
	private double factor;
	private String attribute;
	
	public ScalarMultExpr(Expression op, double factor, String attribute) {
		super(op);
		this.factor = factor;
		this.attribute = attribute;
	}

	@Override
	public SelectQuery getSelectQuery() {
		SelectQuery q = getLeftChild().getSelectQuery();
		
		String attr = q.lookupAttrAlias(attribute);
		
		// Concatenating a double writes it in Java's text form, so factor 2 gives "2.0*" followed
		// by the looked-up attribute text.
		String queryText = factor + "*" + attr;
		
		q.addAttribute(attribute, queryText);
		
		return q;
	}
}
