/*
 * Marker type for 2D graph events, delivered to a Graph2DListener.
 */
package com.intellij.openapi.graph.view;

public interface Graph2DEvent {
}
