/*
 * A Swing CellEditor that supplies the editing component for one node of a view.
 */
package com.intellij.openapi.graph.view;

import javax.swing.CellEditor;
import javax.swing.JComponent;

public interface NodeCellEditor extends CellEditor {
  JComponent getNodeCellEditorComponent(Graph2DView view, NodeRealizer realizer, Object node, boolean selected);
}
