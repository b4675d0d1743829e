// Stand-in for the host's Disposer: disposing a parent disposes what was registered under it first.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new HashMap<>();

  public static synchronized void register(Disposable parent, Disposable child) {
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      children = ourChildren.remove(disposable);
    }
    if (children != null) {
      // Children are disposed in registration order here, whereas the host's Disposer disposes
      // them last-registered first.
      children.forEach(Disposer::dispose);
    }
    disposable.dispose();
  }
}
