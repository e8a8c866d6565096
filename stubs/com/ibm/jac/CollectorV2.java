// Stand-in for the collector host's base class: the services a collector calls (trace, warnings,
// error messages, parameter values) and the one member the host sets parameter values with.
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class CollectorV2 implements Collector {

  private final Hashtable parameterValues = new Hashtable();

  public abstract Message[] executeV2();

  public void setParameterValues(String name, Vector values) {
    parameterValues.put(name, values);
  }

  /** A new Vector on every call, so the collector may change it; empty when none were set. */
  public Vector getParameterValues(String name) {
    Vector values = (Vector) parameterValues.get(name);
    return values == null ? new Vector() : new Vector(values);
  }

  public void entry(Object collector, String method) {
    System.err.println("entry " + collector.getClass().getName() + "." + method);
  }

  public void exit(Object collector, String method) {
    System.err.println("exit " + collector.getClass().getName() + "." + method);
  }

  public void stackTrace(Exception e, Object collector, String method) {
    System.err.println("exception in " + collector.getClass().getName() + "." + method);
    e.printStackTrace();
  }

  public void logMessage(String id, String catalog, String text) {
    logMessage(id, catalog, text, new String[0]);
  }

  public void logMessage(String id, String catalog, String text, String[] args) {
    System.out.println("WARNING " + id + ": " + messageText(id, catalog, text, args));
  }

  public Message errorMessage(String id, String catalog, String text) {
    return errorMessage(id, catalog, text, new String[0]);
  }

  public Message errorMessage(String id, String catalog, String text, String[] args) {
    return new Message(null, id, messageText(id, catalog, text, args));
  }

  /**
   * The text for id from the catalog bundle where it loads and holds the key, else the given
   * default, with {n} filled from args.
   */
  private static String messageText(String id, String catalog, String text, String[] args) {
    try {
      ResourceBundle bundle = ResourceBundle.getBundle(catalog);
      if (bundle.containsKey(id)) {
        text = bundle.getString(id);
      }
    }
    catch (MissingResourceException e) {
      // the catalog is not there: the default text stands
    }
    return MessageFormat.format(text, (Object[]) args);
  }
}
