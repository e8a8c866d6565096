// Stand-in for eDirectory's JNDI value of distinguished name syntax, as the eDirectory stand-in
// (naming/NdsInitialContextFactory) hands it out.
package com.novell.service.nds;

public class NdsDistinguishedName {

  private final String name;

  public NdsDistinguishedName(String name) {
    this.name = name;
  }

  public String getDistinguishedName() {
    return name;
  }
}
