/*
 * Callback that receives Graph2DSelectionEvents; paired with ag in YBundlesInitializer's pairs.
 */
package com.intellij.openapi.graph.view;

public interface Graph2DSelectionListener {
  void onGraph2DSelectionEvent(Graph2DSelectionEvent e);
}
