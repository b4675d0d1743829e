/*
 * Adds a source root column to the directories page. The column is read from and written to the
 * module's root manager, alongside the resource column the parent class handles.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

/** The "Directories" page of one module that also marks the module's source roots. */
public class WebIdeProjectStructureWithSourceConfigurable extends WebIdeProjectStructureConfigurable {
  private static final int SOURCE_COLUMN = 2;

  public WebIdeProjectStructureWithSourceConfigurable(@NotNull Module module) {
    super(module, "Directory", "Resource Root", "Source Root");
  }

  @Override
  public boolean isModified() {
    // Source roots are compared as a set, so their order doesn't matter.
    return super.isModified() || !getMarked(SOURCE_COLUMN).equals(new LinkedHashSet<>(Arrays.asList(getRootManager().getSourceRoots())));
  }

  @Override
  public void apply() {
    super.apply();
    // After the parent's apply, the ticked directories become the module's source roots in row
    // order.
    getRootManager().setSourceRoots(getMarked(SOURCE_COLUMN));
  }

  @Override
  public void reset() {
    super.reset();
    // Runs after super.reset, which fills the resource column; together the two calls set every
    // row of both columns.
    mark(SOURCE_COLUMN, Arrays.asList(getRootManager().getSourceRoots()));
  }

  private ModuleRootManager getRootManager() {
    return ModuleRootManager.getInstance(myModule);
  }
}
