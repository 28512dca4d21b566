package com.selvilor.backend.sql;

import java.util.ArrayList;

/**
 * Query is an SQL query object, which can contain multiple parameters.
 * Misuse of this class may result in SQL injection, as entering a string
 * into an SQL query metacharacters as-is will do.
 * 
 * Parameters take the lower-ordinal-first order. 
 */
public abstract class Query {

  /**
   * The raw SQL call that will not be cleaned.
   */
  private String preparedSqlCall;
  
  /**
   * The parameters for the query.
   */
  private ArrayList<Object> parameters;
  
  /**
   * The priority of the query.
   */
  private short priority;
  
  /**
   * Allows the subclass to make the prepared SQL call itself.
   */
  protected Query() {
    parameters = new ArrayList<Object>();
    // Only this constructor sets priority, to 1. The SQL-string constructor leaves it at 0.
    priority = SQLServiceTask.PRIORITY_NORMAL;
  }
  
  /**
   * Creates a query from a prepared SQL call.
   * 
   * In order for prepared queries to work, all of the question marks used must
   * have parameters. 
   * @param preparedSqlCall The prepared SQL call, assumed to have question
   * marks placed for certain fields.
   */
  public Query(String preparedSqlCall) {
    // The SQL is used as-is. Values must go in through parameters, not be concatenated into the
    // string.
    this.preparedSqlCall = preparedSqlCall;
    parameters = new ArrayList<Object>(8);
  }

  /**
   * Allows changing the prepared SQL statement.
   * @param sql The new prepared SQL statement.
   */
  public void setPreparedSql(String sql) {
    preparedSqlCall = sql;
  }
  
  /**
   * Adds some data to the query's parameters.
   * @param data The object, presumably a string or integer, that will be
   * placed in the parameters list for the query to be inserted into the 
   * database.
   */
  public void pushParameter(Object data) {
    parameters.add(data);
  }
  
  /**
   * Gets the value of the parameter at index i.
   * @param i The parameter index. The first parameter is one.
   * @return The object corresponding to that parameter.
   * @throws IndexOutOfBoundsException If {@code i} is out of range of
   * the parameter list.
   */
  public Object getParameter(int i) {
    // Indexes are 1-based to match JDBC parameter numbering, so getParameter(1) returns the first
    // value pushed.
    return parameters.get(i-1);
  }
  
  /**
   * Gets the prepared SQL statement of this query.
   */
  public String getPreparedSql() {
    return preparedSqlCall;
  }
  
  /**
   * Gets the number of parameters in this query. 
   */
  public int numParameters() {
    return parameters.size();
  }
  
  /**
   * Gets the priority of this query. Implementations of this class are free
   * to do whatever they want with it.
   * @return The priority of the query.
   */
  public short getPriority() {
    return priority;
  }
  
  /**
   * Sets the priority of this query.
   */
  public void setPriority(short priority) {
    this.priority = priority;
  }
} // end Query class
