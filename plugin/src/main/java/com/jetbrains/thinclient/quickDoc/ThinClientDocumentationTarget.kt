/*
 * Provides quick documentation for an editor offset by asking the backend, over the rd protocol,
 * for a quick-doc session and rendering its description HTML as highlighted rich text. The target
 * acts as its own pointer. A session starts lazily on first need unless one was passed in, and the
 * lifetime comes from the constructor or else from the provider. Link resolution reuses the
 * current session and lifetime to fetch the link's info, then wraps it in a new target that
 * already carries all three, so no second session is started.
 */
package com.jetbrains.thinclient.quickDoc

import com.intellij.model.Pointer
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.LinkResolveResult
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.quickDocHostModel
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.ui.RichTextHtmlUtils
import com.jetbrains.thinclient.PlatformFrontendSplitBundle

import java.awt.Color

import javax.swing.Icon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * editorId and offset become the SessionRequest sent to the backend; resolveLink() fills in all
 * three optional arguments.
 */
class ThinClientDocumentationTarget(
  private val provider: ThinClientEditorDocumentationTargetProvider,
  private val editorId: TextControlId,
  private val offset: Int,
  // Passed by resolveLink() so that the next target shares this target's lifetime
  private val initialLifetime: Lifetime? = null,
  // To avoid double session creation, we pass it at target creation phase (it means we do it at ThinClientDocumentationTarget.resolveLink())
  private val initialSession: QuickDocSession? = null,
  // Element info already fetched by resolveLink()
  private val initialElementInfo: QuickDocElementInfo? = null,
) : DocumentationTarget, Pointer<ThinClientDocumentationTarget> {

  /**
   * Runs the deferred session request below on the IO dispatcher.
   */
  private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

  // Used when no initial lifetime was given
  private val newLifetime: Lifetime by lazy {
    provider.getNextLifetime()
  }

  /**
   * With LAZY start, the request is sent only on the first await(), and later awaits get the same
   * result; the request is bound to getLifetime().
   */
  private val quickDocSessionAsync: Deferred<QuickDocSession?> = scope.async(start = CoroutineStart.LAZY) {
    val req = SessionRequest(editorId, offset)
    provider.project.frontendProjectSession.protocolModel.quickDocHostModel.startQuickDocSession
      .startSuspending(getLifetime(), req)
      ?.also {
        // Until this runs, the presentation's location text and icon read null unless
        // initialElementInfo was given.
        computedQuickDocInfo = it.initialInfo
      }
  }

  // Initial info of the lazily started session, used for the presentation
  private var computedQuickDocInfo: QuickDocElementInfo? = null

  override fun createPointer(): Pointer<out DocumentationTarget> = this

  override fun dereference(): ThinClientDocumentationTarget = this

  /**
   * A given initialLifetime wins; otherwise the provider's lifetime is fetched once, on first use,
   * and then kept.
   */
  fun getLifetime(): Lifetime = initialLifetime ?: newLifetime

  /**
   * Checks run in order: a dead lifetime gives null even when initialSession was passed; a passed
   * session avoids any backend request; otherwise this waits for the lazy request, which may
   * itself yield null.
   */
  private suspend fun tryGetOrCreateQuickDocSession(): QuickDocSession? {
    return if (getLifetime().isNotAlive) {
      null
    } else if (initialSession != null) {
      initialSession
    } else {
      quickDocSessionAsync.await()
    }
  }

  /**
   * Prefetched info takes precedence; without it, reading the session's initial info may start the
   * session.
   */
  private suspend fun tryGetOrCreateQuickDocElementInfo(): QuickDocElementInfo? {
    return initialElementInfo ?: tryGetOrCreateQuickDocSession()?.initialInfo
  }

  override fun computePresentation(): TargetPresentation {
    return object : TargetPresentation {
      val bundleKey = ""
      override fun getPresentableText(): String = PlatformFrontendSplitBundle.message(bundleKey)

      override fun getBackgroundColor(): Color? = null

      override fun getIcon(): Icon? = null

      override fun getPresentableTextAttributes(): TextAttributes? = null
      override fun getContainerText(): String? = null
      override fun getContainerTextAttributes(): TextAttributes? = null

      /**
       * Returns whatever info exists when called, so the result is null while the lazy session has
       * not completed.
       */
      override fun getLocationText(): String? {
        return (initialElementInfo ?: computedQuickDocInfo)?.locationText
      }

      override fun getLocationIcon(): Icon? {
        return (initialElementInfo ?: computedQuickDocInfo)?.locationIcon?.fromModel()
      }
    }
  }

  /**
   * If there is no info, no description HTML, or highlighting returns null, the async result is
   * null.
   */
  override fun computeDocumentation(): DocumentationResult {
    return DocumentationResult.asyncDocumentation {
      val quickDocElementInfo = tryGetOrCreateQuickDocElementInfo() ?: return@asyncDocumentation null

      val descriptionHtml = quickDocElementInfo.descriptionHtml ?: return@asyncDocumentation null
      val highlightedAttributedParts = RichTextHtmlUtils.highlightAttributedParts(descriptionHtml) ?: return@asyncDocumentation null
      DocumentationResult.documentation(highlightedAttributedParts)
    }
  }

  /**
   * Returns null when no session can be obtained, for example after the lifetime has ended.
   */
  suspend fun resolveLink(url: String): LinkResolveResult? {
    val session = tryGetOrCreateQuickDocSession() ?: return null
    val targetInfo = session.fetchInfoByLink.startSuspending(getLifetime(), url)
    return LinkResolveResult.resolvedTarget(
      ThinClientDocumentationTarget(provider, editorId, offset, getLifetime(), session, targetInfo)
    )
  }
}
