// Stand-in for the host IDE: the kind of UI an action is invoked from.
package com.intellij.openapi.actionSystem

enum class ActionUiKind { NONE, TOOLBAR, POPUP, MAIN_MENU }
