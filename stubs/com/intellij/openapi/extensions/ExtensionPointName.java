// Stand-in for the host's extension point: the extensions that plug-ins register under one name.
package com.intellij.openapi.extensions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionPointName<T> {
  private final List<T> myExtensions = new CopyOnWriteArrayList<>();

  /**
   * The name is ignored here; IntelliJ finds extensions by it.
   */
  public ExtensionPointName(String name) {
  }

  public List<T> getExtensionList() {
    return myExtensions;
  }

  public void registerExtension(T extension) {
    myExtensions.add(extension);
  }
}
