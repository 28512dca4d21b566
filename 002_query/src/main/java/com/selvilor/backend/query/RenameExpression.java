/*
 * Renames one attribute of the child's select query from renameFrom to renameTo, and returns that
 * same query object.
 */
package com.selvilor.backend.query;

public class RenameExpression extends Expression {
	private String renameFrom;
	private String renameTo;

	public RenameExpression(Expression operand, String renameFrom, String renameTo) {
		super(operand);
		
		this.renameFrom = renameFrom;
		this.renameTo = renameTo;
	}

	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();
		
		q.renameAtrribute(renameFrom, renameTo);
		
		return q;
	}
}
