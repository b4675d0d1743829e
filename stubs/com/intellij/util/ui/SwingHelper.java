// Stand-in for the host's SwingHelper: a column renderer that draws no focus border.
package com.intellij.util.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class SwingHelper {
  public static void setNoBorderCellRendererFor(TableColumn column) {
    column.setCellRenderer(new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                     int column) {
        return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
      }
    });
  }
}
