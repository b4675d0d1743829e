// Stand-in for the host's registry of library tables: the global table and one table per project.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LibraryTablesRegistrar {
  private static final LibraryTablesRegistrar ourInstance = new LibraryTablesRegistrar();
  private final LibraryTable myGlobalTable = new LibraryTable("Global");
  private final Map<Project, LibraryTable> myProjectTables = new ConcurrentHashMap<>();

  public static LibraryTablesRegistrar getInstance() {
    return ourInstance;
  }

  public LibraryTable getLibraryTable() {
    return myGlobalTable;
  }

  public LibraryTable getLibraryTable(Project project) {
    return myProjectTables.computeIfAbsent(project, p -> new LibraryTable("Project"));
  }
}
