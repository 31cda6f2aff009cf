package com.intellij.ide.consent;

import com.intellij.ide.remote.FeedbackContext;
import com.intellij.ide.remote.FeedbackService;

import org.jetbrains.annotations.NotNull;

/** A feedback dialog's host that sends the text to the feedback service for its context. */
final class ServiceDialogHost implements FeedbackDialogHost {
  private final @NotNull FeedbackService service;
  private final FeedbackContext context;

  ServiceDialogHost(@NotNull FeedbackService service, FeedbackContext context) {
    this.service = service;
    this.context = context;
  }
}
