/*
 * Supplies the project settings page named "Directories" as a module-aware wrapper whose page for
 * each module is a WebIdeProjectStructureConfigurable. The constructor keeps the project, and
 * every createConfigurable call builds a new wrapper around it.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.application.options.ModuleAwareProjectConfigurable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebIdeProjectStructureConfigurableProvider extends ConfigurableProvider {
  @NotNull
  private final Project project;

  public WebIdeProjectStructureConfigurableProvider(@NotNull Project project) {
    this.project = project;
  }

  @Override
  @Nullable
  public Configurable createConfigurable() {
    // "Directories" is the display name and the second string is the help topic, so this page
    // shows under the same name and help topic as the with-sources provider.
    return new ModuleAwareProjectConfigurable(project, "Directories", "reference.webide.settings.project.settings.directories") {
      @NotNull
      @Override
      protected Configurable createModuleConfigurable(Module module) {
        // A new configurable is built on every call, with no caching per module.
        return new WebIdeProjectStructureConfigurable(module);
      }
    };
  }
}
