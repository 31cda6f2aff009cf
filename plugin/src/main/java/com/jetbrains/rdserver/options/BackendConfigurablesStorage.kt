package com.jetbrains.rdserver.options

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.ConfigurableGroupInfo
import com.jetbrains.codeWithMe.model.ConfigurableInfo

/**
 * The settings pages a client may edit: the <applicationConfigurable> registrations, and the <projectConfigurable>
 * ones when there is a [project] (each with id, displayName, instance and an optional parentId naming its group).
 */
class BackendConfigurablesStorage(private val project: Project?) {
  private val registrations: List<Map<String, String>> =
    PluginXml.elements("applicationConfigurable") + if (project != null) PluginXml.elements("projectConfigurable") else emptyList()

  private val byId: Map<String, Configurable> = registrations.mapNotNull { attrs ->
    val id = attrs["id"] ?: return@mapNotNull null
    val instance = attrs["instance"] ?: return@mapNotNull null
    id to create(instance)
  }.toMap()

  val displayName: String get() = project?.name ?: "Settings"

  val configurables: Array<Configurable> get() = byId.values.toTypedArray()

  val configurablesInfos: List<ConfigurableInfo> =
    registrations.filter { it["id"] in byId }.map { ConfigurableInfo(it.getValue("id"), it["displayName"] ?: byId.getValue(it.getValue("id")).displayName, it["parentId"]) }

  val groupInfos: List<ConfigurableGroupInfo> = configurablesInfos.mapNotNull { it.groupId }.distinct().map { ConfigurableGroupInfo(it, it) }

  fun getConfigurable(id: String): Configurable? = byId[id]

  private fun create(className: String): Configurable {
    val cls = Class.forName(className, true, javaClass.classLoader)
    val withProject = project?.let { p -> cls.declaredConstructors.firstOrNull { it.parameterCount == 1 && it.parameterTypes[0].isInstance(p) } }
    return (withProject?.apply { isAccessible = true }?.newInstance(project) ?: PluginXml.newInstance(className)) as Configurable
  }
}

/** The page as the provider of a component shown above it, when it is one. */
fun Configurable.asTopComponentProvider(): Configurable.TopComponentProvider? = this as? Configurable.TopComponentProvider
