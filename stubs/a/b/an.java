// Stand-in for a type of the obfuscated graph library.
package a.b;

import javax.swing.JComponent;

public interface an {
  JComponent getNodeCellRendererComponent(bn view, y realization, Object node, boolean selected);
}
