// Stand-in for the host's form spacer: an empty component that takes up room.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
