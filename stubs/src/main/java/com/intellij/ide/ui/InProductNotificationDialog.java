// Stand-in for the host IDE: the dialog of an in-product notification (feedback) request. The stand-in host has
// no in-product notification service, so such dialogs are off; shown anyway, it names the submission.
package com.intellij.ide.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class InProductNotificationDialog extends DialogWrapper {
  private final int submissionId;

  public InProductNotificationDialog(Project project, int submissionId, long sharedMeaningId) {
    super(project, false, IdeModalityType.IDE);
    this.submissionId = submissionId;
    init();
  }

  public static boolean enabled() {
    return false;
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JLabel("Notification " + submissionId);
  }

  /** Acts on the user's answer: nothing is sent anywhere here. */
  public void handleAction() {
  }
}
