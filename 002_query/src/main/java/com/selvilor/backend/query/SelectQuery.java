/*
 * Builds one SQL SELECT statement from parts added piece by piece: the selected expressions, the
 * source tables, WHERE conditions, equality joins, GROUP BY and HAVING terms, DISTINCT, ORDER BY
 * and LIMIT. Selected expressions are keyed by their output alias, and source tables by their
 * alias. Selection and Tuple resolve an alias to its select text through this alias map, so they
 * depend on it. The getters hand out copies, so all changes must go through the add and remove
 * methods. getQueryString assembles the text only when it is called.
 */
package com.selvilor.backend.query;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SelectQuery extends Query {

    // attribute name -> query select text
    private ListMap<String, String> selectAttributes = new ListMap<>();

    // extended attributes
    private HashSet<String> extendedAttributes = new HashSet<>();

    // query alias -> actual table name
    private ListMap<String, String> sourceTables = new ListMap<>();

    // join conditions: lhs attribute -> rhs attribute
    private ListMap<String, String> joinConditions = new ListMap<>();

    // selection conditions
    private HashSet<String> selectConditions = new HashSet<>();

    // primary key attributes
    private HashSet<String> primaryKey;
    
    // aggregation
    private HashSet<String> postAggregationConditions = new HashSet<>();
    /**
     * Holds select texts, not aliases, because addAggregationOn checks them against the values of
     * selectAttributes. A non-empty set emits GROUP BY and makes the query non-chainable.
     */
    private HashSet<String> aggregationAttributes = new HashSet<>();

    // other query options
    private boolean distinctMode;
    /**
     * Zero leaves out the LIMIT clause, and limitOffset is written only when limit is non-zero.
     */
    private int limit;
    private int limitOffset;
    private String orderBy;
    private boolean orderAsc;

    public SelectQuery() {
        primaryKey = new HashSet<>();
        distinctMode = false;
        limit = 0;
        limitOffset = 0;
    }

    // add an attribute to select
    public void addAttribute(String asAlias, String queryText) {
        selectAttributes.put(asAlias, queryText);
    }

    public void addAllAttributes(Map<String, String> aliasToQueryTextPairs) {
        selectAttributes.putAll(aliasToQueryTextPairs);
    }

    /**
     * A key that is already selected keeps its name and only has its text replaced; new keys get
     * the prefix. With prefix "p_" and an existing "id", incoming "id" and "name" give "id" with
     * the new text and "p_name".
     */
    public void addAllAttributes(Map<String, String> aliasToQueryTextPairs, String prefix) {
        for (String key : aliasToQueryTextPairs.keySet()) {
            String value = aliasToQueryTextPairs.get(key);
            if (selectAttributes.containsKey(key)) {
                selectAttributes.put(key, value);
            } else {
                selectAttributes.put(prefix + key, value);
            }
        }
    }

    /**
     * Returns a copy, so callers can change the result without touching this query.
     */
    public Map<String, String> getAttributes() {
        ListMap<String, String> toReturn = new ListMap<>();
        toReturn.putAll(selectAttributes);
        return toReturn;
    }

    public void removeAttribute(String alias) {
        selectAttributes.remove(alias);
    }

    /**
     * Loops over a copy from getAttributes so that removals don't change the map being iterated.
     * With prefix "p_", both "p_id" and "p_name" are dropped.
     */
    public void removeAttributes(String prefix) {
        Map<String, String> attrs = getAttributes();
        for (String key : attrs.keySet()) {
            if (key.startsWith(prefix)) {
                selectAttributes.remove(key);
            }
        }
    }

    /**
     * The old alias's text moves to the new alias; if "to" is already selected, its text is
     * replaced.
     */
    public void renameAtrribute(String from, String to) {
        String value = selectAttributes.remove(from);
        selectAttributes.put(to, value);
    }

    /**
     * Maps an output alias to its select text, or to null when the alias is not selected.
     * Tuple.setRow relies on that null to skip columns.
     */
    public String lookupAttrAlias(String attrAlias) {
        return selectAttributes.get(attrAlias);
    }

    public boolean containsAttrAlias(String attrAlias) {
        return selectAttributes.containsKey(attrAlias);
    }

    // add a filtering condition
    public void addSelectCondition(String condition) {
        selectConditions.add(condition);
    }
    
    public void addAllSelectConditions(Set<String> conditions) {
        selectConditions.addAll(conditions);
    }
    
    public Set<String> getSelectConditions() {
        HashSet<String> toReturn = new HashSet<>();
        toReturn.addAll(selectConditions);
        return toReturn;
    }

    /**
     * Adds a join condition between two columns.
     * @param lhs <attribute> from a table source
     * @param rhs <attribute>, not from the same table from a source
     */
    public void addJoinCondition(String lhs, String rhs) {
        joinConditions.put(lhs, rhs);
    }

    public void addAllJoinConditions(Map<String, String> joinConditions) {
        this.joinConditions.putAll(joinConditions);
    }

    public Map<String, String> getJoinConditions() {
        ListMap<String, String> toReturn = new ListMap<>();
        toReturn.putAll(joinConditions);
        return toReturn;
    }


    public void setDistinctMode(boolean distinct) {
        distinctMode = distinct;
    }

    public void setPrimaryKey(Set<String> primaryKey) {
        this.primaryKey = new HashSet<>(primaryKey);
    }
    
    public Set<String> getPrimaryKey() {
        return new HashSet<>(primaryKey);
    }
    
    /**
     * Sets maximum number of query results; defaults to 0 (no limit).
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Sets offset of query results; defaults to 0.
     */
    public void setLimitOffset(int offset) {
        this.limitOffset = offset;
    }

    public void setOrderAttribute(String orderBy, boolean sortAsc) {
        this.orderBy = orderBy;
        this.orderAsc = sortAsc;
    }
    
    /**
     * The argument must be a select text, not an alias. With "city" mapped to "t.city",
     * addAggregationOn("t.city") succeeds and addAggregationOn("city") throws.
     */
    public void addAggregationOn(String attribute) {
        if (!selectAttributes.containsValue(attribute)) {
            throw new IllegalArgumentException("Aggregation can only be performed on selected attributes");
        }
        aggregationAttributes.add(attribute);
    }
    
    public void addPostAggrCondition(String queryText) {
        postAggregationConditions.add(queryText);
    }

    public void addSourceTable(String alias, String sourceTableName) {
        sourceTables.put(alias, sourceTableName);
    }

    public void addAllSourceTables(Map<String, String> sourceTables) {
        this.sourceTables.putAll(sourceTables);
    }
    
    public Map<String, String> getSourceTables() {
        ListMap<String, String> toReturn = new ListMap<>();
        toReturn.putAll(sourceTables);
        return toReturn;
    }

    // add name of extended attribute
    public void addExtendedAttribute(String relationName) {
        extendedAttributes.add(relationName);
    }
    
    // add names of extended attributes
    public void addExtendedAttributes(Set<String> relationNames) {
        extendedAttributes.addAll(relationNames);
    }
    
    // get a list of extended attributes (as Strings) being extended by query
    public Set<String> getExtendedAttributes() {
        ListSet<String> toReturn = new ListSet<>();
        toReturn.addAll(extendedAttributes);
        return toReturn;
    }
    
    /**
     * Returns false as soon as any of LIMIT, DISTINCT, GROUP BY or ORDER BY is in use. Only a
     * positive limit counts, and an offset on its own does not.
     */
    public boolean isChainable() {
        if (limit > 0) {
            return false;
        }
        if (distinctMode) {
            return false;
        }
        if (aggregationAttributes.size() > 0) {
            return false;
        }
        if (orderBy != null) {
            return false;
        }
        return true;
    }

    @Override
    public String getQueryString() {

        // Checked before any text is built, so an incomplete query fails with
        // IllegalStateException instead of yielding broken SQL.
        if (sourceTables.size() == 0 || selectAttributes.size() == 0) {
            throw new IllegalStateException(
                    "Query must specify at least one table and one attribute");
        }

        // For alias name mapped to t.name, table t mapped to people and condition t.age>30, the
        // result is SELECT t.name AS `name` FROM people AS `t` WHERE t.age>30.
        String sql = "SELECT";

        // DISTINCT?
        if (distinctMode) {
            sql += " DISTINCT";
        }

        // SELECT clause.
        SpacerString spacer = new SpacerString(" ", ", ");
        // The spacer yields " " on its first use and ", " after that, so aliases a and b give " x
        // AS `a`, y AS `b`".
        for (String alias : selectAttributes.keySet()) {
            String attribute = selectAttributes.get(alias);
            sql += spacer;
            sql += attribute + " AS `" + alias + "`";
        }

        // FROM clause, join sources
        spacer = new SpacerString(" ", ", ");
        // Each clause needs a fresh spacer, because a spacer keeps its second text once it has
        // been used.
        sql += " FROM";
        for (String alias : sourceTables.keySet()) {
            String tableName = sourceTables.get(alias);
            sql += spacer;
            sql += tableName + " AS `" + alias + "`";
        }

        // WHERE clause; select conditions, join conditions
        if (selectConditions.size() > 0 || joinConditions.size() > 0) {
            spacer = new SpacerString(" ", " AND ");
            sql += " WHERE";
            for (String condition : selectConditions) {
                sql += spacer;
                sql += condition;
            }
            for (String lhs : joinConditions.keySet()) {
                String rhs = joinConditions.get(lhs);
                sql += spacer;
                sql += lhs + "=" + rhs;
            }
        }
        
        // GROUP BY clause
        if (aggregationAttributes.size() > 0) {
            spacer = new SpacerString(" ", ", ");
            sql += " GROUP BY";
            for (String attribute : aggregationAttributes) {
                sql += spacer;
                sql += attribute;
            }
            // HAVING (post-aggregation) conditions
            if (postAggregationConditions.size() > 0) {
                spacer = new SpacerString(" ", " AND ");
                sql += " HAVING";
                for (String condition : postAggregationConditions) {
                    sql += spacer;
                    sql += condition;
                }
            }
        }
        
        // ORDER BY
        if (orderBy != null) {
            // With orderBy "t.age" and sortAsc false, this appends " ORDER BY t.age DESC".
            String order = orderAsc ? "ASC" : "DESC";
            sql += " ORDER BY " + orderBy + " " + order;
        }

        // LIMIT clause.
        if (limit != 0) {
            // Uses the "offset,count" form, so offset 20 and limit 10 give " LIMIT 20,10".
            sql += " LIMIT " + limitOffset + "," + limit;
        }

        return sql;
    }
}
