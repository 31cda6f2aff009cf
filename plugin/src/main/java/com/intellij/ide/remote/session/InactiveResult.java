package com.intellij.ide.remote.session;

final class InactiveResult extends CheckResult {
}
