/*
 * Builds a model and fills its rows through reflection. Methods obtained from q.d with a fixed id
 * and a key are invoked on argument arrays built by q.a, and the handles from q.c are read with
 * get or written with set. The constructor stores the executor, creates an m model, writes it into
 * this object and runs a reflective init call. i(long) writes up to three link rows and may switch
 * on a flag row between them; the link titles come from one shared static lookup, and the link
 * values join item data mapped through s::j or s::z. v() picks a target list from an option,
 * reports a second option and records the current state. Then, while holding a lock on the
 * session-context object, it sends a request and registers a callback that writes either the
 * converted result plus a status, or an error description.
 */
package com.intellij.ide.F.I.F;

import com.intellij.icons.AllIcons;
import com.intellij.ide.F.I.zX;
import com.jetbrains.codeWithMe.model.q;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class a extends b implements F {
  /**
   * Executor passed to the constructor and assigned before the model is created or the init call
   * runs.
   */
  @NotNull
  private final Executor a;
  /**
   * Same type as the model that the constructor creates and writes into this object through the
   * q.c handle rather than by plain assignment.
   */
  @NotNull
  private com.intellij.ide.F.I.m h;
  /**
   * Fourteen encoded entries, filled once by the static initializer; a(int,int,int) only reads
   * from it by index.
   */
  private static final String[] c;
  /**
   * Cache that runs parallel to c: slot i stays null until a(int,int,int) first decodes c[i], and
   * then keeps the interned result for later calls.
   */
  private static final String[] d;

  // Decodes the packed string table into c and prepares the cache d.
  static {
    // Fourteen slots, the same as d. count is the next free slot, so a fifteenth chunk would throw
    // ArrayIndexOutOfBoundsException.
    String[] table = new String[14];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    // Length of the very first chunk. The length of each later chunk is the character just before
    // it, read at offset after the previous chunk is consumed.
    char chunkLength = '%';
    // Starts at -1 because every pass increments offset before cutting a chunk. For the first
    // chunk this gives 0; after that it steps past the length character.
    int offset = -1;
    chunks:
    while (true) {
      // Chunks of the first data string are XORed with seed 31. The switch further down moves to
      // seed 55 for the second string.
      int seed = 31;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      // Stage -1 sends a decoded chunk to the default branch of the switch, which handles the
      // first string. Stage 0 sends it to case 0, which handles the second string.
      int stage = -1;
      while (true) {
        int mode = stage;
        int modeCopy = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seedValue = seed;
        int pending;
        // A chunk of one character or none skips the end-of-chunk check and goes straight to the
        // XOR step. Longer chunks check first whether position has reached the chunk length.
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        while (true) {
          // Check phase. Once position reaches the chunk length, the chars are complete and become
          // the interned entry; otherwise pending is cleared and control drops to the XOR step for
          // the next character.
          if (pending != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int seedCopy = seedValue;
            limit = limitCopy;
            if (limitCopy <= position) {
              String decoded = new String(buffer).intern();
              int finalLimit = limit;
              // mode is the stage captured when this chunk started, so a change of stage only
              // takes effect for the chunk after it.
              switch (mode) {
                // Second string: store the entry and read the next chunk length. Once offset
                // passes the end, publish the finished table as c, allocate the fourteen-slot
                // cache d and leave the initializer.
                case 0:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  c = table;
                  d = new String[14];
                  break chunks;
                // First string: store the entry and restart the outer loop with the next chunk.
                // When the string is used up, switch to the second data string, whose first chunk
                // has the fixed length 24, and fall out of the switch.
                default:
                  table[count++] = decoded;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue chunks;
                  }
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '\u0018';
                  offset = -1;
                  break;
              }
              // Shared tail for cases that leave the switch: cut the next chunk with seed 55 and
              // stage 0, then break back to the per-chunk loop so that mode and the buffer are
              // taken from the new chunk.
              seed = 55;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            pending = 0;
            continue;
          }
          // XOR step: decodes exactly one character at position, then hands control back to the
          // end-of-chunk check.
          int mixKey = seedValue;
          char[] target = buffer;
          int targetIndex = position;
          while (true) {
            char[] targetChars = target;
            int charIndex = targetIndex;
            int keyValue = mixKey;
            char current = target[targetIndex];
            int salt;
            // The salt repeats every seven positions, and positions 0 and 6 both use 41. With seed
            // 31, position 3 is XORed with 31 ^ 1 = 30 and position 4 with 31 ^ 116 = 107.
            switch (position % 7) {
              case 0:
                salt = 41;
                break;
              case 1:
                salt = 68;
                break;
              case 2:
                salt = 55;
                break;
              case 3:
                salt = 1;
                break;
              case 4:
                salt = 116;
                break;
              case 5:
                salt = 72;
                break;
              default:
                salt = 41;
                break;
            }
            // Decodes in place, so the char array of the chunk itself becomes the stored string
            // once the check phase sees the end.
            targetChars[charIndex] = (char) (current ^ (keyValue ^ salt));
            position++;
            // Seeds 31 and 55 are both non-zero, so after each character control always returns to
            // the check phase.
            if (seedValue != 0) {
              pending = 1;
              break;
            }
            mixKey = seedValue;
            target = buffer;
            targetIndex = seedValue;
          }
        }
      }
    }
  }

  /**
   * The key is never used as it stands. XORing it with three fixed constants gives separate keys
   * for the superclass, the model and the init arguments, so one caller-supplied long controls all
   * three.
   */
  public a(@NotNull com.intellij.ide.F.d settings,
           @NotNull com.intellij.ide.F.o actionInfo,
           @NotNull com.intellij.ide.F.I.zH sessionContext,
           @NotNull com.intellij.ide.F.b.o configSource,
           @NotNull long key,
           @NotNull Executor executor,
           @NotNull zX channelContext) {
    super(settings, actionInfo, key ^ 0x2e76a0f879ebL, sessionContext, configSource, channelContext);
    long modelKey = key ^ 0x2f8ab4244e2bL;
    long initKey = key ^ 0x436ba884c157L;
    try {
      a = executor;
      // The model is stored and the initial setup is run through reflection.
      com.intellij.ide.F.I.m model = new com.intellij.ide.F.I.m(configSource, sessionContext, modelKey, actionInfo);
      // The handle that q.c resolves from a fixed id and the key receives this object and the new
      // model through set; this happens before the init call, so that call sees the model in
      // place.
      q.c(-2731253991340844284L, key).set(this, model);
      Object[] initArgs = q.a(initKey);
      // The init method is looked up and invoked on this with the arguments q.a builds from
      // initKey. An InvocationTargetException is unwrapped so that callers see the init method's
      // own exception rather than the reflective wrapper.
      Method init = q.d(-2729408519839428189L, key);
      try {
        init.invoke(this, initArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Writes up to three link rows in a fixed order, all through the same setter resolved by id
   * 1915332696358807756L with (property, rowKey, value). Between the second and third link it sets
   * a flag row to false and clears another row; it then sets the flag to true, or returns early
   * without the third link.
   */
  private void i(long key) {
    try {
      // Splits the 64-bit packed value into three parts for the title lookups: the top 16 bits,
      // the middle 32 bits and the low 16 bits. For example, 0x0001_00000002_0003 gives 1, 2 and
      // 3.
      long packed = key ^ 0x71115c68aacaL;
      int packedHigh = (int) (packed >>> 48);
      int packedMiddle = (int) (packed << 16 >>> 32);
      int packedLow = (int) (packed << 48 >>> 48);
      long linkKey = key ^ 0x7bf81be35a1eL;
      long rowKey = key ^ 0x4871a85ef1ceL;
      long itemsKey = key ^ 0x24ddb4dd3a0cL;
      long enabledKey = key ^ 0x23227af1e544L;
      // Static handle read with a null receiver; the property it yields is the first argument of
      // the first setter call.
      Object firstProperty = q.c(1967656389233419976L, key).get(null);
      Object[] firstTitleArgs = q.a((short) packedHigh, packedMiddle, packedLow,
          a(396355680 + 13544, -396355680 - 31133, (int) key), new Object[0]);
      Method firstTitleLookup = q.d(1855569186627370149L, key);
      String firstTitle;
      try {
        firstTitle = (String) firstTitleLookup.invoke(null, firstTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The first link value pairs the looked-up title and the external-link arrow icon with a
      // second decoded table entry, not with item data as the later links do.
      Object[] firstLinkArgs = q.a(firstProperty, rowKey,
          new V(linkKey, firstTitle, AllIcons.Ide.External_link_arrow,
              a(396355680 + 13545, -396355680 + -(char) -27874, (int) key)));
      Method setFirstLink = q.d(1915332696358807756L, key);
      try {
        setFirstLink.invoke(this, firstLinkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Captured once here and reused in the flag decision below, so the result of z2.z() is fixed
      // for the whole call.
      int[] guard = z2.z();
      // Writes false into a second static property on the same row before any item data is read.
      Object[] hiddenArgs = q.a(q.c(1967751859250761444L, key).get(null), rowKey, Boolean.valueOf(false));
      Method setHidden = q.d(1915332696358807756L, key);
      try {
        setHidden.invoke(this, hiddenArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reads the item source from this object; the items are fetched, passed to a static call and
      // then mapped and joined, each step through its own reflective method.
      Object itemSource = q.c(1933420421996912270L, key).get(this);
      Object[] itemsArgs = q.a(itemsKey);
      Method getItems = q.d(1966952039160866149L, key);
      Object items;
      try {
        items = getItems.invoke(itemSource, itemsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] streamArgs = q.a(items);
      Method toStream = q.d(1942004407533464541L, key);
      Object stream;
      try {
        stream = toStream.invoke(null, streamArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second link shows what s::j yields for each item, joined together; the third link
      // repeats the same pipeline with s::z.
      Object[] mapArgs = q.a((Function<com.intellij.ide.F.I.s, String>) com.intellij.ide.F.I.s::j);
      Method mapItems = q.d(1942055013914227273L, key);
      Object mapped;
      try {
        mapped = mapItems.invoke(stream, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] joinArgs = q.a("");
      Method join = q.d(1995111844846063794L, key);
      Object joined;
      try {
        joined = join.invoke(mapped, joinArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String joinedText = (String) joined;
      Object secondProperty = q.c(1967818150245912805L, key).get(null);
      Object[] secondTitleArgs = q.a((short) packedHigh, packedMiddle, packedLow,
          a(396355680 + 13546, -396355680 - 29104, (int) key), new Object[0]);
      Method secondTitleLookup = q.d(1855569186627370149L, key);
      String secondTitle;
      try {
        secondTitle = (String) secondTitleLookup.invoke(null, secondTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second link shares the first link's icon and linkKey but carries the joined item text
      // as its value.
      Object[] secondLinkArgs = q.a(secondProperty, rowKey,
          new V(linkKey, secondTitle, AllIcons.Ide.External_link_arrow, joinedText));
      Method setSecondLink = q.d(1915332696358807756L, key);
      int[] guardCopy;
      try {
        setSecondLink.invoke(this, secondLinkArgs);
        guardCopy = guard;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Flag block: the flag is set to false and the next row is cleared to null, then the flag is
      // either left off, which continues to the third link, turned on, or the method returns
      // before the third link.
      toggle: {
        IllegalArgumentException failure;
        try {
          Object[] toggleArgs = q.a(q.c(1967929043813210607L, key).get(null), rowKey, Boolean.valueOf(false));
          Method setToggle = q.d(1915332696358807756L, key);
          try {
            setToggle.invoke(this, toggleArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] clearArgs = q.a(q.c(1967961012031045127L, key).get(null), rowKey, null);
          Method clearValue = q.d(1915332696358807756L, key);
          try {
            clearValue.invoke(this, clearArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Decision for the flag. With a positive key and a non-null guard, the block exits with
          // the flag still false. With a positive key and a null guard, a static enabled query
          // decides.
          Object state = guardCopy;
          InvocationTargetException wrapped;
          if (key > 0L) {
            if (state != null) {
              break toggle;
            }
            Object[] enabledArgs = q.a(enabledKey);
            Method isEnabled = q.d(1940389079934255153L, key);
            try {
              state = isEnabled.invoke(null, enabledArgs);
            } catch (InvocationTargetException e) {
              wrapped = e;
              throw wrapped.getTargetException();
            }
          }
          boolean enabled;
          try {
            if (false) {
              throw (InvocationTargetException) null;
            }
            // Unboxes whatever state holds, so the value must be a Boolean at this point.
            enabled = (Boolean) state;
          } catch (InvocationTargetException e) {
            wrapped = e;
            throw wrapped.getTargetException();
          }
          // A false result returns from i before the flag is set to true, so the third link row is
          // not written.
          if (!enabled) {
            return;
          }
        } catch (IllegalArgumentException caught) {
          try {
            throw c(caught);
          } catch (IllegalArgumentException rethrown) {
            failure = rethrown;
            throw c(failure);
          }
        }
        // Reached only when the enabled query returned true: the same flag property is set to
        // true, then the block is left normally.
        try {
          Object[] enableArgs = q.a(q.c(1967929043813210607L, key).get(null), rowKey, Boolean.valueOf(true));
          Method setEnabled = q.d(1915332696358807756L, key);
          try {
            setEnabled.invoke(this, enableArgs);
            break toggle;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (IllegalArgumentException caught) {
          failure = caught;
        }
        throw c(failure);
      }
      // The third link goes into the row that was just cleared to null, so on this path the
      // cleared value is replaced.
      Object thirdProperty = q.c(1967961012031045127L, key).get(null);
      Object[] thirdTitleArgs = q.a((short) packedHigh, packedMiddle, packedLow,
          a(396355680 + 13547, -396355680 - 7041, (int) key), new Object[0]);
      Method thirdTitleLookup = q.d(1855569186627370149L, key);
      String thirdTitle;
      try {
        thirdTitle = (String) thirdTitleLookup.invoke(null, thirdTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // All three link values use the same external-link arrow icon.
      Icon icon = AllIcons.Ide.External_link_arrow;
      Object thirdSource = q.c(1933420421996912270L, key).get(this);
      Object[] thirdItemsArgs = q.a(itemsKey);
      Method getThirdItems = q.d(1966952039160866149L, key);
      Object thirdItems;
      try {
        thirdItems = getThirdItems.invoke(thirdSource, thirdItemsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdStreamArgs = q.a(thirdItems);
      Method toThirdStream = q.d(1942004407533464541L, key);
      Object thirdStream;
      try {
        thirdStream = toThirdStream.invoke(null, thirdStreamArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdMapArgs = q.a((Function<com.intellij.ide.F.I.s, String>) com.intellij.ide.F.I.s::z);
      Method mapThirdItems = q.d(1942055013914227273L, key);
      Object thirdMapped;
      try {
        thirdMapped = mapThirdItems.invoke(thirdStream, thirdMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdJoinArgs = q.a("");
      Method joinThird = q.d(1995111844846063794L, key);
      Object thirdJoined;
      try {
        thirdJoined = joinThird.invoke(thirdMapped, thirdJoinArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Unlike the first two setter calls, this one returns from the method on success; any
      // failure still leaves through rethrow.
      Object[] thirdLinkArgs = q.a(thirdProperty, rowKey, new V(linkKey, thirdTitle, icon, (String) thirdJoined));
      Method setThirdLink = q.d(1915332696358807756L, key);
      try {
        setThirdLink.invoke(this, thirdLinkArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Runs synchronously up to the request, then finishes in a callback. The list and the reports
   * are settled before the lock is taken, and the lock covers only sending the request and
   * registering the callback, not the callback's later work.
   */
  @Override
  public void v() {
    try {
      // A fixed key rather than a parameter, so every call resolves the same methods and handles
      // and derives the same option, report, state and request keys.
      long key = 114618972536433L;
      long optionKey = key ^ 0x34747da21b04L;
      long reportKey = key ^ 0x63209e3c9c33L;
      long stateKey = key ^ 0x34ac70da971bL;
      long requestKey = key ^ 0x2922950c8e71L;
      List targets;
      select: {
        try {
          // The instance check takes optionKey and a static property. A true result loads the
          // target list from a static call whose argument is a decoded table entry.
          Object[] checkArgs = q.a(optionKey, q.c(9051011761536624689L, key).get(null));
          Method isOptionSet = q.d(8952620448465350407L, key);
          Object optionSet;
          try {
            optionSet = isOptionSet.invoke(this, checkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if ((Boolean) optionSet) {
            Object[] listArgs = q.a(a(-819711780 - -19133, -819711780 - 6545, (int) key));
            Method loadList = q.d(8949982336382259852L, key);
            try {
              targets = (List) loadList.invoke(null, listArgs);
              // Leaving the select block here skips the fallback, so targets holds exactly one of
              // the two lists.
              break select;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (IllegalArgumentException e) {
          // An IllegalArgumentException raised while checking the option or loading the list is
          // rethrown unchanged through c.
          throw c(e);
        }
        // Fallback when the option is not set: targets comes from a static call that takes no
        // arguments.
        Object[] emptyArgs = q.d();
        Method emptyList = q.d(9210647993535623919L, key);
        try {
          targets = (List) emptyList.invoke(null, emptyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      List selected = targets;
      // The same instance check as before, with a different static property. Its Boolean result is
      // passed to a static report together with reportKey.
      Object[] secondCheckArgs = q.a(optionKey, q.c(9050548412124856122L, key).get(null));
      Method isSecondOptionSet = q.d(8952620448465350407L, key);
      Object secondOptionSet;
      try {
        secondOptionSet = isSecondOptionSet.invoke(this, secondCheckArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] reportArgs = q.a((Boolean) secondOptionSet, reportKey);
      Method report = q.d(8947156480349118830L, key);
      try {
        report.invoke(null, reportArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The current state comes from a static call and is written into this object's state
      // property with stateKey before the request goes out.
      Object stateProperty = q.c(8943766384746220502L, key).get(null);
      Object[] currentStateArgs = q.d();
      Method currentState = q.d(8937909495124605724L, key);
      Object state;
      try {
        state = currentState.invoke(null, currentStateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] stateArgs = q.a(stateProperty, stateKey, state);
      Method setState = q.d(8953679621525343769L, key);
      try {
        setState.invoke(this, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The lock object is read from this object and cast to zH, the session-context type; another
      // thread synchronizing on that same object cannot interleave with sending the request and
      // registering the callback.
      synchronized ((com.intellij.ide.F.I.zH) q.c(8935598493122754651L, key)
          .get(this)) {
        Object service = q.c(9050719304840019078L, key).get(this);
        // The request is sent on a service object read from this instance, with requestKey and the
        // selected list. Its return value is the receiver for the completion registration below.
        Object[] requestArgs = q.a(requestKey, selected);
        Method request = q.d(9050198035508131799L, key);
        Object future;
        try {
          future = request.invoke(service, requestArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Applies the result or the error once the request completes.
        Object[] callbackArgs = q.a((BiConsumer<com.intellij.jbaccount.C.j, Throwable>) (result, error) -> {
          // The callback uses its own fixed key, so its handles and derived keys do not depend on
          // the key in v().
          try {
            long callbackKey = 58533731175085L;
            long resetKey = callbackKey ^ 0x8d6337629bcL;
            long modeKey = callbackKey ^ 0x2fa49de5b5c1L;
            long resultKey = callbackKey ^ 0x69aecdbfe3c7L;
            // The status and error values are split into top 16, middle 32 and low 16 bits in the
            // same way as in i(long).
            long statusBits = callbackKey ^ 0x3cc5717b72d0L;
            int statusHigh = (int) (statusBits >>> 48);
            int statusMiddle = (int) (statusBits << 16 >>> 32);
            int statusLow = (int) (statusBits << 48 >>> 48);
            long errorBits = callbackKey ^ 0x7d2c939c866bL;
            int errorHigh = (int) (errorBits >>> 48);
            int errorMiddle = (int) (errorBits << 16 >>> 32);
            int errorLow = (int) (errorBits << 48 >>> 48);
            // Read fresh each time the callback runs, and kept separate from the guard that
            // i(long) reads.
            int[] guard = z2.z();
            reportError: {
              IllegalArgumentException failure;
              clearResult: {
                IllegalArgumentException pending;
                handleFailure: {
                  try {
                    // Dispatch: a non-null guard jumps straight to the error display. A non-null
                    // error with a null guard first clears the result. Only when both are null
                    // does the success path below run.
                    if (guard != null) {
                      break reportError;
                    }
                    if (error != null) {
                      break clearResult;
                    }
                  } catch (IllegalArgumentException caught) {
                    try {
                      throw c(caught);
                    } catch (IllegalArgumentException rethrown) {
                      pending = rethrown;
                      break handleFailure;
                    }
                  }
                  try {
                    try {
                      // Success path: a static reset, a mode write, the converted result, then a
                      // status write, in that order; the status call passes the packed parts with
                      // null in the third slot.
                      Object[] resetArgs = q.a(resetKey);
                      Method reset = q.d(668511945882981456L, callbackKey);
                      try {
                        reset.invoke(null, resetArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] modeArgs = q.a(modeKey,
                          q.c(635425483752685811L, callbackKey)
                              .get(null));
                      Method setMode = q.d(637164680815521219L, callbackKey);
                      try {
                        setMode.invoke(this, modeArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object resultProperty = q.c(631340842367696650L, callbackKey)
                          .get(null);
                      // The raw result is passed through a static conversion before it is stored,
                      // and the error path passes null through the same conversion.
                      Object[] convertArgs = q.a(result);
                      Method convert = q.d(638448630116598007L, callbackKey);
                      Object converted;
                      try {
                        converted = convert.invoke(null, convertArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] resultArgs = q.a(resultProperty, resultKey, converted);
                      Method setResult = q.d(620794366348851909L, callbackKey);
                      try {
                        setResult.invoke(this, resultArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      Object[] statusArgs = q.a(q.c(637872993441554965L,
                          callbackKey).get(null), (short) statusHigh, statusMiddle, null, statusLow);
                      Method showStatus = q.d(636726915535292444L,
                          callbackKey);
                      try {
                        showStatus.invoke(this, statusArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      // The guard was already found null, so this test does not branch and the
                      // success path returns.
                      if (guard != null) {
                        break clearResult;
                      }
                      return;
                    } catch (IllegalArgumentException caught) {
                      pending = caught;
                    }
                  } catch (IllegalArgumentException caught) {
                    failure = caught;
                    throw c(failure);
                  }
                }
                try {
                  throw c(pending);
                } catch (IllegalArgumentException caught) {
                  failure = caught;
                  throw c(failure);
                }
              }
              // Error path: the result row receives the conversion of null, replacing any earlier
              // result before the error is shown.
              try {
                Object clearedProperty = q.c(631340842367696650L, callbackKey).get(null);
                Object[] emptyConvertArgs = q.a(null);
                Method convertEmpty = q.d(638448630116598007L, callbackKey);
                Object convertedEmpty;
                try {
                  convertedEmpty = convertEmpty.invoke(null, emptyConvertArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] clearArgs = q.a(clearedProperty, resultKey, convertedEmpty);
                Method setCleared = q.d(620794366348851909L, callbackKey);
                try {
                  setCleared.invoke(this, clearArgs);
                  break reportError;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (IllegalArgumentException caught) {
                failure = caught;
              }
              throw c(failure);
            }
            // The error goes into the same property the success path uses for its status, so a
            // later run overwrites one with the other.
            Object errorProperty = q.c(637872993441554965L, callbackKey).get(null);
            // The description is built by a static call from the error and the three packed error
            // parts.
            Object[] describeArgs = q.a(error, (short) errorHigh, errorMiddle, errorLow);
            Method describe = q.d(637196053420171424L, callbackKey);
            Object description;
            try {
              description = describe.invoke(null, describeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] errorArgs = q.a(errorProperty, resultKey, description);
            Method showError = q.d(620794366348851909L, callbackKey);
            try {
              showError.invoke(this, errorArgs);
              return;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw rethrow(thrown);
          }
        }, q.c(9051525324432264050L, key).get(this));
        // The completion method is invoked on the request's return value with the lambda and a
        // second value read from this object.
        Method whenComplete = q.d(8937475483847001278L, key);
        try {
          whenComplete.invoke(future, callbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Returns the given exception unchanged.
  private static IllegalArgumentException c(IllegalArgumentException e) {
    // Callers write throw c(e), so the exception that was caught propagates with its original
    // stack trace.
    return e;
  }

  // Decodes one entry of the string table and caches it.
  private static String a(int id, int salt, int encryptionKey) {
    // The id, the third argument and a fixed constant are XORed and masked to 16 bits to give the
    // slot. Only results from 0 to 13 fit the fourteen-slot arrays; any other slot throws
    // ArrayIndexOutOfBoundsException.
    int uniqueId = (id ^ encryptionKey ^ 0x5ec) & 0xffff;

    // An entry is decoded once; later calls with the same slot return the cached interned string.
    if (d[uniqueId] == null) {
      char[] encodedChars = c[uniqueId].toCharArray();
      int key1;

      // The low byte of the entry's first character selects a starting value from a fixed
      // 256-entry table. That character is itself decoded and kept in the result.
      switch (encodedChars[0] & 0xff) {
        case 0:
          key1 = 216;
          break;
        case 1:
          key1 = 112;
          break;
        case 2:
          key1 = 195;
          break;
        case 3:
          key1 = 253;
          break;
        case 4:
          key1 = 145;
          break;
        case 5:
          key1 = 119;
          break;
        case 6:
          key1 = 37;
          break;
        case 7:
          key1 = 164;
          break;
        case 8:
          key1 = 97;
          break;
        case 9:
          key1 = 43;
          break;
        case 10:
          key1 = 113;
          break;
        case 11:
          key1 = 156;
          break;
        case 12:
          key1 = 193;
          break;
        case 13:
          key1 = 63;
          break;
        case 14:
          key1 = 190;
          break;
        case 15:
          key1 = 115;
          break;
        case 16:
          key1 = 180;
          break;
        case 17:
          key1 = 121;
          break;
        case 18:
          key1 = 107;
          break;
        case 19:
          key1 = 17;
          break;
        case 20:
          key1 = 248;
          break;
        case 21:
          key1 = 128;
          break;
        case 22:
          key1 = 109;
          break;
        case 23:
          key1 = 136;
          break;
        case 24:
          key1 = 26;
          break;
        case 25:
          key1 = 9;
          break;
        case 26:
          key1 = 134;
          break;
        case 27:
          key1 = 226;
          break;
        case 28:
          key1 = 118;
          break;
        case 29:
          key1 = 234;
          break;
        case 30:
          key1 = 131;
          break;
        case 31:
          key1 = 60;
          break;
        case 32:
          key1 = 239;
          break;
        case 33:
          key1 = 143;
          break;
        case 34:
          key1 = 189;
          break;
        case 35:
          key1 = 175;
          break;
        case 36:
          key1 = 176;
          break;
        case 37:
          key1 = 199;
          break;
        case 38:
          key1 = 188;
          break;
        case 39:
          key1 = 237;
          break;
        case 40:
          key1 = 49;
          break;
        case 41:
          key1 = 61;
          break;
        case 42:
          key1 = 100;
          break;
        case 43:
          key1 = 183;
          break;
        case 44:
          key1 = 95;
          break;
        case 45:
          key1 = 7;
          break;
        case 46:
          key1 = 80;
          break;
        case 47:
          key1 = 167;
          break;
        case 48:
          key1 = 215;
          break;
        case 49:
          key1 = 177;
          break;
        case 50:
          key1 = 21;
          break;
        case 51:
          key1 = 142;
          break;
        case 52:
          key1 = 140;
          break;
        case 53:
          key1 = 54;
          break;
        case 54:
          key1 = 252;
          break;
        case 55:
          key1 = 192;
          break;
        case 56:
          key1 = 24;
          break;
        case 57:
          key1 = 92;
          break;
        case 58:
          key1 = 29;
          break;
        case 59:
          key1 = 10;
          break;
        case 60:
          key1 = 221;
          break;
        case 61:
          key1 = 108;
          break;
        case 62:
          key1 = 76;
          break;
        case 63:
          key1 = 170;
          break;
        case 64:
          key1 = 16;
          break;
        case 65:
          key1 = 0;
          break;
        case 66:
          key1 = 56;
          break;
        case 67:
          key1 = 165;
          break;
        case 68:
          key1 = 154;
          break;
        case 69:
          key1 = 124;
          break;
        case 70:
          key1 = 65;
          break;
        case 71:
          key1 = 23;
          break;
        case 72:
          key1 = 11;
          break;
        case 73:
          key1 = 1;
          break;
        case 74:
          key1 = 126;
          break;
        case 75:
          key1 = 148;
          break;
        case 76:
          key1 = 224;
          break;
        case 77:
          key1 = 27;
          break;
        case 78:
          key1 = 150;
          break;
        case 79:
          key1 = 251;
          break;
        case 80:
          key1 = 231;
          break;
        case 81:
          key1 = 146;
          break;
        case 82:
          key1 = 171;
          break;
        case 83:
          key1 = 197;
          break;
        case 84:
          key1 = 194;
          break;
        case 85:
          key1 = 206;
          break;
        case 86:
          key1 = 178;
          break;
        case 87:
          key1 = 66;
          break;
        case 88:
          key1 = 149;
          break;
        case 89:
          key1 = 69;
          break;
        case 90:
          key1 = 137;
          break;
        case 91:
          key1 = 250;
          break;
        case 92:
          key1 = 90;
          break;
        case 93:
          key1 = 86;
          break;
        case 94:
          key1 = 18;
          break;
        case 95:
          key1 = 179;
          break;
        case 96:
          key1 = 174;
          break;
        case 97:
          key1 = 232;
          break;
        case 98:
          key1 = 64;
          break;
        case 99:
          key1 = 31;
          break;
        case 100:
          key1 = 93;
          break;
        case 101:
          key1 = 50;
          break;
        case 102:
          key1 = 123;
          break;
        case 103:
          key1 = 114;
          break;
        case 104:
          key1 = 214;
          break;
        case 105:
          key1 = 58;
          break;
        case 106:
          key1 = 3;
          break;
        case 107:
          key1 = 116;
          break;
        case 108:
          key1 = 204;
          break;
        case 109:
          key1 = 230;
          break;
        case 110:
          key1 = 213;
          break;
        case 111:
          key1 = 81;
          break;
        case 112:
          key1 = 132;
          break;
        case 113:
          key1 = 181;
          break;
        case 114:
          key1 = 138;
          break;
        case 115:
          key1 = 198;
          break;
        case 116:
          key1 = 147;
          break;
        case 117:
          key1 = 20;
          break;
        case 118:
          key1 = 101;
          break;
        case 119:
          key1 = 72;
          break;
        case 120:
          key1 = 144;
          break;
        case 121:
          key1 = 78;
          break;
        case 122:
          key1 = 40;
          break;
        case 123:
          key1 = 22;
          break;
        case 124:
          key1 = 225;
          break;
        case 125:
          key1 = 249;
          break;
        case 126:
          key1 = 196;
          break;
        case 127:
          key1 = 88;
          break;
        case 128:
          key1 = 125;
          break;
        case 129:
          key1 = 153;
          break;
        case 130:
          key1 = 218;
          break;
        case 131:
          key1 = 42;
          break;
        case 132:
          key1 = 157;
          break;
        case 133:
          key1 = 111;
          break;
        case 134:
          key1 = 70;
          break;
        case 135:
          key1 = 122;
          break;
        case 136:
          key1 = 89;
          break;
        case 137:
          key1 = 244;
          break;
        case 138:
          key1 = 25;
          break;
        case 139:
          key1 = 243;
          break;
        case 140:
          key1 = 99;
          break;
        case 141:
          key1 = 91;
          break;
        case 142:
          key1 = 173;
          break;
        case 143:
          key1 = 102;
          break;
        case 144:
          key1 = 68;
          break;
        case 145:
          key1 = 45;
          break;
        case 146:
          key1 = 158;
          break;
        case 147:
          key1 = 8;
          break;
        case 148:
          key1 = 185;
          break;
        case 149:
          key1 = 44;
          break;
        case 150:
          key1 = 2;
          break;
        case 151:
          key1 = 75;
          break;
        case 152:
          key1 = 47;
          break;
        case 153:
          key1 = 160;
          break;
        case 154:
          key1 = 127;
          break;
        case 155:
          key1 = 191;
          break;
        case 156:
          key1 = 172;
          break;
        case 157:
          key1 = 152;
          break;
        case 158:
          key1 = 28;
          break;
        case 159:
          key1 = 38;
          break;
        case 160:
          key1 = 182;
          break;
        case 161:
          key1 = 247;
          break;
        case 162:
          key1 = 235;
          break;
        case 163:
          key1 = 207;
          break;
        case 164:
          key1 = 209;
          break;
        case 165:
          key1 = 51;
          break;
        case 166:
          key1 = 233;
          break;
        case 167:
          key1 = 55;
          break;
        case 168:
          key1 = 12;
          break;
        case 169:
          key1 = 245;
          break;
        case 170:
          key1 = 133;
          break;
        case 171:
          key1 = 220;
          break;
        case 172:
          key1 = 238;
          break;
        case 173:
          key1 = 166;
          break;
        case 174:
          key1 = 39;
          break;
        case 175:
          key1 = 62;
          break;
        case 176:
          key1 = 106;
          break;
        case 177:
          key1 = 32;
          break;
        case 178:
          key1 = 120;
          break;
        case 179:
          key1 = 84;
          break;
        case 180:
          key1 = 5;
          break;
        case 181:
          key1 = 211;
          break;
        case 182:
          key1 = 242;
          break;
        case 183:
          key1 = 228;
          break;
        case 184:
          key1 = 79;
          break;
        case 185:
          key1 = 212;
          break;
        case 186:
          key1 = 162;
          break;
        case 187:
          key1 = 159;
          break;
        case 188:
          key1 = 52;
          break;
        case 189:
          key1 = 36;
          break;
        case 190:
          key1 = 139;
          break;
        case 191:
          key1 = 130;
          break;
        case 192:
          key1 = 151;
          break;
        case 193:
          key1 = 103;
          break;
        case 194:
          key1 = 203;
          break;
        case 195:
          key1 = 33;
          break;
        case 196:
          key1 = 217;
          break;
        case 197:
          key1 = 83;
          break;
        case 198:
          key1 = 67;
          break;
        case 199:
          key1 = 19;
          break;
        case 200:
          key1 = 141;
          break;
        case 201:
          key1 = 77;
          break;
        case 202:
          key1 = 53;
          break;
        case 203:
          key1 = 30;
          break;
        case 204:
          key1 = 73;
          break;
        case 205:
          key1 = 13;
          break;
        case 206:
          key1 = 59;
          break;
        case 207:
          key1 = 85;
          break;
        case 208:
          key1 = 241;
          break;
        case 209:
          key1 = 246;
          break;
        case 210:
          key1 = 135;
          break;
        case 211:
          key1 = 210;
          break;
        case 212:
          key1 = 46;
          break;
        case 213:
          key1 = 208;
          break;
        case 214:
          key1 = 41;
          break;
        case 215:
          key1 = 163;
          break;
        case 216:
          key1 = 201;
          break;
        case 217:
          key1 = 169;
          break;
        case 218:
          key1 = 129;
          break;
        case 219:
          key1 = 200;
          break;
        case 220:
          key1 = 240;
          break;
        case 221:
          key1 = 184;
          break;
        case 222:
          key1 = 82;
          break;
        case 223:
          key1 = 155;
          break;
        case 224:
          key1 = 4;
          break;
        case 225:
          key1 = 15;
          break;
        case 226:
          key1 = 222;
          break;
        case 227:
          key1 = 104;
          break;
        case 228:
          key1 = 48;
          break;
        case 229:
          key1 = 96;
          break;
        case 230:
          key1 = 255;
          break;
        case 231:
          key1 = 35;
          break;
        case 232:
          key1 = 14;
          break;
        case 233:
          key1 = 223;
          break;
        case 234:
          key1 = 98;
          break;
        case 235:
          key1 = 229;
          break;
        case 236:
          key1 = 34;
          break;
        case 237:
          key1 = 227;
          break;
        case 238:
          key1 = 186;
          break;
        case 239:
          key1 = 6;
          break;
        case 240:
          key1 = 94;
          break;
        case 241:
          key1 = 236;
          break;
        case 242:
          key1 = 105;
          break;
        case 243:
          key1 = 74;
          break;
        case 244:
          key1 = 202;
          break;
        case 245:
          key1 = 205;
          break;
        case 246:
          key1 = 187;
          break;
        case 247:
          key1 = 71;
          break;
        case 248:
          key1 = 57;
          break;
        case 249:
          key1 = 161;
          break;
        case 250:
          key1 = 117;
          break;
        case 251:
          key1 = 87;
          break;
        case 252:
          key1 = 254;
          break;
        case 253:
          key1 = 110;
          break;
        case 254:
          key1 = 219;
          break;
        default:
          key1 = 168;
          break;
      }

      // Uses the low 16 bits of mixed, one byte for each of the two alternating streams.
      int mixed = salt ^ encryptionKey;
      // Subtraction modulo 256: a low byte of 16 with key1 20 gives -4, which the wrap below turns
      // into 252.
      int key4 = (mixed & 0xff) - key1;
      if (key4 < 0) {
        key4 = 256 + key4;
      }

      int key3 = ((mixed & 0xffff) >>> 8) - key1;
      if (key3 < 0) {
        key3 = 256 + key3;
      }

      // Even indices use key4 and odd indices use key3, so each stream advances only on its own
      // characters.
      for (int index = 0; index < encodedChars.length; ++index) {
        int group = index % 2;
        char encryptedChar = encodedChars[index];

        if (group == 0) {
          encodedChars[index] = (char) (encryptedChar ^ key4);
          // Rotates the 8-bit key right by 3, then mixes in the decoded character. For key 0x01
          // and decoded 0x41, the rotation gives 0x20 and the new key is 0x61.
          key4 = ((key4 >>> 3 | key4 << 5) ^ encodedChars[index]) & 0xff;
        } else {
          encodedChars[index] = (char) (encryptedChar ^ key3);
          key3 = ((key3 >>> 3 | key3 << 5) ^ encodedChars[index]) & 0xff;
        }
      }

      // Stored only after the whole array is decoded, so the cache never holds a partly decoded
      // entry.
      d[uniqueId] = new String(encodedChars).intern();
    }

    return d[uniqueId];
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so a checked throwable is thrown as is. The return type
    // lets callers write throw rethrow(t) so the compiler treats the branch as ending.
    throw (T) thrown;
  }
}
