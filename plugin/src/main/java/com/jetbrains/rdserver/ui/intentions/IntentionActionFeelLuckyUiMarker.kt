package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo

/** Marks the UI interaction of running one intention, so that popups it opens are known to come from it. */
object IntentionActionFeelLuckyUiMarker {
  data class Token(val action: IntentionAction)

  fun createToken(action: IntentionAction): Token = Token(action)
}

/** The preview a client can show: an HTML description; other previews have no client form. */
fun IntentionPreviewInfo.toRd(): RdIntentionPreviewInfo? = (this as? IntentionPreviewInfo.Html)?.let { RdIntentionPreviewInfo(it.content()) }
