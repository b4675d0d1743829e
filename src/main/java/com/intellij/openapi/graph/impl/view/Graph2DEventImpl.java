/*
 * Presents an o as a Graph2DEvent by handing it to the GraphBase constructor as the peer.
 */
package com.intellij.openapi.graph.impl.view;

import a.b.o;

import com.intellij.openapi.graph.view.Graph2DEvent;
import com.intellij.openapi.graph.impl.GraphBase;

public class Graph2DEventImpl extends GraphBase implements Graph2DEvent {
  public Graph2DEventImpl(o peer) {
    super(peer);
  }
}
