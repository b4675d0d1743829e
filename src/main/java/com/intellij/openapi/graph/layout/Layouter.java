/*
 * canLayout reports whether a graph is accepted; doLayout lays it out.
 */
package com.intellij.openapi.graph.layout;

public interface Layouter {
  boolean canLayout(LayoutGraph graph);

  void doLayout(LayoutGraph graph);
}
