// Stand-in for the licence server's response type (host IDE licensing client): plain data, no licence is issued.
package com.jetbrains.ls.responses;

public class ObtainLicenseResponse extends AbstractResponse {
}
