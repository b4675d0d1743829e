// Stand-in for the host's progress indicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void setText(String text);

  void setText2(String text);

  void setFraction(double fraction);
}
