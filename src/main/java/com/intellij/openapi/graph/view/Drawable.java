/*
 * Paints itself onto a Graphics2D and reports its bounding Rectangle.
 */
package com.intellij.openapi.graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface Drawable {
  void paint(Graphics2D context);

  Rectangle getBounds();
}
