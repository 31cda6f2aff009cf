// Stand-in for the host IDE (rd platform JCEF helpers): a small working replacement.
package com.jetbrains.rd.platform.codeWithMe.cef

import java.io.ByteArrayOutputStream
import java.util.Vector
import org.cef.network.CefPostData
import org.cef.network.CefPostDataElement

/** The bytes of all byte elements of this post data, or null when there is none. */
fun CefPostData?.asByteArray(): ByteArray? {
  if (this == null || elementCount == 0) return null
  val elements = Vector<CefPostDataElement>()
  getElements(elements)
  val out = ByteArrayOutputStream()
  for (element in elements) {
    val bytes = ByteArray(element.bytesCount)
    out.write(bytes, 0, element.getBytes(bytes.size, bytes))
  }
  return out.toByteArray()
}
