// Stand-in for eDirectory's JNDI naming provider: serves a tree read from the file named by
// Context.PROVIDER_URL, and answers only getAttributes(dn) and close(), the calls the collector
// makes. The file holds blocks separated by blank lines, each "dn: <name>" then
// "<attribute>: <value>" lines, an attribute repeated once per value; "#" lines are ignored.
// Contexts not yet closed are counted in openContexts, as a directory connection is held until
// close().
package com.novell.service.nds.naming;

import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.nds.NdsDistinguishedName;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.spi.InitialContextFactory;

public class NdsInitialContextFactory implements InitialContextFactory {

  /** The attributes of distinguished name syntax that the collector reads. */
  private static final List DN_ATTRIBUTES = Arrays.asList("nauditloggingserver", "nauditchannel");

  /** Contexts handed out and not yet closed. */
  public static int openContexts;

  public Context getInitialContext(Hashtable env) throws NamingException {
    String file = (String) env.get(Context.PROVIDER_URL);
    // entries by their name in lower case, as names compare ignoring case in the directory
    HashMap entries = new HashMap();

    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
      Attributes entry = null;
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#")) {
          continue;
        }
        String id = line.substring(0, line.indexOf(':')).trim();
        String value = line.substring(line.indexOf(':') + 1).trim();
        if (id.equalsIgnoreCase("dn")) {
          entry = new BasicAttributes(true);
          entries.put(value.toLowerCase(), entry);
        }
        else {
          Attribute attribute = entry.get(id);
          if (attribute == null) {
            attribute = new BasicAttribute(id);
            entry.put(attribute);
          }
          attribute.add(DN_ATTRIBUTES.contains(id.toLowerCase())
              ? (Object) new NdsDistinguishedName(value) : new NdsCaseIgnoreString(value));
        }
      }
    }
    catch (IOException e) {
      NamingException ne = new NamingException("The tree file " + file + " can't be read");
      ne.setRootCause(e);
      throw ne;
    }

    openContexts++;
    boolean[] closed = { false };
    return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DirContext.class },
        (proxy, method, args) -> {
          if (method.getName().equals("close")) {
            if (!closed[0]) {
              closed[0] = true;
              openContexts--;
            }
            return null;
          }
          if (method.getName().equals("getAttributes") && args[0] instanceof String) {
            Attributes entry = (Attributes) entries.get(((String) args[0]).toLowerCase());
            if (entry == null) {
              throw new NameNotFoundException(args[0] + " is not in the tree");
            }
            return entry;
          }
          throw new OperationNotSupportedException(method.getName());
        });
  }
}
