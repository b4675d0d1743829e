// Stand-in for the host's border factory, handing on to Swing's titled borders.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class IdeBorderFactory {
  public static TitledBorder createTitledBorder(String title) {
    // Returns Swing's plain titled border rather than the host's own styled title border.
    return BorderFactory.createTitledBorder(title);
  }

  public static class PlainSmallWithoutIndent {
    public static TitledBorder createTitledBorder(Border border, String title, int justification, int position, Font font,
                                                  Color color) {
      return BorderFactory.createTitledBorder(border, title, justification, position, font, color);
    }
  }
}
