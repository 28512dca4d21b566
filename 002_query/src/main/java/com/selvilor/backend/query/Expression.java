package com.selvilor.backend.query;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * The fundamental unit for logical management of a query-tree. {@link Expression} objects
 * represent nodes in this binary expression tree, which is a structure commonly used by 
 * compilers to express semantics of source code.
 * </p>
 */
public abstract class Expression {
	
	/**
	 * Child expressions; any may be null
	 */
	private Expression leftChild, rightChild;
	
	/**
	 * Optional caller-attached schema
	 */
	private Schema parentSchema;
	
	protected Expression() {
		setLeftChild(null);
		setRightChild(null);
	}
	
	protected Expression(Expression leftChild) {
		// A null child is rejected here because the schema is read from it right after.
		if (leftChild == null)
			throw new IllegalArgumentException("Child arguments must not be null");
		setLeftChild(leftChild);
		setRightChild(null);
		
		setSchema(leftChild.getSchema());
	}
	
	protected Expression(Expression leftChild, Expression rightChild) {
		if (leftChild == null || rightChild == null)
			throw new IllegalArgumentException("Child arguments must not be null");
		setLeftChild(leftChild);
		setRightChild(rightChild);
		
		// Two-child nodes take their schema from the left child only.
		setSchema(leftChild.getSchema());
	}
	
	/**
	 * Sets the left child of this node to the indicated node.
	 * Should be used <strong>only</strong> in a constructor of a derivative class for correctly initializing the object.
	 * @param expr Child to assign
	 */
	protected void setLeftChild(Expression expr) { leftChild = expr; }
	
	/**
	 * Sets the right child of this node to the indicated node.
	 * Should be used <strong>only</strong> in a constructor of a derivative class for correctly initializing the object.
	 * @param expr Child to assign
	 */
	protected void setRightChild(Expression expr) { rightChild = expr; }
	
	public Expression getRightChild() { return rightChild; }
	public Expression getLeftChild() { return leftChild; }
	public Expression getChild() {return leftChild; }
	
	public Schema getSchema() {
		return parentSchema;
	}

	public void setSchema(Schema attachedTo) {
		this.parentSchema = attachedTo;
	}
	
	/**
	 * Implemented by each node to return a {@link SelectQuery} from the query-tree.
	 * @return A SelectQuery describing the query-tree rooted at this node
	 */
	public abstract SelectQuery getSelectQuery();
	
	/**
	 * Gets a query plan for requesting the SQL required to create the client's requested
	 * record set.
	 * @return the statements that must run before the select query of this expression
	 */
	public List<Query> getQueryPlan() {
		// Builds the whole select just to read the statements that must run before it.
		return getSelectQuery().getEnvironment();
	}
	
	/**
	 * Gets an iterator for this expression. Note that the schema must be attached to a
	 * database connection.
	 * @return {@link TupleIterator} object iterating over all tuples
	 */
	public TupleIterator getTupleIterator() {
		// Runs every preparatory statement against the schema first, so temporary tables exist
		// before the select.
		for(Query q : getQueryPlan()) {
			q.execute(getSchema());
		}
		
		SelectQuery q = getSelectQuery();
		
		Connection db = getSchema().getDbConnection();
		
		// Checked after the plan runs, so without a connection the statements are tried before
		// this error.
		if (db == null) {
			throw new IllegalStateException("cannot create iterator; schema must "
					+ "be attached to a live database");
		}
		
		TupleIterator iter = null;
		
		try {
			iter = new TupleIterator(q, db);
		} catch (SQLException ex) {
			// A failed iterator is reported to the handler and null is returned instead of
			// throwing.
			getSchema().getExceptionHandler().handleException(ex);
		}
		
		return iter;
	}
	
	public int numChildren() {
		int count = 0;
		if (leftChild != null)
			count++;
		if (rightChild != null)
			count++;
		
		return count;
	}
	
	public Properties getProperties() {
		return new Properties();
	}
	
	public Join join(Expression rhs, String joinAttr) {
		return new Join(this, "", rhs, "", joinAttr);
	}
	
	public Join join(Expression rhs) {
		return new Join(this, "", rhs, "");
	}
	
	public Join join(String leftPrefix, Expression rhs, String rightPrefix, String joinAttr) {
		return new Join(this, leftPrefix, rhs, rightPrefix, joinAttr);
	}
	
	public Selection select(String selectAttr, Selection.Comp operator, Object o) {
		// TODO: If invalid...
		return new Selection(this, selectAttr, operator, new Value(o));
	}
	
	public Projection project(Set<String> attributes) {
		return new Projection(this, attributes);
	}
	
	public Aggregation aggregate(String alias, String aggExpr, String aggregateOn) {
		return new Aggregation(this, alias, aggExpr, aggregateOn);
	}
	
	public Comparison compare(Expression left, String aggAttribute, int minAggResults, String joinAttribute, String compAttribute, String outputAttribute, Comparison.Fn compareFunction) {
		return new Comparison(this, left, aggAttribute, minAggResults, joinAttribute, compAttribute, outputAttribute, compareFunction);
	}
	
	public MaterializedExpression materialize() {
		return new MaterializedExpression(this);
	}
	
	public LimitExpression limit(int offset, int limit) {
		return new LimitExpression(this, offset, limit);
	}
	
	public OrderExpression order(String orderingAttribute, boolean orderAsc) {
		return new OrderExpression(this, orderingAttribute, orderAsc);
	}
	
	public RenameExpression rename(String renameFrom, String renameTo) {
		return new RenameExpression(this, renameFrom, renameTo);
	}
	
	public Extension extendWith(String extName) {
		return new Extension(this, extName);
	}
	
	public BagUnion union(Expression rhs) {
		return new BagUnion(this, rhs);
	}
	
	/**
	 * Unions both operands, keeping duplicates, then sums sumOn per aggOn group under the name
	 * sumOn.
	 */
	public Aggregation blendPlus(Expression rhs, String sumOn, String aggOn) {
		return new Aggregation(new BagUnion(this, rhs), sumOn, "SUM(" + sumOn + ")", aggOn);
	}
	
	public ScalarMultExpr blendScalarMult(double factor, String modifiedAttr) {
		return new ScalarMultExpr(this, factor, modifiedAttr);
	}
	
	
}
