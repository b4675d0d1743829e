// Stand-in for the host's PSI file: a file's text, whose children are its lines.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PsiFile extends PsiElement {
  private final Project myProject;
  private final VirtualFile myFile;
  private final String myText;
  private final Language myLanguage;
  private final FileViewProvider myViewProvider = new FileViewProvider(this);

  public PsiFile(Project project, VirtualFile file, String text, Language language) {
    super(null, new TextRange(0, text.length()));
    myProject = project;
    myFile = file;
    myText = text;
    myLanguage = language;
  }

  public Project getProject() {
    return myProject;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  public boolean isValid() {
    return new File(myFile.getPath()).isFile();
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  /**
   * Each line becomes one element, with its newline left out, whereas the host's PSI gives the
   * parsed children of the file.
   */
  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> lines = new ArrayList<>();
    for (int start = 0; start < myText.length(); ) {
      int end = myText.indexOf('\n', start);
      if (end < 0) end = myText.length();
      lines.add(new PsiElement(this, new TextRange(start, end)));
      start = end + 1;
    }
    return lines.toArray(new PsiElement[0]);
  }

  public void accept(PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }
}
