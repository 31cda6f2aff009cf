// Stand-in for the host rd protocol model (generated in the host): what a backend tells a connected client about
// itself (its product, the client's session, its certificate); plain data in reactive properties.
package com.jetbrains.rd.ide.model

import com.intellij.platform.split.connection.model.ProductInfo
import com.intellij.platform.split.connection.model.SessionContext
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Property
import java.security.cert.X509Certificate

class SplitConnectionModel {
  val productInfo: Property<ProductInfo?> = Property(null)
  val sessionContext: Property<SessionContext?> = Property(null)
  val certificate: Property<X509Certificate?> = Property(null)
}

val IProtocol.splitConnectionModel: SplitConnectionModel get() = getOrCreateExtension(SplitConnectionModel::class) { SplitConnectionModel() }
