/*
 * Marker type for a graph handed to a Layouter; paired with U.
 */
package com.intellij.openapi.graph.layout;

public interface LayoutGraph {
}
