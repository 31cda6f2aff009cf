// Stand-in for the host IDE (rd platform port forwarding): a small working replacement, members the project calls only.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

/** A port forwarded between the backend ([targetPortNumber]) and a client ([counterpartPortNumber], null until assigned). */
interface ForwardedPort {
  val configuration: PortConfiguration
  val targetPortNumber: Int
  val counterpartPortNumber: Int?
  val labels: Set<String>
  val presentation: PortPresentation
}
