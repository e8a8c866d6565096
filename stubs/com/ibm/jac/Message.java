// Stand-in for the collector host's Message: the rows a collector returns for one table, or an
// error with its id and text.
package com.ibm.jac;

import java.util.Vector;

public class Message {

  private final String tableName;
  private final Vector dataVector = new Vector();
  private final String errorId;
  private final String errorText;

  public Message(String tableName) {
    this(tableName, null, null);
  }

  Message(String tableName, String errorId, String errorText) {
    this.tableName = tableName;
    this.errorId = errorId;
    this.errorText = errorText;
  }

  public String getTableName() {
    return tableName;
  }

  /** The header row of column names first, then one Object[] per data row. */
  public Vector getDataVector() {
    return dataVector;
  }

  /** The error's id, or null when this message holds a table's rows. */
  public String getErrorId() {
    return errorId;
  }

  public String getErrorText() {
    return errorText;
  }
}
