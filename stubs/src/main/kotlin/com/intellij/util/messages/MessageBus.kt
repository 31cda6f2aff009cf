// Stand-in for the host IDE: a component's message bus. Connections subscribe handlers to topics;
// a topic's publisher calls every subscribed handler.
package com.intellij.util.messages

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MessageBus {
  private val handlers = CopyOnWriteArrayList<Pair<Topic<*>, Any>>()

  fun connect(): MessageBusConnection = MessageBusConnection(this)

  /** A connection that stays for the bus's life. */
  fun simpleConnect(): MessageBusConnection = connect()

  /** A connection that disconnects when [parentDisposable] is disposed. */
  fun connect(parentDisposable: com.intellij.openapi.Disposable): MessageBusConnection =
    connect().also { connection -> com.intellij.openapi.util.Disposer.register(parentDisposable) { connection.disconnect() } }

  internal fun add(topic: Topic<*>, handler: Any) = handlers.add(topic to handler)

  internal fun remove(handler: Any) = handlers.removeIf { it.second === handler }

  fun <L : Any> syncPublisher(topic: Topic<L>): L = topic.listenerClass.cast(
    Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
      if (method.declaringClass == Any::class.java) return@newProxyInstance null
      for ((t, handler) in handlers) if (t === topic) {
        try { method.invoke(handler, *(args ?: emptyArray())) } catch (e: InvocationTargetException) { throw e.targetException }
      }
      null
    })

  companion object {
    private val buses = WeakHashMap<Any, MessageBus>()

    /** The bus of [owner] (a project or the application), made on first use. */
    @JvmStatic
    fun of(owner: Any): MessageBus = synchronized(buses) { buses.getOrPut(owner) { MessageBus() } }
  }
}

class MessageBusConnection internal constructor(private val bus: MessageBus) {
  private val mine = ArrayList<Any>()

  fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
    bus.add(topic, handler)
    mine.add(handler)
  }

  fun disconnect() = mine.forEach { bus.remove(it) }
}
