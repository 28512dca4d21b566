/*
 * Adds an ALTER TABLE ... ADD INDEX statement for the child's source table to the environment of
 * the child's select query, otherwise passing that query and the source table through unchanged.
 */
package com.selvilor.backend.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an index of fields to the underlying table hosting the child query. 
 */
public class CreateIndexExpression extends BasicExpression {
	private List<String> indexFields = new ArrayList<String>();
	
	public CreateIndexExpression(BasicExpression child, List<String> indexFields) {
		super(child);
		// The fields are copied into this node's own list, so later changes to the caller's list
		// do not alter the index.
		this.indexFields.addAll(indexFields);
	}
	
	@Override
	public String getSourceTable() {
		return getChild().getSourceTable();
	}
	
	@Override
	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();
		q.addToEnvironment(new Query(getAddIndex()));
		return q;
	}
	
	@Override
	public BasicExpression getChild() {
		return (BasicExpression)super.getChild();
	}
	
	protected String getAddIndex() {
		SpacerString comma = new SpacerString(", ");
		String sql="ALTER TABLE " + getSourceTable() + " ADD INDEX(";
		for (String field : indexFields) {
			sql += comma + field;
		}
		
		// With an empty field list the loop adds nothing and the statement ends in ADD INDEX().
		sql += ")";
		
		return sql;
	}
}
