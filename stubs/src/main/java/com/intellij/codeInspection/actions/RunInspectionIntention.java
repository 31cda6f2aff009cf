// Stand-in for the host IDE: intentions (quick fixes and context actions offered at the caret).
package com.intellij.codeInspection.actions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** The intention that runs an inspection over a scope (the stand-in host runs no inspections). */
public class RunInspectionIntention implements IntentionAction {
  @Override
  public String getText() {
    return "Run inspection";
  }

  @Override
  public String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    return false;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file) {
  }
}
