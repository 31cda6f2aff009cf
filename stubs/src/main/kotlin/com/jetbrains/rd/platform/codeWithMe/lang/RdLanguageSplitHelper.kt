// Stand-in for the host IDE (rd platform): the report of a language plug-in's modules and extensions on each side of split mode.
package com.jetbrains.rd.platform.codeWithMe.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor

class RdLanguageSplitHelper(private val moduleType: Companion.ModuleType) {
  /** The modules of [descriptor]; the stand-in's descriptors declare none. */
  fun collectModulesInfo(descriptor: IdeaPluginDescriptor): Companion.ModulesInfo = Companion.ModulesInfo(emptyList(), emptyList())

  companion object {
    enum class ModuleType { FE, BE, COMMON }

    enum class WhereItRuns(vararg types: ModuleType) {
      FE(ModuleType.FE), BE(ModuleType.BE), COMMON(ModuleType.COMMON);

      val allowedTypes: Set<ModuleType> = types.toSet()
    }

    enum class Severity { ERROR, WARNING }

    data class ExtensionInfo(
      val epName: String,
      val whereItRuns: WhereItRuns,
      val shouldPersist: Boolean,
      val severity: Severity,
      val implementationList: List<String>,
    )

    data class ModuleInfo(val moduleName: String, val type: ModuleType, val extensions: List<ExtensionInfo>)

    data class ModulesInfo(val modules: List<ModuleInfo>, val missingMandatoryExtensions: List<ExtensionInfo>)
  }
}
