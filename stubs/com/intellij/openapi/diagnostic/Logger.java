// Stand-in for the host's logger, handing on to java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  /**
   * Only logs at SEVERE; the platform logger also reports errors to the IDE.
   */
  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, t.getMessage(), t);
  }
}
