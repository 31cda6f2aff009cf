// Stand-in for the host IDE: a settings page found by its id.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  String getId();
}
