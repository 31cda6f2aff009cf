package com.intellij.ide.remote.session;

final class UnavailableResult extends CheckResult {
}
