// Stand-in for the host's description of a downloadable library: its name and where it is downloaded from.
package com.intellij.util.download;

public class DownloadableFileSetDescription {
  private final String myName;
  private final String myDownloadUrl;

  public DownloadableFileSetDescription(String name, String downloadUrl) {
    myName = name;
    myDownloadUrl = downloadUrl;
  }

  public String getName() {
    return myName;
  }

  public String getDownloadUrl() {
    return myDownloadUrl;
  }

  @Override
  public String toString() {
    return myName;
  }
}
