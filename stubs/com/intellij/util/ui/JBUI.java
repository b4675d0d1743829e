// Stand-in for the host's UI scaling, at the scale of 1 that Swing draws at here.
package com.intellij.util.ui;

public class JBUI {
  public static int scale(int size) {
    return size;
  }
}
