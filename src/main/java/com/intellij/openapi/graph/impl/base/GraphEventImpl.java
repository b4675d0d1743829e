/*
 * Presents a p as a GraphEvent by handing it to the GraphBase constructor as the peer.
 */
package com.intellij.openapi.graph.impl.base;

import a.j.p;

import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.impl.GraphBase;

public class GraphEventImpl extends GraphBase implements GraphEvent {
  public GraphEventImpl(p peer) {
    super(peer);
  }
}
