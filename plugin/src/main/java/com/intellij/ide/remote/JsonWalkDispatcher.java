/*
 * Walks a JSON byte array with a Jackson streaming parser and reports each object, array and
 * scalar to a sink, which chooses for each container whether to descend and, after each finished
 * value, whether to go on. The public entry points either pass their arguments on or build a
 * StringValueSink or MultiValueSink. They run the walk through a Method that ReflectionBridge
 * looks up from a constant and the caller's key, then read the result back from the returned sink.
 * Calls between visit steps and into the sink go through such Method objects, each given a key
 * that is the caller's key XORed with its own constant, and every InvocationTargetException is
 * unwrapped so the target's own exception surfaces. Each visit leaves the parser on the token
 * after the value it handled. A sink refusal throws StopSignal, which climbs the nested visits
 * back to walk and ends the walk without error. Message text comes from a two-entry string table
 * that the static initializer unpacks and decrypt decodes lazily.
 */
package com.intellij.ide.remote;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.ApiStatus;

/**
 * Streaming walker over a JSON document: every object, array and scalar is reported to a {@link JsonSink},
 * which decides whether to descend into a node and whether the walk goes on.
 */
@ApiStatus.Internal
public final class JsonWalkDispatcher {
  /**
   * Unpacked once by the static initializer and read only by decrypt, through a slot computed from
   * its arguments.
   */
  private static final String[] ENCRYPTED_STRINGS;
  /**
   * Same length as ENCRYPTED_STRINGS; each slot stays null until decrypt first decodes it, and
   * after that the cached string is returned.
   */
  private static final String[] DECRYPTED_STRINGS;

  static {
    // Holds two entries, and count grows by one per chunk, so the packed text may hold at most two
    // chunks.
    String[] strings = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first chunk, which has no prefix char of its own.
    char chunkLength = '\u0011';
    // Starts at -1 so that the increment at the loop head gives 0 for the first chunk; on later
    // passes the same increment steps over the length-prefix char read below.
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by position within the chunk, and each chunk
        // restarts at position 0.
        switch (index % 7) {
          case 0:
            mask = 80;
            break;
          case 1:
            mask = 32;
            break;
          case 2:
            mask = 33;
            break;
          case 3:
            mask = 121;
            break;
          case 4:
            mask = 51;
            break;
          case 5:
            mask = 106;
            break;
          default:
            mask = 113;
            break;
        }
        // XOR with (92 ^ mask) is its own inverse, so applying the same step to the output would
        // give back the packed char.
        chars[index] = (char) (chars[index] ^ (92 ^ mask));
        index++;
      }
      while (index < chars.length);
      // Interned so that equal strings share one instance.
      strings[count++] = new String(chars).intern();
      // Moves past the chunk just read; if text remains, the char at the new offset is the next
      // chunk's length.
      if ((offset += chunkLength) < packedLength) {
        // each following chunk is prefixed by its length
        chunkLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    ENCRYPTED_STRINGS = strings;
    // Left empty here; decrypt fills one slot per first use.
    DECRYPTED_STRINGS = new String[2];
  }

  public static Object readString(long key, byte[] json, JsonSelector selector) throws Throwable {
    long packedKey = key ^ 0x4c98aa87127L;
    // Splits the XORed key into its top 16 bits, middle 32 bits and low 16 bits, in the argument
    // shape of readStringOrDefault, with a null default; e.g. 0x0001_00000002_0003 yields 1, 2 and
    // 3.
    Object[] args = ReflectionBridge.args((short) (int) (packedKey >>> 48), json, (int) (packedKey << 16 >>> 32), selector,
                                          (int) (packedKey << 48 >>> 48), null);
    Method method = ReflectionBridge.method(4256271439394391483L, key);
    try {
      return method.invoke(null, args);
    }
    catch (InvocationTargetException e) {
      // Rethrows what the invoked method threw instead of the reflection wrapper.
      throw e.getTargetException();
    }
  }

  /**
   * Rebuilds the 64-bit key from three parts, walks the JSON with a StringValueSink made from a
   * derived key, the default and the selector, then reads a string field from that sink through
   * ReflectionBridge.
   */
  public static Object readStringOrDefault(short keyHigh, byte[] json, int keyMiddle, JsonSelector selector, int keyLow,
                                           String defaultValue) throws Throwable {
    // A short shifted left by 48 keeps only its own 16 bits; keyMiddle << 32 >>> 16 drops the sign
    // extension and lands in bits 16 to 47; keyLow << 48 >>> 48 keeps its low 16 bits. Parts 1, 2
    // and 3 give 0x0001000000020003, the inverse of the split in readString.
    long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    // The walk and the sink each get the caller's key XORed with a different constant, so both
    // come from the one key passed in.
    Object[] args = ReflectionBridge.args(json, key ^ 0x19769fcc553bL, new StringValueSink(key ^ 0x5f54ffe61b7L, defaultValue, selector));
    Method method = ReflectionBridge.method(5613186952607421219L, key);
    Object result;
    try {
      result = method.invoke(null, args);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
    // Casts the invoked method's result to StringValueSink; walk, whose parameters match these
    // arguments, returns the sink it was given.
    StringValueSink sink = (StringValueSink) result;
    // The field is read from the sink after the walk has finished or been stopped, so it holds
    // whatever the sink stored up to that point.
    return (String) ReflectionBridge.field(5613244917319826288L, key).get(sink);
  }

  /**
   * Walks the JSON with a MultiValueSink built from the trailing selectors, the first selector and
   * a derived key, then calls a method on the returned sink with a third derived key and returns
   * its result.
   */
  public static Object collect(byte[] json, JsonSelector selector, long key, JsonSelector... selectors) throws Throwable {
    long sinkKey = key ^ 0x3d8a76a7883fL;
    long walkKey = key ^ 0xa2b07a9d6d3L;
    long resultKey = key ^ 0x6f5a67939899L;
    Object[] args = ReflectionBridge.args(json, walkKey, new MultiValueSink(selectors, selector, sinkKey));
    Method method = ReflectionBridge.method(-3598912016604966709L, key);
    Object result;
    try {
      result = method.invoke(null, args);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
    MultiValueSink sink = (MultiValueSink) result;
    // Only the result key is passed; the sink already holds what it gathered during the walk.
    Object[] resultArgs = ReflectionBridge.args(resultKey);
    Method resultMethod = ReflectionBridge.method(-3598758346077688092L, key);
    try {
      return resultMethod.invoke(sink, resultArgs);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Parses the bytes and, if there is at least one token, hands the parser to a Method whose
   * argument shape (null name, key, parser, sink) matches visitObject. It returns the same sink in
   * every case that ends normally, so callers can read its state.
   */
  private static JsonSink walk(byte[] json, long key, JsonSink sink) throws Throwable {
    long objectKey = key ^ 0x1981c5090dL;
    try {
      // Try-with-resources closes the parser even when StopSignal or another exception leaves the
      // block.
      try (JsonParser parser = new JsonFactory().createParser(json)) {
        // nextToken returns null when the input has no token, such as empty or whitespace-only
        // bytes; then no sink method is called and the sink comes back untouched.
        if (parser.nextToken() != null) {
          Object[] args = ReflectionBridge.args(null, objectKey, parser, sink);
          Method method = ReflectionBridge.method(1791836631427309204L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
    }
    catch (StopSignal ignored) {
      // the sink asked to stop the walk early
    }
    // Also reached after an early stop, so the sink returns with the state it had when it refused.
    return sink;
  }

  /**
   * Requires the parser to be on START_OBJECT. It asks the sink whether to descend, walks or skips
   * the fields, checks for END_OBJECT, asks the sink whether to go on, then steps past the object.
   */
  private static void visitObject(String name, long key, JsonParser parser, JsonSink sink) throws IOException {
    try {
      long beginKey = key ^ 0x435b60c16094L;
      long fieldsKey = key ^ 0x4a9bef75e75aL;
      long endKey = key ^ 0x33d837b69852L;
      long errorKey = key ^ 0x690b87442871L;
      JsonToken token = parser.currentToken();
      // On any other token it reports the token through an error Method and returns without moving
      // the parser.
      if (token != JsonToken.START_OBJECT) {
        Object[] args = ReflectionBridge.args(errorKey, token);
        Method method = ReflectionBridge.method(1284237184638848706L, key);
        try {
          method.invoke(null, args);
          return;
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // the sink decides whether the object's fields are walked or skipped
      Object[] beginArgs = ReflectionBridge.args(beginKey, name);
      Method begin = ReflectionBridge.method(1284034775363950627L, key);
      boolean descend;
      try {
        descend = (Boolean) begin.invoke(sink, beginArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (descend) {
        // Steps from START_OBJECT to the first FIELD_NAME, or to END_OBJECT for an empty object,
        // which is where the fields walker expects to start.
        parser.nextToken();
        Object[] fieldsArgs = ReflectionBridge.args(parser, fieldsKey, sink);
        Method fields = ReflectionBridge.method(1284145371755337780L, key);
        try {
          fields.invoke(null, fieldsArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        // skipChildren moves to the matching END_OBJECT without reporting nested values, so both
        // branches meet on the closing token.
        parser.skipChildren();
      }
      // Checked again because the fields walker also returns on END_ARRAY; any token other than
      // END_OBJECT is reported instead of closing the object.
      token = parser.currentToken();
      if (token != JsonToken.END_OBJECT) {
        Object[] args = ReflectionBridge.args(errorKey, token);
        Method method = ReflectionBridge.method(1284237184638848706L, key);
        try {
          method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      Object[] endArgs = ReflectionBridge.args(name, endKey);
      Method end = ReflectionBridge.method(1284166035850758669L, key);
      boolean proceed;
      try {
        proceed = (Boolean) end.invoke(sink, endArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // StopSignal is passed on unchanged by rethrowUnchecked below and unwinds every enclosing
      // visit up to walk.
      if (!proceed) {
        throw new StopSignal();
      }
      // Steps past END_OBJECT so the caller sees the next field name, element or closing token.
      parser.nextToken();
    }
    catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Starts on a FIELD_NAME or a closing token. For each field it reads the name, moves to the
   * value and passes name, parser and sink to a Method with visitValue's argument shape. It
   * returns on END_OBJECT or END_ARRAY without consuming the token, leaving that check to the
   * caller.
   */
  private static void visitFields(JsonParser parser, long key, JsonSink sink) throws IOException {
    try {
      long valueKey = key ^ 0x73008009bff1L;
      long errorKey = key ^ 0x23906831cf2bL;
      while (true) {
        JsonToken token = parser.currentToken();
        if (token == JsonToken.FIELD_NAME) {
          String fieldName = parser.currentName();
          // Moves from the field name to the first token of its value, where the value visitor
          // starts.
          parser.nextToken();
          Object[] args = ReflectionBridge.args(valueKey, fieldName, parser, sink);
          Method method = ReflectionBridge.method(-682106962642230281L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Relies on the value visit having advanced past the whole value, so the next pass sees
          // the following field name or the closing token.
          continue;
        }
        if (token == JsonToken.END_OBJECT) {
          return;
        }
        if (token == JsonToken.END_ARRAY) {
          return;
        }
        // Any other token goes to an error Method together with this method's error key.
        Object[] args = ReflectionBridge.args(errorKey, token);
        Method method = ReflectionBridge.method(-682070555112052328L, key);
        try {
          method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    }
    catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Dispatches on the current token: scalars report name and text to the sink; objects and arrays
   * go to Methods with visitObject's and visitArray's argument shapes, carrying the same name;
   * anything else becomes an error message. Array elements arrive with a null name.
   */
  private static void visitValue(long key, String name, JsonParser parser, JsonSink sink) throws IOException {
    try {
      long scalarKey = key ^ 0x48dbc7d9b846L;
      long objectKey = key ^ 0x399b6f7c58abL;
      long arrayKey = key ^ 0x54480bd09a70L;
      JsonToken token = parser.currentToken();
      // In Jackson, scalar tokens are strings, numbers, true, false, null and embedded values.
      if (token.isScalarValue()) {
        // getText gives each scalar's text, so the number 42 arrives as "42" and a JSON null
        // arrives as "null".
        Object[] args = ReflectionBridge.args(scalarKey, name, parser.getText());
        Method method = ReflectionBridge.method(5294587132223744442L, key);
        boolean proceed;
        try {
          proceed = (Boolean) method.invoke(sink, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A false reply ends the whole walk through StopSignal, not just this value.
        if (!proceed) {
          throw new StopSignal();
        }
        // Steps past the scalar, keeping the rule that a visit leaves the parser after its value.
        parser.nextToken();
        return;
      }
      if (token == JsonToken.START_OBJECT) {
        Object[] args = ReflectionBridge.args(name, objectKey, parser, sink);
        Method method = ReflectionBridge.method(5295063757510709042L, key);
        try {
          method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      if (token == JsonToken.START_ARRAY) {
        Object[] args = ReflectionBridge.args(name, arrayKey, parser, sink);
        Method method = ReflectionBridge.method(5294654474889356686L, key);
        try {
          method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      // Tokens left over, such as a field name or closing token where a value should be, are
      // reported with text from the table followed by the token's name.
      String tokenName = token.name();
      // The table slot depends on the low 32 bits of the key as well as the two constants.
      Object[] args = ReflectionBridge.args(decrypt(1366929030 + 12197, 1366929030 + 17396, (int) key) + tokenName);
      Method method = ReflectionBridge.method(5294722276897073380L, key);
      try {
        method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Same order as visitObject: check START_ARRAY, ask the sink whether to descend, walk or skip
   * the elements, check END_ARRAY, ask the sink whether to go on, then step past the array.
   */
  private static void visitArray(String name, long key, JsonParser parser, JsonSink sink) throws IOException {
    try {
      long beginKey = key ^ 0x40e2aee8d3dL;
      long elementKey = key ^ 0x54480bd09a70L;
      long endKey = key ^ 0x244f646fd1a5L;
      // The end key is split into 16, 32 and 16 bits as in readString and passed to the sink's end
      // callback as short, int, int.
      int endKeyHigh = (int) (endKey >>> 48);
      int endKeyMiddle = (int) (endKey << 16 >>> 32);
      int endKeyLow = (int) (endKey << 48 >>> 48);
      long errorKey = key ^ 0x4d8e3e8eaaaL;
      JsonToken token = parser.currentToken();
      // On any token other than START_ARRAY it reports through an error Method and returns without
      // moving the parser.
      if (token != JsonToken.START_ARRAY) {
        Object[] args = ReflectionBridge.args(errorKey, token);
        Method method = ReflectionBridge.method(-3239799826181534695L, key);
        try {
          method.invoke(null, args);
          return;
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // the sink decides whether the array's elements are walked or skipped
      Object[] beginArgs = ReflectionBridge.args(name, beginKey);
      Method begin = ReflectionBridge.method(-3240203191922601414L, key);
      boolean descend;
      try {
        descend = (Boolean) begin.invoke(sink, beginArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (descend) {
        // Steps to the first element, or to END_ARRAY for an empty array, in which case the loop
        // body never runs.
        parser.nextToken();
        // Each element visit has to move the parser past its element for the loop to reach
        // END_ARRAY; elements get a null name.
        while (parser.currentToken() != JsonToken.END_ARRAY) {
          Object[] args = ReflectionBridge.args(elementKey, null, parser, sink);
          Method method = ReflectionBridge.method(-3239904403633043850L, key);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      else {
        // Moves to the matching END_ARRAY without reporting the elements.
        parser.skipChildren();
      }
      token = parser.currentToken();
      // Any token other than END_ARRAY is reported instead of closing the array.
      if (token != JsonToken.END_ARRAY) {
        Object[] args = ReflectionBridge.args(errorKey, token);
        Method method = ReflectionBridge.method(-3239799826181534695L, key);
        try {
          method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      Object[] endArgs = ReflectionBridge.args((short) endKeyHigh, endKeyMiddle, endKeyLow, name);
      Method end = ReflectionBridge.method(-3240301543072412225L, key);
      boolean proceed;
      try {
        proceed = (Boolean) end.invoke(sink, endArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A false reply from the end callback stops the whole walk.
      if (!proceed) {
        throw new StopSignal();
      }
      // Steps past END_ARRAY so the caller continues with the following token.
      parser.nextToken();
    }
    catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Builds a message from table text and the token's name and passes it to a Method whose single
   * String argument matches fail; the return below is reached only if that Method returns
   * normally.
   */
  private static void unexpectedToken(long key, JsonToken token) throws IOException {
    try {
      String tokenName = token.name();
      Object[] args = ReflectionBridge.args(decrypt(-1186838850 + -(char) -26674, 1186838850 + (char) -27823,
                                                    (int) key) + tokenName);
      Method method = ReflectionBridge.method(4152584162386401342L, key);
      try {
        method.invoke(null, args);
        return;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }

  /**
   * Always throws ParseFailure carrying the message and never returns normally.
   */
  private static void fail(String message) throws IOException {
    throw new ParseFailure(message);
  }

  /**
   * Maps index and key to a table slot, decodes that slot on first use, and returns the cached
   * string after that.
   */
  private static String decrypt(int index, int seed, int key) {
    // Only the low 16 bits of index ^ key ^ constant choose the slot, so different index and key
    // pairs can reach the same slot; the result must be 0 or 1 for the two-entry tables.
    int slot = (index ^ key ^ 0xffff93d8) & 0xffff;
    if (DECRYPTED_STRINGS[slot] == null) {
      char[] chars = ENCRYPTED_STRINGS[slot].toCharArray();
      int base;
      // The low byte of the first packed char picks base from a fixed 256-way table; cases 0 to
      // 254 are listed, so the default arm handles only 255.
      switch (chars[0] & 0xff) {
        case 0: base = 140; break;
        case 1: base = 124; break;
        case 2: base = 210; break;
        case 3: base = 152; break;
        case 4: base = 145; break;
        case 5: base = 235; break;
        case 6: base = 190; break;
        case 7: base = 142; break;
        case 8: base = 17; break;
        case 9: base = 177; break;
        case 10: base = 247; break;
        case 11: base = 21; break;
        case 12: base = 75; break;
        case 13: base = 88; break;
        case 14: base = 138; break;
        case 15: base = 203; break;
        case 16: base = 227; break;
        case 17: base = 160; break;
        case 18: base = 29; break;
        case 19: base = 71; break;
        case 20: base = 195; break;
        case 21: base = 238; break;
        case 22: base = 46; break;
        case 23: base = 234; break;
        case 24: base = 69; break;
        case 25: base = 204; break;
        case 26: base = 11; break;
        case 27: base = 150; break;
        case 28: base = 32; break;
        case 29: base = 172; break;
        case 30: base = 208; break;
        case 31: base = 105; break;
        case 32: base = 137; break;
        case 33: base = 125; break;
        case 34: base = 23; break;
        case 35: base = 55; break;
        case 36: base = 186; break;
        case 37: base = 1; break;
        case 38: base = 216; break;
        case 39: base = 188; break;
        case 40: base = 198; break;
        case 41: base = 197; break;
        case 42: base = 215; break;
        case 43: base = 126; break;
        case 44: base = 30; break;
        case 45: base = 132; break;
        case 46: base = 108; break;
        case 47: base = 53; break;
        case 48: base = 52; break;
        case 49: base = 34; break;
        case 50: base = 151; break;
        case 51: base = 26; break;
        case 52: base = 41; break;
        case 53: base = 245; break;
        case 54: base = 100; break;
        case 55: base = 43; break;
        case 56: base = 156; break;
        case 57: base = 102; break;
        case 58: base = 248; break;
        case 59: base = 157; break;
        case 60: base = 130; break;
        case 61: base = 185; break;
        case 62: base = 134; break;
        case 63: base = 213; break;
        case 64: base = 107; break;
        case 65: base = 223; break;
        case 66: base = 4; break;
        case 67: base = 200; break;
        case 68: base = 205; break;
        case 69: base = 226; break;
        case 70: base = 158; break;
        case 71: base = 175; break;
        case 72: base = 207; break;
        case 73: base = 10; break;
        case 74: base = 240; break;
        case 75: base = 86; break;
        case 76: base = 224; break;
        case 77: base = 250; break;
        case 78: base = 109; break;
        case 79: base = 179; break;
        case 80: base = 67; break;
        case 81: base = 181; break;
        case 82: base = 116; break;
        case 83: base = 42; break;
        case 84: base = 136; break;
        case 85: base = 242; break;
        case 86: base = 214; break;
        case 87: base = 61; break;
        case 88: base = 115; break;
        case 89: base = 164; break;
        case 90: base = 155; break;
        case 91: base = 202; break;
        case 92: base = 2; break;
        case 93: base = 252; break;
        case 94: base = 112; break;
        case 95: base = 74; break;
        case 96: base = 20; break;
        case 97: base = 57; break;
        case 98: base = 40; break;
        case 99: base = 39; break;
        case 100: base = 189; break;
        case 101: base = 110; break;
        case 102: base = 98; break;
        case 103: base = 33; break;
        case 104: base = 147; break;
        case 105: base = 123; break;
        case 106: base = 73; break;
        case 107: base = 230; break;
        case 108: base = 239; break;
        case 109: base = 209; break;
        case 110: base = 70; break;
        case 111: base = 94; break;
        case 112: base = 118; break;
        case 113: base = 249; break;
        case 114: base = 9; break;
        case 115: base = 51; break;
        case 116: base = 91; break;
        case 117: base = 16; break;
        case 118: base = 113; break;
        case 119: base = 79; break;
        case 120: base = 45; break;
        case 121: base = 244; break;
        case 122: base = 222; break;
        case 123: base = 36; break;
        case 124: base = 170; break;
        case 125: base = 49; break;
        case 126: base = 12; break;
        case 127: base = 176; break;
        case 128: base = 169; break;
        case 129: base = 48; break;
        case 130: base = 139; break;
        case 131: base = 106; break;
        case 132: base = 120; break;
        case 133: base = 184; break;
        case 134: base = 194; break;
        case 135: base = 18; break;
        case 136: base = 60; break;
        case 137: base = 64; break;
        case 138: base = 99; break;
        case 139: base = 144; break;
        case 140: base = 54; break;
        case 141: base = 68; break;
        case 142: base = 65; break;
        case 143: base = 122; break;
        case 144: base = 143; break;
        case 145: base = 225; break;
        case 146: base = 5; break;
        case 147: base = 229; break;
        case 148: base = 59; break;
        case 149: base = 135; break;
        case 150: base = 15; break;
        case 151: base = 221; break;
        case 152: base = 127; break;
        case 153: base = 212; break;
        case 154: base = 141; break;
        case 155: base = 231; break;
        case 156: base = 3; break;
        case 157: base = 37; break;
        case 158: base = 84; break;
        case 159: base = 154; break;
        case 160: base = 66; break;
        case 161: base = 255; break;
        case 162: base = 104; break;
        case 163: base = 76; break;
        case 164: base = 121; break;
        case 165: base = 6; break;
        case 166: base = 168; break;
        case 167: base = 85; break;
        case 168: base = 165; break;
        case 169: base = 22; break;
        case 170: base = 50; break;
        case 171: base = 63; break;
        case 172: base = 236; break;
        case 173: base = 28; break;
        case 174: base = 183; break;
        case 175: base = 128; break;
        case 176: base = 31; break;
        case 177: base = 93; break;
        case 178: base = 237; break;
        case 179: base = 78; break;
        case 180: base = 27; break;
        case 181: base = 111; break;
        case 182: base = 218; break;
        case 183: base = 131; break;
        case 184: base = 161; break;
        case 185: base = 8; break;
        case 186: base = 0; break;
        case 187: base = 101; break;
        case 188: base = 246; break;
        case 189: base = 196; break;
        case 190: base = 201; break;
        case 191: base = 220; break;
        case 192: base = 211; break;
        case 193: base = 117; break;
        case 194: base = 193; break;
        case 195: base = 13; break;
        case 196: base = 163; break;
        case 197: base = 80; break;
        case 198: base = 97; break;
        case 199: base = 173; break;
        case 200: base = 83; break;
        case 201: base = 159; break;
        case 202: base = 233; break;
        case 203: base = 153; break;
        case 204: base = 167; break;
        case 205: base = 14; break;
        case 206: base = 81; break;
        case 207: base = 171; break;
        case 208: base = 232; break;
        case 209: base = 19; break;
        case 210: base = 243; break;
        case 211: base = 241; break;
        case 212: base = 89; break;
        case 213: base = 192; break;
        case 214: base = 129; break;
        case 215: base = 206; break;
        case 216: base = 103; break;
        case 217: base = 219; break;
        case 218: base = 25; break;
        case 219: base = 72; break;
        case 220: base = 7; break;
        case 221: base = 149; break;
        case 222: base = 191; break;
        case 223: base = 199; break;
        case 224: base = 95; break;
        case 225: base = 180; break;
        case 226: base = 253; break;
        case 227: base = 92; break;
        case 228: base = 114; break;
        case 229: base = 24; break;
        case 230: base = 174; break;
        case 231: base = 96; break;
        case 232: base = 133; break;
        case 233: base = 187; break;
        case 234: base = 90; break;
        case 235: base = 77; break;
        case 236: base = 38; break;
        case 237: base = 82; break;
        case 238: base = 58; break;
        case 239: base = 182; break;
        case 240: base = 35; break;
        case 241: base = 254; break;
        case 242: base = 162; break;
        case 243: base = 87; break;
        case 244: base = 146; break;
        case 245: base = 62; break;
        case 246: base = 166; break;
        case 247: base = 251; break;
        case 248: base = 148; break;
        case 249: base = 47; break;
        case 250: base = 217; break;
        case 251: base = 56; break;
        case 252: base = 119; break;
        case 253: base = 178; break;
        case 254: base = 44; break;
        default: base = 228; break;
      }
      // seed ^ key sets both starting masks, so the same slot decodes differently for different
      // seed and key pairs.
      int mixed = seed ^ key;
      // Low byte minus base, wrapped into 0 to 255; e.g. a low byte of 16 with base 20 gives -4,
      // which becomes 252.
      int evenMask = (mixed & 0xff) - base;
      if (evenMask < 0) {
        evenMask += 256;
      }
      // Uses the second byte of mixed in the same way for odd positions.
      int oddMask = ((mixed & 0xffff) >>> 8) - base;
      if (oddMask < 0) {
        oddMask += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        // Even and odd positions each use their own mask chain.
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ evenMask);
          // Rotates the 8-bit mask right by 3 and XORs in the decoded char, so each mask depends
          // on the chars decoded before it at the same parity; e.g. a mask of 1 rotates to 32
          // before the XOR.
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (c ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
        }
      }
      // Cached so later calls that reach the same slot skip decoding.
      DECRYPTED_STRINGS[slot] = new String(chars).intern();
    }
    return DECRYPTED_STRINGS[slot];
  }

  // lets checked exceptions of reflective targets pass through methods that only declare IOException
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to a type parameter is erased and not checked at run time, so the original
    // throwable, such as StopSignal or an IOException, leaves unchanged; the RuntimeException
    // return type only lets callers write throw, so the compiler treats that path as ended.
    throw (T) thrown;
  }
}
