package com.selvilor.backend.query;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * A query-tree node that groups the tuples of its child by an attribute and adds the result
 * of an aggregation expression under an alias.
 * </p>
 */
public class Aggregation extends Expression {
	
	/**
	 * Enum representing an aggregation operation like SUM, COUNT, or AVG
	 *
	 */
	public enum Op {
		/**
		 * Each constant's value is the SQL function name that wrap() puts around its argument,
		 * e.g. SUM.wrap("x") gives "SUM(x)".
		 */
		SUM("SUM"),
		COUNT("COUNT"),
		AVG("AVG");
		
		private String value;
		private Op(String s) {
			value = s;
		}
		
		public String wrap(String s) {
			return value + "(" + s + ")";
		}
	}
	
	/**
	 * The aggregation expression 
	 */	
	private String aggExp;
	
	/**
	 * The attribute that results of the aggregation expression will be available under
	 */
	private String alias;
	
	/**
	 * The attribute or extended attribute that the aggregation will be performed over
	 */
	private String aggregateOver;
	
	public Aggregation(Expression operand,String alias,String aggExp,String aggregateOver) {
		super(operand);
		this.aggExp = aggExp;
		this.alias = alias;
		this.aggregateOver = aggregateOver;
	}
	
	@Override
	public SelectQuery getSelectQuery() {
		SelectQuery q = getChild().getSelectQuery();
		
		// Group by the attribute the aggregation is performed over
		String over = q.lookupAttrAlias(aggregateOver);
		// Grouping must be added before the alias is attached, so the new attribute is computed
		// per group.
		q.addAggregationOn(over);
		// Alias names in aggExp are rewritten to canonical column names taken from the child's
		// attribute map.
		String attr = translateExpression(q.getAttributes(), aggExp);
		
		// Now, add the aggExp attr to the SelectStatement
		q.addAttribute(alias,attr);
		
		return q;
	}
	
	/**
	 * Replaces the attribute aliases in the expression by their canonical names, going through
	 * numbered placeholders first so that inserted names are not replaced again.
	 */
	private String translateExpression(Map<String, String> aliases, String expression) {
		// Two passes are needed: replacing directly could rewrite text inside an already inserted
		// canonical name. An alias is matched only as a whole name, so "a" is not found in "ab".
		Map<String, String> tempAliases = new HashMap<String, String>();
		int n = 1;
		for (String key : aliases.keySet()) {
			tempAliases.put(key, "$" + n + "$");
			expression = expression.replaceAll("(?<!\\w)" + Pattern.quote(key) + "(?!\\w)", Matcher.quoteReplacement("$" + n + "$"));
			n++;
		}
		
		// Placeholders end in "$" as well, so "$1$" does not match the start of "$10$".
		for (String key : tempAliases.keySet()) {
			String tempAlias = tempAliases.get(key);
			String cannonicalName = aliases.get(key);
			expression = expression.replace(tempAlias, cannonicalName);
		}
		
		return expression;
	}
}
