package com.selvilor.backend.sql;

import com.selvilor.backend.data.DataType;

import java.util.ArrayList;

/**
 * InsertOrUpdate class does just that - inserts or updates, based
 * on whether the insert would result in an overwrite or not. In other
 * words, this first attempts to insert an entry. If the insert violates
 * a key constraint, this will then update the supplied columns of the
 * matching row.
 * <p>
 * See the MySQL documentation for {@code INSERT INTO} and 
 * {@code INSERT ... ON DUPLICATE KEY UPDATE} for more information.
 */
public class InsertOrUpdateQuery extends InsertQuery {
  /**
   * The field names are stored in the order they were pushed, which keeps them aligned with the
   * parameters pushed beside them.
   */
  private final ArrayList<String> fields = new ArrayList<String>();
  private String tableName;
 
  public InsertOrUpdateQuery(String tableName, String field, Object value) {
    super();
    this.tableName = tableName;
    pushField(field, value);
  }
 
  public InsertOrUpdateQuery(String tableName) {
    super();
    this.tableName = tableName;
  }
 
  /**
   * Appends a field to this query's list of columns to insert AND update.
   * @param field The name of the field to add. 
   * @param value The value that will be entered into the database.
   * If value is a DataType subclass, getId() will be called instead.
   */
  @Override
  public void pushField(String field, Object value) {
    fields.add(field);
    if(value instanceof DataType) {
      // A DataType is stored by its id, not as the object itself.
      pushParameter(((DataType) value).getId());
    } else {
      pushParameter(value);
    }
  }
  
  @Override
  public String getPreparedSql() {
    String sql = "";
    
    // Produces, for example, "INSERT INTO T (a,b) VALUES (?,?) ON DUPLICATE KEY UPDATE
    // a=VALUES(a),b=VALUES(b)". Every field is both inserted and updated.
    sql += "INSERT INTO " + tableName + " (";
    SpacerString comma = new SpacerString(",");
    for(String field : fields) {
      sql += comma + field;
    }
    sql += ") VALUES (";
    comma = new SpacerString(",");
    for(String field : fields) {
      sql += comma + "?";
    }
    sql += ") ON DUPLICATE KEY UPDATE ";
    comma = new SpacerString(",");
    for(String field : fields) {
      sql += comma + field + "=VALUES(" + field + ")";
    }
    
    return sql;
  }
} // end InsertOrUpdateQuery class
