/*
 * Supplies the "Directories" project settings page as a module-aware wrapper whose per-module page
 * is a WebIdeProjectStructureWithSourceConfigurable. The constructor keeps the project, and each
 * createConfigurable call builds a fresh wrapper that asks createModuleConfigurable for a module's
 * page.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.application.options.ModuleAwareProjectConfigurable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebIdeProjectStructureWithSourcesConfigurableProvider extends ConfigurableProvider {
  @NotNull
  private final Project project;

  public WebIdeProjectStructureWithSourcesConfigurableProvider(@NotNull Project project) {
    this.project = project;
  }

  @Override
  @Nullable
  public Configurable createConfigurable() {
    // The display name and help topic match the plain provider, so only the per-module page type
    // sets the two providers apart.
    return new ModuleAwareProjectConfigurable(project, "Directories", "reference.webide.settings.project.settings.directories") {
      @NotNull
      @Override
      protected Configurable createModuleConfigurable(Module module) {
        return new WebIdeProjectStructureWithSourceConfigurable(module);
      }
    };
  }
}
