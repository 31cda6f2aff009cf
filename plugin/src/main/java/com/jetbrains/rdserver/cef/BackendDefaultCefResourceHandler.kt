/*
 * Serves browser resource requests by replaying each one over a java.net URLConnection and handing
 * the reply back to CEF. processRequest opens the connection and copies the URL, headers, method
 * and body onto it. getResponseHeaders then copies headers, status, MIME type and length back,
 * readResponse streams the body in chunks, and cancel closes the input stream. All four callbacks
 * share the single connection field, so processRequest must have assigned it before the others
 * run. The companion keeps a table of log message strings that is filled at class load and decoded
 * lazily on first use.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.cef.asByteArray
import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * Shared by every handler instance; this class logs only at debug level, for failed I/O.
 */
private val LOG: Logger = Logger.getInstance(BackendDefaultCefResourceHandler::class.java)

internal class BackendDefaultCefResourceHandler : CefResourceHandler {
  // Reassigned by each processRequest and read by the later callbacks; lateinit, so cancel checks
  // isInitialized before touching it.
  private lateinit var connection: URLConnection

  // Returns true after signalling the callback, or false when opening the connection or writing
  // the body throws IOException.
  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    try {
      connection = URL(request.url).openConnection()

      connection.run {
        val headers = HashMap<String, String>()
        request.getHeaderMap(headers)
        headers.forEach { (key, value) -> setRequestProperty(key, value) }

        (this as? HttpURLConnection)?.run {
          // Redirects are not followed here, so a 3xx status and its Location header are passed to
          // the browser through getResponseHeaders.
          instanceFollowRedirects = false
          requestMethod = request.method

          // The body is sent only when asByteArray yields data; doOutput must be set before
          // outputStream is requested, and use closes the buffered stream so the buffer is
          // flushed.
          request.postData.asByteArray()?.let { data ->
            doOutput = true

            outputStream.buffered().use {
              it.write(data)
            }
          }
        }
      }

      // For a request without a body no network I/O has happened yet; the first read of
      // headerFields in getResponseHeaders opens the connection.
      callback.Continue()
      return true
    }
    catch (e: IOException) {
      LOG.debug(decodeString(1066385520 + 23361, 1066385520 + 43706, 78012719551374L.toInt()) + request.url, e)
      return false
    }
  }

  override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {
    // Entries with a null key are skipped; multiple values are joined with ", ", and the last
    // argument replaces any header of the same name.
    connection.headerFields.forEach { (key, value) ->
      key?.let { k ->
        response.setHeaderByName(k, value!!.joinToString(), true)
      }
    }

    // Non-HTTP connections report 200, and an HTTP connection whose response code cannot be read
    // reports -1.
    val status = (connection as? HttpURLConnection)?.run {
      try {
        responseCode
      }
      catch (e: IOException) {
        LOG.debug(decodeString(399894570 - 6417, 399894570 + 4007, 22857416050475L.toInt()), e)
        -1
      }
    } ?: 200

    response.status = status

    // Drops parameters: "text/html; charset=UTF-8" gives "text/html", and a value without ';' is
    // used whole; a null content type sets a null MIME type.
    connection.contentType?.let {
      val endIdx = it.indexOf(';').takeIf { idx -> idx >= 0 } ?: it.length
      response.mimeType = it.substring(0, endIdx)
    } ?: response.setMimeType(null)

    // contentLength is -1 when the length is unknown, and that value is passed through unchanged.
    responseLength.set(connection.contentLength)
  }

  override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
    val result = try {
      connection.getInputStream().read(dataOut, 0, bytesToRead)
    }
    catch (e: IOException) {
      LOG.debug(decodeString(1365880470 + 53595, -1365880470 - 25846, 24548667144152L.toInt()), e)
      -1
    }

    // Only a positive count is reported: a read of 4096 bytes sets bytesRead to 4096 and returns
    // true, while 0, end of stream (-1) or an I/O error returns false.
    if (result > 0) {
      bytesRead.set(result)
      return true
    }

    return false
  }

  override fun cancel() {
    // Nothing is open if processRequest never assigned the connection; an IOException from close
    // is ignored.
    if (!::connection.isInitialized) return
    try {
      connection.getInputStream().close()
    }
    catch (ignore: IOException) {
    }
  }

  companion object {
    /**
     * Two parallel 17-slot arrays share one index: encoded entries are filled at class init, and
     * decoded results are cached on first lookup.
     */
    private val encodedStrings = arrayOfNulls<String>(17)
    private val decodedStrings = arrayOfNulls<String>(17)

    init {
      // The second call continues filling at the slot index returned by the first.
      val next = unpackStrings("", 7, 79, 0)
      unpackStrings("", 8, 52, next)
    }

    // Splits a length-prefixed blob into masked entries of the string table
    private fun unpackStrings(blob: String, firstLength: Int, key: Int, start: Int): Int {
      var index = start
      var chunkLength = firstLength
      var position = 0
      // Each chunk is XORed position by position with key xor a mask that cycles every 7
      // characters. The character after a chunk gives the next chunk's length, and the loop
      // returns the next free slot once the blob is consumed.
      while (true) {
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 45
            1 -> 55
            2 -> 51
            3 -> 112
            4 -> 103
            5 -> 39
            else -> 46
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        encodedStrings[index++] = String(chars).intern()
        position += chunkLength
        if (position >= blob.length) {
          return index
        }
        chunkLength = blob[position].code
        position++
      }
    }

    // Decodes and caches one entry of the string table
    private fun decodeString(id: Int, seed: Int, salt: Int): String {
      // The slot comes from the low 16 bits of id xor salt xor a constant and must land in 0..16;
      // a cached result is returned without decoding again.
      val index = (id xor salt xor 0xc839) and 0xffff
      decodedStrings[index]?.let { return it }

      val chars = encodedStrings[index]!!.toCharArray()
      // The shift comes from the first character's low byte run through substitution. The two
      // starting keys are the low and second bytes of seed xor salt minus that shift, wrapped into
      // 0..255.
      val shift = substitution(chars[0].code and 0xff)
      val mixed = seed xor salt
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. After each character, its key is rotated right
      // by 3 within 8 bits and mixed with the decoded character, so every output depends on the
      // earlier characters of the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }

    /**
     * Fixed one-to-one byte table covering 0..254; any other input yields 49.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 220; 1 -> 252; 2 -> 1; 3 -> 194; 4 -> 109; 5 -> 193; 6 -> 17; 7 -> 16
      8 -> 63; 9 -> 145; 10 -> 96; 11 -> 242; 12 -> 214; 13 -> 226; 14 -> 120; 15 -> 175
      16 -> 177; 17 -> 88; 18 -> 246; 19 -> 18; 20 -> 250; 21 -> 205; 22 -> 94; 23 -> 75
      24 -> 169; 25 -> 140; 26 -> 24; 27 -> 181; 28 -> 101; 29 -> 10; 30 -> 255; 31 -> 200
      32 -> 162; 33 -> 104; 34 -> 172; 35 -> 89; 36 -> 190; 37 -> 238; 38 -> 100; 39 -> 110
      40 -> 123; 41 -> 149; 42 -> 97; 43 -> 85; 44 -> 5; 45 -> 158; 46 -> 160; 47 -> 30
      48 -> 183; 49 -> 80; 50 -> 161; 51 -> 154; 52 -> 127; 53 -> 213; 54 -> 40; 55 -> 116
      56 -> 7; 57 -> 95; 58 -> 112; 59 -> 141; 60 -> 128; 61 -> 33; 62 -> 207; 63 -> 151
      64 -> 251; 65 -> 55; 66 -> 6; 67 -> 57; 68 -> 31; 69 -> 28; 70 -> 237; 71 -> 133
      72 -> 29; 73 -> 188; 74 -> 236; 75 -> 56; 76 -> 12; 77 -> 225; 78 -> 224; 79 -> 78
      80 -> 69; 81 -> 62; 82 -> 202; 83 -> 176; 84 -> 159; 85 -> 204; 86 -> 103; 87 -> 13
      88 -> 107; 89 -> 240; 90 -> 73; 91 -> 32; 92 -> 198; 93 -> 184; 94 -> 119; 95 -> 9
      96 -> 235; 97 -> 163; 98 -> 147; 99 -> 35; 100 -> 2; 101 -> 27; 102 -> 129; 103 -> 14
      104 -> 83; 105 -> 42; 106 -> 70; 107 -> 87; 108 -> 93; 109 -> 187; 110 -> 68; 111 -> 206
      112 -> 201; 113 -> 79; 114 -> 196; 115 -> 178; 116 -> 121; 117 -> 126; 118 -> 210; 119 -> 219
      120 -> 25; 121 -> 21; 122 -> 124; 123 -> 191; 124 -> 122; 125 -> 61; 126 -> 37; 127 -> 3
      128 -> 248; 129 -> 180; 130 -> 221; 131 -> 168; 132 -> 0; 133 -> 156; 134 -> 245; 135 -> 203
      136 -> 186; 137 -> 229; 138 -> 84; 139 -> 233; 140 -> 170; 141 -> 67; 142 -> 165; 143 -> 223
      144 -> 179; 145 -> 51; 146 -> 138; 147 -> 153; 148 -> 209; 149 -> 43; 150 -> 99; 151 -> 46
      152 -> 60; 153 -> 52; 154 -> 65; 155 -> 215; 156 -> 106; 157 -> 239; 158 -> 254; 159 -> 132
      160 -> 36; 161 -> 15; 162 -> 108; 163 -> 22; 164 -> 139; 165 -> 47; 166 -> 76; 167 -> 48
      168 -> 66; 169 -> 192; 170 -> 117; 171 -> 44; 172 -> 41; 173 -> 232; 174 -> 247; 175 -> 8
      176 -> 135; 177 -> 243; 178 -> 208; 179 -> 222; 180 -> 58; 181 -> 150; 182 -> 39; 183 -> 142
      184 -> 90; 185 -> 189; 186 -> 155; 187 -> 105; 188 -> 199; 189 -> 134; 190 -> 131; 191 -> 164
      192 -> 249; 193 -> 11; 194 -> 113; 195 -> 197; 196 -> 71; 197 -> 167; 198 -> 152; 199 -> 146
      200 -> 114; 201 -> 137; 202 -> 174; 203 -> 19; 204 -> 195; 205 -> 143; 206 -> 166; 207 -> 45
      208 -> 72; 209 -> 102; 210 -> 59; 211 -> 53; 212 -> 64; 213 -> 227; 214 -> 231; 215 -> 136
      216 -> 230; 217 -> 125; 218 -> 77; 219 -> 253; 220 -> 54; 221 -> 173; 222 -> 171; 223 -> 86
      224 -> 115; 225 -> 211; 226 -> 50; 227 -> 157; 228 -> 4; 229 -> 98; 230 -> 91; 231 -> 234
      232 -> 217; 233 -> 218; 234 -> 212; 235 -> 26; 236 -> 82; 237 -> 111; 238 -> 144; 239 -> 34
      240 -> 20; 241 -> 130; 242 -> 148; 243 -> 182; 244 -> 38; 245 -> 185; 246 -> 81; 247 -> 241
      248 -> 92; 249 -> 244; 250 -> 74; 251 -> 118; 252 -> 216; 253 -> 228; 254 -> 23
      else -> 49
    }
  }
}
