// Stand-in for the host IDE: a failed request to the licence server.
package com.jetbrains.license.client;

public class RequestException extends Exception {
  public RequestException(String message) {
    super(message);
  }
}
