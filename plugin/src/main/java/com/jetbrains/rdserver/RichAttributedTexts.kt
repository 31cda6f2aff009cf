package com.jetbrains.rdserver

import com.jetbrains.ide.model.uiautomation.RichText

/** This text in the default look. */
fun String.toRichAttributedText(): RichText = RichText(this)
