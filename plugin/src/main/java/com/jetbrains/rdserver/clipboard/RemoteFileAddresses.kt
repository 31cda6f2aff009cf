package com.jetbrains.rdserver.clipboard

import com.jetbrains.codeWithMe.model.RemoteFileAddress
import java.io.File

/** The address under which the backend reaches the client file at [path] ('/'-separated). */
fun toRemoteFileAddress(path: String): RemoteFileAddress = RemoteFileAddress(path.replace(File.separatorChar, '/'))
