/*
 * Formats a message from the "messages.DupLocatorBundle" resource bundle, loaded once, filling its
 * placeholders with MessageFormat.
 */
package com.intellij.dupLocator;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

public class DupLocatorBundle {
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages.DupLocatorBundle");

  public static String message(@NotNull String key, Object... params) {
    return MessageFormat.format(BUNDLE.getString(key), params);
  }
}
