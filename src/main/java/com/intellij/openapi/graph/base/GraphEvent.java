/*
 * Marker interface for graph events; GraphEventImpl wraps a p behind it.
 */
package com.intellij.openapi.graph.base;

public interface GraphEvent {
}
