// Stand-in for the host's virtual file: a local file or directory, equal by path.
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Arrays;

public class VirtualFile {
  private final String myPath;

  public VirtualFile(String path) {
    // Keeps the OS separator, whereas the host's paths always use forward slashes.
    myPath = new File(path).getAbsolutePath();
  }

  public String getPath() {
    return myPath;
  }

  public String getPresentableUrl() {
    return myPath;
  }

  public String getUrl() {
    return new File(myPath).toURI().toString();
  }

  public boolean isDirectory() {
    return new File(myPath).isDirectory();
  }

  public VirtualFile[] getChildren() {
    File[] files = new File(myPath).listFiles();
    if (files == null) return new VirtualFile[0];
    Arrays.sort(files);
    return Arrays.stream(files).map(file -> new VirtualFile(file.getPath())).toArray(VirtualFile[]::new);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && myPath.equals(((VirtualFile)o).myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }

  @Override
  public String toString() {
    return myPath;
  }
}
