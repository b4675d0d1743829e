/*
 * Presents a v as a Graph2DSelectionEvent by handing it to the GraphBase constructor as the peer
 * object.
 */
package com.intellij.openapi.graph.impl.view;

import a.b.v;

import com.intellij.openapi.graph.view.Graph2DSelectionEvent;
import com.intellij.openapi.graph.impl.GraphBase;

public class Graph2DSelectionEventImpl extends GraphBase implements Graph2DSelectionEvent {
  public Graph2DSelectionEventImpl(v peer) {
    super(peer);
  }
}
