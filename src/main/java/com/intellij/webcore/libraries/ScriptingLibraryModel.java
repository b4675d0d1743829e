/*
 * Holds one scripting library as the settings see it: its name, whether it is predefined, the host
 * Library it came from if any, its source, compact and documentation roots, and its associated
 * modules. The Library constructor reads the roots once and does not follow later changes to that
 * Library. ScriptingLibraryManager.reset reuses such a model rather than rebuilding it.
 */
package com.intellij.webcore.libraries;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A scripting library as the settings see it: predefined by the language plug-in, or made from a
 * host library, whose roots it copies.
 */
public class ScriptingLibraryModel {
  private final String myName;
  private final boolean myPredefined;
  /**
   * null for name-only models; ScriptingLibraryManager.reset compares it by identity to decide
   * whether to keep this model.
   */
  @Nullable private final Library myOriginalLibrary;
  /**
   * Empty until set, so a name-only model keeps empty arrays instead of null.
   */
  private VirtualFile[] mySourceFiles = new VirtualFile[0];
  private VirtualFile[] myCompactFiles = new VirtualFile[0];
  private String[] myDocUrls = new String[0];
  /**
   * ScriptingLibraryMappings.updateMappings reads this set to decide which module content roots
   * list this library.
   */
  private Set<Module> myAssociatedModules = new HashSet<>();

  /**
   * Name-only model, used for the predefined ECMAScript entry and for CompoundLibrary scopes; it
   * has no host library.
   */
  public ScriptingLibraryModel(@NotNull String name, boolean predefined) {
    myName = name;
    myPredefined = predefined;
    myOriginalLibrary = null;
  }

  public ScriptingLibraryModel(@NotNull Library library) {
    myName = library.getName();
    myPredefined = false;
    myOriginalLibrary = library;
    // SOURCES roots become the source files, CLASSES roots the compact files, and DOCUMENTATION is
    // kept as URLs rather than files.
    setSourceFiles(library.getFiles(OrderRootType.SOURCES));
    setCompactFiles(library.getFiles(OrderRootType.CLASSES));
    setDocUrls(library.getUrls(OrderRootType.DOCUMENTATION));
  }

  @NotNull
  public String getName() {
    return myName;
  }

  public boolean isPredefined() {
    return myPredefined;
  }

  @Nullable
  public Library getOriginalLibrary() {
    return myOriginalLibrary;
  }

  @NotNull
  public VirtualFile[] getSourceFiles() {
    return mySourceFiles;
  }

  public void setSourceFiles(@NotNull VirtualFile[] sourceFiles) {
    // Stores the array given, so later edits to that array show through here.
    mySourceFiles = sourceFiles;
  }

  public void setCompactFiles(@NotNull VirtualFile[] compactFiles) {
    myCompactFiles = compactFiles;
  }

  public void setDocUrls(@NotNull String[] docUrls) {
    myDocUrls = docUrls;
  }

  @NotNull
  public Set<Module> getAssociatedModules() {
    // The live set, so changes made through it go straight into this model.
    return myAssociatedModules;
  }

  public void setAssociatedModules(@NotNull Set<Module> modules) {
    // Copies the set, so later changes to the caller's set do not reach this model.
    myAssociatedModules = new HashSet<>(modules);
  }
}
