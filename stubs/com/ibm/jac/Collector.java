// Stand-in for the collector host's interface (the compliance client that loads collectors):
// only what the host reads a collector through.
package com.ibm.jac;

import java.util.Vector;

public interface Collector {

  CollectorTable[] getTables();

  Vector getParameters();

  int getReleaseNumber();

  String[] getCompatibleOS();

  String getDescription();
}
