/*
 * Told the new View each time the current view changes.
 */
package com.intellij.openapi.graph.view;

public interface ViewChangeListener {
  void currentViewChanged(View view);
}
