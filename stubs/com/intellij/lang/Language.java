// Stand-in for the host's language: an id and a display name, found by id among those made.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class Language {
  private static final Map<String, Language> ourLanguages = new ConcurrentHashMap<>();
  private final String myID;
  private final String myDisplayName;

  public Language(String id, String displayName) {
    myID = id;
    myDisplayName = displayName;
    ourLanguages.putIfAbsent(id, this);
  }

  @Nullable
  public static Language findLanguageByID(String id) {
    return ourLanguages.get(id);
  }

  public String getID() {
    return myID;
  }

  public String getDisplayName() {
    return myDisplayName;
  }
}
