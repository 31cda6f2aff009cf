// Stand-in for the host IDE's licence-server response base: its response code and message.
package com.jetbrains.ls.responses;

public abstract class AbstractResponse {
  private ResponseCode responseCode;
  private String message;

  public String getMessage() {
    return message;
  }
}
