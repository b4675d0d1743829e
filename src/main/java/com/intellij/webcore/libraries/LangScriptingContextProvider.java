package com.intellij.webcore.libraries;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.util.download.DownloadableFileSetDescription;

import java.awt.Component;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a scripting language plug-in gives the libraries settings. */
public abstract class LangScriptingContextProvider {
  @NotNull
  public abstract Language getLanguage();

  /**
   * Callers pass a project; an implementation may hand back one instance for every project.
   */
  @NotNull
  public abstract ScriptingLibraryMappings getLibraryMappings(@NotNull Project project);

  @NotNull
  public abstract List<DownloadableFileSetDescription> getDownloadableLibraries();

  /** Downloads the library, adds it to the host's libraries under getIdeLibraryName and then runs callback. */
  public abstract void downloadLibrary(@NotNull Project project, @NotNull DownloadableFileSetDescription description,
                                       @NotNull Component notificationAreaComponent, @NotNull Runnable callback);

  @Nullable
  public static String getIdeLibraryName(@NotNull DownloadableFileSetDescription description) {
    // The host library name is just the description's name, so two descriptions with one name
    // share a host library name.
    return description.getName();
  }
}
