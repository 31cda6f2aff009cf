package com.intellij.ide.consent;

/** What a feedback dialog is shown for (it keeps the text and is told the result); reached only by hidden keys. */
public interface FeedbackDialogHost {
}
