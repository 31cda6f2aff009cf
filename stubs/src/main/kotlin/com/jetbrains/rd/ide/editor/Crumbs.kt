// Stand-in for the host IDE: the breadcrumbs session property of a text control model.
package com.jetbrains.rd.ide.editor

import com.jetbrains.rd.ide.model.CrumbSession
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.util.reactive.Property

fun TextControlModel.getCrumbsSession(): Property<CrumbSession?>? = property("crumbsSession")
