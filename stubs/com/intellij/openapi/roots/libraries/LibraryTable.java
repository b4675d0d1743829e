// Stand-in for the host's library table: the libraries of one level, and listeners told of additions.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LibraryTable {
  public interface Listener {
    void afterLibraryAdded(Library newLibrary);

    void afterLibraryRenamed(Library library);

    void afterLibraryRemoved(Library library);
  }

  private final String myTableLevel;
  private final List<Library> myLibraries = new CopyOnWriteArrayList<>();
  private final List<Listener> myListeners = new CopyOnWriteArrayList<>();

  public LibraryTable(String tableLevel) {
    myTableLevel = tableLevel;
  }

  public String getTableLevel() {
    return myTableLevel;
  }

  public Library[] getLibraries() {
    return myLibraries.toArray(new Library[0]);
  }

  /**
   * Only afterLibraryAdded is ever fired, since this stub has no way to rename or remove a
   * library.
   */
  public Library createLibrary(String name) {
    Library library = new Library(name, this);
    myLibraries.add(library);
    for (Listener listener : myListeners) {
      listener.afterLibraryAdded(library);
    }
    return library;
  }

  public void addListener(Listener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }
}
