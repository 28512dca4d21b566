/*
 * Abstract node for expressions whose tuples come from one source table, which subclasses must
 * name through getSourceTable; its factory methods wrap this node in a new node that acts on that
 * table.
 */
package com.selvilor.backend.query;

import java.util.ArrayList;
import java.util.List;

/**
 * An expression that returns a set of tuples from an underlying source table.
 */
public abstract class BasicExpression extends Expression {
	
	protected BasicExpression() {
		super();
	}
	
	protected BasicExpression(Expression leftChild) {
		super(leftChild);
	}
	
	protected BasicExpression(Expression leftChild, Expression rightChild) {
		super(leftChild, rightChild);
	}
	
	public abstract String getSourceTable();
	
	/**
	 * The returned node puts a REPLACE INTO of this node's source table into the query
	 * environment, filled from the select query of toAdd.
	 */
	public BasicExpression addAll(Expression toAdd) {
		return new AddAllExpression(this, toAdd);
	}
	
	public BasicExpression removeAll(Expression toRemove, String usingKey) {
		return new RemoveAllExpression(this, usingKey, toRemove);
	}
	
	public PrintCountExpression printCount() {
		return new PrintCountExpression(this);
	}
	
	/**
	 * A single field is wrapped in a one-element list, so both overloads build the same kind of
	 * index node.
	 */
	public CreateIndexExpression addIndex(String field) {
		List<String> list = new ArrayList<String>();
		list.add(field);
		return addIndex(list);
	}
	
	public CreateIndexExpression addIndex(List<String> fields) {
		return new CreateIndexExpression(this, fields);
	}
}
