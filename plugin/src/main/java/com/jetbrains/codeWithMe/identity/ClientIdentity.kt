package com.jetbrains.codeWithMe.identity

/** Who a connected client proved to be: its public [moniker] and the user [subject] it signed in as, if any. */
class ClientIdentity(val moniker: String?, private val subject: String?) {
  fun getSubject(): String? = subject
}
