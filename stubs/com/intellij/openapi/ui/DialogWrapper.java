// Stand-in for the host's dialog: a modal OK / Cancel dialog around the subclass's panel.
package com.intellij.openapi.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jetbrains.annotations.Nullable;

/**
 * The center panel is built again on every call here, while the host's class builds it once, in
 * init().
 */
public abstract class DialogWrapper {
  private final Component myParent;
  private String myTitle;

  protected DialogWrapper(@Nullable Component parent) {
    myParent = parent;
  }

  protected abstract JComponent createCenterPanel();

  public void setTitle(String title) {
    myTitle = title;
  }

  public boolean showAndGet() {
    return JOptionPane.showConfirmDialog(myParent, createCenterPanel(), myTitle, JOptionPane.OK_CANCEL_OPTION,
                                         JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
  }
}
