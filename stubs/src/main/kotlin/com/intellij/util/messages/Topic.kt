// Stand-in for the host IDE: a message-bus topic (a named listener interface).
package com.intellij.util.messages

class Topic<L : Any>(val displayName: String, val listenerClass: Class<L>)
