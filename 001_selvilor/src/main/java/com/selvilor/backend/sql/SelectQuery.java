/*
 * Turns one SQL string into typed results. Each select method wraps the query in a private
 * SQLServiceTask subclass that takes the query's priority, binds the query's parameters to a
 * PreparedStatement on the connection passed to call, and reads either column 1 of the first row,
 * one or two columns of every row, or named columns per row. Each blocking method is the matching
 * Async method followed by Future.get, with checked failures rethrown as RuntimeException. Every
 * task closes its own result set and statement; the connection passed in is left open.
 */
package com.selvilor.backend.sql;

import com.selvilor.backend.data.DataPoint;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class SelectQuery extends Query {
	/**
	 * Created along with the query, so its stack trace records where this SelectQuery was built;
	 * each task prints it when its SQL fails, pointing the log at the code that made the query
	 * rather than only at the code that ran it.
	 */
	Exception creationStackTrace = new RuntimeException();
	
	
	
	
    /**
     * Reads every row as a DataPoint built from the int values of columns 1 and 2; an empty result
     * gives an empty list.
     */
    private class SelectDataPointColumnTask extends SQLServiceTask<List<DataPoint>> {
    	/**
    	 * Every task here copies the enclosing query's priority in its constructor, so it carries
    	 * the value in effect when the task is created.
    	 */
    	public SelectDataPointColumnTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public List<DataPoint> call(Connection conn) throws SQLException {
    		List<DataPoint> out = new ArrayList<DataPoint>();
    		PreparedStatement s = null;
            ResultSet r = null;
        	// Preparing sits outside the try, so a failure here skips the log lines below and
        	// propagates straight out of call.
        	s = conn.prepareStatement(getPreparedSql());
        	try {
        		// JDBC parameter indices start at 1, so i runs from 1 through numParameters
        		// inclusive; parameters are read from the query when call runs, not when the task
        		// was created.
        		for (int i = 1; i <= numParameters(); i++)
        			s.setObject(i, getParameter(i));
        		r = s.executeQuery();
        		while (r.next()) {
        			out.add(new DataPoint(r.getInt(1), r.getInt(2)));
        		}
        		return out;
        	} catch (SQLException e) {
        		// Logs the SQL with its placeholders, then the creation trace, and rethrows the
        		// same SQLException unchanged.
        		System.err.println("Select Query Fail: " + getPreparedSql());
        		creationStackTrace.printStackTrace();
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
            	try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        	}
    	}
    	
    }
	
	
	
	
    /**
     * Returns column 1 of the first row as a java.sql.Date, or null when there is no row or the
     * value is SQL NULL.
     */
    private class SelectDateTask extends SQLServiceTask<Date> {
    	public SelectDateTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public Date call(Connection conn) throws SQLException {
    		Date out = null;
    		PreparedStatement s = null;
            ResultSet r = null;
        	s = conn.prepareStatement(getPreparedSql());
        	try {
        		for (int i = 1; i <= numParameters(); i++)
        			s.setObject(i, getParameter(i));
        		r = s.executeQuery();
        		if (r.first())
        			out = r.getDate(1);
        		if (r.wasNull()) out = null;
        		return out;
        	} catch (SQLException e) {
        		System.err.println("Select Query Fail: " + getPreparedSql());
        		creationStackTrace.printStackTrace();
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
            	try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        	}
    	}
    	
    }
	
	
	
	
    /**
     * Reads column 1 of the first row as a Double, or null when there is no row or the value is
     * SQL NULL.
     */
    private class SelectDoubleTask extends SQLServiceTask<Double> {
    	public SelectDoubleTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public Double call(Connection conn) throws SQLException {
    		Double out = null;
    		PreparedStatement s = null;
            ResultSet r = null;
        	s = conn.prepareStatement(getPreparedSql());
        	try {
        		for (int i = 1; i <= numParameters(); i++)
        			s.setObject(i, getParameter(i));
        		r = s.executeQuery();
        		if (r.first())
        			out = r.getDouble(1);
        		// getDouble yields 0.0 for SQL NULL, so this check is what lets callers tell a
        		// NULL apart from a stored 0.
        		if (r.wasNull()) out = null;
        		return out;
        	} catch (SQLException e) {
        		System.err.println("Select Query Fail: " + getPreparedSql());
        		creationStackTrace.printStackTrace();
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
            	try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        	}
    	}
    	
    }
	
	
	
	
	
    /**
     * Collects column 1 of every row in result order; getInt has no null result, so a NULL cell
     * appears in the list as 0.
     */
    private class SelectIntegerColumnTask extends SQLServiceTask<List<Integer>> {
    	public SelectIntegerColumnTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public List<Integer> call(Connection conn) throws SQLException {
    		List<Integer> out = new ArrayList<Integer>();
    		PreparedStatement s = null;
            ResultSet r = null;
        	s = conn.prepareStatement(getPreparedSql());
        	try {
        		for (int i = 1; i <= numParameters(); i++)
        			s.setObject(i, getParameter(i));
        		r = s.executeQuery();
        		while (r.next()) {
        			out.add(r.getInt(1));
        		}
        		return out;
        	} catch (SQLException e) {
        		System.err.println("Select Query Fail: " + getPreparedSql());
        		creationStackTrace.printStackTrace();
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
            	try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        	}
    	}
    	
    }
	

	
	
    /**
     * Same first-row read as SelectDoubleTask, through getInt; distinct from the package-level
     * SelectIntegerTask, which borrows and returns its own connection instead of receiving one.
     */
    private class SelectIntegerTask extends SQLServiceTask<Integer> {
    	public SelectIntegerTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public Integer call(Connection conn) throws SQLException {
    		Integer out = null;
    		PreparedStatement s = null;
            ResultSet r = null;
        	s = conn.prepareStatement(getPreparedSql());
        	try {
        		for (int i = 1; i <= numParameters(); i++)
        			s.setObject(i, getParameter(i));
        		r = s.executeQuery();
        		if (r.first())
        			out = r.getInt(1);
        		if (r.wasNull()) out = null;
        		return out;
        	} catch (SQLException e) {
        		System.err.println("Select Query Fail: " + getPreparedSql());
        		creationStackTrace.printStackTrace();
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
            	try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        	}
    	}
    	
    }
	
	
	
	
    /**
     * Reads through getLong, so values outside the int range, such as 3000000000, come back
     * intact; NULL and an empty result give null.
     */
    private class SelectLongTask extends SQLServiceTask<Long> {
    	public SelectLongTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public Long call(Connection conn) throws SQLException {
    		Long out = null;
    		PreparedStatement s = null;
            ResultSet r = null;
        	s = conn.prepareStatement(getPreparedSql());
        	try {
        		for (int i = 1; i <= numParameters(); i++)
        			s.setObject(i, getParameter(i));
        		r = s.executeQuery();
        		if (r.first())
        			out = r.getLong(1);
        		if (r.wasNull()) out = null;
        		return out;
        	} catch (SQLException e) {
        		System.err.println("Select Query Fail: " + getPreparedSql());
        		creationStackTrace.printStackTrace();
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
        		try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        	}
    	}
    	
    }
    
    
    
    
    /**
     * Reads the named columns of every row into one map per row.
     */
    private class SelectRowsTask extends SQLServiceTask<List<Map<String, Object>>> {
    	private String[] fields;
    	public SelectRowsTask() {this.setPriority(SelectQuery.this.getPriority());}
    	/**
    	 * fields lists the column labels to read; the no-argument constructor leaves it unset, and
    	 * only this constructor is used below.
    	 */
    	public SelectRowsTask(String[] fields) {this(); this.fields = fields;}
    	public List<Map<String, Object>> call(Connection conn) throws SQLException {
    		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
    		PreparedStatement s = null;
            ResultSet r = null;
        	s = conn.prepareStatement(getPreparedSql());
        	try {
        		for (int i = 1; i <= numParameters(); i++)
        			s.setObject(i, getParameter(i));
        		r = s.executeQuery();
        		while (r.next()) {
        			// A TreeMap keeps keys sorted by field name, so iterating a row map is
        			// alphabetical whatever the order of fields.
        			Map<String, Object> nextItem = new TreeMap<String, Object>();
        			for (String field:fields) {
        				try {
            				// Looks the column up by label; an SQLException here, such as for a
            				// label not in the result, is swallowed and only drops that key from
            				// this row.
            				Object o = r.getObject(field);
	            			// Only these six types are stored; NULL (o is null) and any other
	            			// type, such as a Double or BigDecimal, leave the key absent. For
	            			// fields {"id","name","price"} and a row whose id comes back as
	            			// Integer 7, name is NULL and price is a BigDecimal, the map is
	            			// {id=7}.
	            			if (o instanceof Timestamp) nextItem.put(field, o);
	            			else if (o instanceof String) nextItem.put(field, o);
	            			else if (o instanceof Date) nextItem.put(field, o);
	            			else if (o instanceof Time) nextItem.put(field, o);
	            			else if (o instanceof Integer) nextItem.put(field, o);
	            			else if (o instanceof Long) nextItem.put(field, o);
        				} catch (SQLException e) {
        				}
        			}
        			// Each row adds exactly one map, even an empty one, so the list length equals
        			// the row count.
        			out.add(nextItem);
        		}
        		return out;
        	} catch (SQLException e) {
        		System.err.println("Select Query Fail: " + getPreparedSql());
        		creationStackTrace.printStackTrace();
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
        		try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        	}
    	}
    	
    }
    
    
    
    
    
    /**
     * Collects column 1 of every row through getString; a NULL cell becomes a null element, so the
     * list can hold nulls.
     */
    private class SelectStringColumnTask extends SQLServiceTask<List<String>> {
    	public SelectStringColumnTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public List<String> call(Connection conn) throws SQLException {
    		List<String> out = new ArrayList<String>();
    		PreparedStatement s = conn.prepareStatement(getPreparedSql());
    		ResultSet r = null;
            try {
                for (int i = 1; i <= numParameters(); i++)
                    s.setObject(i, getParameter(i));
                r = s.executeQuery();
                while (r.next()) { out.add(r.getString(1)); }
                return out;
            } catch (SQLException e) {
            	System.err.println("Select Query Fail: " + getPreparedSql());
            	creationStackTrace.printStackTrace();
                try{s.close();} catch (Exception e2) {e2.printStackTrace();}
                // Unlike the other tasks, this one also prints the exception's own trace before
                // rethrowing it.
                e.printStackTrace();
        		throw e;
            } finally {
            	try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
            }
        }       
    }
    
    
    
    
    /**
     * Returns column 1 of the first row as a String, or null when there is no row or the value is
     * SQL NULL.
     */
    private class SelectStringTask extends SQLServiceTask<String> {
    	public SelectStringTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public String call(Connection conn) throws SQLException {
    		String out = null;
    		PreparedStatement s = conn.prepareStatement(getPreparedSql());
    		ResultSet r = null;
            try {
                for (int i = 1; i <= numParameters(); i++)
                    s.setObject(i, getParameter(i));
                r = s.executeQuery();
                if (r.first())
                	out = r.getString(1);
                if (r.wasNull()) out = null;
                return out;
            } catch (SQLException e) {
            	System.err.println("Select Query Fail: " + getPreparedSql());
            	creationStackTrace.printStackTrace();
                try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
            	try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
            }
        }        
    }
    
    

    /**
     * sql goes to the superclass, which supplies getPreparedSql, the parameters and the priority
     * the tasks read.
     */
    public SelectQuery(String sql) {
        super(sql);
    }
    
    
    /**
     * Blocks until the task finishes. An SQLException thrown in call reaches here inside an
     * ExecutionException, and that or an interrupt is rethrown wrapped in RuntimeException, so
     * callers see no checked exceptions; every blocking method below follows this pattern.
     */
    public List<String> selectStringColumn() {
    	try { return selectStringColumnAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }
   
    /**
     * Builds a fresh task on every call, so the same query can be run again; each run binds
     * whatever parameters the query holds when it executes.
     */
    public Future<List<String>> selectStringColumnAsync() {
    	return new SelectStringColumnTask().execute();
    }
    
    
    
    /**
     * Blocking form of selectDataPointColumnAsync; each DataPoint comes from one row.
     */
    public List<DataPoint> selectDataPointColumn() {
    	try { return selectDataPointColumnAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }
   
    public Future<List<DataPoint>> selectDataPointColumnAsync() {
    	return new SelectDataPointColumnTask().execute();
    }
    

    
    /**
     * Blocking form of selectIntegerColumnAsync; NULL cells arrive as 0.
     */
    public List<Integer> selectIntegerColumn() {
    	try { return selectIntegerColumnAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }
   
    public Future<List<Integer>> selectIntegerColumnAsync() {
    	return new SelectIntegerColumnTask().execute();
    }
    
    
    
    /**
     * Blocking form of selectStringAsync; null means no row or a NULL value.
     */
    public String selectString() {
    	try { return selectStringAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }

    public Future<String> selectStringAsync() {
    	return new SelectStringTask().execute();
    }
    
    

    /**
     * Blocking form of selectIntegerAsync; null means no row or a NULL value.
     */
    public Integer selectInteger() {
    	try { return selectIntegerAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }

    public Future<Integer> selectIntegerAsync() {
    	return new SelectIntegerTask().execute();
    }
    
    
    
    /**
     * Blocking form of selectLongAsync, for values that may exceed the int range.
     */
    public Long selectLong() {
    	try { return selectLongAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }

    public Future<Long> selectLongAsync() {
    	return new SelectLongTask().execute();
    }
    
    
    
    /**
     * Blocking form of selectDateAsync; null means no row or a NULL value.
     */
    public Date selectDate() {
    	try { return selectDateAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }

    public Future<Date> selectDateAsync() {
    	return new SelectDateTask().execute();
    }
    
    
    
    /**
     * Blocking form of selectDoubleAsync; null means no row or a NULL value, never 0.0 for NULL.
     */
    public Double selectDouble() {
    	try { return selectDoubleAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }

    public Future<Double> selectDoubleAsync() {
    	return new SelectDoubleTask().execute();
    }
    
    
    
    /**
     * Blocking form of selectObjectAsync; callers must check or cast the runtime type themselves.
     */
    public Object selectObject() {
    	try { return selectObjectAsync().get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }
    
    public Future<Object> selectObjectAsync() {
    	return new SelectObjectTask().execute();
    }
    
    
    /**
     * getObject returns the driver's Java type for column 1, so the runtime class of the result
     * depends on the column type; no row or SQL NULL gives null.
     */
    private class SelectObjectTask extends SQLServiceTask<Object> {
    	public SelectObjectTask() {this.setPriority(SelectQuery.this.getPriority());}
    	public Object call(Connection conn) throws SQLException {
    		Object out = null;
    		PreparedStatement s = null;
            ResultSet r = null;
        	s = conn.prepareStatement(getPreparedSql());
        	try {
        		for (int i = 1; i <= numParameters(); i++)
        			s.setObject(i, getParameter(i));
        		r = s.executeQuery();
        		if (r.first())
        			out = r.getObject(1);
        		if (r.wasNull()) out = null;
        		return out;
        	} catch (SQLException e) {
        		System.err.println("Select Query Fail: " + getPreparedSql());
        		creationStackTrace.printStackTrace();
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        		throw e;
            } finally {
            	try{r.close();} catch (Exception e2) {e2.printStackTrace();}
        		try{s.close();} catch (Exception e2) {e2.printStackTrace();}
        	}
    	}
    	
    }
    
    
    /**
     * fields must list every column label wanted; see SelectRowsTask for which values are kept and
     * which are dropped.
     */
    public List<Map<String, Object>> selectRows(String[] fields) {
    	try { return selectRowsAsync(fields).get(); }
    	catch (InterruptedException e) { throw new RuntimeException(e); }
		catch (ExecutionException e) { throw new RuntimeException(e); }
    }
    
    /**
     * Each call builds its own SelectRowsTask holding this fields array.
     */
    public Future<List<Map<String, Object>>> selectRowsAsync(String[] fields) {
    	return new SelectRowsTask(fields).execute();
    }
}
