package com.selvilor.backend.query;

/**
 * <p>
 * Compares and relates two query models whose results may be joined on the basis of a common
 * field. The joined data is grouped by an aggregation attribute, and a similarity score built
 * by the given {@link Comparison.Fn} from the compared attribute of both sides is added under
 * the output attribute.
 * </p>
 * 
 * <p>
 * Attributes coming from the left operand (prefixed {@code left_}) and from extended attributes
 * (prefixed {@code ext_}) are removed from the result.
 * </p>
 * 
 * @see Join for information about join validity criteria that may result in a {@link RuntimeException}
 */
public class Comparison extends Expression {
	/**
	 * The attribute to join on
	 */
	private String joinAttribute;
	
	/**
	 * The attribute to perform comparison on.
	 */
	private String compAttribute;
	/**
	 * The attribute the comparison result is available under
	 */
	private String outputAttribute;
	
	/**
	 * The comparison function
	 */
	private Fn compareFunction;
	
	
	/**
	 * The aggregate attribute to perform aggregation on
	 */
	private String aggAttribute;
	
	/**
	 * The minimum number of joined rows a group needs to be kept; 0 or less keeps all groups
	 */
	private int minAggResults;
	
	/**
	 * @param top - the operand whose attributes make up the result
	 * @param left - the operand compared against
	 * @param aggAttribute - the comparison result will be aggregated over this field
	 * @param minAggResults - the minimum number of joined rows per aggregated group
	 * @param joinAttribute - the attribute to pass into the join operation
	 * @param compAttribute - the attribute that will be used to compare left and top
	 * @param outputAttribute - the name of the attribute that the result comparison data will be available under
	 * @param compareFunction - the comparison function for applying the comparison operation
	 */
	public Comparison(Expression top, Expression left, String aggAttribute, int minAggResults, String joinAttribute, String compAttribute, String outputAttribute, Fn compareFunction) {
		// The children are stored as left=left and right=top, so getRightChild() is the top
		// operand throughout.
		super(left, top);
		this.joinAttribute = joinAttribute;
		this.compAttribute = compAttribute;
		this.outputAttribute = outputAttribute;
		this.compareFunction = compareFunction;
		this.aggAttribute = aggAttribute;
		this.minAggResults = minAggResults;
	}
	
	@Override
	public SelectQuery getSelectQuery() {		
		SelectQuery top = getRightChild().getSelectQuery();
		SelectQuery left = getLeftChild().getSelectQuery();
		// Both operands must share the same Schema instance or equal schemas, since extensions are
		// looked up in one schema.
		if (!getRightChild().getSchema().equals(getLeftChild().getSchema()))
			throw new RuntimeException("Different schemas; compares may only be performed on a single schema");
		Schema s = getSchema();
		
		// Deal with extended attributes on join
		Expression join = null;
		// Without extensions the operands join directly, and left columns get the left_ prefix.
		if (!Utils.isExtended(joinAttribute) && !Utils.isExtended(compAttribute)) {
			join = new Join(getRightChild(), "", getLeftChild(), "left_", joinAttribute);
		} else {
			// If both attributes are extended, the extension of joinAttribute is used.
			String ext = Utils.isExtended(joinAttribute) ? Utils.getExtensionName(joinAttribute) : Utils.getExtensionName(compAttribute);
			
			// The extension must be present on both operands
			if (!left.getExtendedAttributes().contains(ext) || !top.getExtendedAttributes().contains(ext))
				throw new RuntimeException("Extended attributed joined on does not exist in both operands; see docs on extended attributes");

			// Each side gets its own extension expression so the two joins are built from separate
			// nodes.
			Expression leftExt = s.get(ext);
			Expression topExt = s.get(ext);
			leftExt = new Join(getLeftChild(), "", leftExt, "ext_");
			topExt = new Join(getRightChild(), "", topExt, "ext_");
			
			// Extended attributes are read under the ext_ prefix given to extension columns above.
			String joinOn = (Utils.isExtended(joinAttribute)) ? "ext_" + Utils.getAttributeName(joinAttribute) : joinAttribute;
			join = new Join(topExt, "", leftExt, "left_", joinOn);
		}
		
		// The materialized result is discarded; the select below is built from the unmaterialized
		// join.
		join.materialize();
		
		SelectQuery q = join.getSelectQuery();
		
		// Group by the aggregation attribute, see Aggregation class
		String aggAttr = q.lookupAttrAlias(aggAttribute);
		// Grouping must be set before the comparison attribute is added, because every Fn produces
		// aggregate SQL.
		q.addAggregationOn(aggAttr);
		
		// Extended attributes are available under the ext_ prefix
		String toComp = (Utils.isExtended(compAttribute)) ? "ext_" + Utils.getAttributeName(compAttribute) : compAttribute;
		
		// Column names must be looked up before removing the left_ and ext_ attributes, or
		// leftAttr would not resolve.
		String topAttr = q.lookupAttrAlias(toComp);
		String leftAttr = q.lookupAttrAlias("left_"+toComp);
		
		// Remove the left side and extension columns
		q.removeAttributes("left_");
		q.removeAttributes("ext_");
		
		// Add our aggregation attribute
		q.addAttribute(outputAttribute, compareFunction.getCompareAttribute(topAttr, leftAttr));
		
		// Applied after grouping like a HAVING clause; e.g. 5 drops groups with fewer than 5
		// joined rows.
		if (minAggResults > 0) {
			q.addPostAggrCondition("COUNT(" + topAttr + ")>=" + minAggResults);
		}
		
		// Extended and primary keys
		q.addExtendedAttributes(top.getExtendedAttributes());
		// The result keeps the extensions and key of the top operand.
		q.setPrimaryKey(top.getPrimaryKey());
		
		return q;
	}
	
	public static interface Fn {
		public String getCompareAttribute(String compareVar1, String compareVar2);
	}
	
	public static class Pearson implements Fn {
		public String getCompareAttribute(String compareVar1, String compareVar2) {
			// Computes the Pearson correlation. Integer columns may truncate the divisions, and
			// zero variance divides by zero.
			return "(SUM(" + compareVar1 + " *" + compareVar2 + ")"
				+ " - SUM(" + compareVar1 + ")*SUM(" + compareVar2 + ")/COUNT(" + compareVar1 + "))"
				+ " /"
				+ "(SQRT(SUM(" + compareVar1 + " * " + compareVar1 + ")"
				+ " - SUM(" + compareVar1 + ")*SUM(" + compareVar1 + ")/COUNT(" + compareVar1 + ")) "
				+ "* SQRT(SUM(" + compareVar2 + " * " + compareVar2 + ")"
				+ " - SUM(" + compareVar2 + ")*SUM(" + compareVar2 + ")/COUNT(" + compareVar1 + ")))";
		}
	}
	
	public static class Euclidean implements Fn {
		public String getCompareAttribute(String compareVar1, String compareVar2) {
			// The similarity falls from 1 as the Euclidean distance between the ratings grows.
			return "1/(1+SQRT(SUM((" + compareVar1 + "-" + compareVar2 + ")*(" + compareVar1 + "-" + compareVar2 + "))))";
		}
	}
	
	public static class Jaccard implements Fn {
		public String getCompareAttribute(String compareVar1, String compareVar2) {
			return "COUNT(" + compareVar1 + ")/(" + compareVar1 + " + " + compareVar2 + ")";
		}
	}
	
	public static class WeightedAvg implements Fn {
		private String weighting;
		private String weight;
			
		public WeightedAvg(String weighting, String weight) {
			this.weighting = weighting;
			this.weight = weight;
		}
		
		/**
		 * The top and left arguments are unused; the weight and weighting columns are named
		 * directly, unprefixed.
		 */
		public String getCompareAttribute(String topVar, String leftVar) {
			return "SUM(" + weight + "*" + weighting + ")/SUM(" + weighting + ")";
		}
	}	
}
