// Stand-in for the host IDE (rd platform port forwarding): a small working replacement, members the project calls only.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

enum class PortDirectionType { DIRECT, REVERSED }
