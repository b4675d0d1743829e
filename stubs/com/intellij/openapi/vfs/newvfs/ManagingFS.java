// Stand-in for the host's managing file system: the one persistent file system.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.newvfs.persistent.PersistentFS;

public abstract class ManagingFS {
  private static final ManagingFS ourInstance = new PersistentFS();

  public static ManagingFS getInstance() {
    return ourInstance;
  }
}
