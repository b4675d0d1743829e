package com.intellij.webcore.libraries;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.ModuleHelper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Which scripting libraries apply where: the null scope is the whole project, any other scope a
 * file or directory. Edits to a scope stay pending until its CompoundLibrary applies them.
 */
public class ScriptingLibraryMappings implements Disposable {
  private final Project myProject;
  private final ScriptingLibraryManager myLibraryManager;
  /**
   * LinkedHashMap allows the null key and keeps insertion order: the project entry first, then
   * roots in the order first mapped.
   */
  private final Map<VirtualFile, CompoundLibrary> myMappings = new LinkedHashMap<>();

  public ScriptingLibraryMappings(@NotNull Project project, @NotNull ScriptingLibraryManager libraryManager) {
    myProject = project;
    myLibraryManager = libraryManager;
    // The project scope exists from construction until dispose.
    myMappings.put(null, new CompoundLibrary("Project"));
  }

  @NotNull
  public Map<VirtualFile, CompoundLibrary> getMappings() {
    return myMappings;
  }

  /** Maps each module content root to the libraries associated with that module. */
  public void updateMappings() {
    for (Module module : ModuleHelper.getModules(myProject)) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        // A root seen for the first time gets a CompoundLibrary named by its presentable URL. Only
        // pending names change, so getLibraryNames shows nothing new until applyChanges.
        Set<String> names = myMappings.computeIfAbsent(root, r -> new CompoundLibrary(r.getPresentableUrl())).getPendingNames();
        for (ScriptingLibraryModel library : myLibraryManager.getAllLibraries()) {
          // Every known library is either added or removed, so names from an earlier call that no
          // longer apply go away. A root shared by two modules ends up with the later module's
          // answer.
          if (library.getAssociatedModules().contains(module)) {
            names.add(library.getName());
          }
          else {
            names.remove(library.getName());
          }
        }
      }
    }
  }

  /** Listens to the project's and the global library tables until parent is disposed. */
  public void registerLibraryTableListener(@NotNull LibraryTable.Listener listener, @NotNull Disposable parent) {
    LibraryTablesRegistrar registrar = LibraryTablesRegistrar.getInstance();
    registrar.getLibraryTable(myProject).addListener(listener, parent);
    // Both tables get the same parent, so disposing it ends both subscriptions.
    registrar.getLibraryTable().addListener(listener, parent);
  }

  @Override
  public void dispose() {
    // Afterwards even the project entry is gone, and getMappings returns an empty map.
    myMappings.clear();
  }

  /** The libraries of one scope, by name: those applied and those pending. */
  public static class CompoundLibrary extends ScriptingLibraryModel {
    private final Set<String> myNames = new HashSet<>();
    private final Set<String> myPendingNames = new HashSet<>();

    public CompoundLibrary(@NotNull String name) {
      super(name, false);
    }

    @NotNull
    public Set<String> getLibraryNames() {
      // A copy; changing it changes nothing here.
      return new HashSet<>(myNames);
    }

    /** The names with the edits not yet applied; edited in place. */
    @NotNull
    public Set<String> getPendingNames() {
      return myPendingNames;
    }

    public void applyChanges() {
      // Replaces rather than merges: pending {a} over applied {a, b} leaves {a}. The pending names
      // are kept.
      myNames.clear();
      myNames.addAll(myPendingNames);
    }
  }
}
