/*
 * Edits the enabled column, whose cells hold EnabledState values, through a plain Boolean check
 * box. When editing of a PARTLY cell stops, the editor drops the toggled value, runs the panel's
 * module selection, and refreshes the table instead.
 */
package com.intellij.webcore.libraries.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/** Toggles ON and OFF; a click on a PARTLY box asks the panel for the library's modules instead. */
public class PartlySelectedCheckBoxEditor extends DefaultCellEditor {
  private final ScriptingLibrariesPanelStub myPanel;
  private boolean myPartly;

  public PartlySelectedCheckBoxEditor(ScriptingLibrariesPanelStub panel) {
    super(new JCheckBox());
    myPanel = panel;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    myPartly = value == ScriptingLibraryTableModel.EnabledState.PARTLY;
    // DefaultCellEditor's check box needs a Boolean, so every state except OFF maps to true.
    return super.getTableCellEditorComponent(table, value != ScriptingLibraryTableModel.EnabledState.OFF, isSelected, row, column);
  }

  @Override
  public boolean stopCellEditing() {
    if (myPartly) {
      // Cancelling means JTable never calls setValueAt with the toggled box, so a click never
      // turns a PARTLY library into ON or OFF.
      cancelCellEditing();
      myPanel.configureModules();
      // Refreshes without reloading the library list, so module choices made in configureModules
      // show in the enabled column.
      myPanel.myLibTableModel.fireLibTableChanged(false);
      return true;
    }
    return super.stopCellEditing();
  }
}
