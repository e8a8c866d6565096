// Stand-in for the collector host: does the host's part of one run and no more. It creates the
// collector by class name, prints what the host registers, sets the parameter values given as
// PARAMETER=value,value arguments, calls executeV2() and prints each returned Message.
package com.ibm.jac;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

public class CollectorHost {

  public static void main(String[] args) throws Exception {
    CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();

    System.out.println("Release: " + collector.getReleaseNumber());
    System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));
    System.out.println(collector.getDescription());
    System.out.println("Parameters: " + collector.getParameters());
    CollectorTable[] tables = collector.getTables();
    for (int i = 0; i < tables.length; i++) {
      StringBuilder line = new StringBuilder("Table " + tables[i].getName() + ":");
      for (Iterator it = tables[i].getColumns().iterator(); it.hasNext(); ) {
        CollectorTable.Column column = (CollectorTable.Column) it.next();
        line.append(" " + column.getName() + " " + JDBCType.valueOf(column.getSqlType()).getName());
        line.append(column.getSize() > 0 ? "(" + column.getSize() + ")" : "");
      }
      System.out.println(line);
    }

    for (int i = 1; i < args.length; i++) {
      int equals = args[i].indexOf('=');
      collector.setParameterValues(args[i].substring(0, equals),
          new Vector(Arrays.asList(args[i].substring(equals + 1).split(",", -1))));
    }

    Message[] messages = collector.executeV2();
    for (int i = 0; i < messages.length; i++) {
      if (messages[i].getErrorId() != null) {
        System.out.println("ERROR " + messages[i].getErrorId() + ": " + messages[i].getErrorText());
        continue;
      }
      System.out.println("Message " + messages[i].getTableName());
      for (Iterator it = messages[i].getDataVector().iterator(); it.hasNext(); ) {
        System.out.println("  " + Arrays.toString((Object[]) it.next()));
      }
    }
  }
}
