/*
 * Marker type for a graph view; Graph2DViewImpl wraps a bn behind it.
 */
package com.intellij.openapi.graph.view;

public interface Graph2DView {
}
