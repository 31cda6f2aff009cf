package com.intellij.ide.remote

import com.intellij.ide.session.plugins.BackendPlugin
import com.intellij.openapi.project.Project
import com.intellij.ui.LicensingFacade
import java.io.File
import java.util.concurrent.CompletableFuture

// A client's licensed session with a backend product: the product, its plug-ins, the licence server URL, and whom
// to tell when the licence was checked or the licensing changed.
abstract class SessionBase(
  val descriptor: ActionInfo,
  val version: String,
  val backendPlugins: List<BackendPlugin>,
  val licenseServerUrl: String,
  val project: CompletableFuture<Project>,
  val onLicenseChecked: (Project, Boolean) -> Unit,
  val onLicensingChanged: (Project, LicensingFacade) -> Unit,
  val configDir: File,
)

/** A session whose product's plug-ins are known to this client (kept under [key]). */
class ExtensionCache(
  descriptor: ActionInfo,
  version: String,
  val plugins: List<*>,
  backendPlugins: List<BackendPlugin>,
  licenseServerUrl: String,
  project: CompletableFuture<Project>,
  onLicenseChecked: (Project, Boolean) -> Unit,
  onLicensingChanged: (Project, LicensingFacade) -> Unit,
  configDir: File,
  val key: Long,
) : SessionBase(descriptor, version, backendPlugins, licenseServerUrl, project, onLicenseChecked, onLicensingChanged, configDir)

/** A session with any other backend product. */
class SessionConnector(
  descriptor: ActionInfo,
  val key: Long,
  val plugins: List<*>,
  version: String,
  val requiredPlugins: List<*>,
  val buildNumber: String,
  backendPlugins: List<BackendPlugin>,
  licenseServerUrl: String,
  project: CompletableFuture<Project>,
  onLicenseChecked: (Project, Boolean) -> Unit,
  onLicensingChanged: (Project, LicensingFacade) -> Unit,
  configDir: File,
) : SessionBase(descriptor, version, backendPlugins, licenseServerUrl, project, onLicenseChecked, onLicensingChanged, configDir)
