package com.selvilor.backend.sql;

/**
 * ReplaceQuery acts just like an INSERT ... VALUES(...) query, but rather
 * than throwing a primary key constraint violation, it deletes the old row
 * with the same key, and inserts in the given values. This <em>is</em>
 * actually a DELETE+INSERT, so this will lose the rowid of the original,
 * so plan it's usage wisely.
 * 
 * Use ReplaceQuery instead of InsertOrUpdateQuery if you don't care if
 * an update overwrites the old values or not. In general, ReplaceQuery is
 * simpler, but much more drastic. 
 * 
 * See the MySQL documentation for {@code REPLACE} for more information.
 */
public class ReplaceQuery extends InsertQuery {

  /**
   * Creates a replace query that will use the prepared SQL, like other queries.
   * @param preparedSqlCall The SQL that will be used in the Prepared Statement
   * for the replace operation. 
   */
  public ReplaceQuery(String preparedSqlCall) {
    super(preparedSqlCall);
  }

  /**
   * Creates a REPLACE INTO statement that will replace the row
   * in the table with the same key as the data.
   * @param tableName The name of the table to replace the data into.
   * @param key The key each row is replaced by. Duplicate values of this key
   * will be replaced.
   * @param value The value that will be entered into the database.
   */
  public ReplaceQuery(String tableName, String key, Object value) {
    // Produces "REPLACE INTO T SET key=?". The table and key are concatenated, and only the value
    // is bound.
    this("REPLACE INTO " + tableName + " SET " + key + "=?");
    pushParameter(value);
  }
} // end ReplaceQuery class
