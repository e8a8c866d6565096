// Stand-in for the collector host's table description: a named table and its columns in order.
package com.ibm.jac;

import java.util.Vector;

public class CollectorTable {

  private final String name;
  private final Vector columns = new Vector();

  public CollectorTable(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void addColumn(Column column) {
    columns.addElement(column);
  }

  public Vector getColumns() {
    return columns;
  }

  public static class Column {

    private final String name;
    private final int sqlType;
    private final int size;

    public Column(String name, int sqlType, int size) {
      this.name = name;
      this.sqlType = sqlType;
      this.size = size;
    }

    public String getName() {
      return name;
    }

    public int getSqlType() {
      return sqlType;
    }

    public int getSize() {
      return size;
    }
  }
}
