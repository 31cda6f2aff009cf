// Stand-in for the host rd protocol model (generated in the host): a part of a Lux window the client shows
// as a Be control rather than as pixels. Plain data.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl

class LxLocalBeControl(val control: BeControl)
