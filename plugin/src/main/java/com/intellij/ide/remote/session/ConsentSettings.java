package com.intellij.ide.remote.session;

import com.intellij.ide.codewithme.consent.model.ConsentModel;

/** What a guest is asked to consent to before joining (the Code With Me consent panel's item and model). */
public interface ConsentSettings extends ItemNode, ConsentModel {
  /** The guest accepted. */
  void accept();

  /** Loads the items to consent to again. */
  void refreshItems();
}
