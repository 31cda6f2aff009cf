/*
 * Describes a distribution as a kotlinx-serializable record of product name and version, client
 * and JRE build identifiers, plugins and optional extensions; the nullable fields with defaults
 * may be absent from input.
 */
package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/**
 * The ERROR-level deprecated properties cannot be referenced from Kotlin code, yet they stay in
 * the serialized form, and clientUrl has no default, so input must supply it.
 */
@Serializable
data class DistributionInfo(
  val productName: String,
  val productVersion: String,
  @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
  val clientUrl: String,
  val clientBuildId: String?,
  @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
  val jreUrl: String?,
  val plugins: Set<Plugin>,
  val extensions: List<Extension>? = null,
  val jreBuildId: String? = null,
  val jreBuildLabel: String? = null,
) {
  /**
   * The empty companion gives other code a place to declare extension functions on
   * DistributionInfo.Companion.
   */
  companion object
}
