/*
 * Marker type paired with bP; ViewImpl wraps a bP behind it.
 */
package com.intellij.openapi.graph.view;

public interface View {
}
