/*
 * Builds a scope-by-library table of check boxes and writes the ticks into the pending names of
 * each scope's mapping entry. createComponent collects the scopes and the library columns, then
 * reset fills the cells from the pending names. isModified and apply compare each row's ticked
 * names with the pending names of that row's scope. reset, isModified and apply all use myModel,
 * so createComponent must run before them. Library names of a scope are never touched here.
 */
package com.intellij.webcore.libraries.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.webcore.ModuleHelper;
import com.intellij.webcore.libraries.ScriptingLibraryManager;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;

/**
 * A row per scope (the project, each mapped directory and each module content root) and a check
 * box per library. Apply makes the ticked libraries the pending libraries of each scope.
 */
public class ScriptingContextsConfigurable implements Configurable {
  private final Project myProject;
  private final ScriptingLibraryMappings myMappings;
  private final ScriptingLibraryManager myLibraryManager;
  /**
   * Index i of this list is row i of myModel; getTicked, isModified and apply all rely on that
   * pairing.
   */
  private final List<VirtualFile> myScopes = new ArrayList<>();
  private DefaultTableModel myModel;

  public ScriptingContextsConfigurable(Project project, ScriptingLibraryMappings mappings, ScriptingLibraryManager libraryManager) {
    myProject = project;
    myMappings = mappings;
    myLibraryManager = libraryManager;
  }

  @Override
  public String getDisplayName() {
    return "Libraries Usage Scopes";
  }

  @Override
  public JComponent createComponent() {
    // Cleared first so a second createComponent doesn't append the scopes again. Mapping keys come
    // first, including a null key for the project when the mappings hold one, followed by content
    // roots that are not already keys.
    myScopes.clear();
    myScopes.addAll(myMappings.getMappings().keySet());
    for (Module module : ModuleHelper.getModules(myProject)) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        // The contains check keeps a content root that is also a mapping key from appearing twice.
        if (!myScopes.contains(root)) myScopes.add(root);
      }
    }
    // Column 0 is the scope name; column i > 0 belongs to the library at position i-1 of
    // getAllLibraries, and getColumnName gives that library's name back.
    List<String> columns = new ArrayList<>(Collections.singletonList("Scope"));
    for (ScriptingLibraryModel library : myLibraryManager.getAllLibraries()) {
      columns.add(library.getName());
    }
    myModel = new DefaultTableModel(columns.toArray(), 0) {
      @Override
      public Class<?> getColumnClass(int column) {
        // Declaring Boolean makes JTable draw and edit the library cells as check boxes; the scope
        // column stays read-only.
        return column == 0 ? String.class : Boolean.class;
      }

      @Override
      public boolean isCellEditable(int row, int column) {
        return column > 0;
      }
    };
    reset();
    return new JBScrollPane(new JBTable(myModel));
  }

  @Override
  public boolean isModified() {
    for (int row = 0; row < myScopes.size(); row++) {
      // Set comparison ignores order; an unmapped scope counts as unchanged as long as nothing in
      // its row is ticked.
      if (!getTicked(row).equals(getPending(myScopes.get(row)))) return true;
    }
    return false;
  }

  @Override
  public void apply() throws ConfigurationException {
    for (int row = 0; row < myScopes.size(); row++) {
      VirtualFile scope = myScopes.get(row);
      // Unchanged rows are skipped, so apply creates no mapping entry for a scope whose row still
      // matches.
      if (getTicked(row).equals(getPending(scope))) continue;
      // Only non-null scopes can be missing here, because a null scope enters myScopes only as an
      // existing mapping key; a missing scope gets a new CompoundLibrary named by its presentable
      // URL.
      Set<String> names = myMappings.getMappings()
        .computeIfAbsent(scope, s -> new ScriptingLibraryMappings.CompoundLibrary(s.getPresentableUrl())).getPendingNames();
      // The set is replaced in place by exactly the ticked names, e.g. pending {a, b} with only b
      // ticked becomes {b}.
      names.clear();
      names.addAll(getTicked(row));
    }
  }

  @Override
  public void reset() {
    // Dropping the rows first keeps repeated resets from stacking duplicate rows.
    myModel.setRowCount(0);
    for (VirtualFile scope : myScopes) {
      Object[] row = new Object[myModel.getColumnCount()];
      row[0] = scope == null ? "Project" : scope.getPresentableUrl();
      for (int column = 1; column < row.length; column++) {
        // Matching is by column header, so a pending name that has no library column is not shown.
        row[column] = getPending(scope).contains(myModel.getColumnName(column));
      }
      myModel.addRow(row);
    }
  }

  /**
   * Collects the library names ticked in one row; a null or false cell counts as unticked.
   */
  private Set<String> getTicked(int row) {
    Set<String> names = new HashSet<>();
    for (int column = 1; column < myModel.getColumnCount(); column++) {
      if (Boolean.TRUE.equals(myModel.getValueAt(row, column))) names.add(myModel.getColumnName(column));
    }
    return names;
  }

  /**
   * An unmapped scope has no pending names; the shared empty set is immutable, and the callers
   * here only read it.
   */
  private Set<String> getPending(VirtualFile scope) {
    ScriptingLibraryMappings.CompoundLibrary compound = myMappings.getMappings().get(scope);
    return compound != null ? compound.getPendingNames() : Collections.emptySet();
  }
}
