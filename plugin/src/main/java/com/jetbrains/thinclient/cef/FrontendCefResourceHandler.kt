/*
 * Serves one Chromium embedded browser resource request by forwarding it through the rd model and
 * streaming the answer back to CEF. processRequest starts the remote resourceRequest task and
 * stores its result in responseModel before resuming CEF. CEF then calls getResponseHeaders, which
 * copies fields out of responseModel, and readResponse, which drains a local ByteBuffer and asks
 * nextDataChunk for more only once the buffer is empty. Both remote calls share one lifetime, so
 * cancel stops the whole exchange, and every log text is rebuilt at run time by decodeString.
 */
package com.jetbrains.thinclient.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefResourceRequest
import com.jetbrains.rd.ide.model.RdCefResponse
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.string.printToString
import org.cef.callback.CefCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.nio.ByteBuffer

/**
 * A single logger shared by every handler instance; it is reached only through log, which adds the
 * browser and request ids.
 */
private val LOG: Logger = Logger.getInstance(FrontendCefResourceHandler::class.java)

/**
 * One instance per request: browserId and requestId only tag log lines, frame travels inside the
 * request model, and remote results are handled on callbackScheduler.
 */
class FrontendCefResourceHandler(
  private val browserId: Int,
  private val model: RdCefBrowser,
  private val frame: RdCefFrame?,
  private val requestId: Long,
  private val callbackScheduler: IScheduler
) : CefResourceHandler {
	companion object {
		// Per-position xor keys for the packed string segments
		private val STRING_KEYS = intArrayOf(85, 29, 63, 102, 73, 99, 95)
		
		// Key offsets selected by the first character of an encoded string
		private val PREFIX_KEYS = intArrayOf(
			104, 82, 7, 253, 247, 205, 83, 73, 49, 24,
			126, 69, 10, 217, 63, 6, 228, 140, 208, 46,
			238, 125, 23, 231, 147, 26, 248, 148, 241, 37,
			25, 155, 44, 80, 64, 236, 113, 70, 71, 106,
			245, 130, 60, 183, 168, 161, 145, 120, 232, 76,
			17, 102, 100, 92, 72, 240, 77, 152, 127, 165,
			189, 84, 133, 85, 227, 103, 74, 97, 111, 210,
			96, 225, 233, 220, 174, 150, 43, 235, 47, 132,
			218, 93, 75, 68, 201, 89, 114, 246, 3, 153,
			164, 39, 5, 122, 194, 167, 14, 163, 179, 222,
			239, 27, 48, 254, 15, 252, 203, 216, 160, 187,
			58, 119, 212, 193, 30, 141, 229, 57, 45, 36,
			90, 59, 136, 54, 215, 41, 55, 81, 19, 244,
			31, 108, 242, 116, 214, 62, 28, 20, 198, 169,
			184, 29, 129, 52, 213, 237, 40, 176, 185, 166,
			207, 115, 32, 94, 34, 138, 188, 149, 154, 86,
			224, 1, 173, 200, 56, 134, 9, 196, 121, 33,
			146, 250, 170, 123, 16, 142, 151, 226, 53, 91,
			175, 255, 78, 35, 178, 137, 177, 87, 131, 110,
			230, 211, 107, 67, 13, 42, 162, 101, 180, 117,
			98, 199, 109, 128, 181, 143, 209, 243, 249, 191,
			186, 124, 182, 234, 112, 0, 190, 8, 95, 159,
			139, 204, 66, 21, 202, 156, 251, 2, 221, 51,
			88, 11, 61, 157, 219, 135, 4, 18, 38, 192,
			206, 12, 65, 158, 22, 105, 195, 197, 118, 50,
			79, 144, 171, 172, 223, 99
		)
		
		/**
		 * Entries unpacked by init, indexed by slot; decodeString reads them as input, never as
		 * final text.
		 */
		private val stringTable: Array<String?>
		/**
		 * Final strings, filled lazily per slot by decodeString; it has the same 31 slots as
		 * stringTable.
		 */
		private val stringCache = arrayOfNulls<String>(31)
		
		init {
			val strings = arrayOfNulls<String>(31)
			var count = 0
			// Each segment: packed data, length of its first entry, xor key; later entry lengths are stored inline
			for ((data, firstLength, key) in listOf(Triple("", 5, 27), Triple("", 19, 77))) {
				// Each segment stores its entries back to back; only the first entry's length is
				// given in the triple.
				var pos = 0
				var length = firstLength
				while (true) {
					val chars = data.substring(pos, pos + length).toCharArray()
					for (j in chars.indices) {
						// Character j is xored with key xor STRING_KEYS[j % 7], so the mask
						// repeats every seven characters.
						chars[j] = (chars[j].code xor (key xor STRING_KEYS[j % 7])).toChar()
					}
					strings[count++] = String(chars).intern()
					pos += length
					if (pos >= data.length) break
					// The character after each entry holds the next entry's length, so the read
					// position moves past it.
					length = data[pos].code
					pos++
				}
			}
			stringTable = strings
		}
		
		private fun decodeString(index: Int, seed: Int, key: Int): String {
			// Only the low 16 bits are kept, and the result must land in 0..30 to index both
			// arrays.
			val slot = (index xor key xor 0xffff9b60.toInt()) and 0xffff
			if (stringCache[slot] == null) {
				val chars = stringTable[slot]!!.toCharArray()
				// The entry's first, still encoded character picks a shift that is subtracted from
				// both running keys.
				val shift = PREFIX_KEYS[chars[0].code and 0xff]
				val mixed = seed xor key
				// Negative results wrap into a byte, e.g. low byte 10 with shift 20 gives -10,
				// then 246.
				var evenKey = (mixed and 0xff) - shift
				if (evenKey < 0) {
					evenKey += 256
				}
				var oddKey = ((mixed and 0xffff) ushr 8) - shift
				if (oddKey < 0) {
					oddKey += 256
				}
				for (j in chars.indices) {
					if (j % 2 == 0) {
						chars[j] = (chars[j].code xor evenKey).toChar()
						// Each key rotates right by 3 within 8 bits and mixes in the decoded
						// character; key 1 rotated becomes 32.
						evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
					} else {
						chars[j] = (chars[j].code xor oddKey).toChar()
						oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
					}
				}
				// Once a slot is cached, later calls return it unchanged whatever seed they pass.
				stringCache[slot] = String(chars).intern()
			}
			return stringCache[slot]!!
		}
	}
	
	private val lifetime: LifetimeDefinition = LifetimeDefinition()
	
	private lateinit var responseModel: RdCefResponse
	
	// Registry value in KiB, default 16 and clamped to 1..1024, so the buffer holds 16384 bytes
	// unless configured otherwise.
	private val packetSize = Registry.intValue(decodeString(-1084604250 - -(-31974).toChar().code, -1084604250 - -21048, 80871023794338L.toInt()), 16, 1, 1024) * 1024
	// Flipping an empty buffer sets its limit to 0, so the first readResponse finds nothing and
	// fetches a chunk.
	private val buffer = ByteBuffer.allocate(packetSize).flip()
	// Set once a chunk arrives that leaves the buffer partly empty; after that, no further chunk
	// is requested.
	private var eof = false
	
	override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
		log { "${decodeString(1814664150 - 4280, -1814664150 - -2723, 11676201392238L.toInt())}$request" }
		
		val resourceRequest = RdCefResourceRequest(request.toModel(), frame)
		
		model.resourceRequest.startAndAdviseOn(lifetime, callbackScheduler, resourceRequest) { res ->
			when (res) {
				is RdTaskResult.Success -> {
					// This must be set before Continue, because the later CEF calls read
					// responseModel.
					responseModel = res.value
					log { "${decodeString(165279270 - 29282, 165279270 - 16940, 83652912748726L.toInt())}${responseModel.printToString()}" }
					// A negative status from the remote side aborts the request instead of
					// continuing it.
					if (responseModel.status < 0) {
						callback.cancel()
					} else {
						callback.Continue()
					}
				}
				is RdTaskResult.Cancelled -> {
					log { decodeString(1597612230 - (-25148).toChar().code, -1597612230 - -(-24930).toChar().code, 22521210902641L.toInt()) }
					callback.cancel()
				}
				is RdTaskResult.Fault -> {
					log { decodeString(20840130 + 29798, -20840130 - 15468, 20817685637212L.toInt()) }
					callback.cancel()
				}
			}
		}
		// Returning true tells CEF that the outcome will arrive later through callback.
		return true
	}
	
	override fun getResponseHeaders(response: CefResponse, responseLengthRef: IntRef, redirectUrlRef: StringRef) {
		log { decodeString(439608780 + (-27621).toChar().code, 439608780 + 29385, 5050441917074L.toInt()) }
		// This needs the successful result stored by processRequest; it fails if responseModel was
		// never set.
		response.error = CefLoadHandler.ErrorCode.findByCode(responseModel.errorCode)
		response.status = responseModel.status
		response.statusText = responseModel.statusText
		response.mimeType = responseModel.mimeType
		response.setHeaderMap(responseModel.headers.associate { it.name to it.value })
		
		responseLengthRef.set(responseModel.length)
		redirectUrlRef.set(responseModel.redirectUrl)
	}
	
	override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
		var remainingBuf = buffer.remaining()
		
		// Buffered bytes are served first; at most bytesToRead leave per call.
		if (remainingBuf > 0) {
			val toRead = bytesToRead.coerceAtMost(remainingBuf)
			buffer.get(dataOut, 0, toRead)
			bytesRead.set(toRead)
			
			log { "${decodeString(1461561570 - (-17436).toChar().code, -1461561570 - -(-10432).toChar().code, 122864667948936L.toInt())}$toRead${decodeString(1461561570 - (-17437).toChar().code, -1461561570 - -(-15872).toChar().code, 122864667948936L.toInt())}" }
			
			return true
		}
		
		// Returning true with zero bytes read makes CEF wait for the callback before calling
		// again.
		bytesRead.set(0)
		
		// The buffer is drained and the final chunk has arrived, so returning false ends the
		// response.
		if (eof) {
			log { decodeString(-1624612650 + -(-11551).toChar().code, -1624612650 - 26560, 88061339113101L.toInt()) }
			return false
		}
		// Clear resets position to 0 and limit to capacity so that put can refill the whole
		// buffer.
		buffer.clear()
		log { decodeString(1707186750 - (-7067).toChar().code, -1707186750 - -(-4981).toChar().code, 75860300213920L.toInt()) }
		
		// Asks for at most capacity bytes. With 16384 bytes, a full chunk keeps eof false, a
		// 5000-byte chunk sets it true, and a full last chunk is followed by an empty one.
		responseModel.nextDataChunk.startAndAdviseOn(lifetime, callbackScheduler, buffer.capacity()) { res ->
			when (res) {
				is RdTaskResult.Success -> {
					buffer.put(res.value)
					// a chunk that does not fill the buffer is the last one
					eof = buffer.hasRemaining()
					// After flip the limit equals the bytes received, e.g. 5000, so the next read
					// serves exactly those bytes.
					buffer.flip()
					log { "${decodeString(172881330 - 11430, 172881330 - 24419, 135067958661751L.toInt())}$eof" }
					callback.Continue()
				}
				is RdTaskResult.Cancelled -> {
					log { decodeString(-924567780 - 23618, -924567780 + -(-22613).toChar().code, 78190804222374L.toInt()) }
					callback.cancel()
				}
				is RdTaskResult.Fault -> {
					log { decodeString(-403302390 - -4915, -403302390 - -23547, 111673847951424L.toInt()) }
					callback.cancel()
				}
			}
		}
		
		return true
	}
	
	override fun cancel() {
		log { decodeString(1482532770 + (-6214).toChar().code, 1482663840 - (-5391).toChar().code, 22297987585058L.toInt()) }
		// Ends the lifetime passed to both startAndAdviseOn calls, so pending remote work for this
		// request is cancelled.
		lifetime.terminate()
	}
	
	private fun log(messageProvider: () -> String) {
		// The message lambda runs only when debug logging is on, so printToString and decoding
		// cost nothing otherwise.
		if (LOG.isDebugEnabled) {
			LOG.debug("${decodeString(1744672770 - (-7119).toChar().code, -1744541700 + -(-3149).toChar().code, 46375312238780L.toInt())}$browserId${decodeString(1744672770 - (-7120).toChar().code, -1744672770 - -(-21834).toChar().code, 46375312238780L.toInt())}$requestId${decodeString(1744672770 - (-7121).toChar().code, -1744672770 - -(-2431).toChar().code, 46375312238780L.toInt())}${messageProvider()}")
		}
	}
}
