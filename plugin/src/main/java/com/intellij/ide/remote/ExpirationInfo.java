package com.intellij.ide.remote;

import java.util.Date;

/** A product check that found its licence expired, with the date it expired. */
public class ExpirationInfo extends RuntimeException {
  private final Date date;

  public ExpirationInfo(Date date, short keyHigh, int keyMiddle, int keyLow) {
    this.date = date;
  }

  public Date getDate() {
    return date;
  }
}
