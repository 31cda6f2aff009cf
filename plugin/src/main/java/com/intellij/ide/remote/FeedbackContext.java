package com.intellij.ide.remote;

/** What a feedback request is sent for; its members are reached only by hidden keys. */
public interface FeedbackContext {
}
