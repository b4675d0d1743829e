/*
 * Receives GraphEvents; paired with h in YBundlesInitializer's pairs.
 */
package com.intellij.openapi.graph.base;

public interface GraphListener {
  void onGraphEvent(GraphEvent e);
}
