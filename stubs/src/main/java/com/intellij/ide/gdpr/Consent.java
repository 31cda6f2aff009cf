// Stand-in for the host IDE: a data-sharing consent the user is asked for (a type; no consent is collected here).
package com.intellij.ide.gdpr;

public interface Consent {
}
