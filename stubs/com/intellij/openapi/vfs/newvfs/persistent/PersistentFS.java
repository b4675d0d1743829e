// Stand-in for the host's persistent file system: gives each file an id that lasts for the run.
package com.intellij.openapi.vfs.newvfs.persistent;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.ManagingFS;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PersistentFS extends ManagingFS {
  private final List<VirtualFile> myFiles = new ArrayList<>();

  public synchronized int getId(VirtualFile file) {
    int index = myFiles.indexOf(file);
    if (index < 0) {
      myFiles.add(file);
      index = myFiles.size() - 1;
    }
    return index + 1;
  }

  @Nullable
  public synchronized VirtualFile findFileById(int id) {
    return id > 0 && id <= myFiles.size() ? myFiles.get(id - 1) : null;
  }
}
