/*
 * Presents a U as a LayoutGraph by handing it to the GraphBase constructor as the peer.
 */
package com.intellij.openapi.graph.impl.layout;

import a.h.U;

import com.intellij.openapi.graph.layout.LayoutGraph;
import com.intellij.openapi.graph.impl.GraphBase;

public class LayoutGraphImpl extends GraphBase implements LayoutGraph {
  public LayoutGraphImpl(U peer) {
    super(peer);
  }
}
