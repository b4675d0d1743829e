package com.intellij.openapi.graph;

/** An object that stands for another on the far side of the graph bridge. */
public interface PeerWrapper {
  /**
   * Returns the object on the other side that this one stands for.
   */
  Object _getPeer();
}
