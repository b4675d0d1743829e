/*
 * Presents a bP as a View by handing it to GraphBase as the peer.
 */
package com.intellij.openapi.graph.impl.view;

import a.b.bP;

import com.intellij.openapi.graph.view.View;
import com.intellij.openapi.graph.impl.GraphBase;

public class ViewImpl extends GraphBase implements View {
  public ViewImpl(bP peer) {
    super(peer);
  }
}
