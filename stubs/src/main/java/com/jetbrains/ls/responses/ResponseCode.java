// Stand-in for the host IDE's licence-server response codes.
package com.jetbrains.ls.responses;

public enum ResponseCode {
  OK,

}
