/*
 * Data source keyed by holder, read as an object, int, double or boolean.
 */
package com.intellij.openapi.graph.base;

public interface DataProvider {
  Object get(Object dataHolder);

  int getInt(Object dataHolder);

  double getDouble(Object dataHolder);

  boolean getBool(Object dataHolder);
}
