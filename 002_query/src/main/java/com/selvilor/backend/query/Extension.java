/*
 * Records the extension name on the child's select query and otherwise returns that query
 * unchanged.
 */
package com.selvilor.backend.query;

public class Extension extends Expression {
	private String extAttrName;
	
	public Extension(Expression op, String extAttrName) {
		super(op);
		this.extAttrName = extAttrName;
	}
	
	@Override
	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();
		q.addExtendedAttribute(extAttrName);
		
		return q;
	}
}
