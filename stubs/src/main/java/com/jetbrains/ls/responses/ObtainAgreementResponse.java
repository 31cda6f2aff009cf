// Stand-in for the host IDE's licence-server answer to an agreement request (a type; the project reads it by hidden keys).
package com.jetbrains.ls.responses;

public class ObtainAgreementResponse extends AbstractResponse {
}
