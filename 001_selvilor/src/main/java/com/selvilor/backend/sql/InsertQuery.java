package com.selvilor.backend.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * InsertQuery inserts a row and hands back the key the database generated for it, as opposed to
 * the ModificationQuery, which only modifies data, and the SelectQuery, which only selects data.
 */
public class InsertQuery extends Query {

  /**
   * Allows the subclass to make the prepared SQL call itself.
   */
  protected InsertQuery() {
    super();
  }

  /**
   * Creates an insert query from a prepared SQL call.
   * @param preparedSqlCall The raw SQL the query will use.
   */
  public InsertQuery(String preparedSqlCall) {
    super(preparedSqlCall);
  }

  /**
   * Creates an INSERT INTO table SET field=? statement; more fields follow with
   * {@link #pushField(String, Object)}.
   * @param tableName The name of the table to insert the row into.
   * @param field The first field of the row.
   * @param value The value of the first field.
   */
  public InsertQuery(String tableName, String field, Object value) {
    this("INSERT INTO " + tableName + " SET " + field + "=?");
    pushParameter(value);
  }

  /**
   * Appends a field to the row this query inserts.
   * @param field The name of the field to add.
   * @param value The value that will be entered into the database.
   */
  public void pushField(String field, Object value) {
    setPreparedSql(getPreparedSql() + ", " + field + "=?");
    pushParameter(value);
  }

  /**
   * Runs the insert and waits for it.
   * @return The key generated for the new row, or null if none was generated.
   */
  public Integer insert() {
    try {
      return insertAsync().get();
    } catch(InterruptedException e) {
      throw new RuntimeException(e);
    } catch(ExecutionException e) {
      throw new RuntimeException(e);
    }
  }

  public Future<Integer> insertAsync() {
    return new InsertTask().execute();
  }

  /**
   * Binds the parameters in order, from 1 to numParameters(), runs the statement as an update
   * and reads the generated key.
   */
  private class InsertTask extends SQLServiceTask<Integer> {
    public InsertTask() {this.setPriority(InsertQuery.this.getPriority());}

    @Override
    public Integer call(Connection conn) throws SQLException {
      Integer result = null;
      PreparedStatement statement = null;
      try {
        statement = conn.prepareStatement(getPreparedSql(), Statement.RETURN_GENERATED_KEYS);
        for(int i = 1; i <= numParameters(); i++) {
          statement.setObject(i, getParameter(i));
        }
        statement.executeUpdate();
        ResultSet keys = statement.getGeneratedKeys();
        if(keys.next()) {
          result = keys.getInt(1);
        }
        keys.close();
        statement.close();
        statement = null;
      } finally {
        if(statement != null) statement.close();
      }
      return result;
    }
  } // end InsertTask class
} // end InsertQuery class
