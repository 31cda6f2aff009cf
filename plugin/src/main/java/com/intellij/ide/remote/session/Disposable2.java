package com.intellij.ide.remote.session;

import com.intellij.openapi.Disposable;

/** A subscription to an item's values: disposing it ends the subscription. */
public interface Disposable2 extends Disposable {
}
