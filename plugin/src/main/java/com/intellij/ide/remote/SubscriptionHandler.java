package com.intellij.ide.remote;

/** A handler that holds a subscription of its dispatcher; its members are reached only by hidden keys. */
public interface SubscriptionHandler {
}
