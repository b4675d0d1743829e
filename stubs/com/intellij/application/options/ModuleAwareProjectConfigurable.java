// Stand-in for the host's module-aware settings page: one configurable per module, a tab each.
package com.intellij.application.options;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public abstract class ModuleAwareProjectConfigurable implements Configurable {
  private final Project myProject;
  private final String myDisplayName;
  private final List<Configurable> myConfigurables = new ArrayList<>();

  /**
   * The help topic is ignored, whereas the platform class keeps it and returns it as its help
   * topic.
   */
  public ModuleAwareProjectConfigurable(Project project, String displayName, String helpTopic) {
    myProject = project;
    myDisplayName = displayName;
  }

  protected abstract Configurable createModuleConfigurable(Module module);

  @Override
  public String getDisplayName() {
    return myDisplayName;
  }

  @Override
  public JComponent createComponent() {
    JTabbedPane tabs = new JTabbedPane();
    myConfigurables.clear();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      Configurable configurable = createModuleConfigurable(module);
      myConfigurables.add(configurable);
      tabs.addTab(module.getName(), configurable.createComponent());
    }
    return tabs;
  }

  @Override
  public boolean isModified() {
    return myConfigurables.stream().anyMatch(Configurable::isModified);
  }

  @Override
  public void apply() throws ConfigurationException {
    for (Configurable configurable : myConfigurables) {
      configurable.apply();
    }
  }

  @Override
  public void reset() {
    myConfigurables.forEach(Configurable::reset);
  }
}
