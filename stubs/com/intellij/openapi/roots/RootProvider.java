// Stand-in for the host's root provider: tells its listeners when a library's roots change.
package com.intellij.openapi.roots;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RootProvider {
  public interface RootSetChangedListener {
    void rootSetChanged(RootProvider wrapper);
  }

  private final List<RootSetChangedListener> myListeners = new CopyOnWriteArrayList<>();

  public void addRootSetChangedListener(RootSetChangedListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  public void fireRootSetChanged() {
    for (RootSetChangedListener listener : myListeners) {
      listener.rootSetChanged(this);
    }
  }
}
