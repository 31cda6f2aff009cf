package com.intellij.ide.remote.session;

/** The outcome of a licence check: inactive, unavailable, or active for some remaining days. */
abstract class CheckResult {
}
