package com.selvilor.backend.query;

import java.util.HashSet;
import java.util.Set;

/*
 * Restricts the attributes that a select will return to the given set;
 * any attribute of the child query not in the set is removed.
 */
public class Projection extends Expression {
	private Set<String> attributes;

	public Projection(Expression operand, Set<String> attributes) {
		super(operand);
		// Copied, so later changes to the caller's set do not alter this projection.
		this.attributes = new HashSet<String>();
		this.attributes.addAll(attributes);
	}

	@Override
	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();
		
		Set<String> leftAttrs = q.getAttributes().keySet();
		
		// Go through all the attributes of the left and make sure each one
		// is in our set, otherwise kill it.
		for (String a : leftAttrs) {
			// Names in the set that the child does not have are ignored, not added.
			if (!attributes.contains(a)) {
				q.removeAttribute(a);
			}	
		}
		
		return q;
	}
}
