/*
 * Callback that receives Graph2DEvents; paired with aW in YBundlesInitializer's pairs.
 */
package com.intellij.openapi.graph.view;

public interface Graph2DListener {
  void onGraph2DEvent(Graph2DEvent e);
}
