// Stand-in for a type of the obfuscated graph library.
package a.b;

import javax.swing.CellEditor;
import javax.swing.JComponent;

public interface bA extends CellEditor {
  JComponent getNodeCellEditorComponent(bn view, y realization, Object node, boolean selected);
}
