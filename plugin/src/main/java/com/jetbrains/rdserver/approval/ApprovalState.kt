package com.jetbrains.rdserver.approval

/** The host owner's answer to a client asking to join. */
enum class ApprovalState { GRANTED, DECLINED, GUEST_LIMIT_REACHED, PASSWORD_REQUIRED }
