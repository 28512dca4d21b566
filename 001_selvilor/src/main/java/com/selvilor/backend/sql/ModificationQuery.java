package com.selvilor.backend.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * ModificationQuery is the parent class of every data modification query,
 * as opposed to the InsertQuery, which only deals with inserting data, and
 * the SelectQuery, which only selects data.
 * 
 * Queries of this <em>should</em> use the {@link #execute()} or the 
 * {@link #executeAsync()} methods, as opposed to any others.
 */
public class ModificationQuery extends Query {

  /**
   * Creates a ModificationQuery, which can be executed afterwards or 
   * in a different thread. 
   * @param preparedSqlCall The raw SQL the query will use.
   */
  public ModificationQuery(String preparedSqlCall) {
    super(preparedSqlCall);
  }
  
  public void execute() {
    try {
      // Blocks the caller until the task has run on the service's pool. Any failure is rethrown
      // wrapped in a RuntimeException.
      executeAsync().get();
    } catch(InterruptedException e) {
      throw new RuntimeException(e);
    } catch(ExecutionException e) {
      throw new RuntimeException(e);
    }
  }
  
  public Future<Object> executeAsync() {
    return SQLService.defaultService().execute(new ExecuteTask());
  }
  
  /**
   * Binds the parameters in order, from 1 to numParameters(), then runs the statement as an
   * update. The return value is always null.
   */
  private class ExecuteTask extends SQLServiceTask<Object> {

    @Override
    public Object call(Connection conn) throws SQLException {
      PreparedStatement statement = null;
      try {
        statement = conn.prepareStatement(getPreparedSql());
        for(int i = 1; i <= numParameters(); i++) {
          statement.setObject(i, getParameter(i));
        }
        statement.executeUpdate();
        statement.close();
        // Setting statement to null after a successful close keeps the finally block from closing
        // it a second time.
        statement = null;
      } finally {
        if(statement != null) statement.close();
      }
      return null;
    }
  } // end ExecuteTask class
} // end ModificationQuery class
