package com.intellij.dupLocator.util;

import com.intellij.dupLocator.DuplicatesProfile;
import com.intellij.dupLocator.DuplocatorState;
import com.intellij.lang.Language;

import org.jetbrains.annotations.Nullable;

public class DuplocatorUtil {
  /** The state of the profile for the fragment's language; null when any of them is missing. */
  @Nullable
  public static DuplocatorState getDuplocatorState(@Nullable PsiFragment fragment) {
    // A null fragment, a fragment with no elements and a file without a language all end in null.
    final Language language = fragment != null ? fragment.getLanguage() : null;
    if (language == null) {
      return null;
    }
    final DuplicatesProfile profile = DuplicatesProfile.findProfileForLanguage(language);
    return profile != null ? profile.getDuplocatorState(language) : null;
  }
}
