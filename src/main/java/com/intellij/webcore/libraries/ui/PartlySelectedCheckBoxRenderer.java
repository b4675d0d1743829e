/*
 * Renders every EnabledState cell with the same check box, reconfigured per cell: ticked unless
 * OFF, and disabled for PARTLY.
 */
package com.intellij.webcore.libraries.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** A check box for ON and OFF; PARTLY shows ticked and greyed. */
public class PartlySelectedCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    setSelected(value != ScriptingLibraryTableModel.EnabledState.OFF);
    setEnabled(value != ScriptingLibraryTableModel.EnabledState.PARTLY);
    // The background is set on every call because the one component is reused for both selected
    // and unselected rows.
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    return this;
  }
}
