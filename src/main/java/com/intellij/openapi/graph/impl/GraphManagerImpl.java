package com.intellij.openapi.graph.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * The two tables of the graph bridge: graph-library class to API interface, and back. They are
 * filled by YBundlesInitializer.init(), which GraphBase runs when it is loaded.
 */
public class GraphManagerImpl {
  /**
   * Empty until YBundlesInitializer.init runs; keyed by library class.
   */
  public static final Map<Class, Class> Y2I_CLASSES = new HashMap<>();
  /**
   * The same pairs as Y2I_CLASSES, keyed the other way.
   */
  public static final Map<Class, Class> I2Y_CLASSES = new HashMap<>();
}
