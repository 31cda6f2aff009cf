package com.intellij.ide.remote;

/** Where feedback is sent and its answers are awaited; its members are reached only by hidden keys. */
public interface FeedbackService {
}
