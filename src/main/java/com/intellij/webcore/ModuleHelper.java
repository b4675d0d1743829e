/*
 * Returns a project's modules from its ModuleManager in one static call, as used by Example and
 * ScriptingLibraryMappings.
 */
package com.intellij.webcore;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ModuleHelper {
  @NotNull
  public static Module[] getModules(@NotNull Project project) {
    return ModuleManager.getInstance(project).getModules();
  }
}
