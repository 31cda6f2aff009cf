/*
 * Implements a remote session view model whose own methods do almost nothing directly: nearly
 * every step looks up a field or method through ReflectionBridge using a numeric key plus a long
 * argument, then invokes it. The constructor stores the session context, config source, state
 * holder and item map, then invokes two reflectively resolved methods on the new instance.
 * applyChanges and rebuildTree receive their long key split into a short and two ints and rebuild
 * it. Several branches depend on whether StateKey.flowFlags() returns null. Every failure passes
 * through rethrow, and decodeString turns entries of a static table into cached strings.
 */
package com.intellij.ide.remote.session;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.dialog.ActionModel;
import com.intellij.ide.remote.SessionContext;
import com.intellij.ide.consent.ConfigSource;
import com.intellij.ide.remote.events.ChangeEvent;
import com.intellij.ide.sessions.lobby.DataPayload;
import com.intellij.ide.dialog.ItemVisitor;
import com.intellij.ide.remote.session.RemoteModel;
import com.intellij.ide.dialog.SessionContext2;
import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

// Members are reached through ReflectionBridge, which resolves fields and methods by numeric keys.
public class RemoteSessionProxy extends RemoteInvoker implements LicenseHost {
  /**
   * Class logger, assigned at the very end of the static initializer, after both string tables are
   * in place.
   */
  private static final Logger LOG;
  /**
   * Set once in the constructor; together with the next three fields, it is assigned before any
   * reflective call is made on the new instance.
   */
  @NotNull private final SessionContext context;
  /**
   * Raw map stored by reference exactly as passed to the constructor, so later changes made by the
   * caller through the same map are visible here.
   */
  private final Map<ActionInfo, ItemNode> itemsByKey;
  private final SessionContext2 stateHolder;
  private final ConfigSource configSource;
  /**
   * Refers to the application-wide executor service rather than a pool owned by this instance, so
   * nothing in this class has to shut it down.
   */
  private final Executor executor = AppExecutorUtil.getAppExecutorService();
  /**
   * Twelve entries filled by the static initializer; decodeString only reads them through
   * toCharArray copies and never writes to this array.
   */
  private static final String[] encodedStrings;
  /**
   * Lazily filled cache with one slot per entry of encodedStrings; a slot stays null until
   * decodeString first produces that entry.
   */
  private static final String[] decodedStrings;

  static {
    // Receives one string per chunk; count is the next free slot and grows by one for each chunk
    // processed across both passes.
    String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Length of the first chunk is preset; every later chunk length is read from the single
    // character stored just before that chunk.
    char chunkLength = '+';
    // Starts at -1 because the loop increments offset before slicing, so the first chunk begins at
    // index 0; later increments step past the length character.
    int offset = -1;
    boolean secondPart = false;
    // two packed blocks, each split into length-prefixed chunks
    while (true) {
      // Worked trace: offset -1 becomes 0 and the slice is 0 to 43; offset then becomes 43, the
      // character there gives the next length, and the next pass starts the slice at 44.
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      // Each of the two passes uses its own base key, which is combined with the position mask for
      // every character.
      int key = secondPart ? 6 : 38;
      int pos = 0;
      do {
        int mask;
        // The mask cycles with period 7 over character positions, so position 8 uses the same mask
        // as position 1; XORing twice with the same value restores a character, so the step is its
        // own inverse.
        switch (pos % 7) {
          case 0: mask = 49; break;
          case 1: mask = 55; break;
          case 2: mask = 37; break;
          case 3: mask = 104; break;
          case 4: mask = 78; break;
          case 5: mask = 126; break;
          default: mask = 96; break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (chars.length > pos);
      // Interned so equal strings share one instance across the JVM.
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      // While unread data remains, the character at offset is the length of the next chunk and the
      // loop continues with it.
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // Reaching the end of the second block ends decoding; reaching the end of the first block
      // switches to the second.
      if (secondPart) {
        break;
      }
      // Resets every cursor for the second block: preset first length 16, offset back to -1 and
      // the second-pass key selected.
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0010';
      offset = -1;
      secondPart = true;
    }
    // The filled array becomes the source table; the cache is a fresh array of the same size, all
    // null.
    encodedStrings = decoded;
    decodedStrings = new String[12];
    LOG = Logger.getInstance(RemoteSessionProxy.class);
  }

  /**
   * Needs a non-null context, config source, state holder and item map; key drives every
   * reflective lookup done here and is also mixed into the value handed to the superclass.
   */
  RemoteSessionProxy(@NotNull SessionContext context,
                     @NotNull ConfigSource configSource,
                     @NotNull long key,
                     @NotNull SessionContext2 stateHolder,
                     @NotNull Map itemsByKey) throws IllegalAccessException {
    // Java requires the superclass call first, so the model comes straight from a static field
    // read with a null receiver, before any instance field is set.
    super((RemoteModel) ReflectionBridge.field(-1234507378315011527L, key).get(null), key ^ 0x21a2770102c2L);
    try {
      // Each derived key is split into its top 16 bits, middle 32 bits and low 16 bits; for
      // 0x0001_0000_0002_0003 that gives high 1, middle 2, low 3.
      long applyKey = key ^ 0x5ed19dfecbb3L;
      int applyHigh = (int) (applyKey >>> 48);
      int applyMiddle = (int) (applyKey << 16 >>> 32);
      int applyLow = (int) (applyKey << 48 >>> 48);
      long rebuildKey = key ^ 0x2b611a66acf5L;
      int rebuildHigh = (int) (rebuildKey >>> 48);
      int rebuildMiddle = (int) (rebuildKey << 16 >>> 32);
      int rebuildLow = (int) (rebuildKey << 48 >>> 48);
      // Fields are assigned before the two reflective calls on this, so methods invoked on this
      // instance already see them set.
      this.context = context;
      this.itemsByKey = itemsByKey;
      this.stateHolder = stateHolder;
      this.configSource = configSource;
      // The three parts are passed as a short and two ints to a method invoked on this instance.
      Object[] applyArgs = ReflectionBridge.args((short) applyHigh, applyMiddle, applyLow);
      Method applyMethod = ReflectionBridge.method(-1194158402531907413L, key);
      try {
        applyMethod.invoke(this, applyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Runs only after the first invocation returned normally; any exception from the first call
      // skips this one.
      Object[] rebuildArgs = ReflectionBridge.args((short) rebuildHigh, rebuildMiddle, rebuildLow);
      Method rebuildMethod = ReflectionBridge.method(-1194128929852761344L, key);
      try {
        rebuildMethod.invoke(this, rebuildArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      // Passes every Throwable on unchanged, checked or not, without declaring it.
      throw rethrow(t);
    }
  }

  @Override
  public void detachSession(long key) {
    try {
      // The derived key is split into high 16, middle 32 and low 16 bits, the same layout
      // applyChanges and rebuildTree reassemble.
      long sessionKey = key ^ 0x5288e8dd0af7L;
      int sessionHigh = (int) (sessionKey >>> 48);
      int sessionMiddle = (int) (sessionKey << 16 >>> 32);
      int sessionLow = (int) (sessionKey << 48 >>> 48);
      // Field is read from this instance, so the call goes to whatever object the field holds at
      // this moment.
      Object target = ReflectionBridge.field(3967854248298506074L, key).get(this);
      Object[] arguments = ReflectionBridge.args(null, (short) sessionHigh, sessionMiddle, sessionLow);
      Method method = ReflectionBridge.method(3924016520512994235L, key);
      try {
        method.invoke(target, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void refreshPlugins(long key) {
    try {
      Object[] arguments = ReflectionBridge.args(ReflectionBridge.field(-8844039949683206903L, key).get(this), true,
                                                 key ^ 0x4d372c7da884L, null);
      Method method = ReflectionBridge.method(-8925833841677995454L, key);
      try {
        method.invoke(null, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void syncSelection(long key) {
    try {
      long checkKey = key ^ 0x78b4a316c1ceL;
      long resetKey = key ^ 0x23db5d1ee81cL;
      long selectKey = key ^ 0x67cdc2d9152fL;
      // Read once per call; the branch below depends only on whether it is null.
      int[] flags = StateKey.flowFlags();
      SessionContext2 holder = (SessionContext2) ReflectionBridge.field(4159646930414994171L, key).get(this);
      if (flags == null) {
        Object[] checkArgs = ReflectionBridge.args(checkKey);
        Method checkMethod = ReflectionBridge.method(4159629609745821696L, key);
        boolean checked;
        try {
          checked = (Boolean) checkMethod.invoke(holder, checkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // When the check on the holder returns false, nothing else happens: neither the reset nor
        // the final call runs.
        if (!checked) {
          return;
        }
        // The reset is invoked on a separate field of this instance, not on the holder.
        Object resetTarget = ReflectionBridge.field(4158459477460085247L, key).get(this);
        Object[] resetArgs = ReflectionBridge.args(resetKey);
        Method resetMethod = ReflectionBridge.method(4093950402919627773L, key);
        try {
          resetMethod.invoke(resetTarget, resetArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The holder field is read again after the reset, so the final call uses whatever object
        // the field holds after the reset rather than the earlier reference.
        holder = (SessionContext2) ReflectionBridge.field(4159646930414994171L, key).get(this);
      }
      // Reached on both paths: directly when flags are non-null, or after a successful check and
      // reset.
      Object[] selectArgs = ReflectionBridge.args(selectKey);
      Method selectMethod = ReflectionBridge.method(4160773978443180668L, key);
      try {
        selectMethod.invoke(holder, selectArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void openUrl(long key) {
    try {
      Object target = ReflectionBridge.field(-787232798390974974L, key).get(this);
      // The Runnable uses its own fixed key instead of the method's key argument, so its lookups
      // do not depend on the caller's value.
      Object[] arguments = ReflectionBridge.args((Runnable) () -> {
        try {
          long lambdaKey = 99559217693803L;
          long urlKey = lambdaKey ^ 0x7eb6f9961f71L;
          // Ordinary exceptions, including one thrown by browse, are logged through a static
          // Logger field and swallowed; Errors and other Throwables fall through to the outer
          // catch and propagate.
          try {
            Object[] urlArgs = ReflectionBridge.args(urlKey);
            Method urlMethod = ReflectionBridge.method(449351072907645866L, lambdaKey);
            String url;
            try {
              // The URL comes from a static method invoked with a key derived from the fixed key.
              url = (String) urlMethod.invoke(null, urlArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // Opens the URL with the IDE's browser launcher.
            BrowserUtil.browse(url);
          }
          catch (Exception err) {
            ((Logger) ReflectionBridge.field(527394359082161657L, lambdaKey).get(null)).error(err);
          }
        }
        catch (Throwable t) {
          throw rethrow(t);
        }
      });
      // The Runnable is the only argument; when it runs is decided by the invoked method.
      Method method = ReflectionBridge.method(-841736715824431529L, key);
      try {
        method.invoke(target, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Returns normally only when there is no current value or the current value matches; otherwise
   * it fails with IllegalStateException.
   */
  private void applyChanges(short keyHigh, int keyMiddle, int keyLow) {
    try {
      // Rebuilds the long from its three parts; the left shifts push out sign bits, so a negative
      // short or int cannot spill into other bits. Example: high 1, middle 2, low 3 gives
      // 0x0001_0000_0002_0003.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long actionModelKey = key ^ 0x2e3a241c2d55L;
      Object source = ReflectionBridge.field(2656385542737174428L, key).get(this);
      Object[] currentArgs = ReflectionBridge.args(actionModelKey);
      Method currentMethod = ReflectionBridge.method(2737182967320536400L, key);
      ActionInfo current;
      try {
        // Fetches the current value from an object held in a field of this instance.
        current = (ActionInfo) currentMethod.invoke(source, currentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object result = current;
      // The non-negative branch treats a null current value as success and otherwise asks a
      // matcher object held in another field.
      if (keyHigh >= 0) {
        if (result == null) {
          return;
        }
        Object matcher = ReflectionBridge.field(2656324605641170030L, key).get(this);
        Object[] matchArgs = ReflectionBridge.args(current);
        Method matchMethod = ReflectionBridge.method(2767097355855186753L, key);
        try {
          result = matchMethod.invoke(matcher, matchArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The matcher's result is unboxed here; true returns quietly.
      boolean matched = (Boolean) result;
      if (matched) {
        return;
      }
      // The exception message comes from decodeString, selected by two constants and the low 32
      // bits of the key.
      throw new IllegalStateException(decodeString(1515824550 + (char) -4444, 1515955620 - (char) -15236, (int) key));
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Recomputes stored values, registers a mapping and listeners, picks the item list and
   * selection, then runs follow-up registration and a final static call. The order matters: the
   * list is loaded before the selection is checked against it, and the selection is stored before
   * the payload and node are fetched.
   */
  private void rebuildTree(short keyHigh, int keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      // Every operation gets its own key by XOR with the method key. treeUpdateLaterKey equals
      // modelKey and startSessionLaterKey equals startSessionKey, because each pair uses the same
      // constant.
      long newSpecKey = key ^ 0xf84aad2c899L;
      long modelKey = key ^ 0x64e69dc3a9c9L;
      long sessionCountKey = key ^ 0x2b896666409bL;
      long oldLaunchCountKey = key ^ 0xdf7a73ae2aL;
      long newLaunchCountKey = key ^ 0x5b8aa3844a13L;
      long treeUpdateKey = key ^ 0x7d6bc40471f3L;
      // Split into short, int and int because the tree-listener registration takes the key in that
      // three-part form.
      int treeUpdateHigh = (int) (treeUpdateKey >>> 48);
      int treeUpdateMiddle = (int) (treeUpdateKey << 16 >>> 32);
      int treeUpdateLow = (int) (treeUpdateKey << 48 >>> 48);
      long startSessionKey = key ^ 0x701b69207e3dL;
      long activateKey = key ^ 0x133bc0aeeadeL;
      long messageKey = key ^ 0xbc1b94e078aL;
      long invokeLaterKey = key ^ 0x78849614b8fbL;
      long pluginModeKey = key ^ 0x643e90bb25d6L;
      long treeUpdateLaterKey = key ^ 0x64e69dc3a9c9L;
      long startSessionLaterKey = key ^ 0x701b69207e3dL;
      long newLaunchCountLaterKey = key ^ 0x5d269541e039L;
      // Same three-part split, passed interleaved with other arguments to the final static call.
      int laterHigh = (int) (newLaunchCountLaterKey >>> 48);
      int laterMiddle = (int) (newLaunchCountLaterKey << 16 >>> 32);
      int laterLow = (int) (newLaunchCountLaterKey << 48 >>> 48);
      // Read once here; the lambdas below call StateKey.flowFlags() again when they run, so they
      // see its value at that time, not at registration.
      int[] flags = StateKey.flowFlags();

      // First stored value: a value fetched from a field, converted by a static method, then
      // written under a static property through the same setter method used for every property
      // write in this method.
      Object launchProperty = ReflectionBridge.field(4818043334802419838L, key).get(null);
      Object specSource = ReflectionBridge.field(4869742667207939038L, key).get(this);
      Object[] specArgs = ReflectionBridge.args(newSpecKey);
      Method specMethod = ReflectionBridge.method(4822450443462335605L, key);
      Object spec;
      try {
        spec = specMethod.invoke(specSource, specArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] convertArgs = ReflectionBridge.args(spec);
      Method convertMethod = ReflectionBridge.method(4814969144880597753L, key);
      Object converted;
      try {
        converted = convertMethod.invoke(null, convertArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The setter takes the property object, modelKey and the converted value; the same method
      // key is used for the later writes of the session value, the default flag, the items and the
      // selection.
      Object[] setArgs = ReflectionBridge.args(launchProperty, modelKey, converted);
      Method setMethod = ReflectionBridge.method(4797332405121003723L, key);
      try {
        setMethod.invoke(this, setArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Second stored value, built the same way from the same source field but with its own fetch
      // key and property.
      Object sessionProperty = ReflectionBridge.field(4815280590810006594L, key).get(null);
      Object sessionSource = ReflectionBridge.field(4869742667207939038L, key).get(this);
      Object[] sessionArgs = ReflectionBridge.args(sessionCountKey);
      Method sessionMethod = ReflectionBridge.method(4795458936072817318L, key);
      Object session;
      try {
        session = sessionMethod.invoke(sessionSource, sessionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sessionConvertArgs = ReflectionBridge.args(session);
      Method sessionConvertMethod = ReflectionBridge.method(4814969144880597753L, key);
      Object sessionConverted;
      try {
        sessionConverted = sessionConvertMethod.invoke(null, sessionConvertArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sessionSetArgs = ReflectionBridge.args(sessionProperty, modelKey, sessionConverted);
      Method sessionSetMethod = ReflectionBridge.method(4797332405121003723L, key);
      try {
        sessionSetMethod.invoke(this, sessionSetArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Registers a mapping from ActionInfo to ItemNode on this instance, along with two static
      // fields; the second of these is also the property under which the selection is stored
      // further down.
      Object[] mappingArgs = ReflectionBridge.args(
        ReflectionBridge.field(4871674363809026503L, key).get(null),
        ReflectionBridge.field(4871755862752125725L, key).get(null),
        (Function<ActionInfo, ItemNode>) info -> {
          try {
            // Fixed key, so the mapping works the same however it is later called.
            long mapKey = 54716041979489L;
            long visitKey = mapKey ^ 0x7edfb86809aL;
            int[] mapFlags = StateKey.flowFlags();
            Object mapSource = ReflectionBridge.field(-1920410167606452758L, mapKey).get(this);
            Object[] mapArgs = ReflectionBridge.args(info);
            Method mapMethod = ReflectionBridge.method(-1800776032939908090L, mapKey);
            Object mapped;
            try {
              mapped = mapMethod.invoke(mapSource, mapArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            ItemNode mappedNode = (ItemNode) mapped;
            // With non-null flags the mapped node is returned unchanged; otherwise group nodes
            // first get one extra call.
            if (mapFlags != null) {
              return mappedNode;
            }
            if (mappedNode instanceof GroupNode) {
              GroupNode mappedGroup = (GroupNode) mappedNode;
              Object[] visitArgs = ReflectionBridge.args(visitKey);
              Method visitMethod = ReflectionBridge.method(-1919917292013850526L, mapKey);
              try {
                visitMethod.invoke(mappedGroup, visitArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            return mappedNode;
          }
          catch (Throwable t) {
            throw rethrow(t);
          }
        }, oldLaunchCountKey);
      Method mappingMethod = ReflectionBridge.method(4769571004292157792L, key);
      try {
        mappingMethod.invoke(this, mappingArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The earlier value is read from the same source object later used for the selection and the
      // payload.
      Object previousSource = ReflectionBridge.field(4871510662851688666L, key).get(this);
      Object[] previousArgs = ReflectionBridge.args(newLaunchCountKey);
      Method previousMethod = ReflectionBridge.method(4808182870646161942L, key);
      ActionInfo previous;
      try {
        previous = (ActionInfo) previousMethod.invoke(previousSource, previousArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object groupSource = previous;
      boolean missing = false;
      // With null flags, a null earlier value marks the group as missing; otherwise that value is
      // looked up in the nodes field to get its group.
      if (flags == null) {
        if (groupSource == null) {
          missing = true;
        }
        else {
          Object nodes = ReflectionBridge.field(4871589226225302312L, key).get(this);
          Object[] nodeArgs = ReflectionBridge.args(previous);
          Method nodeMethod = ReflectionBridge.method(4737877013524103876L, key);
          try {
            groupSource = nodeMethod.invoke(nodes, nodeArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }

      // Defaults apply when the group is missing: mark the default and load the list.
      Object listSource = null;
      boolean markDefault = true;
      boolean loadList = true;
      // Decision table: missing gives both steps. Present with negative keyHigh gives neither, and
      // the list source stays the flags value. Present with non-negative keyHigh and null flags
      // gives only the list load. Present with non-null flags gives both.
      if (!missing) {
        GroupNode group = (GroupNode) groupSource;
        // The listener is registered on the group with a static field, the three-part tree key and
        // a second static field.
        Object[] treeArgs = ReflectionBridge.args(
          ReflectionBridge.field(4813490858827052292L, key).get(null), (short) treeUpdateHigh, treeUpdateMiddle, treeUpdateLow,
          ReflectionBridge.field(4816981889854427380L, key).get(null),
          (Consumer<Pair>) pair -> {
            try {
              // Fixed key, so the consumer does not depend on the method key; it reads
              // StateKey.flowFlags() each time a pair arrives.
              long pairKey = 102902116771801L;
              long checkKey = pairKey ^ 0x5fef63396050L;
              long valueKey = pairKey ^ 0x2b12c9d0c544L;
              long storeKey = pairKey ^ 0x1047be30eb3L;
              int[] entryFlags = StateKey.flowFlags();
              // The pair carries the entry first and an optional callback session second.
              EntryState entry = (EntryState) pair.first;
              CallbackSession callbackSession = (CallbackSession) pair.second;
              StateKey stateKey = (StateKey) ReflectionBridge.field(-1892612436297886513L, pairKey).get(null);
              Object value = entry;
              boolean skipValue = false;
              // With null flags, a true check skips the value; otherwise the value is fetched from
              // the entry. With non-null flags the entry itself stands as the value.
              if (entryFlags == null) {
                Object[] checkArgs = ReflectionBridge.args(checkKey);
                Method checkMethod = ReflectionBridge.method(-1898123110266683827L, pairKey);
                boolean checked;
                try {
                  checked = (Boolean) checkMethod.invoke(entry, checkArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (checked) {
                  skipValue = true;
                }
                else {
                  Object[] valueArgs = ReflectionBridge.args(valueKey);
                  Method valueMethod = ReflectionBridge.method(-1897852337731685241L, pairKey);
                  try {
                    value = valueMethod.invoke(entry, valueArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
              }
              // Examples: the check is false and the value non-null gives true; the check is true
              // and the session null gives false; a non-null session always gives true.
              boolean enabled = !skipValue && value != null || callbackSession != null;
              // Stores the boolean under a static StateKey through a method invoked on this
              // instance.
              Object[] storeArgs = ReflectionBridge.args(stateKey, storeKey, Boolean.valueOf(enabled));
              Method storeMethod = ReflectionBridge.method(-1879714610625013839L, pairKey);
              try {
                storeMethod.invoke(this, storeArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            catch (Throwable t) {
              throw rethrow(t);
            }
          });
        Method treeMethod = ReflectionBridge.method(4771852587633783731L, key);
        try {
          treeMethod.invoke(group, treeArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The second consumer forwards each ChangeEvent to a method on this instance, with a
        // static field and a key fixed inside the lambda.
        Object[] eventArgs = ReflectionBridge.args(startSessionKey,
          ReflectionBridge.field(4811723721791774552L, key).get(null),
          (Consumer<ChangeEvent>) event -> {
            try {
              long eventKey = 4953705495309L;
              Object[] forwardArgs = ReflectionBridge.args(ReflectionBridge.field(4136716572886459638L, eventKey).get(null),
                                                           eventKey ^ 0x5813e025d267L, event);
              Method forwardMethod = ReflectionBridge.method(4124646978230635365L, eventKey);
              try {
                forwardMethod.invoke(this, forwardArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            catch (Throwable t) {
              throw rethrow(t);
            }
          });
        // Both registrations target the same group node, tree listener first.
        Method eventMethod = ReflectionBridge.method(4811073807568932804L, key);
        try {
          eventMethod.invoke(group, eventArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The list source starts as the flags value and is replaced only if the list is loaded
        // below.
        listSource = flags;
        if (keyHigh < 0) {
          markDefault = false;
          loadList = false;
        }
        else if (listSource == null) {
          markDefault = false;
        }
      }
      // Writes Boolean.TRUE under a static property with the same setter and modelKey as the other
      // writes.
      if (markDefault) {
        Object[] defaultArgs = ReflectionBridge.args(ReflectionBridge.field(4811659586792256437L, key).get(null), modelKey,
                                                     Boolean.valueOf(true));
        Method defaultMethod = ReflectionBridge.method(4797332405121003723L, key);
        try {
          defaultMethod.invoke(this, defaultArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Loads the list source by a no-argument call on the nodes field, the same field used to
      // look up the group above.
      if (loadList) {
        Object nodes = ReflectionBridge.field(4871589226225302312L, key).get(this);
        Object[] loadArgs = ReflectionBridge.noArgs();
        Method loadMethod = ReflectionBridge.method(4688049011114548286L, key);
        try {
          listSource = loadMethod.invoke(nodes, loadArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // A static method turns the list source into the List used for the rest of the selection
      // logic.
      Object[] listArgs = ReflectionBridge.args(listSource);
      Method listMethod = ReflectionBridge.method(4871266226074083256L, key);
      List items;
      try {
        items = (List) listMethod.invoke(null, listArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The resulting items are stored before the selection is chosen, so the stored list and the
      // list checked below are the same object.
      Object[] itemsArgs = ReflectionBridge.args(ReflectionBridge.field(4871302072653442283L, key).get(null), modelKey, items);
      Method itemsMethod = ReflectionBridge.method(4797332405121003723L, key);
      try {
        itemsMethod.invoke(this, itemsArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Fetches the current selection from the same source that supplied the earlier value.
      Object selectionSource = ReflectionBridge.field(4871510662851688666L, key).get(this);
      Object[] selectionArgs = ReflectionBridge.args(activateKey);
      Method selectionMethod = ReflectionBridge.method(4809248350356003586L, key);
      ActionInfo selected;
      try {
        selected = (ActionInfo) selectionMethod.invoke(selectionSource, selectionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // picks the selection from the current one, the previous one or the first listed item
      applySelection: {
        storeSelection: {
          checkSelection: {
            // Trace with keyLow above 0 and null flags: a non-null selection goes to the
            // membership check. If it is null, a non-null earlier value is stored directly. If
            // both are null, the first item is stored, or null when the list is empty.
            ActionInfo candidate = selected;
            if (keyLow > 0 && flags == null) {
              if (candidate != null) {
                break checkSelection;
              }
              candidate = previous;
            }
            fallback: {
              if (flags == null) {
                if (candidate == null) {
                  break fallback;
                }
                candidate = previous;
              }
              selected = candidate;
              // With keyLow at or below 0, a non-null candidate ends the whole block here, so
              // nothing is stored.
              if (keyLow <= 0) {
                break applySelection;
              }
              if (flags == null) {
                break storeSelection;
              }
            }
            // Reached when neither the selection nor the earlier value produced a candidate.
            if (keyLow > 0) {
              Object firstItem = items;
              if (flags == null) {
                Object[] emptyArgs = ReflectionBridge.noArgs();
                Method emptyMethod = ReflectionBridge.method(4701702558697886990L, key);
                boolean empty;
                try {
                  empty = (Boolean) emptyMethod.invoke(items, emptyArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // An empty list stores the selection as it stands.
                if (empty) {
                  break storeSelection;
                }
                // Otherwise the item returned by a call on the list with argument 0 becomes the
                // selection.
                Object[] firstArgs = ReflectionBridge.args(0);
                Method firstMethod = ReflectionBridge.method(4793254641989258589L, key);
                try {
                  firstItem = firstMethod.invoke(items, firstArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              selected = (ActionInfo) firstItem;
            }
            if (keyLow < 0) {
              break applySelection;
            }
            if (flags == null) {
              break storeSelection;
            }
          }
          // A selection found in the items is stored unchanged.
          Object[] containsArgs = ReflectionBridge.args(selected);
          Method containsMethod = ReflectionBridge.method(4803602320580224747L, key);
          boolean contained;
          try {
            contained = (Boolean) containsMethod.invoke(items, containsArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (flags == null) {
            if (contained) {
              break storeSelection;
            }
            // Not in the items: a static check decides. False stores the selection unchanged; true
            // replaces it with a static field value.
            Object[] supportedArgs = ReflectionBridge.args(selected, messageKey);
            Method supportedMethod = ReflectionBridge.method(4871367768638892630L, key);
            try {
              contained = (Boolean) supportedMethod.invoke(null, supportedArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          if (!contained) {
            break storeSelection;
          }
          selected = (ActionInfo) ReflectionBridge.field(4809360516376839595L, key).get(null);
        }
        // Writes the chosen selection under the same static property passed when the mapping was
        // registered.
        Object[] storeArgs = ReflectionBridge.args(ReflectionBridge.field(4871755862752125725L, key).get(null), modelKey, selected);
        Method storeMethod = ReflectionBridge.method(4797332405121003723L, key);
        try {
          storeMethod.invoke(this, storeArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // The payload comes from the same source object as the selection.
      Object payloadSource = ReflectionBridge.field(4871510662851688666L, key).get(this);
      Object[] payloadArgs = ReflectionBridge.args(invokeLaterKey);
      Method payloadMethod = ReflectionBridge.method(4871423889858983669L, key);
      DataPayload payload;
      try {
        payload = (DataPayload) payloadMethod.invoke(payloadSource, payloadArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The node is fetched with the static field first used in the mapping registration.
      Object[] nodeArgs = ReflectionBridge.args(pluginModeKey, ReflectionBridge.field(4871674363809026503L, key).get(null));
      Method nodeMethod = ReflectionBridge.method(4822309116711391701L, key);
      Object nodeValue;
      try {
        nodeValue = nodeMethod.invoke(this, nodeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ItemNode node = (ItemNode) nodeValue;
      // With non-null flags the method ends here, skipping the payload attachment, visitor
      // registration and the final static call.
      if (flags != null) {
        return;
      }
      if (keyHigh >= 0) {
        // The payload is attached only when the node is a group; any other node skips straight to
        // visitor registration.
        if (node instanceof GroupNode) {
          GroupNode group = (GroupNode) node;
          Object[] attachArgs = ReflectionBridge.args(ReflectionBridge.field(4770806422609839334L, key).get(null),
                                                      treeUpdateLaterKey, payload);
          Method attachMethod = ReflectionBridge.method(4813158739433724322L, key);
          try {
            attachMethod.invoke(group, attachArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Registers a consumer on this instance under the same key value as startSessionKey; each
        // visitor first receives a model supplier and is then passed to every node in a registry.
        Object[] visitorArgs = ReflectionBridge.args(startSessionLaterKey,
          ReflectionBridge.field(4811271451062699563L, key).get(null),
          (Consumer<ItemVisitor>) visitor -> {
            try {
              long visitorKey = 106286902689955L;
              Object[] modelArgs = ReflectionBridge.args(ReflectionBridge.field(4766433904004490800L, visitorKey).get(null),
                                                         visitorKey ^ 0x5ee7acbd16d4L, (Supplier<RemoteModel>) () -> {
                  try {
                    // The supplier reads the static field each time get() is called, not when the
                    // consumer runs.
                    return (RemoteModel) ReflectionBridge.field(8742335052644404660L, 59824111123419L).get(null);
                  }
                  catch (Throwable t) {
                    throw rethrow(t);
                  }
                });
              Method modelMethod = ReflectionBridge.method(4811498485748807362L, visitorKey);
              try {
                modelMethod.invoke(visitor, modelArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // The node collection is read from a field of this instance when each visitor
              // arrives, so nodes added later are included.
              Object registry = ReflectionBridge.field(4871492137066068776L, visitorKey).get(this);
              Object[] registryArgs = ReflectionBridge.noArgs();
              Method registryMethod = ReflectionBridge.method(4738765307868069453L, visitorKey);
              Collection allNodes;
              try {
                allNodes = (Collection) registryMethod.invoke(registry, registryArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Each node gets the visitor through its own call, keyed by a constant fixed inside
              // the lambda.
              allNodes.forEach((Consumer<ItemNode>) item -> {
                try {
                  long itemKey = 91676460902996L;
                  Object[] itemArgs = ReflectionBridge.args(ReflectionBridge.field(-1715173330248684324L, itemKey).get(null),
                                                            itemKey ^ 0xff3a91c033eL, visitor);
                  Method itemMethod = ReflectionBridge.method(-1712303222898805931L, itemKey);
                  try {
                    itemMethod.invoke(item, itemArgs);
                  }
                  catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                catch (Throwable t) {
                  throw rethrow(t);
                }
              });
            }
            catch (Throwable t) {
              throw rethrow(t);
            }
          });
        Method visitorMethod = ReflectionBridge.method(4822215576197073645L, key);
        try {
          visitorMethod.invoke(this, visitorArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Static call whose arguments interleave the three key parts with this instance and the
      // source field value.
      Object[] finishArgs = ReflectionBridge.args((short) laterHigh, this, laterMiddle,
                                                  ReflectionBridge.field(4869742667207939038L, key).get(this), laterLow);
      Method finishMethod = ReflectionBridge.method(4869679487145180957L, key);
      try {
        finishMethod.invoke(null, finishArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Returns true if any plugin in the statically fetched list passes the support check for this
   * value, and false when the list is empty.
   */
  private static boolean containsPluginFor(@NotNull ActionInfo value, long key) {
    try {
      long pluginsKey = key ^ 0x5cf36a5307b6L;
      Object[] pluginsArgs = ReflectionBridge.args(pluginsKey);
      Method pluginsMethod = ReflectionBridge.method(4986642904836923565L, key);
      List plugins;
      try {
        plugins = (List) pluginsMethod.invoke(null, pluginsArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // ContainerUtil.exists stops at the first plugin whose predicate returns true.
      return ContainerUtil.exists(plugins, plugin -> {
        try {
          long lambdaKey = 98070627494099L;
          long versionKey = lambdaKey ^ 0x98a498c0ea3L;
          int versionHigh = (int) (versionKey >>> 48);
          int versionMiddle = (int) (versionKey << 16 >>> 32);
          int versionLow = (int) (versionKey << 48 >>> 48);
          // Each plugin's product code is paired with a version taken from the value, and the two
          // are passed to a static check.
          String productCode = ((IdeaPluginDescriptor) plugin).getProductCode();
          Object[] versionArgs = ReflectionBridge.args((short) versionHigh, versionMiddle, versionLow);
          Method versionMethod = ReflectionBridge.method(3001607938803255247L, lambdaKey);
          Object version;
          try {
            // The version is recomputed for every plugin, because it is fetched inside the
            // predicate.
            version = versionMethod.invoke(value, versionArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] supportedArgs = ReflectionBridge.args(productCode, version);
          Method supportedMethod = ReflectionBridge.method(2983518704447107547L, lambdaKey);
          try {
            return (Boolean) supportedMethod.invoke(null, supportedArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          throw rethrow(t);
        }
      });
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void openHelpUrl(long key) {
    try {
      long modelKey = key ^ 0x3f27f2e6ed6eL;
      long infoKey = key ^ 0x758fe29bfedcL;
      long matchKey = key ^ 0x749b4b40c299L;
      long urlKey = key ^ 0xa15cfcdf88eL;
      // Read once; it only decides whether the match result is inverted.
      int[] flags = StateKey.flowFlags();
      Object modelSource = ReflectionBridge.field(-7452483364221680480L, key).get(this);
      Object[] modelArgs = ReflectionBridge.args(modelKey);
      Method modelMethod = ReflectionBridge.method(-7337112483758302060L, key);
      ActionModel model;
      try {
        model = (ActionModel) modelMethod.invoke(modelSource, modelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The info comes from a method on this instance, given a key and a static field.
      Object[] infoArgs = ReflectionBridge.args(infoKey, ReflectionBridge.field(-7452923483196704745L, key).get(null));
      Method infoMethod = ReflectionBridge.method(-7357094917348980001L, key);
      Object infoValue;
      try {
        infoValue = infoMethod.invoke(this, infoArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ActionInfo info = (ActionInfo) infoValue;
      Object[] matchArgs = ReflectionBridge.args(info, matchKey);
      Method matchMethod = ReflectionBridge.method(-7452417486221059834L, key);
      boolean matches;
      try {
        matches = (Boolean) matchMethod.invoke(this, matchArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With null flags the result is inverted, so the URL call receives true when the info does
      // not match.
      if (flags == null) {
        matches = !matches;
      }
      // The model builds the URL from the info, the possibly inverted flag and its own key.
      Object[] urlArgs = ReflectionBridge.args(info, matches, urlKey);
      Method urlMethod = ReflectionBridge.method(-7336891052016492430L, key);
      String url;
      try {
        url = (String) urlMethod.invoke(model, urlArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Opens the resulting URL with the IDE's browser launcher.
      BrowserUtil.browse(url);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Fetches the current value from an object held in a field and compares it with the given info.
   */
  private boolean matchesCurrent(@NotNull ActionInfo actionInfo, long key) {
    try {
      long currentKey = key ^ 0x3ea09ae45380L;
      Object source = ReflectionBridge.field(6487558447380128073L, key).get(this);
      Object[] currentArgs = ReflectionBridge.args(currentKey);
      Method currentMethod = ReflectionBridge.method(6568920012694461317L, key);
      ActionInfo current;
      try {
        current = (ActionInfo) currentMethod.invoke(source, currentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Comparison uses actionInfo's equals, so a null current value gives false under the equals
      // contract.
      return actionInfo.equals(current);
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Returns a cached string, decoding it on first use: the first and third arguments choose the
   * table slot, and the second and third produce the two starting keys.
   */
  private static String decodeString(int encodedInt1, int encodedInt2, int encodedInt3) {
    // The slot index is the low 16 bits of the combined first and third arguments.
    int resultValue = (encodedInt1 ^ encodedInt3 ^ 0xffffb3af) & 0xffff;
    // Decoding happens only while the cache slot is null; later calls with the same slot return
    // the stored string whatever the other arguments are.
    if (decodedStrings[resultValue] == null) {
      char[] characters = encodedStrings[resultValue].toCharArray();
      int transformationVariant;
      // The low 8 bits of the first character select one value from a 256-entry table, which is
      // subtracted from both starting keys.
      switch (characters[0] & 0xff) {
        case 0: transformationVariant = 25; break;
        case 1: transformationVariant = 160; break;
        case 2: transformationVariant = 227; break;
        case 3: transformationVariant = 203; break;
        case 4: transformationVariant = 126; break;
        case 5: transformationVariant = 244; break;
        case 6: transformationVariant = 12; break;
        case 7: transformationVariant = 217; break;
        case 8: transformationVariant = 24; break;
        case 9: transformationVariant = 63; break;
        case 10: transformationVariant = 142; break;
        case 11: transformationVariant = 131; break;
        case 12: transformationVariant = 147; break;
        case 13: transformationVariant = 169; break;
        case 14: transformationVariant = 143; break;
        case 15: transformationVariant = 182; break;
        case 16: transformationVariant = 112; break;
        case 17: transformationVariant = 204; break;
        case 18: transformationVariant = 216; break;
        case 19: transformationVariant = 251; break;
        case 20: transformationVariant = 35; break;
        case 21: transformationVariant = 172; break;
        case 22: transformationVariant = 177; break;
        case 23: transformationVariant = 78; break;
        case 24: transformationVariant = 118; break;
        case 25: transformationVariant = 135; break;
        case 26: transformationVariant = 180; break;
        case 27: transformationVariant = 254; break;
        case 28: transformationVariant = 75; break;
        case 29: transformationVariant = 148; break;
        case 30: transformationVariant = 38; break;
        case 31: transformationVariant = 185; break;
        case 32: transformationVariant = 76; break;
        case 33: transformationVariant = 49; break;
        case 34: transformationVariant = 45; break;
        case 35: transformationVariant = 230; break;
        case 36: transformationVariant = 70; break;
        case 37: transformationVariant = 58; break;
        case 38: transformationVariant = 96; break;
        case 39: transformationVariant = 202; break;
        case 40: transformationVariant = 127; break;
        case 41: transformationVariant = 43; break;
        case 42: transformationVariant = 140; break;
        case 43: transformationVariant = 0; break;
        case 44: transformationVariant = 37; break;
        case 45: transformationVariant = 90; break;
        case 46: transformationVariant = 119; break;
        case 47: transformationVariant = 229; break;
        case 48: transformationVariant = 20; break;
        case 49: transformationVariant = 183; break;
        case 50: transformationVariant = 83; break;
        case 51: transformationVariant = 129; break;
        case 52: transformationVariant = 170; break;
        case 53: transformationVariant = 3; break;
        case 54: transformationVariant = 144; break;
        case 55: transformationVariant = 211; break;
        case 56: transformationVariant = 199; break;
        case 57: transformationVariant = 39; break;
        case 58: transformationVariant = 87; break;
        case 59: transformationVariant = 214; break;
        case 60: transformationVariant = 101; break;
        case 61: transformationVariant = 238; break;
        case 62: transformationVariant = 8; break;
        case 63: transformationVariant = 122; break;
        case 64: transformationVariant = 176; break;
        case 65: transformationVariant = 149; break;
        case 66: transformationVariant = 213; break;
        case 67: transformationVariant = 240; break;
        case 68: transformationVariant = 30; break;
        case 69: transformationVariant = 23; break;
        case 70: transformationVariant = 47; break;
        case 71: transformationVariant = 31; break;
        case 72: transformationVariant = 255; break;
        case 73: transformationVariant = 54; break;
        case 74: transformationVariant = 6; break;
        case 75: transformationVariant = 18; break;
        case 76: transformationVariant = 231; break;
        case 77: transformationVariant = 184; break;
        case 78: transformationVariant = 132; break;
        case 79: transformationVariant = 181; break;
        case 80: transformationVariant = 114; break;
        case 81: transformationVariant = 246; break;
        case 82: transformationVariant = 162; break;
        case 83: transformationVariant = 128; break;
        case 84: transformationVariant = 215; break;
        case 85: transformationVariant = 225; break;
        case 86: transformationVariant = 186; break;
        case 87: transformationVariant = 5; break;
        case 88: transformationVariant = 154; break;
        case 89: transformationVariant = 81; break;
        case 90: transformationVariant = 167; break;
        case 91: transformationVariant = 178; break;
        case 92: transformationVariant = 53; break;
        case 93: transformationVariant = 11; break;
        case 94: transformationVariant = 191; break;
        case 95: transformationVariant = 73; break;
        case 96: transformationVariant = 110; break;
        case 97: transformationVariant = 161; break;
        case 98: transformationVariant = 104; break;
        case 99: transformationVariant = 65; break;
        case 100: transformationVariant = 113; break;
        case 101: transformationVariant = 121; break;
        case 102: transformationVariant = 210; break;
        case 103: transformationVariant = 125; break;
        case 104: transformationVariant = 36; break;
        case 105: transformationVariant = 247; break;
        case 106: transformationVariant = 252; break;
        case 107: transformationVariant = 72; break;
        case 108: transformationVariant = 164; break;
        case 109: transformationVariant = 62; break;
        case 110: transformationVariant = 48; break;
        case 111: transformationVariant = 193; break;
        case 112: transformationVariant = 94; break;
        case 113: transformationVariant = 198; break;
        case 114: transformationVariant = 221; break;
        case 115: transformationVariant = 68; break;
        case 116: transformationVariant = 107; break;
        case 117: transformationVariant = 187; break;
        case 118: transformationVariant = 138; break;
        case 119: transformationVariant = 111; break;
        case 120: transformationVariant = 175; break;
        case 121: transformationVariant = 22; break;
        case 122: transformationVariant = 245; break;
        case 123: transformationVariant = 206; break;
        case 124: transformationVariant = 99; break;
        case 125: transformationVariant = 226; break;
        case 126: transformationVariant = 194; break;
        case 127: transformationVariant = 57; break;
        case 128: transformationVariant = 136; break;
        case 129: transformationVariant = 237; break;
        case 130: transformationVariant = 13; break;
        case 131: transformationVariant = 93; break;
        case 132: transformationVariant = 156; break;
        case 133: transformationVariant = 151; break;
        case 134: transformationVariant = 50; break;
        case 135: transformationVariant = 2; break;
        case 136: transformationVariant = 80; break;
        case 137: transformationVariant = 171; break;
        case 138: transformationVariant = 60; break;
        case 139: transformationVariant = 200; break;
        case 140: transformationVariant = 159; break;
        case 141: transformationVariant = 46; break;
        case 142: transformationVariant = 220; break;
        case 143: transformationVariant = 27; break;
        case 144: transformationVariant = 228; break;
        case 145: transformationVariant = 51; break;
        case 146: transformationVariant = 77; break;
        case 147: transformationVariant = 71; break;
        case 148: transformationVariant = 52; break;
        case 149: transformationVariant = 28; break;
        case 150: transformationVariant = 236; break;
        case 151: transformationVariant = 16; break;
        case 152: transformationVariant = 248; break;
        case 153: transformationVariant = 21; break;
        case 154: transformationVariant = 235; break;
        case 155: transformationVariant = 250; break;
        case 156: transformationVariant = 14; break;
        case 157: transformationVariant = 239; break;
        case 158: transformationVariant = 152; break;
        case 159: transformationVariant = 223; break;
        case 160: transformationVariant = 163; break;
        case 161: transformationVariant = 192; break;
        case 162: transformationVariant = 4; break;
        case 163: transformationVariant = 19; break;
        case 164: transformationVariant = 15; break;
        case 165: transformationVariant = 29; break;
        case 166: transformationVariant = 84; break;
        case 167: transformationVariant = 233; break;
        case 168: transformationVariant = 103; break;
        case 169: transformationVariant = 150; break;
        case 170: transformationVariant = 26; break;
        case 171: transformationVariant = 106; break;
        case 172: transformationVariant = 41; break;
        case 173: transformationVariant = 157; break;
        case 174: transformationVariant = 130; break;
        case 175: transformationVariant = 64; break;
        case 176: transformationVariant = 219; break;
        case 177: transformationVariant = 44; break;
        case 178: transformationVariant = 79; break;
        case 179: transformationVariant = 42; break;
        case 180: transformationVariant = 165; break;
        case 181: transformationVariant = 195; break;
        case 182: transformationVariant = 69; break;
        case 183: transformationVariant = 67; break;
        case 184: transformationVariant = 241; break;
        case 185: transformationVariant = 85; break;
        case 186: transformationVariant = 109; break;
        case 187: transformationVariant = 100; break;
        case 188: transformationVariant = 208; break;
        case 189: transformationVariant = 95; break;
        case 190: transformationVariant = 166; break;
        case 191: transformationVariant = 98; break;
        case 192: transformationVariant = 40; break;
        case 193: transformationVariant = 173; break;
        case 194: transformationVariant = 232; break;
        case 195: transformationVariant = 249; break;
        case 196: transformationVariant = 139; break;
        case 197: transformationVariant = 91; break;
        case 198: transformationVariant = 189; break;
        case 199: transformationVariant = 222; break;
        case 200: transformationVariant = 158; break;
        case 201: transformationVariant = 92; break;
        case 202: transformationVariant = 145; break;
        case 203: transformationVariant = 66; break;
        case 204: transformationVariant = 218; break;
        case 205: transformationVariant = 55; break;
        case 206: transformationVariant = 137; break;
        case 207: transformationVariant = 196; break;
        case 208: transformationVariant = 97; break;
        case 209: transformationVariant = 61; break;
        case 210: transformationVariant = 33; break;
        case 211: transformationVariant = 234; break;
        case 212: transformationVariant = 89; break;
        case 213: transformationVariant = 116; break;
        case 214: transformationVariant = 117; break;
        case 215: transformationVariant = 134; break;
        case 216: transformationVariant = 253; break;
        case 217: transformationVariant = 168; break;
        case 218: transformationVariant = 32; break;
        case 219: transformationVariant = 82; break;
        case 220: transformationVariant = 17; break;
        case 221: transformationVariant = 59; break;
        case 222: transformationVariant = 120; break;
        case 223: transformationVariant = 1; break;
        case 224: transformationVariant = 86; break;
        case 225: transformationVariant = 56; break;
        case 226: transformationVariant = 201; break;
        case 227: transformationVariant = 115; break;
        case 228: transformationVariant = 146; break;
        case 229: transformationVariant = 155; break;
        case 230: transformationVariant = 174; break;
        case 231: transformationVariant = 209; break;
        case 232: transformationVariant = 10; break;
        case 233: transformationVariant = 124; break;
        case 234: transformationVariant = 105; break;
        case 235: transformationVariant = 179; break;
        case 236: transformationVariant = 102; break;
        case 237: transformationVariant = 188; break;
        case 238: transformationVariant = 88; break;
        case 239: transformationVariant = 197; break;
        case 240: transformationVariant = 141; break;
        case 241: transformationVariant = 133; break;
        case 242: transformationVariant = 190; break;
        case 243: transformationVariant = 207; break;
        case 244: transformationVariant = 153; break;
        case 245: transformationVariant = 123; break;
        case 246: transformationVariant = 74; break;
        case 247: transformationVariant = 212; break;
        case 248: transformationVariant = 205; break;
        case 249: transformationVariant = 34; break;
        case 250: transformationVariant = 243; break;
        case 251: transformationVariant = 108; break;
        case 252: transformationVariant = 242; break;
        case 253: transformationVariant = 9; break;
        case 254: transformationVariant = 224; break;
        default: transformationVariant = 7; break;
      }
      // Example: mixed 0x1234 and table value 60 give an even-position key of 52 - 60 + 256 = 248
      // and an odd-position key of 18 - 60 + 256 = 214.
      int mixed = encodedInt2 ^ encodedInt3;
      int interimKey = (mixed & 0xff) - transformationVariant;
      if (interimKey < 0) interimKey += 256;
      int localKey = ((mixed & 0xffff) >>> 8) - transformationVariant;
      if (localKey < 0) localKey += 256;
      // Even and odd positions use separate rolling keys, each updated only by characters of its
      // own parity.
      for (int i = 0; i < characters.length; i++) {
        if (i % 2 == 0) {
          characters[i] = (char) (characters[i] ^ interimKey);
          // The key is rotated right by 3 within 8 bits, for example 0x81 becomes 0x30, then XORed
          // with the character just decoded, so each step depends on every earlier character of
          // that parity.
          interimKey = ((interimKey >>> 3 | interimKey << 5) ^ characters[i]) & 0xff;
        }
        else {
          characters[i] = (char) (characters[i] ^ localKey);
          localKey = ((localKey >>> 3 | localKey << 5) ^ characters[i]) & 0xff;
        }
      }
      // Interned and stored, so later calls for this slot skip decoding.
      decodedStrings[resultValue] = new String(characters).intern();
    }
    return decodedStrings[resultValue];
  }

  /**
   * Lets a checked Throwable be thrown without declaring it: the cast to T is erased, so no
   * runtime check occurs. The RuntimeException return type lets callers write throw rethrow(t),
   * which the compiler accepts as ending the path.
   */
  private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
    throw (T) t;
  }
}
