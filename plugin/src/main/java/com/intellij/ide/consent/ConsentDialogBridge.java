/*
 * Routes the IDE's feedback and EAP consent dialogs through reflected calls. Most steps resolve a
 * Method from ReflectionBridge using a numeric id plus a long key, run it through invoke, and cast
 * the result. Public entry points derive per-call keys by XORing the caller's key with constants
 * and check the name argument. They then build or fetch a DialogWrapper and show it, hiding the
 * splash first in the feedback and consent paths. The asynchronous paths return
 * CompletableFutures, one of them completed through a ResultListener registered on a
 * ServiceDialogHost created on the event dispatch thread. Text such as the dialog title and error
 * messages comes from a string table that the static initializer unpacks once and decryptString
 * decodes and caches slot by slot.
 */
package com.intellij.ide.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.inproduct.SessionContext;
import com.intellij.ide.dialog.CacheKey;
import com.intellij.ide.remote.CacheListener;
import com.intellij.ide.remote.FeedbackContext;
import com.intellij.ide.remote.FeedbackService;
import com.intellij.ide.remote.PendingResult;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only static members; its two 15-slot arrays are shared by every caller, and
 * decryptedStrings is filled on demand.
 */
public final class ConsentDialogBridge {
  /**
   * Encoded entries produced by the static initializer, in the order their chunks are read from
   * the packed parts.
   */
  private static final String[] encryptedStrings;
  /**
   * Cache parallel to encryptedStrings; a null slot means decryptString has not yet decoded that
   * entry.
   */
  private static final String[] decryptedStrings;

  // Unpacks the encrypted string table from two packed parts.
  static {
    // Room for 15 entries; count is the next free slot and grows by one for each chunk decoded.
    String[] strings = new String[15];
    int count = 0;
    String packed = "";
    int packedLength = ""
            .length();
    // Length of the first chunk only; each later chunk's length is the char stored right after the
    // previous chunk.
    char chunkLength = '\u0012';
    int key = 123;
    boolean secondPart = false;
    int index = -1;
    while (true) {
      index++;
      // index starts at -1 and is incremented before each read, so every chunk begins one char
      // after the length char that precedes it.
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        // Each char is XORed with key ^ mask, where mask cycles through seven values by position,
        // so position 7 reuses the mask of position 0 and position 8 that of position 1.
        switch (position % 7) {
          case 0:
            mask = 16;
            break;
          case 1:
            mask = 105;
            break;
          case 2:
            mask = 92;
            break;
          case 3:
            mask = 13;
            break;
          case 4:
            mask = 21;
            break;
          case 5:
            mask = 78;
            break;
          default:
            mask = 27;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      strings[count++] = new String(chars).intern();
      // If packed text remains, the char at the new index is the next chunk's length and the loop
      // reads another chunk; otherwise the current part is finished.
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      // Finishing the second part ends the loop; finishing the first resets the state for the
      // second, which has its own first chunk length and key.
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = ""
              .length();
      chunkLength = '\u0014';
      key = 44;
      secondPart = true;
      index = -1;
    }
    encryptedStrings = strings;
    // Allocated with the same 15 slots so that an index means the same entry in both arrays.
    decryptedStrings = new String[15];
  }

  /**
   * Derives showKey from the caller's key and forwards the service, a static field value read
   * through staticValue, showKey and name to a reflected static call; the caller's key also
   * selects every reflected member used here.
   */
  public static void showDefaultFactoryDialog(FeedbackService service, @NotNull @NlsSafe String name, long key) {
    long showKey = key ^ 0x5d33b925f714L;
    // A null name, despite the annotation, leads to a reflected call carrying check index 0 before
    // anything is shown.
    if (name == null) {
      Object[] checkArgs = ReflectionBridge.args(0);
      invoke(ReflectionBridge.method(-7446334494442856071L, key), null, checkArgs);
    }
    Object[] showArgs = ReflectionBridge.args(service, staticValue(-7446025001329662923L, key), showKey, name);
    invoke(ReflectionBridge.method(-7446101703471076111L, key), null, showArgs);
  }

  /**
   * Obtains a Consent through a reflected call keyed by consentKey, builds the dialog for it from
   * name, consent and dialogKey, hides the splash and shows the dialog.
   */
  public static void showConsentDialog(long key, @NotNull @NlsSafe String name) {
    long consentKey = key ^ 0x6c1a3462c6f3L;
    long dialogKey = key ^ 0xdc44d6d6d60L;
    if (name == null) {
      Object[] checkArgs = ReflectionBridge.args(1);
      invoke(ReflectionBridge.method(7226696171452702106L, key), null, checkArgs);
    }
    Object[] consentArgs = ReflectionBridge.args(consentKey);
    Consent consent = (Consent) invoke(ReflectionBridge.method(7226154997431136090L, key), null, consentArgs);
    Object dialog = consent;
    // For a non-negative key a missing consent returns without showing anything; otherwise the
    // created dialog replaces the consent in dialog.
    if (key >= 0L) {
      if (consent == null) {
        return;
      }
      Object[] dialogArgs = ReflectionBridge.args(name, consent, dialogKey);
      dialog = invoke(ReflectionBridge.method(7226089119518592766L, key), null, dialogArgs);
    }
    DialogWrapper wrapper = (DialogWrapper) dialog;
    SplashManagerKt.hideSplash();
    wrapper.show();
  }

  public static void showFeedbackDialogWithDefaultName(short keyHigh, int keyMiddle, int keyLow, FeedbackService service,
                                                       DialogFactory factory) {
    // Reassembles a 64-bit key: keyHigh fills bits 48 to 63, keyMiddle's 32 bits land in bits 16
    // to 47, and keyLow's low 16 bits fill bits 0 to 15. For keyHigh 1, keyMiddle 2 and keyLow 3
    // the result is 0x0001000000020003. checkCondition splits a key the same way.
    long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    long showKey = key ^ 0x51c5a6178901L;
    Object[] nameArgs = ReflectionBridge.noArgs();
    // The default name comes from a no-argument reflected static call and is forwarded without a
    // null check, in place of a caller-supplied name.
    Object defaultName = invoke(ReflectionBridge.method(-1823416614522133344L, key), null, nameArgs);
    Object[] showArgs = ReflectionBridge.args(service, factory, showKey, defaultName);
    invoke(ReflectionBridge.method(-1819686221914402076L, key), null, showArgs);
  }

  /**
   * Creates the dialog through a reflected call with service, createKey, factory and name, hides
   * the splash, then shows it; the cast requires that call to return a DialogWrapper.
   */
  public static void showFeedbackDialog(FeedbackService service, DialogFactory factory, long key,
                                        @NotNull @NlsSafe String name) {
    long createKey = key ^ 0x7c7ebabb65e6L;
    if (name == null) {
      Object[] checkArgs = ReflectionBridge.args(2);
      invoke(ReflectionBridge.method(8051612640110909037L, key), null, checkArgs);
    }
    Object[] createArgs = ReflectionBridge.args(service, createKey, factory, name);
    DialogWrapper dialog = (DialogWrapper) invoke(ReflectionBridge.method(8047944458368087608L, key), null, createArgs);
    SplashManagerKt.hideSplash();
    dialog.show();
  }

  public static void showHostDialogWithDefaultName(FeedbackDialogHost host, boolean initial, long key,
                                                   @Nullable String previousValue) {
    // Same flow as showFeedbackDialogWithDefaultName but for a host, passing initial and
    // previousValue through alongside the fetched default name.
    long showKey = key ^ 0x643ac34efeceL;
    Object[] nameArgs = ReflectionBridge.noArgs();
    Object defaultName = invoke(ReflectionBridge.method(3235984279146278649L, key), null, nameArgs);
    Object[] showArgs = ReflectionBridge.args(host, initial, showKey, previousValue, defaultName);
    invoke(ReflectionBridge.method(3235833029152225034L, key), null, showArgs);
  }

  /**
   * Creates the dialog, then hands prepareKey, initial and previousValue to a reflected instance
   * call on host, and only after that shows the dialog. Unlike showFeedbackDialog, this path does
   * not hide the splash.
   */
  public static void showHostDialog(FeedbackDialogHost host, boolean initial, long key, @Nullable String previousValue,
                                    @NotNull @NlsSafe String name) {
    long createKey = key ^ 0x597acd9afcd8L;
    long prepareKey = key ^ 0xe6662a549a0L;
    if (name == null) {
      Object[] checkArgs = ReflectionBridge.args(3);
      invoke(ReflectionBridge.method(-3302462031854195717L, key), null, checkArgs);
    }
    Object[] createArgs = ReflectionBridge.args(host, staticValue(-3303156021190140297L, key), createKey, name);
    DialogWrapper dialog = (DialogWrapper) invoke(ReflectionBridge.method(-3302544635508200607L, key), null, createArgs);
    Object[] prepareArgs = ReflectionBridge.args(prepareKey, initial, previousValue);
    invoke(ReflectionBridge.method(-3303186109358107562L, key), host, prepareArgs);
    dialog.show();
  }

  public static CompletableFuture requestFeedbackAsync(long key, @Nullable String value, FeedbackService service,
                                                       FeedbackContext context, Map map) {
    Object[] requestArgs = ReflectionBridge.args(value, key ^ 0x3c990a1ea085L, context, map);
    // The request is a reflected instance call on service that receives the value, a derived key,
    // the context and the map, and yields a PendingResult.
    PendingResult pending = (PendingResult) invoke(ReflectionBridge.method(-3005308536210146068L, key), service, requestArgs);
    // Runs only when the supplier is called; it resolves its method with a fixed key rather than
    // the caller's and asks the captured pending result for its CacheListener.
    Object[] supplyArgs = ReflectionBridge.args((Supplier<CacheListener>) () -> {
      long awaitKey = 55812110747322L;
      Object[] awaitArgs = ReflectionBridge.noArgs();
      return (CacheListener) invoke(ReflectionBridge.method(565108957301998040L, awaitKey), pending, awaitArgs);
    }, AppExecutorUtil.getAppExecutorService());
    // The supplier and the application's shared executor service go to a reflected static call,
    // whose result is returned as the future.
    return (CompletableFuture) invoke(ReflectionBridge.method(-3084128203110597950L, key), null, supplyArgs);
  }

  /**
   * Opens the first feedback round: the reflected call receives initial set to true and no
   * previous value, whereas continueFeedback passes false and the listener's previous value.
   */
  public static CompletableFuture sendFeedback(FeedbackService service, FeedbackContext context,
                                               @NotNull @NlsSafe String name, long key, Map map) {
    long openKey = key ^ 0x142f3c5bf60aL;
    if (name == null) {
      Object[] checkArgs = ReflectionBridge.args(5);
      invoke(ReflectionBridge.method(700425113855815784L, key), null, checkArgs);
    }
    Object[] openArgs = ReflectionBridge.args(service, openKey, context, true, null, name, map);
    return (CompletableFuture) invoke(ReflectionBridge.method(700614898446077528L, key), null, openArgs);
  }

  private static CompletableFuture openFeedbackAsync(FeedbackService service, long key, FeedbackContext context,
                                                     boolean initial, @Nullable String previousValue,
                                                     @NotNull @NlsSafe String name, Map map) {
    // Here the null check on name applies only for a non-negative key.
    if (key >= 0L && name == null) {
      Object[] checkArgs = ReflectionBridge.args(6);
      invoke(ReflectionBridge.method(-21817879083579806L, key), null, checkArgs);
    }
    // Returned at once, before the invokeLater task has run, so the dialog may not exist yet when
    // this method returns.
    CompletableFuture future = new CompletableFuture<>();
    // The dialog host is created and shown on the event dispatch thread; the listener completes the future.
    SwingUtilities.invokeLater(() -> {
      // Keys inside the task derive from a fixed constant, not from the caller's key.
      long lambdaKey = 135312981616555L;
      long listenerKey = lambdaKey ^ 0x4b373ad53434L;
      long registerKey = lambdaKey ^ 0x2b8b6591e15fL;
      long showKey = lambdaKey ^ 0xfc96e873795L;
      // A fresh host is built from the service and context on every call; the listener is
      // registered on it before the show call is made.
      ServiceDialogHost host = new ServiceDialogHost(service, context);
      Object[] registerArgs = ReflectionBridge.args(registerKey, new ResultListener(listenerKey, future));
      invoke(ReflectionBridge.method(-1892423123527639430L, lambdaKey), host, registerArgs);
      Object[] showArgs = ReflectionBridge.args(host, initial, showKey, previousValue, name);
      invoke(ReflectionBridge.method(-1892471660191023535L, lambdaKey), null, showArgs);
    });
    return future;
  }

  @NlsSafe
  private static String getAppVersion() {
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  // True when the listener, its cache key or that key's text is missing, else the listener's own check.
  private static boolean checkCondition(long key, CacheListener listener) {
    // checkKey is cut into the three parts that showFeedbackDialogWithDefaultName reassembles: the
    // top 16 bits, the middle 32 bits and the low 16 bits. For 0x0001000000020003 they are 1, 2
    // and 3.
    long checkKey = key ^ 0x30155c5b7755L;
    int keyHigh = (int) (checkKey >>> 48);
    int keyMiddle = (int) (checkKey << 16 >>> 32);
    int keyLow = (int) (checkKey << 48 >>> 48);
    SessionContext[] guards = SessionContexts.current();
    Object value = listener;
    // With no session contexts the listener must be non-null, and its cache key is fetched by a
    // reflected no-argument call on it.
    if (guards == null) {
      if (value == null) {
        return true;
      }
      Object[] cacheKeyArgs = ReflectionBridge.noArgs();
      value = invoke(ReflectionBridge.method(3196103867824407436L, key), listener, cacheKeyArgs);
    }
    // For a positive key the value is read as a CacheKey and a reflected call on it yields its
    // text.
    if (key > 0L) {
      if (guards == null) {
        if (value == null) {
          return true;
        }
        Object[] cacheKeyArgs = ReflectionBridge.noArgs();
        value = invoke(ReflectionBridge.method(3196103867824407436L, key), listener, cacheKeyArgs);
      }
      CacheKey cacheKey = (CacheKey) value;
      Object[] textArgs = ReflectionBridge.noArgs();
      value = invoke(ReflectionBridge.method(3449546189469705491L, key), cacheKey, textArgs);
    }
    String text = (String) value;
    if (text == null) {
      return true;
    }
    // The three key parts go to the listener's reflected check, keyHigh narrowed to a short, and
    // the returned Boolean is unboxed as the result.
    Object[] checkArgs = ReflectionBridge.args((short) keyHigh, keyMiddle, keyLow);
    return (Boolean) invoke(ReflectionBridge.method(3196009109681731288L, key), listener, checkArgs);
  }

  @Nullable
  static Consent findEapConsent(long key) {
    SessionContext[] guards = SessionContexts.current();
    List consents = (List) ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
            .getFirst();
    Object[] iteratorArgs = ReflectionBridge.noArgs();
    Iterator iterator = (Iterator) invoke(ReflectionBridge.method(-6774893398673369982L, key), consents, iteratorArgs);
    Object[] hasNextArgs = guards;
    if (key > 0L) {
      if (hasNextArgs != null) {
        return (Consent) (Object) iterator;
      }
      hasNextArgs = ReflectionBridge.noArgs();
    }
    boolean hasNext = (Boolean) invoke(ReflectionBridge.method(-6775165798916513373L, key), iterator, hasNextArgs);
    if (!hasNext) {
      return null;
    }
    Object[] nextArgs = ReflectionBridge.noArgs();
    return (Consent) invoke(ReflectionBridge.method(-6775096464679124295L, key), iterator, nextArgs);
  }

  /**
   * Wraps the service in a new ServiceDialogHost whose context is a static field read through
   * staticValue, and passes it with factory, configureKey and name to a reflected static call that
   * returns the dialog.
   */
  private static DialogWrapper createDialog(FeedbackService service, long key, DialogFactory factory,
                                            @NotNull @NlsSafe String name) {
    long configureKey = key ^ 0x7a4a7ee724a8L;
    if (name == null) {
      Object[] checkArgs = ReflectionBridge.args(7);
      invoke(ReflectionBridge.method(746312723513504651L, key), null, checkArgs);
    }
    Object[] createArgs = ReflectionBridge.args(
            new ServiceDialogHost(service, (FeedbackContext) staticValue(660553322899561414L, key)), factory, configureKey, name);
    return (DialogWrapper) invoke(ReflectionBridge.method(746227642802680593L, key), null, createArgs);
  }

  /**
   * The null check runs only when SessionContexts.current() is null. The dialog is not built here:
   * the supplier constructs a FeedbackDialog from the captured host, factory and name only when
   * the reflected call invokes it.
   */
  private static DialogWrapper createHostDialog(FeedbackDialogHost host, DialogFactory factory, long key,
                                                @NotNull @NlsSafe String name) {
    long configureKey = key ^ 0x7c62ed804997L;
    SessionContext[] guards = SessionContexts.current();
    if (guards == null && name == null) {
      Object[] checkArgs = ReflectionBridge.args(8);
      invoke(ReflectionBridge.method(3383071099884885795L, key), null, checkArgs);
    }
    Object[] configureArgs = ReflectionBridge.args(name, configureKey,
            (Supplier<DialogWrapper>) () -> new FeedbackDialog(host, 0x6362ad6cb935L ^ 0x43716200f47cL, factory, name));
    return (DialogWrapper) invoke(ReflectionBridge.method(3386234565251531816L, key), null, configureArgs);
  }

  /**
   * Same shape as createHostDialog, but the deferred supplier builds a ConsentDialog from name and
   * consent.
   */
  private static DialogWrapper createConsentDialog(@NotNull @NlsSafe String name, Consent consent, long key) {
    long configureKey = key ^ 0x57a01776e4eL;
    SessionContext[] guards = SessionContexts.current();
    if (guards == null && name == null) {
      Object[] checkArgs = ReflectionBridge.args(9);
      invoke(ReflectionBridge.method(660459203050107130L, key), null, checkArgs);
    }
    Object[] configureArgs = ReflectionBridge.args(name, configureKey,
            (Supplier<DialogWrapper>) () -> new ConsentDialog(0x330b04ef18b0L ^ 0x3cf45f3d0f48L, name, consent));
    return (DialogWrapper) invoke(ReflectionBridge.method(659543688703157233L, key), null, configureArgs);
  }

  /**
   * Turns a supplier into a fixed-size styled dialog. With no session contexts the supplier is
   * invoked reflectively to create the dialog, which then gets a 600 by 500 size, the theme
   * background on its content and root panes, no resizing, a localized title and a WindowCloser
   * listener.
   */
  private static DialogWrapper configureDialog(@NotNull @NlsSafe String name, long key, @NotNull Supplier supplier) {
    SessionContext[] guards = SessionContexts.current();
    // Check index 10 covers a null name for a non-negative key; index 11 below covers a null
    // supplier, and both go to the same reflected member.
    if (key >= 0L && name == null) {
      Object[] checkArgs = ReflectionBridge.args(10);
      invoke(ReflectionBridge.method(7450195541847645876L, key), null, checkArgs);
    }
    Object created = supplier;
    if (guards == null) {
      if (supplier == null) {
        Object[] checkArgs = ReflectionBridge.args(11);
        invoke(ReflectionBridge.method(7450195541847645876L, key), null, checkArgs);
      }
      Object[] getArgs = ReflectionBridge.noArgs();
      created = invoke(ReflectionBridge.method(7273719412631620523L, key), supplier, getArgs);
    }
    DialogWrapper dialog = (DialogWrapper) created;
    dialog.setSize(600, 500);
    dialog.getContentPanel().setBackground(JBColor.background());
    dialog.getRootPane().setBackground(JBColor.background());
    dialog.setResizable(false);
    // The title's bundle key is decoded from the string table with the low 32 bits of key, and
    // name fills the message's first parameter.
    dialog.setTitle(IdeBundle.message(decryptString(-1286452050 - 22693, 1286452050 + 25069, (int) key), new Object[]{name}));
    dialog.getWindow().addWindowListener(new WindowCloser(dialog));
    return dialog;
  }

  /**
   * Blocks the calling thread on pending for up to 30000 milliseconds, that is 30 seconds, through
   * a reflected call, and casts the outcome to CacheListener.
   */
  private static CacheListener awaitResult(PendingResult pending) {
    long key = 27682770397958L;
    Object[] awaitArgs = ReflectionBridge.args(30000L, TimeUnit.MILLISECONDS);
    return (CacheListener) invoke(ReflectionBridge.method(3056772260787747563L, key), pending, awaitArgs);
  }

  private static CompletionStage continueFeedback(FeedbackService service, FeedbackContext context, String name, Map map,
                                                  CacheListener listener) {
    long key = 138444692483748L;
    long checkKey = key ^ 0x60abc7d40ebL;
    long openKey = key ^ 0x39b416669303L;
    // The listener is checked only when SessionContexts.current() is null; a true result reopens
    // the dialog with initial false and the listener's previous value, so the next round starts
    // from that value.
    SessionContext[] guards = SessionContexts.current();
    if (guards == null) {
      Object[] checkArgs = ReflectionBridge.args(checkKey, listener);
      boolean proceed = (Boolean) invoke(ReflectionBridge.method(7832022915336565083L, key), null, checkArgs);
      if (proceed) {
        Object[] valueArgs = ReflectionBridge.noArgs();
        Object previousValue = invoke(ReflectionBridge.method(7831873621255032741L, key), listener, valueArgs);
        Object[] openArgs = ReflectionBridge.args(service, openKey, context, false, previousValue, name, map);
        return (CompletableFuture) invoke(ReflectionBridge.method(7831821405850495825L, key), null, openArgs);
      }
    }
    // Otherwise, or when the check is false, the listener alone goes to another reflected static
    // call, and that call's future is returned.
    Object[] completedArgs = ReflectionBridge.args(listener);
    return (CompletableFuture) invoke(ReflectionBridge.method(7833896723541060733L, key), null, completedArgs);
  }

  // Throws for a null argument; the index tells which check failed.
  private static void formatError(int index) {
    long key = 71988294471017L;
    SessionContext[] guards = SessionContexts.current();
    // The format string and every argument are decoded with the same fixed key, so the message
    // does not depend on any caller's key.
    String format = decryptString(-347597640 - 14504, -347597640 - 11707, (int) key);
    Object[] args = new Object[3];
    // args[0] differs only for index 11; when session contexts are present, args[0] and args[2]
    // stay null.
    if (guards == null) {
      switch (index) {
        case 11:
          args[0] = decryptString(-347597640 - 14502, 347597640 + 25813, (int) key);
          break;
        default:
          args[0] = decryptString(-347597640 - 14501, -347597640 - 21707, (int) key);
          break;
      }
    }
    args[1] = decryptString(-347597640 - 14499, -347597640 - 8766, (int) key);
    if (guards == null) {
      // args[2] reflects the failing check: most indexes have their own text, 7 and 8 share one,
      // 10 and 11 share one, and any other index, 0 included, takes the default.
      switch (index) {
        case 1:
          args[2] = decryptString(-347597640 - 14497, 347597640 + (char) -32361, (int) key);
          break;
        case 2:
          args[2] = decryptString(-347597640 - 14498, 347597640 + (char) -30363, (int) key);
          break;
        case 3:
          args[2] = decryptString(-347597640 - 14495, 347597640 + 14355, (int) key);
          break;
        case 4:
          args[2] = decryptString(-347597640 - 14496, 347597640 + (char) -30998, (int) key);
          break;
        case 5:
          args[2] = decryptString(-347597640 - 14493, 347597640 + 5331, (int) key);
          break;
        case 6:
          args[2] = decryptString(-347597640 - 14494, -347597640 - 13957, (int) key);
          break;
        case 7:
        case 8:
          args[2] = decryptString(-347597640 - 14491, 347597640 + 29865, (int) key);
          break;
        case 9:
          args[2] = decryptString(-347597640 - 14492, -347597640 - 28253, (int) key);
          break;
        case 10:
        case 11:
          args[2] = decryptString(-347597640 - 14489, 347597640 + 17812, (int) key);
          break;
        default:
          args[2] = decryptString(-347597640 - 14500, -347597640 - 16409, (int) key);
          break;
      }
    }
    // The message is formatted before the throw, so this method never returns normally.
    String message = String.format(format, args);
    throw new IllegalArgumentException(message);
  }

  /**
   * Decodes one string-table slot on first use and caches it. The slot index mixes id with key,
   * the first char's low byte selects an offset from a 256-entry table, and seed mixed with key
   * supplies two starting bytes, one for even positions and one for odd positions.
   */
  private static String decryptString(int id, int seed, int key) {
    // Only the low 16 bits form the index, yet the arrays hold 15 slots, so the result must fall
    // from 0 to 14 or the array access throws.
    int index = (id ^ key ^ 0xffff9178) & 0xffff;
    // A filled slot is returned directly, without decoding again.
    if (decryptedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int offset;
      switch (chars[0] & 0xff) {
        case 0: offset = 117; break;
        case 1: offset = 68; break;
        case 2: offset = 94; break;
        case 3: offset = 178; break;
        case 4: offset = 37; break;
        case 5: offset = 217; break;
        case 6: offset = 56; break;
        case 7: offset = 184; break;
        case 8: offset = 213; break;
        case 9: offset = 69; break;
        case 10: offset = 88; break;
        case 11: offset = 190; break;
        case 12: offset = 219; break;
        case 13: offset = 185; break;
        case 14: offset = 103; break;
        case 15: offset = 159; break;
        case 16: offset = 70; break;
        case 17: offset = 221; break;
        case 18: offset = 15; break;
        case 19: offset = 78; break;
        case 20: offset = 133; break;
        case 21: offset = 10; break;
        case 22: offset = 197; break;
        case 23: offset = 231; break;
        case 24: offset = 127; break;
        case 25: offset = 129; break;
        case 26: offset = 196; break;
        case 27: offset = 1; break;
        case 28: offset = 48; break;
        case 29: offset = 52; break;
        case 30: offset = 8; break;
        case 31: offset = 58; break;
        case 32: offset = 33; break;
        case 33: offset = 149; break;
        case 34: offset = 195; break;
        case 35: offset = 207; break;
        case 36: offset = 93; break;
        case 37: offset = 155; break;
        case 38: offset = 203; break;
        case 39: offset = 187; break;
        case 40: offset = 130; break;
        case 41: offset = 172; break;
        case 42: offset = 2; break;
        case 43: offset = 114; break;
        case 44: offset = 246; break;
        case 45: offset = 253; break;
        case 46: offset = 84; break;
        case 47: offset = 212; break;
        case 48: offset = 81; break;
        case 49: offset = 152; break;
        case 50: offset = 150; break;
        case 51: offset = 89; break;
        case 52: offset = 34; break;
        case 53: offset = 97; break;
        case 54: offset = 228; break;
        case 55: offset = 205; break;
        case 56: offset = 255; break;
        case 57: offset = 241; break;
        case 58: offset = 206; break;
        case 59: offset = 86; break;
        case 60: offset = 124; break;
        case 61: offset = 121; break;
        case 62: offset = 74; break;
        case 63: offset = 57; break;
        case 64: offset = 54; break;
        case 65: offset = 244; break;
        case 66: offset = 31; break;
        case 67: offset = 53; break;
        case 68: offset = 226; break;
        case 69: offset = 24; break;
        case 70: offset = 199; break;
        case 71: offset = 14; break;
        case 72: offset = 175; break;
        case 73: offset = 250; break;
        case 74: offset = 104; break;
        case 75: offset = 235; break;
        case 76: offset = 156; break;
        case 77: offset = 202; break;
        case 78: offset = 71; break;
        case 79: offset = 101; break;
        case 80: offset = 176; break;
        case 81: offset = 44; break;
        case 82: offset = 18; break;
        case 83: offset = 3; break;
        case 84: offset = 154; break;
        case 85: offset = 43; break;
        case 86: offset = 165; break;
        case 87: offset = 100; break;
        case 88: offset = 61; break;
        case 89: offset = 148; break;
        case 90: offset = 23; break;
        case 91: offset = 116; break;
        case 92: offset = 115; break;
        case 93: offset = 173; break;
        case 94: offset = 85; break;
        case 95: offset = 107; break;
        case 96: offset = 29; break;
        case 97: offset = 233; break;
        case 98: offset = 113; break;
        case 99: offset = 108; break;
        case 100: offset = 181; break;
        case 101: offset = 147; break;
        case 102: offset = 239; break;
        case 103: offset = 251; break;
        case 104: offset = 22; break;
        case 105: offset = 91; break;
        case 106: offset = 25; break;
        case 107: offset = 77; break;
        case 108: offset = 20; break;
        case 109: offset = 201; break;
        case 110: offset = 234; break;
        case 111: offset = 140; break;
        case 112: offset = 111; break;
        case 113: offset = 7; break;
        case 114: offset = 40; break;
        case 115: offset = 183; break;
        case 116: offset = 63; break;
        case 117: offset = 182; break;
        case 118: offset = 39; break;
        case 119: offset = 36; break;
        case 120: offset = 119; break;
        case 121: offset = 240; break;
        case 122: offset = 42; break;
        case 123: offset = 248; break;
        case 124: offset = 75; break;
        case 125: offset = 96; break;
        case 126: offset = 132; break;
        case 127: offset = 237; break;
        case 128: offset = 179; break;
        case 129: offset = 146; break;
        case 130: offset = 218; break;
        case 131: offset = 83; break;
        case 132: offset = 191; break;
        case 133: offset = 200; break;
        case 134: offset = 138; break;
        case 135: offset = 215; break;
        case 136: offset = 87; break;
        case 137: offset = 139; break;
        case 138: offset = 136; break;
        case 139: offset = 45; break;
        case 140: offset = 62; break;
        case 141: offset = 243; break;
        case 142: offset = 141; break;
        case 143: offset = 106; break;
        case 144: offset = 12; break;
        case 145: offset = 227; break;
        case 146: offset = 167; break;
        case 147: offset = 16; break;
        case 148: offset = 158; break;
        case 149: offset = 112; break;
        case 150: offset = 98; break;
        case 151: offset = 168; break;
        case 152: offset = 32; break;
        case 153: offset = 50; break;
        case 154: offset = 134; break;
        case 155: offset = 65; break;
        case 156: offset = 19; break;
        case 157: offset = 126; break;
        case 158: offset = 198; break;
        case 159: offset = 76; break;
        case 160: offset = 128; break;
        case 161: offset = 118; break;
        case 162: offset = 242; break;
        case 163: offset = 162; break;
        case 164: offset = 102; break;
        case 165: offset = 79; break;
        case 166: offset = 59; break;
        case 167: offset = 4; break;
        case 168: offset = 41; break;
        case 169: offset = 170; break;
        case 170: offset = 160; break;
        case 171: offset = 131; break;
        case 172: offset = 236; break;
        case 173: offset = 171; break;
        case 174: offset = 192; break;
        case 175: offset = 232; break;
        case 176: offset = 5; break;
        case 177: offset = 238; break;
        case 178: offset = 143; break;
        case 179: offset = 67; break;
        case 180: offset = 157; break;
        case 181: offset = 163; break;
        case 182: offset = 66; break;
        case 183: offset = 254; break;
        case 184: offset = 230; break;
        case 185: offset = 90; break;
        case 186: offset = 220; break;
        case 187: offset = 27; break;
        case 188: offset = 161; break;
        case 189: offset = 99; break;
        case 190: offset = 208; break;
        case 191: offset = 123; break;
        case 192: offset = 55; break;
        case 193: offset = 73; break;
        case 194: offset = 164; break;
        case 195: offset = 189; break;
        case 196: offset = 26; break;
        case 197: offset = 47; break;
        case 198: offset = 153; break;
        case 199: offset = 125; break;
        case 200: offset = 60; break;
        case 201: offset = 17; break;
        case 202: offset = 193; break;
        case 203: offset = 64; break;
        case 204: offset = 225; break;
        case 205: offset = 194; break;
        case 206: offset = 122; break;
        case 207: offset = 46; break;
        case 208: offset = 245; break;
        case 209: offset = 144; break;
        case 210: offset = 252; break;
        case 211: offset = 209; break;
        case 212: offset = 80; break;
        case 213: offset = 11; break;
        case 214: offset = 180; break;
        case 215: offset = 82; break;
        case 216: offset = 28; break;
        case 217: offset = 51; break;
        case 218: offset = 216; break;
        case 219: offset = 214; break;
        case 220: offset = 6; break;
        case 221: offset = 151; break;
        case 222: offset = 247; break;
        case 223: offset = 249; break;
        case 224: offset = 145; break;
        case 225: offset = 21; break;
        case 226: offset = 0; break;
        case 227: offset = 120; break;
        case 228: offset = 38; break;
        case 229: offset = 30; break;
        case 230: offset = 49; break;
        case 231: offset = 9; break;
        case 232: offset = 224; break;
        case 233: offset = 92; break;
        case 234: offset = 13; break;
        case 235: offset = 137; break;
        case 236: offset = 35; break;
        case 237: offset = 177; break;
        case 238: offset = 105; break;
        case 239: offset = 109; break;
        case 240: offset = 72; break;
        case 241: offset = 210; break;
        case 242: offset = 186; break;
        case 243: offset = 188; break;
        case 244: offset = 222; break;
        case 245: offset = 174; break;
        case 246: offset = 135; break;
        case 247: offset = 110; break;
        case 248: offset = 169; break;
        case 249: offset = 142; break;
        case 250: offset = 204; break;
        case 251: offset = 211; break;
        case 252: offset = 95; break;
        case 253: offset = 223; break;
        case 254: offset = 229; break;
        default: offset = 166; break;
      }
      // Example: if seed ^ key has low byte 10 and the offset is 117, evenKey is 10 - 117 = -107,
      // wrapped to 149; oddKey is computed the same way from the next byte up.
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Each char is XORed with the running key for its parity, then that key is rotated right by
      // 3 within 8 bits and mixed with the char just decoded. Every output char therefore depends
      // on all earlier chars of the same parity. Example: a key of 1 rotates to 32 before that
      // XOR.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning lets equal decoded strings share one instance.
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }

  // Calls the method and rethrows whatever the call itself threw.
  private static Object invoke(Method method, Object target, Object[] args) {
    // A null target is used for static methods. Unwrapping the reflective wrapper lets callers see
    // the original exception, checked or not, without a throws clause.
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    }
    catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Reads a static field resolved from id and key; get(null) works only for static fields. Any
   * failure, including errors while resolving the field, is rethrown unchanged.
   */
  private static Object staticValue(long id, long key) {
    try {
      return ReflectionBridge.field(id, key).get(null);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
