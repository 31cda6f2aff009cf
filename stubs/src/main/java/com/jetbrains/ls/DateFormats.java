// Stand-in for the host IDE's licence-server date format.
package com.jetbrains.ls;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class DateFormats {
  private DateFormats() {
  }

  public static DateFormat getDateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  }
}
