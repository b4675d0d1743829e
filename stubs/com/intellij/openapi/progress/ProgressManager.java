// Stand-in for the host's progress manager: runs a process with an indicator on the current thread.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.Nullable;

public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();
  private final ThreadLocal<ProgressIndicator> myIndicator = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  @Nullable
  public ProgressIndicator getProgressIndicator() {
    return myIndicator.get();
  }

  public void runProcess(Runnable process, ProgressIndicator indicator) {
    ProgressIndicator outer = myIndicator.get();
    myIndicator.set(indicator);
    try {
      process.run();
    }
    finally {
      myIndicator.set(outer);
    }
  }
}
