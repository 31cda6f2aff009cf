// Stand-in for the host rd protocol model (generated in the host): an icon as sent to a client (its
// description and size; the client draws its own copy). Plain data.
package com.jetbrains.rd.ide.model

data class IconModel(val description: String, val width: Int, val height: Int)
