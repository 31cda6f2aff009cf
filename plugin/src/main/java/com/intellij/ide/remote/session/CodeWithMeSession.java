/*
 * Sets up a session component whose ownership, remote status, item list, flags and availability
 * are fixed when it is constructed, all drawn from a SessionDispatcher and the given action.
 * Nearly every field access and method call goes through ReflectionBridge, which resolves a Field
 * or Method from a pair of long keys, and through call, which invokes the method and unwraps its
 * exception. The constructor derives one key from three parts and asks the dispatcher about
 * ownership and remote status. It then builds the item list, seeds a false entry per item name,
 * and runs one last update on this. openSession checks a consent holder, gathers the selected
 * names, gets a future from a dispatcher object under its monitor, and reports the outcome from a
 * completion callback. Text used in log messages and item entries comes from a 22-slot table
 * filled in the static initializer and decoded on demand by decode, which caches each slot.
 */
package com.intellij.ide.remote.session;

import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.SessionContext;
import com.intellij.ide.consent.ConfigSource;
import com.intellij.ide.consent.ConsentGate;
import com.intellij.ide.dialog.RemoteDispatcher;
import com.intellij.ide.dialog.SessionContext2;
import com.intellij.ide.remote.session.SessionDispatcher;
import com.intellij.ide.remote.state.SessionState;
import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.diagnostic.Logger;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class CodeWithMeSession extends BaseComponent implements EventSource {

  /**
   * Assigned at the end of the static initializer, after both string arrays are ready.
   */
  private static final Logger logger;

  /**
   * Raw table of 22 entries filled by the two unpackStrings calls below; decode reads one slot at
   * a time and never changes it.
   */
  private static final String[] strData;

  /**
   * Same length as strData, so a slot number means the same entry in both; a slot stays null until
   * decode fills it.
   */
  private static final String[] strDecodeCache;

  static {
    String[] decoded = new String[22];
    int count = unpackStrings("", '5', 102, decoded, 0);
    // Starts writing at the count returned by the first call, so both blobs land in one table
    // without overwriting each other.
    unpackStrings("", '\u0015', 112, decoded, count);
    strData = decoded;
    strDecodeCache = new String[22];
    logger = Logger.getInstance(CodeWithMeSession.class);
  }

  /**
   * True when the constructor's action equals the action the dispatcher returns; fixed at
   * construction.
   */
  private final boolean isOwner;
  /**
   * Fixed at construction from the dispatcher's Boolean answer for the given action.
   */
  private final boolean isRemote;
  private final @NotNull Executor executor;
  /**
   * Not final, unlike the other injected fields, and no plain assignment to it appears in the
   * constructor.
   */
  private @NotNull RemoteDispatcher client;
  private final @NotNull ApplicationInfoEx applicationInfo;
  /**
   * LinkedHashMap keeps insertion order, so anything iterating it sees keys in the order they were
   * first put.
   */
  private final Map<String, Boolean> flags = new LinkedHashMap<>();
  /**
   * Assigned once in the constructor from a reflective call on this that receives the action, the
   * dispatcher and a derived key.
   */
  private final List<ItemEntry> items;

  /**
   * Set once in the constructor by a static reflective call and not recomputed later.
   */
  private final boolean isEnabled;

  public CodeWithMeSession(@NotNull short keyHigh,
                           @NotNull SessionContext context,
                           @NotNull ActionInfo actionInfo,
                           @NotNull SessionDispatcher sessionDispatcher,
                           @NotNull ConfigSource configSource,
                           @NotNull Executor executor,
                           @NotNull ApplicationInfoEx applicationInfo,
                           @NotNull SessionContext2 sessionData2,
                           int keyMiddle,
                           int keyLow
  ) {
    // Java requires the super call first, so the key is packed inline here and packed again below
    // for local use; the superclass receives it XORed with a constant.
    super(context, actionInfo, packKey(keyHigh, keyMiddle, keyLow) ^ 0x66b1eb6fade1L, sessionDispatcher, configSource, sessionData2);
    try {
      // Same value as the one handed to super; every later key in the constructor is derived from
      // it by XOR.
      long key = packKey(keyHigh, keyMiddle, keyLow);
      ActionInfo ownerAction = (ActionInfo) call(sessionDispatcher,
          ReflectionBridge.args(key ^ 0x7cb1750a0749L), 1143984550707580748L, key);
      // Calls equals on the non-null actionInfo, so a null answer from the dispatcher gives false
      // instead of throwing.
      this.isOwner = actionInfo.equals(ownerAction);
      this.isRemote = (Boolean) call(sessionDispatcher,
          ReflectionBridge.args(key ^ 0x130e6ceb3f55L, actionInfo), 1090335315524110759L, key);
      this.executor = executor;
      // The new dispatcher gets its own derived key and is stored through a reflective field set
      // rather than a plain assignment.
      RemoteDispatcher dispatcher = new RemoteDispatcher(configSource, sessionDispatcher, key ^ 0x674dffb39a21L, actionInfo);
      ReflectionBridge.field(1075798686937484602L, key).set(this, dispatcher);
      this.applicationInfo = applicationInfo;

      // Must run before the forEach below, which walks a list read from a field of this.
      this.items = (List) call(this,
          ReflectionBridge.args(actionInfo, sessionDispatcher, key ^ 0x36d3f53f3badL), 1072343159791838494L, key);
      // every item starts out unflagged
      ((List) ReflectionBridge.field(1076016542509431341L, key).get(this)).forEach((Consumer<ItemEntry>) item -> {
        try {
          // The per-item key is a fixed constant, not the constructor key, so the lambda needs
          // nothing from the enclosing scope but this.
          long itemKey = 31175193723784L;
          Object flagMap = ReflectionBridge.field(44323365698488276L, itemKey).get(this);
          Object name = call(item, ReflectionBridge.noArgs(), 44392580071133261L, itemKey);
          // Each item's name, obtained by a no-argument call on the item, is paired with Boolean
          // false.
          call(flagMap, ReflectionBridge.args(name, Boolean.valueOf(false)), 206852053893939840L, itemKey);
        } catch (Throwable t) {
          // A lambda can't throw checked exceptions, so any failure is rethrown unchecked, which
          // stops the forEach and the constructor.
          throw sneakyThrow(t);
        }
      });

      // Splits the derived key into short, int and int parts, the inverse of packKey; for example
      // 0x0001000000020003 splits into 1, 2 and 3.
      long availabilityKey = key ^ 0x428294e73416L;
      int availabilityHigh = (int) (availabilityKey >>> 48);
      int availabilityMiddle = (int) (availabilityKey << 16 >>> 32);
      int availabilityLow = (int) (availabilityKey << 48 >>> 48);
      // Static call with a null target; its argument list interleaves the three key parts with the
      // action and the dispatcher.
      this.isEnabled = (Boolean) call(null,
          ReflectionBridge.args((short) availabilityHigh, actionInfo, availabilityMiddle, sessionDispatcher, availabilityLow),
          1136466075565462103L, key);
      // Runs last, after every final field has been assigned, so the call can read any of them.
      call(this, ReflectionBridge.args(key ^ 0x5a5e4b88ff52L), 1072378352372775865L, key);
    } catch (Throwable t) {
      // Any throwable, checked or not, leaves the constructor as thrown, so no half-built instance
      // is returned.
      throw sneakyThrow(t);
    }
  }

  /**
   * Pushes three values into this through the same reflective update method, each paired with a
   * field object read from a static and with one shared update key.
   */
  private void refreshState(long initialData) {
    try {
      // Derived once and reused for all three updates below.
      long updateKey = initialData ^ 0x198300c51bc1L;
      Object descriptionField = ReflectionBridge.field(-1030381953193224149L, initialData).get(null);
      // Built by a static call from a value held in a field of this.
      Object description = call(null,
          ReflectionBridge.args(ReflectionBridge.field(-1027773964119767681L, initialData).get(this)),
          -1147869815861547888L, initialData);
      call(this, ReflectionBridge.args(descriptionField, updateKey, description), -1109027891624836413L, initialData);

      SessionField firstField = (SessionField) ReflectionBridge.field(-1150089970115265602L, initialData).get(null);
      // Integer rather than int: 30 when the boolean field is true and null otherwise, so the
      // update receives either a number or no value.
      Integer firstValue = ReflectionBridge.field(-1027572352060645758L, initialData).getBoolean(this) ? 30 : null;
      call(this, ReflectionBridge.args(firstField, updateKey, firstValue), -1109027891624836413L, initialData);

      SessionField secondField = (SessionField) ReflectionBridge.field(-1030452781341964749L, initialData).get(null);
      // True when either of two boolean fields is true; the first is the one that decides
      // firstValue, so false and true give firstValue null and secondValue true.
      boolean secondValue = ReflectionBridge.field(-1027572352060645758L, initialData).getBoolean(this)
          || ReflectionBridge.field(-1027601854737526531L, initialData).getBoolean(this);
      call(this, ReflectionBridge.args(secondField, updateKey, Boolean.valueOf(secondValue)), -1109027891624836413L, initialData);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns the future produced by chaining the callback below onto the start call, not the start
   * call's own future.
   */
  @Override
  public CompletionStage<Void> openSession() {
    try {
      // Fixed base key; each step below uses its own key XORed from it.
      long key = 73766950413251L;
      long holderKey = key ^ 0x1f5d866646b6L;
      long blockedKey = key ^ 0x416e93c4a44aL;
      long updateKey = key ^ 0x1f858b1ecaa9L;
      long gateKey = key ^ 0x3593392d015eL;
      long singleKey = key ^ 0x1c764ef97afbL;
      long listKey = key ^ 0x149bd978e7bL;

      // The holder is built from a static field value and is queried twice, once for a block and
      // once for its gate state.
      ConsentHolder holder = (ConsentHolder) call(this,
          ReflectionBridge.args(holderKey, ReflectionBridge.field(2431199987175740190L, key).get(null)),
          2417364225680257717L, key);
      boolean blocked = (Boolean) call(holder, ReflectionBridge.args(blockedKey), 2428176422857472599L, key);
      // A blocked holder fails fast: the decoded message is logged as an error and thrown, before
      // any flag is read or the dispatcher is touched.
      if (blocked) {
        String message = decode(-887081760 - 23482, -887081760 + -(char) -21134, (int) key);
        ((Logger) ReflectionBridge.field(2365529280139479075L, key).get(null)).error(message);
        throw new IllegalStateException(message);
      }

      // names of the entries selected in the flag map
      Object flagMap = ReflectionBridge.field(2366123255268140959L, key).get(this);
      // Each reflective result below becomes the target of the next call, ending in a List of
      // names.
      Object entries = call(flagMap, ReflectionBridge.noArgs(), 2494993219359279321L, key);
      Object stream = call(entries, ReflectionBridge.noArgs(), 2429242487144081368L, key);
      Object filtered = call(stream, ReflectionBridge.args((Predicate<Map.Entry>) entry -> {
        try {
          long entryKey = 91488779980998L;
          // The per-entry key is a fixed constant; the result is unboxed, so an entry passes only
          // when this call returns true.
          return (Boolean) call(entry, ReflectionBridge.noArgs(), 5880135171585032242L, entryKey);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), 2455978054646167683L, key);
      Object names = call(filtered, ReflectionBridge.args((Function<Map.Entry, String>) entry -> {
        try {
          long nameKey = 49651198209620L;
          return (String) call(entry, ReflectionBridge.noArgs(), 3389085238689833972L, nameKey);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), 2451288421127535040L, key);
      // Collected before the lock is taken, so reading the entries happens outside the
      // dispatcher's monitor.
      List selected = (List) call(names, ReflectionBridge.noArgs(), 2456045606579545698L, key);

      Object submitField = ReflectionBridge.field(2426471589389571684L, key).get(null);
      Object currentValue = call(null, ReflectionBridge.noArgs(), 2430816238075274926L, key);
      // Updates this with a value from a static no-argument call before the gate state is read.
      call(this, ReflectionBridge.args(submitField, updateKey, currentValue), 2446570621868987307L, key);
      Object gateState = call(holder, ReflectionBridge.args(gateKey), 2428398815815299229L, key);
      // Reference comparison: matchesGate is true only when the holder returns the very object
      // held in the static field.
      boolean matchesGate = gateState == (ConsentGate) ReflectionBridge.field(2416071460676586223L, key).get(null);

      CompletableFuture future;
      // Getting the started future and attaching the callback both happen while holding this
      // object's monitor, so other code synchronizing on the same object can't run between them.
      synchronized ((SessionDispatcher) ReflectionBridge.field(2428482903091226089L, key).get(this)) {
        CompletableFuture started;
        // With a matching gate the start call gets only its key; otherwise the selected names list
        // is passed along with a separate key.
        if (matchesGate) {
          Object dispatcher = ReflectionBridge.field(2365618424743109376L, key).get(this);
          started = (CompletableFuture) call(dispatcher, ReflectionBridge.args(singleKey), 2395941432637269608L, key);
        } else {
          Object dispatcher = ReflectionBridge.field(2365618424743109376L, key).get(this);
          started = (CompletableFuture) call(dispatcher, ReflectionBridge.args(selected, listKey), 2396000411181296021L, key);
        }
        // The callback is passed together with a second argument read from a field of this.
        future = (CompletableFuture) call(started, ReflectionBridge.args(
            (BiFunction<CallbackSession, Throwable, Void>) (result, error) -> {
              try {
                // Keys inside the callback come from a fixed constant rather than the outer key;
                // the lambda still sees matchesGate from openSession.
                long callbackKey = 86428499871151L;
                long callbackStateKey = callbackKey ^ 0x5403dbac3ac3L;
                long callbackUpdateKey = callbackKey ^ 0x12098bf66cc5L;
                long successKey = callbackKey ^ 0x47623732fdd2L;
                // Success and failure keys are split into short, int and int parts the same way as
                // in the constructor.
                int successHigh = (int) (successKey >>> 48);
                int successMiddle = (int) (successKey << 16 >>> 32);
                int successLow = (int) (successKey << 48 >>> 48);
                long failureKey = callbackKey ^ 0x68bd5d50969L;
                int failureHigh = (int) (failureKey >>> 48);
                int failureMiddle = (int) (failureKey << 16 >>> 32);
                int failureLow = (int) (failureKey << 48 >>> 48);
                // On error the result is set from a static call given null, then the error field
                // gets a value built from the throwable and the failure key parts; the success
                // steps are skipped.
                if (error != null) {
                  Object resultField = ReflectionBridge.field(-8664782188341088248L, callbackKey).get(null);
                  Object emptyResult = call(null, ReflectionBridge.args(null), -8656408856409747467L, callbackKey);
                  call(this, ReflectionBridge.args(resultField, callbackUpdateKey, emptyResult), -8673938892543429177L, callbackKey);
                  Object errorField = ReflectionBridge.field(-8658076013790515945L, callbackKey).get(null);
                  Object errorValue = call(null,
                      ReflectionBridge.args(error, (short) failureHigh, failureMiddle, failureLow),
                      -8658806041755357278L, callbackKey);
                  call(this, ReflectionBridge.args(errorField, callbackUpdateKey, errorValue), -8673938892543429177L, callbackKey);
                  // Returns null in both branches; the Void result carries no data.
                  return null;
                }
                SessionState state;
                // matchesGate is captured from openSession, so the state chosen here matches which
                // start call was made above.
                if (matchesGate) {
                  state = (SessionState) ReflectionBridge.field(-8707007028081180911L, callbackKey).get(null);
                } else {
                  state = (SessionState) ReflectionBridge.field(-8659569158125072399L, callbackKey).get(null);
                }
                // Order matters here: the state is applied first, then the result, then the error
                // field.
                call(this, ReflectionBridge.args(callbackStateKey, state), -8658783527755144511L, callbackKey);
                Object resultField = ReflectionBridge.field(-8664782188341088248L, callbackKey).get(null);
                Object resultValue = call(null, ReflectionBridge.args(result), -8656408856409747467L, callbackKey);
                call(this, ReflectionBridge.args(resultField, callbackUpdateKey, resultValue), -8673938892543429177L, callbackKey);
                // Passes null where the error path passes a built error value, together with the
                // success key parts.
                call(this, ReflectionBridge.args(ReflectionBridge.field(-8658076013790515945L, callbackKey).get(null),
                    (short) successHigh, successMiddle, null, successLow), -8659190188747995362L, callbackKey);
                return null;
              } catch (Throwable t) {
                throw sneakyThrow(t);
              }
            }, ReflectionBridge.field(2365754094932910115L, key).get(this)), 2430591347759322259L, key);
      }
      return future;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Both entries are built up front, even when a branch below returns neither of them.
   */
  @NotNull
  private List<ItemEntry> collectItems(@NotNull ActionInfo actionInfo, @NotNull SessionDispatcher sessionDispatcher, long actionDataKey) {
    try {
      // The format key is split into three parts that precede the pattern on each format call.
      long formatKey = actionDataKey ^ 0x4c6e4a44843aL;
      int formatHigh = (int) (formatKey >>> 48);
      int formatMiddle = (int) (formatKey << 16 >>> 32);
      int formatLow = (int) (formatKey << 48 >>> 48);
      String supportName = decode(-25951860 - 13532, -25951860 - 15600, (int) actionDataKey);
      short formatHighShort = (short) formatHigh;
      String supportPattern = decode(-25951860 - 13529, 25951860 + 23637, (int) actionDataKey);
      Object[] supportArgs = new Object[1];
      // The dispatcher's text for the action becomes the only format argument for the support
      // pattern.
      String dispatcherText = (String) call(sessionDispatcher, ReflectionBridge.args(actionInfo), 3775807979697683155L, actionDataKey);
      supportArgs[0] = dispatcherText;
      String supportText = (String) call(null,
          ReflectionBridge.args(formatHighShort, formatMiddle, formatLow, supportPattern, supportArgs),
          3976805082430280277L, actionDataKey);
      ItemEntry supportItem = new ItemEntry(supportName, supportText);
      String hintName = decode(-25951860 - 13530, 25951860 + 9757, (int) actionDataKey);
      // Same format call as above, but with an empty argument array.
      String hintText = (String) call(null,
          ReflectionBridge.args((short) formatHigh, formatMiddle, formatLow,
              decode(-25951860 - 13527, -25951860 - 8726, (int) actionDataKey), new Object[0]),
          3976805082430280277L, actionDataKey);
      ItemEntry onlineHint = new ItemEntry(hintName, hintText);

      // Both boolean fields false: returns the result of a static no-argument call, without either
      // entry.
      if (!ReflectionBridge.field(3837692428951640701L, actionDataKey).getBoolean(this)
          && !ReflectionBridge.field(3837723303903073282L, actionDataKey).getBoolean(this)) {
        return (List) call(null, ReflectionBridge.noArgs(), 4032843921564547786L, actionDataKey);
      }
      // Only the second field true: returns both entries, support first, through a static
      // two-argument call.
      if (!ReflectionBridge.field(3837692428951640701L, actionDataKey).getBoolean(this)) {
        return (List) call(null, ReflectionBridge.args(supportItem, onlineHint), 3837610333021446035L, actionDataKey);
      }
      ApplicationInfoEx appInfo = (ApplicationInfoEx) ReflectionBridge.field(3837846617220868337L, actionDataKey).get(this);
      // First field true but no subscription form id: same no-argument result as when both fields
      // are false.
      if (appInfo.getSubscriptionFormId() == null) {
        return (List) call(null, ReflectionBridge.noArgs(), 4032843921564547786L, actionDataKey);
      }
      // Mutable list; for example, with tips unavailable it holds only the hint, otherwise the
      // support entry and then the hint.
      List<ItemEntry> entries = new ArrayList<>();
      if (((ApplicationInfoEx) ReflectionBridge.field(3837846617220868337L, actionDataKey).get(this)).areSubscriptionTipsAvailable()) {
        call(entries, ReflectionBridge.args(supportItem), 4034024340570777337L, actionDataKey);
      }
      // The hint is added in this branch whatever the tips check returned.
      call(entries, ReflectionBridge.args(onlineHint), 4034024340570777337L, actionDataKey);
      return entries;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Stores the boxed value under the flag by calling a two-argument method on the object read from
   * a field of this.
   */
  @Override
  public void setFlag(String flag, boolean value, long actionDataKey) {
    try {
      Object flagMap = ReflectionBridge.field(7083933395385853190L, actionDataKey).get(this);
      call(flagMap, ReflectionBridge.args(flag, Boolean.valueOf(value)), 6921112203267268690L, actionDataKey);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * True only when the lookup result equals Boolean.TRUE; a null or false result both give false,
   * so an unknown flag reads as unset.
   */
  @Override
  public boolean hasFlag(String flag, long actionDataKey) {
    try {
      Boolean expected = Boolean.TRUE;
      Object flagMap = ReflectionBridge.field(621811056086503400L, actionDataKey).get(this);
      Object value = call(flagMap, ReflectionBridge.args(flag), 781124008232126931L, actionDataKey);
      // Calling equals on the constant keeps a null lookup result from throwing.
      return expected.equals(value);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads a boolean field of this through reflection; nothing is computed per call.
   */
  @Override
  public boolean isAvailable(long actionDataKey) {
    try {
      return ReflectionBridge.field(4237614950147036288L, actionDataKey).getBoolean(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Joins the three key parts into the long key used for the reflective lookups.
  private static long packKey(short high, int middle, int low) {
    // High lands in bits 48 to 63, all 32 bits of middle in bits 16 to 47 and the low 16 bits of
    // low in bits 0 to 15; for example 1, 2, 3 gives 0x0001000000020003.
    return (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
  }

  // Invokes the looked-up method and rethrows the exception thrown by the target itself.
  private static Object call(Object target, Object[] arguments, long methodKey, long key) throws Throwable {
    // The method is looked up on every call; nothing is cached here.
    Method method = ReflectionBridge.method(methodKey, key);
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      // Only the target's own exception is unwrapped; IllegalAccessException and argument errors
      // from invoke propagate as thrown.
      throw e.getTargetException();
    }
  }

  // Splits a blob of length-prefixed segments into the string table, unmasking each segment.
  private static int unpackStrings(String blob, char firstLength, int seed, String[] target, int count) {
    int length = blob.length();
    int segmentLength = firstLength;
    // Starts at -1 because the loop increments first; later the same increment steps over each
    // length char.
    int position = -1;
    while (true) {
      position++;
      // For example, a 10-char blob with first length 4 takes chars 0 to 3, reads a length of 5 at
      // index 4, then takes chars 5 to 9 and stops at 10.
      char[] chars = blob.substring(position, position + segmentLength).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        // The mask cycles through seven values by index and is combined with the seed, so equal
        // chars unmask differently at different offsets.
        int mask = switch (i % 7) {
          case 0 -> 115;
          case 1 -> 90;
          case 2 -> 38;
          case 3 -> 29;
          case 4 -> 125;
          case 5 -> 10;
          default -> 96;
        };
        chars[i] = (char) (chars[i] ^ (seed ^ mask));
      }
      target[count++] = new String(chars).intern();
      // Stops once a segment reaches or passes the end of the blob, returning the next free slot.
      if ((position += segmentLength) >= length) {
        return count;
      }
      // The char at the new position gives the next segment's length; the loop's increment then
      // skips it.
      segmentLength = blob.charAt(position);
    }
  }

  // Decodes an entry of the string table once and caches the result.
  private static String decode(int slotKey, int maskKey, int key) {
    // The mask keeps 16 bits; the result must fall within 0 to 21 to index the table.
    int slot = (slotKey ^ key ^ 0xfffffae5) & 0xffff;
    // Each slot is decoded once; later calls reuse the cached string even when given a different
    // maskKey.
    if (strDecodeCache[slot] == null) {
      char[] chars = strData[slot].toCharArray();
      // The low byte of the first char selects a seed from a fixed 256-entry table; the default
      // covers the one value not listed.
      int seed = switch (chars[0] & 0xff) {
        case 0 -> 155; case 1 -> 187; case 2 -> 232; case 3 -> 125; case 4 -> 96; case 5 -> 36; case 6 -> 120; case 7 -> 35;
        case 8 -> 223; case 9 -> 188; case 10 -> 163; case 11 -> 94; case 12 -> 92; case 13 -> 5; case 14 -> 255; case 15 -> 26;
        case 16 -> 241; case 17 -> 88; case 18 -> 195; case 19 -> 229; case 20 -> 19; case 21 -> 203; case 22 -> 58; case 23 -> 8;
        case 24 -> 41; case 25 -> 198; case 26 -> 245; case 27 -> 111; case 28 -> 80; case 29 -> 89; case 30 -> 13; case 31 -> 202;
        case 32 -> 137; case 33 -> 70; case 34 -> 178; case 35 -> 90; case 36 -> 44; case 37 -> 159; case 38 -> 228; case 39 -> 122;
        case 40 -> 220; case 41 -> 235; case 42 -> 139; case 43 -> 16; case 44 -> 176; case 45 -> 95; case 46 -> 147; case 47 -> 236;
        case 48 -> 165; case 49 -> 145; case 50 -> 47; case 51 -> 32; case 52 -> 177; case 53 -> 226; case 54 -> 239; case 55 -> 79;
        case 56 -> 238; case 57 -> 215; case 58 -> 248; case 59 -> 180; case 60 -> 78; case 61 -> 240; case 62 -> 201; case 63 -> 60;
        case 64 -> 126; case 65 -> 219; case 66 -> 124; case 67 -> 66; case 68 -> 104; case 69 -> 217; case 70 -> 54; case 71 -> 135;
        case 72 -> 105; case 73 -> 243; case 74 -> 206; case 75 -> 113; case 76 -> 48; case 77 -> 23; case 78 -> 167; case 79 -> 75;
        case 80 -> 224; case 81 -> 172; case 82 -> 43; case 83 -> 14; case 84 -> 39; case 85 -> 218; case 86 -> 221; case 87 -> 196;
        case 88 -> 158; case 89 -> 97; case 90 -> 192; case 91 -> 72; case 92 -> 154; case 93 -> 200; case 94 -> 189; case 95 -> 208;
        case 96 -> 52; case 97 -> 17; case 98 -> 49; case 99 -> 45; case 100 -> 161; case 101 -> 150; case 102 -> 117; case 103 -> 129;
        case 104 -> 69; case 105 -> 2; case 106 -> 166; case 107 -> 24; case 108 -> 22; case 109 -> 132; case 110 -> 64; case 111 -> 144;
        case 112 -> 186; case 113 -> 190; case 114 -> 149; case 115 -> 53; case 116 -> 93; case 117 -> 182; case 118 -> 65; case 119 -> 247;
        case 120 -> 246; case 121 -> 114; case 122 -> 29; case 123 -> 171; case 124 -> 3; case 125 -> 25; case 126 -> 77; case 127 -> 227;
        case 128 -> 101; case 129 -> 11; case 130 -> 15; case 131 -> 127; case 132 -> 191; case 133 -> 136; case 134 -> 100; case 135 -> 170;
        case 136 -> 98; case 137 -> 134; case 138 -> 71; case 139 -> 116; case 140 -> 102; case 141 -> 233; case 142 -> 73; case 143 -> 185;
        case 144 -> 169; case 145 -> 209; case 146 -> 211; case 147 -> 251; case 148 -> 62; case 149 -> 234; case 150 -> 204; case 151 -> 244;
        case 152 -> 175; case 153 -> 237; case 154 -> 106; case 155 -> 59; case 156 -> 115; case 157 -> 179; case 158 -> 148; case 159 -> 107;
        case 160 -> 130; case 161 -> 250; case 162 -> 153; case 163 -> 10; case 164 -> 109; case 165 -> 63; case 166 -> 119; case 167 -> 142;
        case 168 -> 152; case 169 -> 31; case 170 -> 37; case 171 -> 174; case 172 -> 61; case 173 -> 30; case 174 -> 231; case 175 -> 34;
        case 176 -> 121; case 177 -> 40; case 178 -> 146; case 179 -> 21; case 180 -> 85; case 181 -> 242; case 182 -> 162; case 183 -> 156;
        case 184 -> 6; case 185 -> 141; case 186 -> 222; case 187 -> 18; case 188 -> 99; case 189 -> 164; case 190 -> 55; case 191 -> 214;
        case 192 -> 74; case 193 -> 108; case 194 -> 194; case 195 -> 253; case 196 -> 38; case 197 -> 0; case 198 -> 210; case 199 -> 131;
        case 200 -> 216; case 201 -> 46; case 202 -> 4; case 203 -> 160; case 204 -> 118; case 205 -> 249; case 206 -> 86; case 207 -> 56;
        case 208 -> 230; case 209 -> 184; case 210 -> 143; case 211 -> 110; case 212 -> 123; case 213 -> 207; case 214 -> 9; case 215 -> 81;
        case 216 -> 67; case 217 -> 20; case 218 -> 68; case 219 -> 42; case 220 -> 83; case 221 -> 205; case 222 -> 199; case 223 -> 225;
        case 224 -> 181; case 225 -> 7; case 226 -> 213; case 227 -> 82; case 228 -> 252; case 229 -> 28; case 230 -> 197; case 231 -> 151;
        case 232 -> 138; case 233 -> 157; case 234 -> 57; case 235 -> 133; case 236 -> 87; case 237 -> 103; case 238 -> 112; case 239 -> 173;
        case 240 -> 91; case 241 -> 12; case 242 -> 193; case 243 -> 84; case 244 -> 33; case 245 -> 140; case 246 -> 212; case 247 -> 51;
        case 248 -> 1; case 249 -> 27; case 250 -> 128; case 251 -> 50; case 252 -> 168; case 253 -> 76; case 254 -> 254;
        default -> 183;
      };
      int mix = maskKey ^ key;
      // Low and second bytes of mix each become a starting mask with the seed subtracted mod 256;
      // for example a low byte of 16 with seed 40 gives -24, raised to 232.
      int evenMask = (mix & 0xff) - seed;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mix & 0xffff) >>> 8) - seed;
      if (oddMask < 0) {
        oddMask += 256;
      }
      // Even and odd positions use separate masks; after each char its mask is rotated right by
      // three bits within a byte and XORed with the char just produced, so each mask depends on
      // the output so far.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned before caching, so repeated calls return the same instance.
      strDecodeCache[slot] = new String(chars).intern();
    }
    return strDecodeCache[slot];
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, so checked throwables escape
    // undeclared; the return type only lets callers write throw sneakyThrow(t), and the method
    // never returns normally.
    throw (T) thrown;
  }
}
