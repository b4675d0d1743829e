/*
 * Shows a ScriptingContextsConfigurable inside a dialog parented to the panel's component. The
 * configurable uses the panel's library manager and the given mappings, and builds its table only
 * when the dialog asks for the center panel.
 */
package com.intellij.webcore.libraries.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.webcore.libraries.ScriptingLibraryMappings;

import javax.swing.JComponent;

public class LibraryScopesDialog extends DialogWrapper {
  private final ScriptingContextsConfigurable myConfigurable;

  public LibraryScopesDialog(ScriptingLibrariesPanelStub panel, Project project, ScriptingLibraryMappings mappings) {
    super(panel.getPanel());
    myConfigurable = new ScriptingContextsConfigurable(project, mappings, panel.myLibraryManager);
  }

  @Override
  protected JComponent createCenterPanel() {
    return myConfigurable.createComponent();
  }

  public ScriptingContextsConfigurable getConfigurable() {
    return myConfigurable;
  }
}
