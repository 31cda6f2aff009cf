package com.intellij.ide.codewithme.consent;

/** What a licence screen is told by its host: the licences changed and are to be read again. */
interface LicenseCallbacks {
  void refresh(long key);
}
