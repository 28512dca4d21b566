package com.selvilor.backend.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * Runs the query once on creation and walks its rows; close must be called to release the
 * statement and its ResultSet.
 */
public class TupleIterator implements Iterator<Tuple> {

    private ResultSet myRs;
    private SelectQuery myQuery;
    private int n;
    private Tuple myTuple;

    public TupleIterator(SelectQuery q, Connection conn) throws SQLException {
        if (q == null || conn == null) {
            throw new IllegalArgumentException("Constructor arguments must not be null");
        }
        // create a scrollable ResultSet, which hasNext needs to step back
        Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        String sql = q.getQueryString();
        try {
            this.myRs = stmt.executeQuery(sql);
        } catch (SQLException ex) {
            stmt.close();
            throw ex;
        }
        this.myQuery = q;
        // Row numbers passed to Tuple start at 1.
        this.n = 1;
        this.myTuple = new Tuple(q, conn);
    }

    @Override
    public boolean hasNext() {
        try {
            // Checks for a row by moving forward and back again.
            boolean canAdv = myRs.next();
            if (canAdv) {
                myRs.previous();
            }
            return canAdv;
        } catch (SQLException ex) {
            throw new RuntimeException("Resultset cannot advance!", ex);
        }
    }

    // the same Tuple instance is reused and refilled for each row
    @Override
    public Tuple next() {
        // Every call returns the same instance, so a caller that keeps a tuple sees it overwritten
        // by the next row.
        try {
            myRs.next();
            myTuple.setRow(myRs, n++);
        } catch (SQLException ex) {
            throw new RuntimeException("Resultset cannot advance!", ex);
        }
        return myTuple;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    public void close() {
        try {
            // Closing the statement closes its ResultSet too.
            myRs.getStatement().close();
        } catch (SQLException e) {
            // ignored
        } finally {
            myRs = null;
            myQuery = null;
            myTuple = null;
        }
    }
}
