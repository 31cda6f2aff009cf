package com.intellij.ide.agreement;

import com.intellij.assets.model.Asset;
import com.intellij.ide.remote.PanelItem;
import com.intellij.ide.session.SessionContext;
import com.intellij.ide.remote.LicensedAsset;
import com.intellij.ide.gdpr.EndUserAgreement;
import com.intellij.ide.gdpr.Version;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.license.client.RequestException;
import com.jetbrains.ls.responses.ObtainAgreementResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AgreementUpdater {
  private static final Logger LOG;

  private static final String configKey;

  @NotNull
  private final String userName;
  @NotNull
  private final String productCode;
  private final long buildDate;
  private final boolean eap;

  private static final String[] encryptedStrings;
  private static final String[] decryptedCache;

  // Decodes the encrypted string table.
  static {
    long seed = 63418929124019L;
    String[] strings = new String[23];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\b';
    int offset = -1;
    nextChunk:
    while (true) {
      int key = 26;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int chunkKey = key;
        boolean checkDone = charCount > 1;
        decode:
        while (true) {
          if (checkDone) {
            if (charCount <= index) {
              String decoded = new String(chars).intern();
              switch (stage) {
                case 0:
                  strings[count++] = decoded;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  break nextChunk;
                default:
                  strings[count++] = decoded;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue nextChunk;
                  }
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '\u000f';
                  offset = -1;
                  break;
              }
              key = 105;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              stage = 0;
              break decode;
            }
            checkDone = false;
            continue;
          }
          int xorIndex = index;
          while (true) {
            int mask;
            switch (index % 7) {
              case 0:
                mask = 24;
                break;
              case 1:
                mask = 100;
                break;
              case 2:
                mask = 120;
                break;
              case 3:
                mask = 72;
                break;
              case 4:
                mask = 77;
                break;
              case 5:
                mask = 52;
                break;
              default:
                mask = 124;
                break;
            }
            chars[xorIndex] = (char) (chars[xorIndex] ^ (chunkKey ^ mask));
            index++;
            if (chunkKey != 0) {
              checkDone = true;
              break;
            }
            xorIndex = chunkKey;
          }
        }
      }
    }
    encryptedStrings = strings;
    decryptedCache = new String[23];
    configKey = decryptString(-557967624, 557955022, (int) seed);
    LOG = Logger.getInstance(decryptString(-557964990 - 2653, 557964990 - 11353, (int) seed));
  }

  public AgreementUpdater(@NotNull String userName, @NotNull String productCode) {
    long seed = 18190334572299L;
    this.userName = userName;
    this.productCode = productCode;

    ApplicationInfoEx appInfo = ApplicationInfoImpl.getShadowInstance();
    buildDate = Long.parseLong(new SimpleDateFormat(decryptString(1148042130 + 30660, 1148042130 + 28015, (int) seed), Locale.US).format(appInfo.getMajorReleaseBuildDate().getTime()));
    eap = appInfo.isEAP();
  }

  @NotNull
  private Version getAcceptedVersion() {
    return EndUserAgreement.getAcceptedVersion(productCode);
  }

  public void updateAgreement() {
    long seed = 20769477118882L;
    long contextArg = seed ^ 0x6dabee476af8L;
    long itemArg = seed ^ 0x70f2435878abL;
    long assetArg = seed ^ 0x4b3c3d974c06L;
    long lookupPacked = seed ^ 0x4735ace43e58L;
    int lookupHigh = (int) (lookupPacked >>> 48);
    int lookupMid = (int) (lookupPacked << 16 >>> 32);
    int lookupLow = (int) (lookupPacked << 48 >>> 48);
    long valueArg = seed ^ 0x28261544b779L;
    long cachedKeyArg = seed ^ 0x355b46a33145L;
    long contentKeyPacked = seed ^ 0x1d7e91a1a3d6L;
    int contentKeyHigh = (int) (contentKeyPacked >>> 48);
    int contentKeyMid = (int) (contentKeyPacked << 16 >>> 32);
    int contentKeyLow = (int) (contentKeyPacked << 48 >>> 48);
    final Version acceptedVersion = getAcceptedVersion();
    if (acceptedVersion.isUnknown()) {
      return;
    }

    LOG.info(decryptString(-984728910 - -5452, 984728910 - 3983, (int) seed) + productCode + decryptString(-984728910 - -5451, -984728910 - -13382, (int) seed));

    // Methods are resolved by key through ReflectionBridge; any failure is ignored.
    try {
      String agreementAsking = null;
      Object[] contextArgs = ReflectionBridge.pack(contextArg);
      Method contextMethod = ReflectionBridge.resolve(5392829310187406246L, seed);
      SessionContext context;
      try {
        context = (SessionContext) contextMethod.invoke(null, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] itemArgs = ReflectionBridge.pack(itemArg);
      Method itemMethod = ReflectionBridge.resolve(5341926604731927749L, seed);
      PanelItem item;
      try {
        item = (PanelItem) itemMethod.invoke(context, itemArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] assetArgs = ReflectionBridge.pack(assetArg);
      Method assetMethod = ReflectionBridge.resolve(5393078368229177702L, seed);
      Asset asset;
      try {
        asset = (Asset) assetMethod.invoke(item, assetArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] lookupArgs = ReflectionBridge.pack((short) lookupHigh, lookupMid, lookupLow);
      Method lookupMethod = ReflectionBridge.resolve(5364637837607097656L, seed);
      Object lookup;
      try {
        lookup = lookupMethod.invoke(null, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] valueArgs = ReflectionBridge.pack(valueArg);
      Method valueMethod = ReflectionBridge.resolve(5346354148124871617L, seed);
      Object value;
      try {
        value = valueMethod.invoke(lookup, valueArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] cachedArgs = ReflectionBridge.noArgs();
      Method cachedMethod = ReflectionBridge.resolve(5346431334151651582L, seed);
      String cachedContent;
      try {
        cachedContent = (String) cachedMethod.invoke(value, cachedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (asset instanceof LicensedAsset) {
        final LicensedAsset licensedAsset = (LicensedAsset) asset;
        if (cachedContent == null) {
          Object[] cachedKeyArgs = ReflectionBridge.pack(cachedKeyArg);
          Method cachedKeyMethod = ReflectionBridge.resolve(5363091591249225439L, seed);
          try {
            cachedContent = (String) cachedKeyMethod.invoke(licensedAsset, cachedKeyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] contentKeyArgs = ReflectionBridge.pack((short) contentKeyHigh, contentKeyMid, contentKeyLow);
        Method contentKeyMethod = ReflectionBridge.resolve(5329939029513633459L, seed);
        try {
          agreementAsking = (String) contentKeyMethod.invoke(licensedAsset, contentKeyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        fetchAgreementContent(acceptedVersion, agreementAsking, cachedContent);
      } catch (Throwable e) {
      }
    } catch (Throwable e) {
    }
  }

  private void fetchAgreementContent(@NotNull Version acceptedVersion,
                                     @Nullable String contentKey,
                                     @Nullable String previousContentKey) throws IOException, RequestException {
    try {
      long seed = 121449296302811L;
      long requestArg = seed ^ 0x16e170f902a3L;
      String errorReason = null;
      try {
        try {
          Object[] requestArgs = ReflectionBridge.pack(userName,
                                                       productCode,
                                                       acceptedVersion.toString(),
                                                       requestArg,
                                                       contentKey,
                                                       previousContentKey,
                                                       null,
                                                       buildDate,
                                                       eap);
          Method requestMethod = ReflectionBridge.resolve(1399865861411031209L, seed);
          ObtainAgreementResponse response;
          try {
            response = (ObtainAgreementResponse) requestMethod.invoke(null, requestArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }

          Object[] codeArgs = ReflectionBridge.noArgs();
          Method codeMethod = ReflectionBridge.resolve(1651765989438093094L, seed);
          ResponseCode code;
          try {
            code = (ResponseCode) codeMethod.invoke(response, codeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (code == ResponseCode.OK) {
            Object[] contentArgs = ReflectionBridge.noArgs();
            Method contentMethod = ReflectionBridge.resolve(1651914715430525904L, seed);
            String agreementContent;
            try {
              agreementContent = (String) contentMethod.invoke(response, contentArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (agreementContent != null && !agreementContent.isEmpty()) {
              LOG.info(decryptString(506061270 + 13487, -506061270 - 11488, (int) seed) + productCode + decryptString(506061270 + 13484, 506061270 + 9561, (int) seed));
              EndUserAgreement.updateContent(productCode, agreementContent);
            } else {
              LOG.info(decryptString(506061270 + 13485, -506061270 - 19769, (int) seed) + productCode + decryptString(506061270 + 13482, -506061270 + -(char) -25239, (int) seed));
            }
          } else {
            Object[] errorArgs = ReflectionBridge.noArgs();
            Method errorMethod = ReflectionBridge.resolve(1651738671048622923L, seed);
            try {
              errorReason = (String) errorMethod.invoke(response, errorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (IOException | RequestException e) {
          errorReason = e.getMessage();
          throw e;
        }
      } catch (Throwable e) {
        if (errorReason != null) {
          LOG.info(decryptString(506061270 + 13497, 506061270 + 8778, (int) seed) + productCode + decryptString(506061270 + 13494, -506061270 + -(char) -31268, (int) seed) + errorReason);
        }
        throw e;
      }
      if (errorReason != null) {
        LOG.info(decryptString(506061270 + 13483, -506061270 + -(char) -32001, (int) seed) + productCode + decryptString(506061270 + 13496, -506061270 + -(char) -28328, (int) seed) + errorReason);
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  // Looks up and decodes an entry of the string table, caching the result.
  private static String decryptString(int indexKey, int charKey, int seed) {
    int i = (indexKey ^ seed ^ 0x45d) & 0xffff;
    if (decryptedCache[i] == null) {
      char[] charArray = encryptedStrings[i].toCharArray();
      int j = 0;
      int m = charArray[0] & 255;
      switch (m) {
        case 0: {
          j = 118;
          break;
        }
        case 1: {
          j = 32;
          break;
        }
        case 2: {
          j = 203;
          break;
        }
        case 3: {
          j = 67;
          break;
        }
        case 4: {
          j = 219;
          break;
        }
        case 5: {
          j = 250;
          break;
        }
        case 6: {
          j = 71;
          break;
        }
        case 7: {
          j = 166;
          break;
        }
        case 8: {
          j = 129;
          break;
        }
        case 9: {
          j = 130;
          break;
        }
        case 10: {
          j = 117;
          break;
        }
        case 11: {
          j = 35;
          break;
        }
        case 12: {
          j = 85;
          break;
        }
        case 13: {
          j = 36;
          break;
        }
        case 14: {
          j = 110;
          break;
        }
        case 15: {
          j = 41;
          break;
        }
        case 16: {
          j = 43;
          break;
        }
        case 17: {
          j = 176;
          break;
        }
        case 18: {
          j = 248;
          break;
        }
        case 19: {
          j = 75;
          break;
        }
        case 20: {
          j = 240;
          break;
        }
        case 21: {
          j = 23;
          break;
        }
        case 22: {
          j = 68;
          break;
        }
        case 23: {
          j = 69;
          break;
        }
        case 24: {
          j = 97;
          break;
        }
        case 25: {
          j = 161;
          break;
        }
        case 26: {
          j = 126;
          break;
        }
        case 27: {
          j = 91;
          break;
        }
        case 28: {
          j = 52;
          break;
        }
        case 29: {
          j = 220;
          break;
        }
        case 30: {
          j = 33;
          break;
        }
        case 31: {
          j = 191;
          break;
        }
        case 32: {
          j = 173;
          break;
        }
        case 33: {
          j = 60;
          break;
        }
        case 34: {
          j = 54;
          break;
        }
        case 35: {
          j = 137;
          break;
        }
        case 36: {
          j = 19;
          break;
        }
        case 37: {
          j = 244;
          break;
        }
        case 38: {
          j = 134;
          break;
        }
        case 39: {
          j = 225;
          break;
        }
        case 40: {
          j = 147;
          break;
        }
        case 41: {
          j = 179;
          break;
        }
        case 42: {
          j = 56;
          break;
        }
        case 43: {
          j = 142;
          break;
        }
        case 44: {
          j = 216;
          break;
        }
        case 45: {
          j = 40;
          break;
        }
        case 46: {
          j = 66;
          break;
        }
        case 47: {
          j = 115;
          break;
        }
        case 48: {
          j = 157;
          break;
        }
        case 49: {
          j = 10;
          break;
        }
        case 50: {
          j = 153;
          break;
        }
        case 51: {
          j = 88;
          break;
        }
        case 52: {
          j = 193;
          break;
        }
        case 53: {
          j = 226;
          break;
        }
        case 54: {
          j = 251;
          break;
        }
        case 55: {
          j = 22;
          break;
        }
        case 56: {
          j = 74;
          break;
        }
        case 57: {
          j = 84;
          break;
        }
        case 58: {
          j = 34;
          break;
        }
        case 59: {
          j = 70;
          break;
        }
        case 60: {
          j = 163;
          break;
        }
        case 61: {
          j = 249;
          break;
        }
        case 62: {
          j = 12;
          break;
        }
        case 63: {
          j = 4;
          break;
        }
        case 64: {
          j = 8;
          break;
        }
        case 65: {
          j = 13;
          break;
        }
        case 66: {
          j = 146;
          break;
        }
        case 67: {
          j = 64;
          break;
        }
        case 68: {
          j = 201;
          break;
        }
        case 69: {
          j = 232;
          break;
        }
        case 70: {
          j = 92;
          break;
        }
        case 71: {
          j = 58;
          break;
        }
        case 72: {
          j = 218;
          break;
        }
        case 73: {
          j = 29;
          break;
        }
        case 74: {
          j = 127;
          break;
        }
        case 75: {
          j = 252;
          break;
        }
        case 76: {
          j = 100;
          break;
        }
        case 77: {
          j = 57;
          break;
        }
        case 78: {
          j = 165;
          break;
        }
        case 79: {
          j = 94;
          break;
        }
        case 80: {
          j = 77;
          break;
        }
        case 81: {
          j = 154;
          break;
        }
        case 82: {
          j = 128;
          break;
        }
        case 83: {
          j = 192;
          break;
        }
        case 84: {
          j = 62;
          break;
        }
        case 85: {
          j = 106;
          break;
        }
        case 86: {
          j = 46;
          break;
        }
        case 87: {
          j = 101;
          break;
        }
        case 88: {
          j = 145;
          break;
        }
        case 89: {
          j = 184;
          break;
        }
        case 90: {
          j = 155;
          break;
        }
        case 91: {
          j = 185;
          break;
        }
        case 92: {
          j = 200;
          break;
        }
        case 93: {
          j = 194;
          break;
        }
        case 94: {
          j = 138;
          break;
        }
        case 95: {
          j = 116;
          break;
        }
        case 96: {
          j = 21;
          break;
        }
        case 97: {
          j = 121;
          break;
        }
        case 98: {
          j = 254;
          break;
        }
        case 99: {
          j = 95;
          break;
        }
        case 100: {
          j = 207;
          break;
        }
        case 101: {
          j = 89;
          break;
        }
        case 102: {
          j = 205;
          break;
        }
        case 103: {
          j = 180;
          break;
        }
        case 104: {
          j = 210;
          break;
        }
        case 105: {
          j = 17;
          break;
        }
        case 106: {
          j = 51;
          break;
        }
        case 107: {
          j = 169;
          break;
        }
        case 108: {
          j = 6;
          break;
        }
        case 109: {
          j = 14;
          break;
        }
        case 110: {
          j = 174;
          break;
        }
        case 111: {
          j = 204;
          break;
        }
        case 112: {
          j = 245;
          break;
        }
        case 113: {
          j = 231;
          break;
        }
        case 114: {
          j = 206;
          break;
        }
        case 115: {
          j = 63;
          break;
        }
        case 116: {
          j = 49;
          break;
        }
        case 117: {
          j = 5;
          break;
        }
        case 118: {
          j = 221;
          break;
        }
        case 119: {
          j = 135;
          break;
        }
        case 120: {
          j = 96;
          break;
        }
        case 121: {
          j = 38;
          break;
        }
        case 122: {
          j = 246;
          break;
        }
        case 123: {
          j = 177;
          break;
        }
        case 124: {
          j = 239;
          break;
        }
        case 125: {
          j = 131;
          break;
        }
        case 126: {
          j = 162;
          break;
        }
        case 127: {
          j = 15;
          break;
        }
        case 128: {
          j = 107;
          break;
        }
        case 129: {
          j = 143;
          break;
        }
        case 130: {
          j = 113;
          break;
        }
        case 131: {
          j = 48;
          break;
        }
        case 132: {
          j = 213;
          break;
        }
        case 133: {
          j = 0;
          break;
        }
        case 134: {
          j = 81;
          break;
        }
        case 135: {
          j = 238;
          break;
        }
        case 136: {
          j = 25;
          break;
        }
        case 137: {
          j = 87;
          break;
        }
        case 138: {
          j = 208;
          break;
        }
        case 139: {
          j = 188;
          break;
        }
        case 140: {
          j = 76;
          break;
        }
        case 141: {
          j = 215;
          break;
        }
        case 142: {
          j = 224;
          break;
        }
        case 143: {
          j = 171;
          break;
        }
        case 144: {
          j = 122;
          break;
        }
        case 145: {
          j = 159;
          break;
        }
        case 146: {
          j = 72;
          break;
        }
        case 147: {
          j = 168;
          break;
        }
        case 148: {
          j = 24;
          break;
        }
        case 149: {
          j = 86;
          break;
        }
        case 150: {
          j = 181;
          break;
        }
        case 151: {
          j = 164;
          break;
        }
        case 152: {
          j = 209;
          break;
        }
        case 153: {
          j = 139;
          break;
        }
        case 154: {
          j = 27;
          break;
        }
        case 155: {
          j = 73;
          break;
        }
        case 156: {
          j = 187;
          break;
        }
        case 157: {
          j = 30;
          break;
        }
        case 158: {
          j = 7;
          break;
        }
        case 159: {
          j = 99;
          break;
        }
        case 160: {
          j = 83;
          break;
        }
        case 161: {
          j = 198;
          break;
        }
        case 162: {
          j = 50;
          break;
        }
        case 163: {
          j = 119;
          break;
        }
        case 164: {
          j = 160;
          break;
        }
        case 165: {
          j = 9;
          break;
        }
        case 166: {
          j = 18;
          break;
        }
        case 167: {
          j = 39;
          break;
        }
        case 168: {
          j = 172;
          break;
        }
        case 169: {
          j = 234;
          break;
        }
        case 170: {
          j = 16;
          break;
        }
        case 171: {
          j = 212;
          break;
        }
        case 172: {
          j = 156;
          break;
        }
        case 173: {
          j = 183;
          break;
        }
        case 174: {
          j = 11;
          break;
        }
        case 175: {
          j = 133;
          break;
        }
        case 176: {
          j = 178;
          break;
        }
        case 177: {
          j = 190;
          break;
        }
        case 178: {
          j = 103;
          break;
        }
        case 179: {
          j = 3;
          break;
        }
        case 180: {
          j = 182;
          break;
        }
        case 181: {
          j = 151;
          break;
        }
        case 182: {
          j = 136;
          break;
        }
        case 183: {
          j = 217;
          break;
        }
        case 184: {
          j = 61;
          break;
        }
        case 185: {
          j = 241;
          break;
        }
        case 186: {
          j = 80;
          break;
        }
        case 187: {
          j = 1;
          break;
        }
        case 188: {
          j = 112;
          break;
        }
        case 189: {
          j = 197;
          break;
        }
        case 190: {
          j = 123;
          break;
        }
        case 191: {
          j = 175;
          break;
        }
        case 192: {
          j = 253;
          break;
        }
        case 193: {
          j = 247;
          break;
        }
        case 194: {
          j = 144;
          break;
        }
        case 195: {
          j = 79;
          break;
        }
        case 196: {
          j = 152;
          break;
        }
        case 197: {
          j = 20;
          break;
        }
        case 198: {
          j = 242;
          break;
        }
        case 199: {
          j = 167;
          break;
        }
        case 200: {
          j = 55;
          break;
        }
        case 201: {
          j = 211;
          break;
        }
        case 202: {
          j = 149;
          break;
        }
        case 203: {
          j = 132;
          break;
        }
        case 204: {
          j = 222;
          break;
        }
        case 205: {
          j = 93;
          break;
        }
        case 206: {
          j = 189;
          break;
        }
        case 207: {
          j = 44;
          break;
        }
        case 208: {
          j = 59;
          break;
        }
        case 209: {
          j = 229;
          break;
        }
        case 210: {
          j = 109;
          break;
        }
        case 211: {
          j = 45;
          break;
        }
        case 212: {
          j = 47;
          break;
        }
        case 213: {
          j = 214;
          break;
        }
        case 214: {
          j = 227;
          break;
        }
        case 215: {
          j = 78;
          break;
        }
        case 216: {
          j = 104;
          break;
        }
        case 217: {
          j = 230;
          break;
        }
        case 218: {
          j = 2;
          break;
        }
        case 219: {
          j = 141;
          break;
        }
        case 220: {
          j = 140;
          break;
        }
        case 221: {
          j = 223;
          break;
        }
        case 222: {
          j = 120;
          break;
        }
        case 223: {
          j = 196;
          break;
        }
        case 224: {
          j = 28;
          break;
        }
        case 225: {
          j = 124;
          break;
        }
        case 226: {
          j = 235;
          break;
        }
        case 227: {
          j = 105;
          break;
        }
        case 228: {
          j = 90;
          break;
        }
        case 229: {
          j = 108;
          break;
        }
        case 230: {
          j = 170;
          break;
        }
        case 231: {
          j = 26;
          break;
        }
        case 232: {
          j = 114;
          break;
        }
        case 233: {
          j = 65;
          break;
        }
        case 234: {
          j = 125;
          break;
        }
        case 235: {
          j = 233;
          break;
        }
        case 236: {
          j = 237;
          break;
        }
        case 237: {
          j = 202;
          break;
        }
        case 238: {
          j = 102;
          break;
        }
        case 239: {
          j = 98;
          break;
        }
        case 240: {
          j = 37;
          break;
        }
        case 241: {
          j = 255;
          break;
        }
        case 242: {
          j = 228;
          break;
        }
        case 243: {
          j = 150;
          break;
        }
        case 244: {
          j = 53;
          break;
        }
        case 245: {
          j = 82;
          break;
        }
        case 246: {
          j = 111;
          break;
        }
        case 247: {
          j = 195;
          break;
        }
        case 248: {
          j = 148;
          break;
        }
        case 249: {
          j = 158;
          break;
        }
        case 250: {
          j = 42;
          break;
        }
        case 251: {
          j = 199;
          break;
        }
        case 252: {
          j = 236;
          break;
        }
        case 253: {
          j = 186;
          break;
        }
        case 254: {
          j = 31;
          break;
        }
        case 255: {
          j = 243;
          break;
        }
      }
      int k = charKey ^ seed;
      int n = j;
      int evenKey = (k & 0xff) - n;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((k & 0xffff) >>> 8) - n;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int pos = 0; pos < charArray.length; pos++) {
        if (pos % 2 == 0) {
          charArray[pos] = (char) (charArray[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[pos]) & 0xff;
        } else {
          charArray[pos] = (char) (charArray[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[pos]) & 0xff;
        }
      }
      decryptedCache[i] = new String(charArray).intern();
    }
    return decryptedCache[i];
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
