/*
 * Presents a y as a NodeRealizer by handing it to the GraphBase constructor as the peer.
 */
package com.intellij.openapi.graph.impl.view;

import a.b.y;

import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.impl.GraphBase;

public class NodeRealizerImpl extends GraphBase implements NodeRealizer {
  public NodeRealizerImpl(y peer) {
    super(peer);
  }
}
