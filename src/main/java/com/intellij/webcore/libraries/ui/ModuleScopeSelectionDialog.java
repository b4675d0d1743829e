/*
 * Builds one check box per project module in the constructor, with each box's starting state taken
 * from the given set. createCenterPanel stacks the boxes in one column, and getSelectedModules
 * reads them back as a set of modules once the user is done.
 */
package com.intellij.webcore.libraries.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.webcore.ModuleHelper;

import java.awt.GridLayout;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/** A check box per module of the project, ticked for the modules that use the library. */
public class ModuleScopeSelectionDialog extends DialogWrapper {
  /**
   * Insertion order keeps the boxes in the order ModuleHelper returns the modules, so the column
   * lists them in that order.
   */
  private final Map<Module, JCheckBox> myCheckBoxes = new LinkedHashMap<>();

  public ModuleScopeSelectionDialog(Project project, Set<Module> selectedModules, @Nullable String title, String libraryName) {
    super(null);
    // With a null title the title is built from the library name, e.g. "Modules Using a" for
    // library a.
    setTitle(title != null ? title : "Modules Using " + libraryName);
    for (Module module : ModuleHelper.getModules(project)) {
      myCheckBoxes.put(module, new JCheckBox(module.getName(), selectedModules.contains(module)));
    }
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridLayout(0, 1));
    myCheckBoxes.values().forEach(panel::add);
    return panel;
  }

  /**
   * Returns a new set on each call; an empty set means no box is ticked.
   */
  public Set<Module> getSelectedModules() {
    Set<Module> modules = new HashSet<>();
    myCheckBoxes.forEach((module, checkBox) -> {
      if (checkBox.isSelected()) modules.add(module);
    });
    return modules;
  }
}
