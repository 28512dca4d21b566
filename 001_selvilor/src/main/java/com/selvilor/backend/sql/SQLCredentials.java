package com.selvilor.backend.sql;

/**
 * The login of a database server, kept as a JavaBean so that a credentials file written by
 * {@link java.beans.XMLEncoder} can be read back with {@link java.beans.XMLDecoder}.
 */
public class SQLCredentials {
  private String bindUsername;
  private String bindPassword;
  private String databaseName;
  private String serverHostname;
  private int serverPort = 3306;

  public SQLCredentials() {
  }

  public void setBindUsername(String bindUsername) {
    this.bindUsername = bindUsername;
  }

  public void setBindPassword(String bindPassword) {
    this.bindPassword = bindPassword;
  }

  public void setDatabaseName(String databaseName) {
    this.databaseName = databaseName;
  }

  public void setServerHostname(String serverHostname) {
    this.serverHostname = serverHostname;
  }

  public void setServerPort(int serverPort) {
    this.serverPort = serverPort;
  }

  /**
   * The JDBC URL of the database, carrying the user and the password.
   */
  public String getJDBCString() {
    return "jdbc:mysql://" + serverHostname + ":" + serverPort + "/" + databaseName
        + "?user=" + bindUsername + "&password=" + bindPassword + "&useSSL=false";
  }
} // end SQLCredentials class
