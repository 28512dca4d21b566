package com.selvilor.backend.query;

/**
 * A version of a UNION operation, as defined in relational algebra. Expressions of the
 * same schema may be combined into one materialized table.
 * 
 * <p>
 * Unlike a SELECT style UNION (like <tt>SELECT ... UNION SELECT ...</tt>), duplicates are kept.
 * </p>
 * 
 * <p>
 * This is implemented using a statement like
 * <tt>CREATE TEMPORARY TABLE ... (SELECT ...) UNION ALL (SELECT ...)</tt>.
 * </p>
 */
public class BagUnion extends MaterializedExpression {
	public BagUnion(Expression operand1, Expression operand2) {
		// A random suffix keeps temporary table names from colliding when several unions appear in
		// one plan.
		super("union_" + Utils.randomString(8));
		setLeftChild(operand1);
		setRightChild(operand2);
		
		// TODO: More checks against schemas
		setSchema(operand1.getSchema());
	}

	/**
	 * q1 is the left operand's query; the right operand's query is built here.
	 */
	@Override
	protected String getCreateTable(Query q1) {
		Query q2 = getRightChild().getSelectQuery();
		
		return "CREATE TEMPORARY TABLE " + getSourceTable() + "  ("
			+ q1.getQueryString()
			+ " ) UNION ALL ("
			+ q2.getQueryString()
			+ ") ";
	}
}
