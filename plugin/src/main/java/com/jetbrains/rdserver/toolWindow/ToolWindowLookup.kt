package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.wm.ToolWindowEP
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelExtractor

/** The first registered view-model extractor that handles the tool window with this id in [session]'s project. */
internal fun String.findViewModelExtractor(session: ClientProjectSession): ToolWindowViewModelExtractor? =
  ToolWindowViewModelExtractor.EP_NAME.extensionList.firstOrNull { it.isApplicable(this, session.project) }

/** The factory registered for the tool window with this id. */
internal fun String.findToolWindowFactory(): ToolWindowFactory? =
  ToolWindowEP.EP_NAME.extensionList.firstOrNull { it.id == this }?.getToolWindowFactory()
