// Stand-in for the host IDE: service containers. Services are created on first request, once per container,
// from the <applicationService>/<projectService> registrations in plugin.xml, or, for a class marked
// @Service, from the class itself. A container's owner (e.g. a client session) is handed to constructors taking it.
package com.intellij.openapi.components

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ConcurrentHashMap

interface ComponentManager {
  fun <T> getService(serviceClass: Class<T>): T
  val isDisposed: Boolean get() = false
  val messageBus: com.intellij.util.messages.MessageBus get() = com.intellij.util.messages.MessageBus.of(this)
}

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Service(vararg val value: Level = []) {
  enum class Level { APP, PROJECT }
}

/** Creates and keeps the services of one container ("applicationService" or "projectService"). */
open class ServiceContainer(private val tag: String, private val project: Project?, private val owner: Any? = null) {
  private val services = ConcurrentHashMap<Class<*>, Any>()
  val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  @Suppress("UNCHECKED_CAST")
  fun <T> getService(serviceClass: Class<T>): T {
    services[serviceClass]?.let { return it as T }
    val registered = PluginXml.elements(tag).firstOrNull {
      (it["serviceInterface"] ?: it["serviceImplementation"]) == serviceClass.name
    }?.get("serviceImplementation")
    val implClass = when {
      registered != null -> Class.forName(registered, true, serviceClass.classLoader)
      serviceClass.isAnnotationPresent(Service::class.java) -> serviceClass
      else -> return null as T
    }
    synchronized(this) {
      services[serviceClass]?.let { return it as T }
      return create(implClass).also { services[serviceClass] = it } as T
    }
  }

  private fun create(cls: Class<*>): Any {
    cls.declaredFields.firstOrNull { it.name == "INSTANCE" && it.type == cls }?.let { return it.get(null) } // a Kotlin object
    val ctors = cls.declaredConstructors.onEach { it.isAccessible = true }
    for (ctor in ctors.sortedByDescending { it.parameterCount }) {
      val args = ctor.parameterTypes.map { type ->
        when {
          owner != null && type.isInstance(owner) -> owner
          Project::class.java.isAssignableFrom(type) -> project
          CoroutineScope::class.java.isAssignableFrom(type) -> scope
          else -> null
        } ?: return@map null
      }
      if (args.none { it == null }) return ctor.newInstance(*args.toTypedArray())
    }
    throw IllegalStateException("No constructor to create service $cls")
  }
}

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> serviceOrNull(): T? = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> Project.service(): T = getService(T::class.java)

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)

inline fun <reified T : Any> Project.serviceOrNull(): T? = getService(T::class.java)
