/*
 * When a project opens and the feature is available, this activity reads three optional strings
 * through reflective calls: a port, a lobby URL and an output path. A port makes it point the
 * lobby connector at that URL and port. An output path makes it wait for a settled lobby
 * configuration, ask the connector for a URL and write that URL into the file. Every message and
 * key comes from a companion string table that is unpacked at class load and decoded per entry on
 * first use. Any failure is caught and logged, not thrown to the caller.
 */
package com.intellij.cwm.lobby.config

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.license.check.LobbyConnector
import com.intellij.cwm.plugin.common.CodeWithMeAvailabilityService
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.jetbrains.codeWithMe.model.q
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import kotlinx.coroutines.flow.first
import java.lang.reflect.InvocationTargetException
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.exists
import kotlin.io.path.writeText

/**
 * As a ProjectActivity, execute is a suspend function that the platform calls with the opened
 * project. All state lives in the companion, so every instance and every project shares it.
 */
internal class CodeWithMeLobbyStartup : ProjectActivity {
  companion object {
    /**
     * Filled once by the init block with 38 entries that are still encoded; decodeString reads
     * them by slot.
     */
    private val encodedStrings: Array<String?>
    /**
     * Parallel to encodedStrings: a slot stays null until decodeString first decodes it.
     */
    private val decodedCache: Array<String?>

    // Unpacks the encoded string table; it is stored in two sections with different keys.
    init {
      // count is the next free slot, and it advances across both sections.
      val table = arrayOfNulls<String>(38)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 43
      // Starting at -1 means the increment below puts the first chunk at offset 0; after that,
      // each increment steps past the length character that ends the previous chunk.
      var position = -1
      var key = 116
      var lastSection = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask cycles with period 7 over the chunk index and is combined with the section
          // key. For example, index 0 in the first section XORs each character with 116 xor 79 =
          // 59.
          val mask = when (index % 7) {
            0 -> 79
            1 -> 36
            2 -> 102
            3 -> 98
            4 -> 3
            5 -> 127
            else -> 81
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        } while (index < chars.size)
        table[count++] = String(chars).intern()
        position += chunkLength
        // The character after a chunk holds the length of the next chunk, so the data is a run of
        // length-prefixed entries after a first chunk of fixed length.
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        if (lastSection) break
        // Switches to the second section with its own first-chunk length and key; lastSection
        // makes the loop stop after this section is used up.
        data = ""
        dataLength = data.length
        chunkLength = 28
        position = -1
        key = 115
        lastSection = true
      }
      encodedStrings = table
      decodedCache = arrayOfNulls(38)
    }

    @JvmField
    val settingKey: String = decodeString(-1090553050, -1090569492, 27029319778092L.toInt())

    @JvmField
    val settingName: String = decodeString(-1090553055, -1090580915, 27029319778092L.toInt())

    private val settingPrefix: String = decodeString(-1090553056, -1090572206, 27029319778092L.toInt())

    private val logger: Logger = Logger.getInstance(CodeWithMeLobbyStartup::class.java)

    /**
     * Shared by all projects, so only the first execute call that passes the availability check
     * goes on.
     */
    private val startedFlag = AtomicBoolean(false)

    // Decodes an entry of the string table once and caches the result.
    private fun decodeString(index: Int, salt: Int, seed: Int): String {
      // The slot is the low 16 bits of index, seed and a fixed constant XORed together. It must
      // fall in 0..37, or the array access throws.
      val slot = (index xor seed xor 0xffff8429.toInt()) and 0xffff
      if (decodedCache[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded character picks a shift from a fixed 256-entry table.
        // Values 0 to 254 are listed, and 255 takes the else branch.
        val shift = when (chars[0].code and 0xff) {
          0 -> 197; 1 -> 122; 2 -> 87; 3 -> 158; 4 -> 247; 5 -> 175; 6 -> 162; 7 -> 3
          8 -> 211; 9 -> 210; 10 -> 45; 11 -> 116; 12 -> 184; 13 -> 201; 14 -> 206; 15 -> 0
          16 -> 115; 17 -> 187; 18 -> 21; 19 -> 226; 20 -> 33; 21 -> 177; 22 -> 235; 23 -> 102
          24 -> 140; 25 -> 85; 26 -> 66; 27 -> 98; 28 -> 150; 29 -> 130; 30 -> 248; 31 -> 186
          32 -> 7; 33 -> 242; 34 -> 176; 35 -> 203; 36 -> 61; 37 -> 234; 38 -> 32; 39 -> 144
          40 -> 73; 41 -> 149; 42 -> 65; 43 -> 124; 44 -> 131; 45 -> 84; 46 -> 160; 47 -> 71
          48 -> 28; 49 -> 35; 50 -> 179; 51 -> 50; 52 -> 205; 53 -> 101; 54 -> 196; 55 -> 4
          56 -> 237; 57 -> 22; 58 -> 255; 59 -> 135; 60 -> 173; 61 -> 83; 62 -> 128; 63 -> 253
          64 -> 86; 65 -> 8; 66 -> 120; 67 -> 57; 68 -> 38; 69 -> 204; 70 -> 157; 71 -> 220
          72 -> 189; 73 -> 254; 74 -> 224; 75 -> 75; 76 -> 163; 77 -> 47; 78 -> 99; 79 -> 138
          80 -> 194; 81 -> 81; 82 -> 246; 83 -> 9; 84 -> 20; 85 -> 14; 86 -> 119; 87 -> 97
          88 -> 236; 89 -> 74; 90 -> 96; 91 -> 228; 92 -> 192; 93 -> 137; 94 -> 111; 95 -> 95
          96 -> 105; 97 -> 51; 98 -> 171; 99 -> 46; 100 -> 94; 101 -> 91; 102 -> 147; 103 -> 231
          104 -> 16; 105 -> 89; 106 -> 100; 107 -> 29; 108 -> 26; 109 -> 79; 110 -> 145; 111 -> 178
          112 -> 18; 113 -> 59; 114 -> 202; 115 -> 182; 116 -> 217; 117 -> 240; 118 -> 37; 119 -> 223
          120 -> 249; 121 -> 12; 122 -> 232; 123 -> 244; 124 -> 70; 125 -> 52; 126 -> 227; 127 -> 106
          128 -> 214; 129 -> 121; 130 -> 233; 131 -> 39; 132 -> 41; 133 -> 6; 134 -> 230; 135 -> 77
          136 -> 190; 137 -> 55; 138 -> 185; 139 -> 239; 140 -> 48; 141 -> 134; 142 -> 225; 143 -> 155
          144 -> 76; 145 -> 17; 146 -> 53; 147 -> 208; 148 -> 82; 149 -> 245; 150 -> 125; 151 -> 43
          152 -> 129; 153 -> 215; 154 -> 113; 155 -> 252; 156 -> 191; 157 -> 117; 158 -> 72; 159 -> 19
          160 -> 34; 161 -> 188; 162 -> 207; 163 -> 112; 164 -> 40; 165 -> 213; 166 -> 148; 167 -> 80
          168 -> 170; 169 -> 169; 170 -> 67; 171 -> 229; 172 -> 198; 173 -> 23; 174 -> 154; 175 -> 243
          176 -> 31; 177 -> 156; 178 -> 1; 179 -> 159; 180 -> 250; 181 -> 54; 182 -> 142; 183 -> 164
          184 -> 126; 185 -> 143; 186 -> 216; 187 -> 172; 188 -> 152; 189 -> 90; 190 -> 133; 191 -> 238
          192 -> 183; 193 -> 174; 194 -> 209; 195 -> 44; 196 -> 168; 197 -> 193; 198 -> 13; 199 -> 218
          200 -> 219; 201 -> 109; 202 -> 195; 203 -> 222; 204 -> 60; 205 -> 199; 206 -> 92; 207 -> 104
          208 -> 146; 209 -> 151; 210 -> 78; 211 -> 2; 212 -> 68; 213 -> 127; 214 -> 56; 215 -> 64
          216 -> 10; 217 -> 42; 218 -> 241; 219 -> 166; 220 -> 5; 221 -> 132; 222 -> 88; 223 -> 49
          224 -> 24; 225 -> 11; 226 -> 181; 227 -> 141; 228 -> 103; 229 -> 165; 230 -> 221; 231 -> 108
          232 -> 153; 233 -> 69; 234 -> 62; 235 -> 161; 236 -> 212; 237 -> 200; 238 -> 63; 239 -> 30
          240 -> 36; 241 -> 114; 242 -> 27; 243 -> 15; 244 -> 136; 245 -> 93; 246 -> 58; 247 -> 180
          248 -> 25; 249 -> 110; 250 -> 123; 251 -> 118; 252 -> 251; 253 -> 139; 254 -> 107
          else -> 167
        }
        val mixed = salt xor seed
        // Each key is one byte of salt xor seed minus the shift, wrapped into 0..255. For example,
        // a low byte of 10 with shift 197 gives 10 - 197 = -187, and adding 256 gives 69.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys. After each use, the key is rotated
        // right by 3 within 8 bits and XORed with the character just decoded, so each character
        // depends on all earlier characters of the same parity.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decodedCache[slot] = String(chars).intern()
      }
      return decodedCache[slot]!!
    }
  }

  override suspend fun execute(project: Project) {
    // Only the low 32 bits are used, through toInt at each decodeString call.
    val seed = 80480307106933L
    try {
      // This returns before the flag is set, so a later project can still start the work if
      // availability changes.
      if (!CodeWithMeAvailabilityService.isAvailable()) return
      if (startedFlag.getAndSet(true)) return
      Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)
      InplaceRefactoring.setShowBalloonInHeadlessMode(true)

      // Each pair of constant expressions only computes the index and salt that decodeString
      // needs.
      val portArguments = q.a(decodeString(-1209907170 - -2110, -1209907170 - -4691, seed.toInt()))
      val portText = try {
        // Invoking with a null receiver calls a static method. Its result is cast to a nullable
        // String, so an absent value becomes null.
        q.d(-3045523808408629848L, seed).invoke(null, *portArguments) as String?
      }
      catch (e: InvocationTargetException) {
        // This unwraps the reflective wrapper so the real cause reaches the outer catch and its
        // message is logged.
        throw e.targetException
      }
      // A missing or non-numeric value gives a null port, and then no connection is made.
      val lobbyRdPort = portText?.toIntOrNull()

      val urlArguments = q.a(decodeString(-1209907170 - -2111, -1209907170 - 61, seed.toInt()))
      val lobbyUrlFromEnvVariable = try {
        q.d(-3045523808408629848L, seed).invoke(null, *urlArguments) as String?
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }

      val pathArguments = q.a(decodeString(-1209907170 - -2112, -1209907170 - -4966, seed.toInt()))
      val pathText = try {
        q.d(-3045523808408629848L, seed).invoke(null, *pathArguments) as String?
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
      // A relative path is resolved against the process working directory.
      val outputFile = pathText?.let { path -> Path.of(path).toAbsolutePath() }

      // A port and an output file must not be given together
      if (lobbyRdPort != null && outputFile != null) error(decodeString(-1209907170 - -2113, -1209907170 - -14173, seed.toInt()))

      if (lobbyRdPort != null) {
        logger.info("${decodeString(-1209907170 - -2106, -1209907170 - -6408, seed.toInt())}$lobbyRdPort${decodeString(-1209907170 - -2107, -1209907170 - 9141, seed.toInt())}$lobbyUrlFromEnvVariable")
        // When no URL was supplied, a decoded default URL is passed with the port.
        LobbyConnector.connect(project).update(lobbyUrlFromEnvVariable ?: decodeString(-1209907170 - -2108, 1209907170 + 17620, seed.toInt()), lobbyRdPort)
      }

      // With no output path there is nothing more to do; the port branch above may already have
      // run.
      if (outputFile == null) return
      logger.info("${decodeString(-1209907170 - -2109, 1209907170 - 12496, seed.toInt())}$outputFile")

      // An existing file is handled through a fresh temp file in the same directory: the code
      // calls Files.move from the output path to the temp path, then deletes the temp path.
      if (outputFile.exists()) {
        logger.info("$outputFile${decodeString(-1209907170 - -2102, 1209907170 - 9759, seed.toInt())}")

        val outFile = Files.createTempFile(outputFile.parent, "", decodeString(-1209907170 - -2103, -1209907170 - 13573, seed.toInt())).toAbsolutePath().also {
          Files.move(outputFile, it)
          logger.info("${decodeString(-1209907170 - -2098, -1209907170 - 3926, seed.toInt())}$outputFile${decodeString(-1209907170 - -2099, -1209907170 - 14555, seed.toInt())}$it")
        }

        Files.delete(outFile)
        logger.info("${decodeString(-1209907170 - -2100, 1209907170 - 8787, seed.toInt())}$outFile")
      }

      // If the service is missing, this throws with its class name, class loader and current
      // client id, and the outer catch logs it.
      val codeWithMeSystemSettingsService = ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
                                            ?: throw RuntimeException("${decodeString(-1209907170 - -2101, -1209907170 - -1059, seed.toInt())}${CodeWithMeSystemSettings::class.java.name}${decodeString(-1209907170 - -2094, 1209907170 + 16587, seed.toInt())}${CodeWithMeSystemSettings::class.java.classLoader}${decodeString(-1209907170 - -2095, 1209907170 + 3914, seed.toInt())}${ClientId.currentOrNull})")
      // first suspends until the settings flow emits a value other than Loading, so the Loading
      // branch is kept only so that the when covers every case.
      when (val config = codeWithMeSystemSettingsService.currentConfig.first { it != LobbyServerConfiguration.Loading }) {
        // Disabled and Enterprise configurations raise errors here, and the outer catch turns them
        // into log entries.
        LobbyServerConfiguration.Disabled -> error(decodeString(-1209907170 - -2096, 1209907170 + 1093, seed.toInt()))
        is LobbyServerConfiguration.Enterprise -> error(decodeString(-1209907170 - -2097, -1209907170 - -3801, seed.toInt()))
        LobbyServerConfiguration.Loading -> error(decodeString(-1209907170 - -2087, -1209907170 - 13993, seed.toInt()))
        is LobbyServerConfiguration.Public -> {
          val url = config.url
          // The stored URL is replaced only when the user can edit it and it still equals the
          // default.
          if (url.isEditable && url.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
            logger.error(decodeString(-1209907170 - -2090, -1209907170 - 4798, seed.toInt()))
            (ApplicationManager.getApplication().getService(CodeWithMeSystemSettings::class.java)
             ?: throw RuntimeException("${decodeString(-1209907170 - -2091, 1209907170 + 7791, seed.toInt())}${CodeWithMeSystemSettings::class.java.name}${decodeString(-1209907170 - -2092, -1209907170 - 756, seed.toInt())}${CodeWithMeSystemSettings::class.java.classLoader}${decodeString(-1209907170 - -2093, 1209907170 + 13638, seed.toInt())}${ClientId.currentOrNull})"))
              .setLobbyUrlToPropertiesComponent(URL(decodeString(-1209907170 - -2086, 1209907170 - 8215, seed.toInt())))
          }
          // url was captured before the replacement above, so this logs the earlier server URL.
          logger.info("${decodeString(-1209907170 - -2088, 1209907170 + 1257, seed.toInt())}${url.serverURL}")
          // This blocks the coroutine's thread for up to one minute. On timeout, get throws, the
          // outer catch handles it and no file is written.
          val lobbyUrlForBroker = LobbyConnector.connect(project).requestUrl().toCompletableFuture().get(1, TimeUnit.MINUTES)

          logger.info("${decodeString(-1209907170 - -2089, 1209907170 - 13001, seed.toInt())}$lobbyUrlForBroker${decodeString(-1209907170 - -2082, -1209907170 - -1281, seed.toInt())}$outputFile")
          // writeText creates the file or overwrites it, with the default UTF-8 encoding.
          outputFile.writeText(lobbyUrlForBroker.toString())
          logger.info("${decodeString(-1209907170 - -2084, -1209907170 - 4591, seed.toInt())}$lobbyUrlForBroker${decodeString(-1209907170 - -2085, 1209907170 + 97, seed.toInt())}$outputFile")
        }
      }
    }
    catch (e: Throwable) {
      // Throwable is caught here, so no failure from any step above leaves execute; each is logged
      // at error level with its message and stack trace.
      Logger.getInstance(javaClass).error(decodeString(-1209907170 - -2142, 1209907170 - 8251, seed.toInt()) + e.message, e)
    }
  }
}
