package com.selvilor.backend.query;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents a database join, either explicit on given attributes or implicit on all
 * attributes that both operands have in common.
 * 
 * <p>
 * To perform a default join on two query models named {@code left} and {@code top}: {@code left.join(top)}
 * </p>
 * <p>
 * To perform an explicit join on an two query models named {@code student_age} and {@code student_charge}, joined on attribute {@code student_id}: 
 * <tt>student_age.join(student_charge,"student_id")</tt><br/>
 * In this example, the attribute {@code student_id} must be available in both operands.
 * </p>
 */
public class Join extends Expression {
	
	/**
	 * Join attribute, as specified in the constructor
	 */
	private Set<String> joinAttrs;
	
	/**
	 * Prefixes for the output columns of this operator
	 */
	private String leftPrefix, rightPrefix;
	
	/**
	 * Implements a default join for the given data sources on all attributes common to both.
	 * 
	 * <p>
	 * If either side's subquery (via {@link #getSelectQuery()}) is not chainable, this operation will result in a RuntimeException 
	 * since it would result in nested SELECT statements.
	 * </p>
	 * 
	 * @param lhs Left operand
	 * @param leftPrefix Prefix that should be applied to named values from left side of query-tree
	 * @param rhs Right operand
	 * @param rightPrefix Prefix that should be applied to named values from right side of query-tree
	 */
	public Join(Expression lhs, String leftPrefix, Expression rhs, String rightPrefix) {
		// A null joinAttrs means join on all common attribute names, resolved when the query is
		// built.
		super(lhs, rhs);
		joinAttrs = null;
		this.leftPrefix = leftPrefix;
		this.rightPrefix = rightPrefix;
	}
	
	public Join(Expression lhs, String leftPrefix, Expression rhs, String rightPrefix, String joinAttr) {
		super(lhs, rhs);
		joinAttrs = new HashSet<String>();
		joinAttrs.add(joinAttr);
		this.leftPrefix = leftPrefix;
		this.rightPrefix = rightPrefix;
	}
	
	public Join(Expression lhs, String leftPrefix, Expression rhs, String rightPrefix, Set<String> joinAttr) {
		super(lhs, rhs);
		joinAttrs = new HashSet<String>();
		joinAttrs.addAll(joinAttr);
		this.leftPrefix = leftPrefix;
		this.rightPrefix = rightPrefix;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public SelectQuery getSelectQuery() {
		SelectQuery q = new SelectQuery();
		SelectQuery left = getLeftChild().getSelectQuery();
		SelectQuery right = getRightChild().getSelectQuery();
		
		// Implement a default join if no join attributes are set
		if (joinAttrs == null) {
			// The computed set is cached in the field, so later calls reuse the attributes found
			// on the first call.
			joinAttrs = Utils.intersection(left.getAttributes().keySet(), right.getAttributes().keySet());
			if (joinAttrs.size() == 0)
				throw new RuntimeException("Default join failed; there are no common attributes");
		}
		
		// Do not support compounded join statements
		if (!(right.isChainable() && left.isChainable())) {
			// TODO: Something better
			throw new RuntimeException("Joins may only be performed on query models that are in a chainable state; see docs");
		}
		
		// Combines SELECT statements (attrs) and other conditions
		Map<String, String> rightAttributes = right.getAttributes();
		// Right attributes are added first; with equal prefixed names the left entry is added
		// later.
		for(String attribute : rightAttributes.keySet()) {
			q.addAttribute(rightPrefix+attribute, rightAttributes.get(attribute));
		}
		
		Map<String, String> leftAttributes = left.getAttributes();
		for(String attribute : leftAttributes.keySet()) {
			q.addAttribute(leftPrefix+attribute, leftAttributes.get(attribute));
		}
		
		q.addAllSelectConditions(right.getSelectConditions());
		q.addAllSelectConditions(left.getSelectConditions());
		q.addAllJoinConditions(right.getJoinConditions());
		q.addAllJoinConditions(left.getJoinConditions());
		
		// Add the join attribute
		for (String joinOn : joinAttrs) {
			// Join names are resolved in each side's own, unprefixed attribute map.
			String rightAttr = right.lookupAttrAlias(joinOn);
			String leftAttr = left.lookupAttrAlias(joinOn);
			
			if (rightAttr == null || leftAttr == null) {
				throw new RuntimeException("Invalid join attribute; join attribute must be available in both operands");
			}
			
			q.addJoinCondition(leftAttr,rightAttr);
		}
		
		// Combine table references
		q.addAllSourceTables(right.getSourceTables());
		q.addAllSourceTables(left.getSourceTables());
		
		// Combine the environments of both operands
		q.addEnvironment(left.getEnvironment());
		q.addEnvironment(right.getEnvironment());
		
		
		return q;
	}
}
