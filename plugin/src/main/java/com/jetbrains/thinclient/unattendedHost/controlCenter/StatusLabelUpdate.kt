package com.jetbrains.thinclient.unattendedHost.controlCenter

import javax.swing.Icon

/** A new state for the host label's status part: its text and icon. */
data class StatusLabelUpdate(val text: String, val icon: Icon?)
