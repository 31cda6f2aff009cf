package com.intellij.ide.remote.session;

final class RemainingDaysResult extends CheckResult {
  final int days;

  RemainingDaysResult(int days) {
    this.days = days;
  }
}
