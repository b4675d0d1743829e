/*
 * Supplies the Swing component that draws one node of a view, given whether it is selected.
 */
package com.intellij.openapi.graph.view;

import javax.swing.JComponent;

public interface NodeCellRenderer {
  JComponent getNodeCellRendererComponent(Graph2DView view, NodeRealizer realizer, Object node, boolean selected);
}
