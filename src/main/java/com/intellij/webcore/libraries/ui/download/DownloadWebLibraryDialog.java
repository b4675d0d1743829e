/*
 * Shows the provider's downloadable libraries in a scrolling list and returns the entry the user
 * picks. The list content is read once, when the dialog is built.
 */
package com.intellij.webcore.libraries.ui.download;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.download.DownloadableFileSetDescription;
import com.intellij.webcore.libraries.LangScriptingContextProvider;

import javax.swing.JComponent;
import javax.swing.JList;

import org.jetbrains.annotations.Nullable;

/** Lists the libraries that the provider can download. */
public class DownloadWebLibraryDialog extends DialogWrapper {
  private final JList<DownloadableFileSetDescription> myList;

  public DownloadWebLibraryDialog(Project project, LangScriptingContextProvider provider) {
    super(null);
    setTitle("Download Library");
    myList = new JList<>(provider.getDownloadableLibraries().toArray(new DownloadableFileSetDescription[0]));
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JBScrollPane(myList);
  }

  @Nullable
  public DownloadableFileSetDescription getSelection() {
    return myList.getSelectedValue();
  }
}
