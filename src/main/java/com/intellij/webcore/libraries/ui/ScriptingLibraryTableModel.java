/*
 * Works out the enabled column in a fixed order of precedence: an unapplied edit for the library,
 * then the project scope's pending names, then any other scope's pending names, then OFF. Edits
 * are keyed by library name, so they survive fireLibTableChanged(true), which reloads the list and
 * can renumber rows. applyMappings writes the edits into the project scope, and resetTable
 * discards them.
 */
package com.intellij.webcore.libraries.ui;

import com.intellij.webcore.libraries.ScriptingLibraryManager;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;

/**
 * One row per library: whether the project uses it, its name and its type. A ticked or cleared box
 * stays an edit of this model until the edits are applied to the project scope of the mappings.
 */
public class ScriptingLibraryTableModel extends AbstractTableModel {
  /**
   * PARTLY means that no edit exists, the project scope doesn't have the library pending, and at
   * least one other scope does.
   */
  public enum EnabledState { ON, OFF, PARTLY }

  private static final String[] COLUMNS = {"Enabled", "Name", "Type"};
  private final ScriptingLibraryManager myLibraryManager;
  private final ScriptingLibraryMappings myMappings;
  /**
   * Library name to the value the user set; an entry here hides the mappings until it is applied
   * or reset.
   */
  private final Map<String, Boolean> myEdits = new HashMap<>();
  private List<ScriptingLibraryModel> myLibraries;
  /**
   * Set by every edit and cleared only by resetTable and applyChanges; applyMappings on its own
   * leaves it set.
   */
  private boolean myChanged;

  public ScriptingLibraryTableModel(@NotNull ScriptingLibraryManager libraryManager, @NotNull ScriptingLibraryMappings mappings) {
    myLibraryManager = libraryManager;
    myMappings = mappings;
    myLibraries = new ArrayList<>(libraryManager.getAllLibraries());
  }

  @Override
  public int getRowCount() {
    return myLibraries.size();
  }

  @Override
  public int getColumnCount() {
    return COLUMNS.length;
  }

  @Override
  public String getColumnName(int column) {
    return COLUMNS[column];
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    return column == 0;
  }

  @Override
  public Object getValueAt(int row, int column) {
    ScriptingLibraryModel library = myLibraries.get(row);
    if (column == 1) return library.getName();
    // Predefined libraries show "Predefined"; the others show the level of the table their
    // original library belongs to.
    if (column == 2) return library.isPredefined() ? "Predefined" : library.getOriginalLibrary().getTable().getTableLevel();

    // An edit takes precedence, so ticking a PARTLY library shows ON until the edits are reset.
    Boolean edit = myEdits.get(library.getName());
    if (edit != null) return edit ? EnabledState.ON : EnabledState.OFF;
    if (getProjectNames().contains(library.getName())) return EnabledState.ON;
    // Used in some directory or module only.
    for (ScriptingLibraryMappings.CompoundLibrary compound : myMappings.getMappings().values()) {
      // The loop also reaches the project entry, but any name found there has already returned ON
      // above.
      if (compound.getPendingNames().contains(library.getName())) return EnabledState.PARTLY;
    }
    return EnabledState.OFF;
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    // The value is cast to Boolean, which is what the check box editor hands over; the edit is
    // keyed by the row's name, not its index.
    myEdits.put(getLibNameAt(row), (Boolean)value);
    myChanged = true;
    fireTableRowsUpdated(row, row);
  }

  public String getLibNameAt(int row) {
    return myLibraries.get(row).getName();
  }

  /**
   * Linear search by exact name; returns -1 when no library has the name, and the first match when
   * several do.
   */
  public int getLibraryIndex(String name) {
    for (int i = 0; i < myLibraries.size(); i++) {
      if (myLibraries.get(i).getName().equals(name)) return i;
    }
    return -1;
  }

  /** With reload, the libraries are read again from the library tables. */
  public void fireLibTableChanged(boolean reload) {
    if (reload) {
      // The manager is reset before reading, so libraries added to or removed from the tables
      // appear; a row index taken before the reload may now point to another library.
      myLibraryManager.reset();
      myLibraries = new ArrayList<>(myLibraryManager.getAllLibraries());
    }
    fireTableDataChanged();
  }

  public boolean isChanged() {
    return myChanged;
  }

  public void resetTable() {
    myEdits.clear();
    myChanged = false;
    fireTableDataChanged();
  }

  /** Moves the edits into the pending names of the project scope. */
  public void applyMappings() {
    // Changes the project scope's pending names, e.g. edits {a=true, b=false} on pending {b, c}
    // leave {a, c}.
    Set<String> names = getProjectNames();
    for (Map.Entry<String, Boolean> edit : myEdits.entrySet()) {
      if (edit.getValue()) names.add(edit.getKey());
      else names.remove(edit.getKey());
    }
    // Cleared so the enabled column reads from the mappings again.
    myEdits.clear();
  }

  public void applyChanges() {
    applyMappings();
    // Also drops the changed flag, which applyMappings alone leaves set.
    myChanged = false;
  }

  private Set<String> getProjectNames() {
    // The project scope is the mapping entry stored under the null key.
    return myMappings.getMappings().get(null).getPendingNames();
  }
}
