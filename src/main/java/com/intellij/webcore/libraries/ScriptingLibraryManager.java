/*
 * Keeps one list of library models per project. reset rebuilds it from the predefined models
 * followed by each library of the project's table and then of the global table. A model made from
 * a host library is reused across resets by the identity of its Library, so state held in the
 * model, such as its associated modules, survives a reset.
 */
package com.intellij.webcore.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The scripting libraries of a project: the predefined ones, then the project's and the global libraries. */
public class ScriptingLibraryManager {
  private final Project myProject;
  /**
   * A fixed-size list over the array given, in the order given; it leads every rebuilt list.
   */
  private final List<ScriptingLibraryModel> myPredefinedLibraries;
  /**
   * reset assigns a new list rather than editing this one, so a list taken earlier from
   * getAllLibraries keeps its old content.
   */
  private List<ScriptingLibraryModel> myLibraries = new ArrayList<>();

  public ScriptingLibraryManager(@NotNull Project project, @NotNull ScriptingLibraryModel... predefinedLibraries) {
    myProject = project;
    myPredefinedLibraries = Arrays.asList(predefinedLibraries);
    // Runs here so that the list is filled right after construction; with the list still empty,
    // each table library gets a new model.
    reset();
  }

  @NotNull
  public List<ScriptingLibraryModel> getAllLibraries() {
    // The live list, not a copy.
    return myLibraries;
  }

  @Nullable
  public ScriptingLibraryModel getLibraryByName(String name) {
    // Searches in list order with predefined models first, so a table library with the same name
    // as a predefined one is never returned; null when nothing matches.
    for (ScriptingLibraryModel library : myLibraries) {
      if (library.getName().equals(name)) {
        return library;
      }
    }
    return null;
  }

  /** Re-reads the library tables; a library that is still there keeps its model. */
  public void reset() {
    List<ScriptingLibraryModel> libraries = new ArrayList<>(myPredefinedLibraries);
    LibraryTablesRegistrar registrar = LibraryTablesRegistrar.getInstance();
    for (LibraryTable table : new LibraryTable[]{registrar.getLibraryTable(myProject), registrar.getLibraryTable()}) {
      for (Library library : table.getLibraries()) {
        ScriptingLibraryModel model = null;
        for (ScriptingLibraryModel old : myLibraries) {
          // Matching is by object identity, so a model is kept only when the table returns the
          // same Library object; without a break, the last matching old model wins.
          if (old.getOriginalLibrary() == library) {
            model = old;
          }
        }
        libraries.add(model != null ? model : new ScriptingLibraryModel(library));
      }
    }
    // Swapped in whole, so a library that left both tables loses its model.
    myLibraries = libraries;
  }
}
