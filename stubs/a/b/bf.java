// Stand-in for a type of the obfuscated graph library.
package a.b;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface bf {
  void paint(Graphics2D context);

  Rectangle getBounds();
}
