// Stand-in for the host IDE: the application's message bus.
package com.intellij.openapi.application

import com.intellij.util.messages.MessageBus

val Application.messageBus: MessageBus get() = MessageBus.of(this)
