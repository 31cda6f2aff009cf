// Stand-in for the host IDE: a tool window factory whose content is a view model (so it goes per client).
package com.intellij.ui.viewModel.extraction

import com.intellij.openapi.wm.ToolWindowFactory

interface ViewModelToolWindowFactory : ToolWindowFactory
