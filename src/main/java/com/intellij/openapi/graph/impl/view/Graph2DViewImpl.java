/*
 * Presents a bn as a Graph2DView by handing it to the GraphBase constructor as the peer.
 */
package com.intellij.openapi.graph.impl.view;

import a.b.bn;

import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.impl.GraphBase;

public class Graph2DViewImpl extends GraphBase implements Graph2DView {
  public Graph2DViewImpl(bn peer) {
    super(peer);
  }
}
