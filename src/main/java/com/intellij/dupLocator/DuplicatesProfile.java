/*
 * Sets out what a duplicates profile must supply and finds the registered profile for a language.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a language plug-in hands in to the duplicate search: how to cut its files into fragments. */
public abstract class DuplicatesProfile {
  /**
   * Profiles are registered here; Example adds PlainTextProfile in a static block.
   */
  public static final ExtensionPointName<DuplicatesProfile> EP_NAME = new ExtensionPointName<>("com.intellij.duplicates.profile");

  @NotNull
  public abstract DuplocateVisitor createVisitor(@NotNull FragmentsCollector collector);

  @NotNull
  public abstract DuplocatorState getDuplocatorState(@NotNull Language language);

  public abstract boolean isMyLanguage(@NotNull Language language);

  @Nullable
  public static DuplicatesProfile findProfileForLanguage(@NotNull Language language) {
    // Profiles are asked in extension-list order, and the first one whose isMyLanguage returns
    // true wins; null when none claims the language.
    for (DuplicatesProfile profile : EP_NAME.getExtensionList()) {
      if (profile.isMyLanguage(language)) {
        return profile;
      }
    }
    return null;
  }
}
