// Stand-in for the host IDE: the data-sharing consents the user was asked for (none is stored here).
package com.intellij.ide.gdpr;

import com.intellij.openapi.util.Pair;

import java.util.List;
import java.util.function.Predicate;

public final class ConsentOptions {
  private static final ConsentOptions INSTANCE = new ConsentOptions();

  public static ConsentOptions getInstance() {
    return INSTANCE;
  }

  /** The early-access feedback consents. */
  public static Predicate<Consent> condEAPFeedbackConsent() {
    return consent -> true;
  }

  /** The stored consents that match, and whether the user must be asked again: none, and no. */
  public Pair<List<Consent>, Boolean> getConsents(Predicate<Consent> filter) {
    return new Pair<>(List.of(), false);
  }
}
