package com.selvilor.backend.query;

import java.util.Set;

public class MaterializedExpression extends BasicExpression {
	private String tableName;
	
	protected MaterializedExpression(String tableName) {
		this.tableName = tableName;
	}
	
	public MaterializedExpression(Expression operand) {
		super(operand);
		
		// Need a table name that is statistically very likely not to collide
		// with another table name.
		this.tableName = "temp_" + Utils.randomString(8);
	}

	/**
	 * Returns a query over the temporary table. Its environment holds the child's environment,
	 * then drop, create from the child's SELECT, and primary key.
	 */
	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();

		// To get a temporary result set out of our child, we need a
		// temporary relation.
		
		Schema s = getSchema();

		// The table is registered in the schema only once. Later calls reuse that entry, whose
		// columns come from the child's attributes.
		Expression table = s.get(tableName, tableName);
		
		// Create an entry in the schema for our temporary relation.
		if (table == null) {
			Set<String> attributes = q.getAttributes().keySet();
		
			s.add(tableName, attributes);
			
			table = s.get(tableName, tableName);
		}
		
		// Make the resulting query from the table relation above. This
		// will make sure that the temporary table exists and has all its
		// attributes set for the rest of the query tree.
		SelectQuery out = table.getSelectQuery();

		out.addExtendedAttributes(q.getExtendedAttributes());
		out.addEnvironment(q.getEnvironment());

		// Drop comes before create, so a table left over under the same name does not make CREATE
		// fail.
		out.addToEnvironment(new Query(getDropTable()));
		
		out.addToEnvironment(new Query(getCreateTable(q)));
		
		// Carry the child's primary key over to the created table.
		if (q.getPrimaryKey().size() > 0) {
			out.addToEnvironment(new Query(getAddPrimaryKey(q.getPrimaryKey())));
		}
		
		return out;
	}
	
	protected String getAddPrimaryKey(Set<String> key) {
		String sql = "ALTER TABLE " + tableName + " ADD PRIMARY KEY (";
		SpacerString comma = new SpacerString(",");
		
		for (String field : key) {
			sql += comma;
			sql += field;
		}
		
		sql += ")";
		
		return sql;
	}
	
	protected String getCreateTable(Query q) {
		// The child's SELECT is appended as is, so the temporary table takes its columns and rows
		// from that result.
		return "CREATE TEMPORARY TABLE " + getSourceTable() + " ENGINE=InnoDB " + q.getQueryString();
	}
	
	protected String getDropTable() {
		return "DROP TABLE IF EXISTS " + getSourceTable();
	}
	
	public String getSourceTable() {
		return tableName;
	}
}
