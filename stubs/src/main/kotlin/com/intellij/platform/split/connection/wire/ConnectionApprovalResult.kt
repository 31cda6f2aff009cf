// Stand-in for the host IDE (split-mode connection wires): members the project calls only.
package com.intellij.platform.split.connection.wire

enum class ConnectionApprovalResult { ACCEPTED, DECLINED, USER_DECLINED, GUEST_LIMIT_REACHED, PASSWORD_REQUIRED }
