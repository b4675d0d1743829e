// Stand-in for the host's library: a name and its roots of each kind, in a library table.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class Library {
  private final String myName;
  private final LibraryTable myTable;
  private final RootProvider myRootProvider = new RootProvider();
  private final Map<OrderRootType, List<VirtualFile>> myRoots = new EnumMap<>(OrderRootType.class);

  public Library(String name, LibraryTable table) {
    myName = name;
    myTable = table;
  }

  public String getName() {
    return myName;
  }

  public LibraryTable getTable() {
    return myTable;
  }

  public RootProvider getRootProvider() {
    return myRootProvider;
  }

  public VirtualFile[] getFiles(OrderRootType type) {
    return myRoots.getOrDefault(type, List.of()).toArray(new VirtualFile[0]);
  }

  public String[] getUrls(OrderRootType type) {
    return Arrays.stream(getFiles(type)).map(VirtualFile::getUrl).toArray(String[]::new);
  }

  /**
   * Roots are added straight onto the library and listeners hear at once, whereas the platform
   * adds them through a modifiable model and fires on commit.
   */
  public void addRoot(VirtualFile file, OrderRootType type) {
    myRoots.computeIfAbsent(type, t -> new ArrayList<>()).add(file);
    myRootProvider.fireRootSetChanged();
  }
}
