/*
 * Holds the values of one result row for a SelectQuery, keyed by column label. setRow clears the
 * map and refills it from the ResultSet's current row, keeping only labels that are aliases in the
 * query. TupleIterator reuses one instance, so each new row replaces the values read before.
 */
package com.selvilor.backend.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Set;

public class Tuple {

    private HashMap<String, Value> vals;
    private String name;
    private int n;
    private SelectQuery myQuery;
    private Connection db;

    public Set<String> getValueNames() {
        return vals.keySet();
    }
    
    public Value getValue(String qualifiedName) {
        return vals.get(qualifiedName);
    }
    
    public String getContextName() {
        return name + n;
    }

    public SelectQuery getQuery() {
        return myQuery;
    }

    /**
     * Tuples are created and filled by TupleIterator.
     */
    public Tuple(SelectQuery q, Connection db) throws SQLException {
        if (q == null) {
            throw new IllegalArgumentException("Constructor arguments must not be null");
        }

        n = 0;
        vals = new HashMap<String, Value>();
        myQuery = q;
        this.db = db;
    }
    
    
    // replaces the values with those of the current row, keeping only selected attributes
    public void setRow(ResultSet rs, int n) throws SQLException {
        vals.clear();
        // n is the row number the caller passes in, and getContextName appends it.
        this.n = n;
        // JDBC column indexes start at 1, so the loop runs from 1 through the column count.
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
            String varName = rs.getMetaData().getColumnLabel(i);
            String queryText = myQuery.lookupAttrAlias(varName);
            // A label that is not among the query's aliases is skipped, so extra columns never
            // reach vals.
            if (queryText != null) {
                vals.put(varName, new Value(rs.getObject(varName)));
            }
        }
    }

    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append('{');
        for (String attrName : vals.keySet()) {
            out.append(attrName);
            out.append('=');
            Value val = vals.get(attrName);
            if (val != null)
                out.append(val);
            else
                out.append("null");
            out.append(' ');
        }
        out.append('}');
        return out.toString();
    }

}
