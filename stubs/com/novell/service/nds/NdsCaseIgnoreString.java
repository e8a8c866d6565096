// Stand-in for eDirectory's JNDI value of case ignore string syntax, as the eDirectory stand-in
// (naming/NdsInitialContextFactory) hands it out.
package com.novell.service.nds;

public class NdsCaseIgnoreString {

  private final String value;

  public NdsCaseIgnoreString(String value) {
    this.value = value;
  }

  public String getCaseIgnoreString() {
    return value;
  }
}
