/*
 * Decides whether the IDE holds a valid license for any trusted product key by reading that key's
 * confirmation stamp from LicensingFacade and checking it by its prefix. The stamp can be a
 * license key, a signed and timestamped stamp checked against two trusted certificates, or an
 * expiry date that is accepted only on EAP builds. Prefixes, certificates and the time tolerance
 * come from members that callHidden resolves through MemberTable by numeric id. Constant strings
 * are stored masked: init fills encryptedStrings, and decryptString later unmasks one entry on
 * demand and caches it in decryptedStrings.
 */
package com.intellij.cwm.license.check

import com.intellij.openapi.application.impl.ApplicationInfoImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.LicensingFacade
import com.jetbrains.codeWithMe.license.CertificateChainVerifier
import com.jetbrains.codeWithMe.license.LicenseKey
import com.jetbrains.codeWithMe.model.MemberTable
import java.lang.reflect.InvocationTargetException
import java.nio.charset.StandardCharsets
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import kotlin.math.abs

object LicenseVerifier {

  /**
   * Passed with every id to MemberTable.method, and xored with a separate constant to form the
   * argument of each getter below.
   */
  private const val MEMBER_KEY = 113907122042075L

  /**
   * Seven masks are cycled by character position in unpackStrings, and each is xored with that
   * chunk's key.
   */
  private val CHUNK_MASKS = intArrayOf(81, 106, 4, 92, 59, 111, 55)

  /**
   * A 256-entry table indexed by the low byte of a stored string's first character; decryptString
   * subtracts the entry from both starting bytes.
   */
  private val STRING_OFFSETS = intArrayOf(
    95, 226, 174, 202, 15, 178, 195, 111, 60, 116, 175, 47, 188, 230, 227, 25,
    79, 143, 50, 41, 198, 81, 32, 206, 18, 211, 19, 160, 128, 51, 222, 1,
    157, 5, 165, 151, 239, 245, 40, 114, 72, 124, 156, 69, 241, 182, 71, 192,
    207, 212, 190, 31, 96, 148, 113, 49, 87, 2, 92, 133, 17, 214, 154, 127,
    20, 209, 136, 35, 125, 253, 208, 68, 9, 169, 152, 142, 186, 167, 185, 77,
    28, 217, 34, 3, 57, 164, 36, 4, 105, 61, 196, 201, 110, 197, 27, 8,
    109, 54, 233, 93, 252, 59, 38, 132, 99, 53, 229, 120, 181, 163, 130, 237,
    24, 176, 231, 123, 42, 238, 216, 55, 88, 180, 33, 247, 78, 243, 236, 52,
    30, 108, 220, 137, 150, 26, 140, 158, 118, 249, 64, 219, 213, 63, 250, 205,
    153, 46, 11, 12, 107, 187, 56, 100, 76, 215, 6, 86, 98, 172, 194, 129,
    106, 101, 177, 45, 119, 240, 104, 199, 248, 139, 14, 147, 184, 221, 65, 89,
    246, 159, 244, 67, 91, 70, 254, 66, 179, 204, 13, 141, 173, 44, 225, 170,
    234, 161, 16, 168, 62, 73, 144, 10, 97, 166, 171, 82, 135, 224, 0, 251,
    232, 39, 191, 193, 134, 83, 242, 90, 203, 228, 117, 162, 84, 223, 74, 21,
    43, 146, 94, 37, 7, 200, 255, 58, 145, 102, 218, 85, 29, 22, 131, 189,
    112, 126, 80, 103, 138, 183, 210, 122, 23, 48, 155, 75, 235, 121, 149, 115,
  )

  /**
   * Nine slots, where each index names the same string in both arrays; decryptedStrings is filled
   * lazily as a cache.
   */
  private val encryptedStrings = arrayOfNulls<String>(9)
  private val decryptedStrings = arrayOfNulls<String>(9)

  init {
    // The first call returns the next free index, so the second call appends its chunks after the
    // first call's chunks.
    val count = unpackStrings("", 24, 121, 0)
    unpackStrings("", 11, 111, count)
  }

  fun isRegistryEnabled(): Boolean {
    return Registry.`is`(decryptString(1225111290 - 53369, 1225111290 - 48097, 95128005580297L.toInt()))
  }

  fun getTrustedKeys(): List<String> {
    return LicenseKeys.getTrustedKeys()
  }

  /**
   * Only checks that some trusted key has a stamp at all, without checking the stamp's content.
   */
  fun hasLicensedKey(): Boolean {
    return getTrustedKeys().any { trustedKey ->
      LicensingFacade.getInstance()?.getConfirmationStamp(trustedKey) != null
    }
  }

  /**
   * One accepted key is enough, and an exception while checking a key rejects only that key, so
   * the next key is still tried.
   */
  fun isLicenseValid(): Boolean {
    return getTrustedKeys().any { trustedKey ->
      runCatching {
        val facade = LicensingFacade.getInstance() ?: return@any false
        val stamp = facade.getConfirmationStamp(trustedKey) ?: return@any false
        when {
          stamp.startsWith(keyPrefix()) -> {
            val key = stamp.substring(keyPrefix().length)
            runCatching {
              // The hidden member's result is negated, so a true result from it rejects the key.
              !(callHidden(-714887422789704791L, LicenseKey(key), trustedKey) as Boolean)
            }.getOrElse { false }
          }

          stamp.startsWith(signedPrefix()) -> {
            val signed = stamp.substring(signedPrefix().length)
            runCatching {
              val tokens = signed.split("")
              val decoder = Base64.getDecoder()

              // The token layout is header, timestamp in milliseconds, the signed header, the
              // algorithm name, then the Base64 signature and Base64 signing certificate.
              val header = tokens[0]
              val timestamp = tokens[1].toLong()
              val signatureHeader = tokens[2]
              val algorithm = tokens[3]

              val signatureDecoded = decoder.decode(tokens[4].toByteArray(StandardCharsets.UTF_8))
              val certificateDecoded = decoder.decode(tokens[5].toByteArray(StandardCharsets.UTF_8))
              val chainDecoded = ArrayList<ByteArray>()
              // Any tokens from index 6 onward are intermediate certificates, and they are passed
              // on in their original order.
              for (i in 6 until tokens.size) {
                chainDecoded.add(decoder.decode(tokens[i].toByteArray(StandardCharsets.UTF_8)))
              }

              val verifier = Signature.getInstance(algorithm)

              // The signing certificate has to chain up to one of the two trusted certificates
              val chainVerifier = CertificateChainVerifier(
                listOf(
                  firstTrustedCertificate().toByteArray(StandardCharsets.UTF_8),
                  secondTrustedCertificate().toByteArray(StandardCharsets.UTF_8),
                )
              )
              // If the chain does not reach either trusted certificate, this call throws and the
              // stamp is rejected; the certificate taken from the result provides the verifying
              // key.
              val verifiedChain = callHidden(-717306320498980174L, chainVerifier, certificateDecoded, chainDecoded, true)
              val certificate = callHidden(-717682212274022844L, verifiedChain) as X509Certificate
              verifier.initVerify(certificate)

              // The signed bytes are the timestamp digits followed directly by the header, with no
              // separator between them.
              verifier.update("$timestamp$signatureHeader".toByteArray(StandardCharsets.UTF_8))
              // The abs call treats clock skew in both directions the same way, so a stamp 5000 ms
              // in the future counts as 5000 ms old.
              verifier.verify(signatureDecoded) &&
              header == signatureHeader &&
              abs(System.currentTimeMillis() - timestamp) < timestampTolerance()
            }.getOrElse { false }
          }

          // On non-EAP builds an expiry stamp falls through to false, and an expiry value that is
          // not a number is also rejected.
          stamp.startsWith(expiryPrefix()) && ApplicationInfoImpl.getShadowInstance().isEAP -> {
            val expiry = stamp.substring(expiryPrefix().length)
            runCatching { Date().before(Date(expiry.toLong())) }.getOrElse { false }
          }

          else -> false
        }
      }.getOrElse { false }
    }
  }

  /**
   * Each value is looked up again on every call and is not cached here; a null target works for
   * static members.
   */
  private fun keyPrefix(): String =
    callHidden(-714863122512216583L, null, MEMBER_KEY xor 0x3f5126c476abL) as String

  private fun signedPrefix(): String =
    callHidden(-714678255646892821L, null, MEMBER_KEY xor 0x605b1edc199aL) as String

  private fun firstTrustedCertificate(): String =
    callHidden(-717426845791261471L, null, MEMBER_KEY xor 0x47741acdc018L) as String

  private fun secondTrustedCertificate(): String =
    callHidden(-717236996591242449L, null, MEMBER_KEY xor 0x4645593c6e88L) as String

  private fun timestampTolerance(): Long =
    callHidden(-717923255792592098L, null, MEMBER_KEY xor 0x29efd68d4d32L) as Long

  private fun expiryPrefix(): String =
    callHidden(-718005043607699961L, null, MEMBER_KEY xor 0x3afd7e2b6e30L) as String

  // Members reached only through the lookup table; the target's own exception is rethrown
  private fun callHidden(id: Long, target: Any?, vararg args: Any?): Any? {
    // Method.invoke wraps any exception thrown inside the member, so unwrapping it lets callers
    // see the real failure.
    val method = MemberTable.method(id, MEMBER_KEY)
    try {
      return method.invoke(target, *args)
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  // Splits a blob of length-prefixed chunks and unmasks each chunk
  private fun unpackStrings(blob: String, firstLength: Int, key: Int, start: Int): Int {
    // The caller gives the first chunk's length, and after that each chunk is preceded by one
    // character that holds its length; the function returns the index after the last slot it
    // wrote.
    var index = start
    var position = 0
    var length = firstLength
    while (true) {
      val chars = blob.substring(position, position + length).toCharArray()
      for (k in chars.indices) {
        // As an example, with key 121 the character at k=8 uses CHUNK_MASKS[1]=106, so it is xored
        // with 121 xor 106 = 19.
        chars[k] = (chars[k].code xor (key xor CHUNK_MASKS[k % 7])).toChar()
      }
      encryptedStrings[index++] = String(chars).intern()
      position += length
      if (position >= blob.length) return index
      length = blob[position].code
      position++
    }
  }

  private fun decryptString(id: Int, seed: Int, key: Int): String {
    // Only the low 16 bits are kept, and the result must fall within 0..8 for the arrays.
    val index = (id xor key xor 0xfffff088.toInt()) and 0xffff
    // A cache hit returns the same interned instance without decoding again.
    decryptedStrings[index]?.let { return it }

    val chars = encryptedStrings[index]!!.toCharArray()
    val offset = STRING_OFFSETS[chars[0].code and 0xff]
    val mixed = seed xor key
    // Each starting byte is wrapped into 0..255; for example, a low byte of 10 minus an offset of
    // 95 gives -85, which becomes 171.
    var even = (mixed and 0xff) - offset
    if (even < 0) {
      even += 256
    }
    var odd = ((mixed and 0xffff) ushr 8) - offset
    if (odd < 0) {
      odd += 256
    }
    // Even and odd positions keep separate running keys; after each character, that key is rotated
    // right by 3 within 8 bits and xored with the just-decoded character.
    for (k in chars.indices) {
      if (k % 2 == 0) {
        chars[k] = (chars[k].code xor even).toChar()
        even = (((even ushr 3) or (even shl 5)) xor chars[k].code) and 0xff
      }
      else {
        chars[k] = (chars[k].code xor odd).toChar()
        odd = (((odd ushr 3) or (odd shl 5)) xor chars[k].code) and 0xff
      }
    }
    val result = String(chars).intern()
    decryptedStrings[index] = result
    return result
  }
}
