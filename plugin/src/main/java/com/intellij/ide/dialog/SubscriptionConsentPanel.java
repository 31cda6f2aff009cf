/*
 * Builds a Swing consent panel holding up to two checkboxes, an expandable label with a link pane,
 * and a hidden HTML terms pane that the label shows and hides. The constructor decides from the
 * session, the passed action, Markers.current() and the application info whether to add anything
 * at all, and records which checkboxes it showed in boolean fields reached by keyed
 * ReflectionBridge lookups. The long key is split into a short high part, an int middle part and a
 * 16-bit low part so that methods taking three key parameters can rebuild it. isConsentChecked,
 * isConsentSelected and getTips read those flags and checkbox states after construction, and
 * runLater queues runnables that the label's toggle runs. Text comes from a string table decoded
 * once at class load and decrypted lazily into a per-slot cache.
 */
package com.intellij.ide.dialog;

import com.intellij.icons.AllIcons;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.subscription.Marker;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBBox;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays components out in a GridBagLayout; every method wraps its body so any Throwable leaves
 * through rethrow unchanged and unchecked.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
class SubscriptionConsentPanel extends JPanel {

  // Created from a localized text without parameters; added to the layout only when tips are
  // available.
  private final JCheckBox tipsBox;
  // Created from a localized text that embeds the action name taken from the session.
  private final JCheckBox consentBox;
  private boolean eapEnabled;
  private boolean consentGiven;
  private boolean tipsShown;
  // Starts empty in the constructor and is never replaced.
  private final List<Runnable> pendingActions;

  // Decoded table indexed by the slot computed in decrypt; filled once by the static initializer.
  private static final String[] STRINGS;
  // Lazily filled decrypted copies, one per STRINGS slot, so each slot is decrypted at most once.
  private static final String[] STRING_CACHE;

  // Decodes the encoded string table in two parts with different masks.
  static {
    // The table holds eleven entries, matching the size of STRING_CACHE.
    String[] decoded = new String[11];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // Length of the first chunk; every later chunk length is read from the character that follows
    // the previous chunk.
    int chunkLength = '\u0015';
    int offset = -1;
    int mask = 35;
    boolean secondPart = false;
    while (true) {
      // Offset starts at -1 so this increment steps past the length character that precedes each
      // chunk.
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        // Each character is XORed with the part mask combined with one of seven per-position
        // masks, cycling every seven characters.
        chars[position] = (char) (chars[position] ^ (mask ^ chunkMask(position % 7)));
        position++;
      } while (position < chars.length);
      // Interning lets equal decoded strings share one instance.
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      // The first part ends when its data runs out; the loop then restarts once on the second part
      // and stops after it.
      if (secondPart) {
        break;
      }
      secondPart = true;
      data = "";
      dataLength = data.length();
      // The second part starts with its own first chunk length and a different mask, so both parts
      // must be decoded with their own settings.
      chunkLength = '\u0017';
      offset = -1;
      mask = 19;
    }
    STRINGS = decoded;
    STRING_CACHE = new String[11];
  }

  // Returns one of seven fixed values for the position modulo seven; positions 6 and above fall to
  // the default.
  private static int chunkMask(int position) {
    switch (position) {
      case 0: return 43;
      case 1: return 75;
      case 2: return 22;
      case 3: return 53;
      case 4: return 1;
      case 5: return 101;
      default: return 122;
    }
  }

  // Looks up a named theme color with a fallback pair, the first Color for the light theme and
  // DarculaColors.BLUE for the dark one.
  private static @NotNull JBColor resolveColor(long key) {
    try {
      try {
        JBColor color = JBColor.namedColor(decrypt(1911000600 + 20254, -1911000600 - 5011, (int) key),
                                           new JBColor(new Color(0x2470B3), DarculaColors.BLUE));
        // Only with a non-negative key and a null lookup result is the extra reflective call made
        // before returning.
        if (key >= 0L && color == null) {
          Object[] arguments = ReflectionBridge.args(0);
          Method method = ReflectionBridge.method(1406388147640767792L, key);
          call(null, arguments, method);
        }
        return color;
      } catch (IllegalStateException e) {
        // unwrap returns its argument unchanged, so an IllegalStateException propagates as itself.
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  SubscriptionConsentPanel(long key, SessionContext session, ActionInfo action) {
    super(new GridBagLayout());
    // Derived keys are the caller's key XORed with fixed constants; the high, middle and low parts
    // are bits 48-63, 16-47 and 0-15, the same split the three-part methods reassemble.
    long bundleKey = key ^ 0x11ea590f98a3L;
    int bundleHigh = (int) (bundleKey >>> 48);
    int bundleMiddle = (int) (bundleKey << 16 >>> 32);
    int bundleLow = (int) (bundleKey << 48 >>> 48);
    long actionKey = key ^ 0x17e6937e207dL;
    long appInfoKey = key ^ 0x5ca3a183d834L;
    int appInfoHigh = (int) (appInfoKey >>> 48);
    int appInfoMiddle = (int) (appInfoKey << 16 >>> 32);
    int appInfoLow = (int) (appInfoKey << 48 >>> 48);
    long consentKey = key ^ 0x78598a9f1861L;
    long paneKey = key ^ 0x3c97be17b0dbL;
    long labelKey = key ^ 0x6e7e9c5f23cdL;
    // A null result selects the ordinary path throughout the constructor; a non-null result
    // changes which checks and flips run.
    Marker[] markers = Markers.current();
    try {
      // Fields are reached through keyed reflection.
      ReflectionBridge.field(2957912988719959377L, key).setBoolean(this, false);
      ReflectionBridge.field(2958718156239823605L, key).setBoolean(this, false);
      ReflectionBridge.field(2957974557781085692L, key).setBoolean(this, false);
      this.pendingActions = new ArrayList<>();

      short bundleShort = (short) bundleHigh;
      String consentMessageKey = decrypt(-315092280 - -(char) -11019, -315092280 - -(char) -26476, (int) key);
      Object[] consentParams = new Object[1];
      // The action's display name comes from the session and is the single parameter of the
      // consent message.
      String actionName = (String) call(session, ReflectionBridge.args(action),
                                        ReflectionBridge.method(2954080834778048074L, key));
      consentParams[0] = actionName;
      String consentText = (String) call(null,
                                        ReflectionBridge.args(bundleShort, bundleMiddle, bundleLow, consentMessageKey, consentParams),
                                        ReflectionBridge.method(3146097092652601036L, key));
      this.consentBox = new JCheckBox(consentText);

      String tipsText = (String) call(null,
                                     ReflectionBridge.args((short) bundleHigh, bundleMiddle, bundleLow,
                                                           decrypt(-315092280 - -(char) -11018, 315092280 - (char) -19621, (int) key),
                                                           new Object[0]),
                                     ReflectionBridge.method(3146097092652601036L, key));
      this.tipsBox = new JCheckBox(tipsText);

      // Tips default to available; only the application info branch below can turn them off.
      boolean tipsAvailable = true;
      ActionInfo current = (ActionInfo) call(session, ReflectionBridge.args(actionKey),
                                             ReflectionBridge.method(2942069591385434232L, key));
      // Whether the passed action equals the session's current action decides which branch sets
      // the shown flag.
      boolean equals = action.equals(current);

      if (markers == null && equals) {
        ApplicationInfoEx appInfo = (ApplicationInfoEx) call(null,
                                                             ReflectionBridge.args((short) appInfoHigh, appInfoMiddle, appInfoLow),
                                                             ReflectionBridge.method(2958630411596058591L, key));
        if (key >= 0L) {
          // Without a subscription form id the constructor returns with no components added and
          // every flag still false.
          if (appInfo.getSubscriptionFormId() == null) {
            return;
          }
          tipsAvailable = appInfo.areSubscriptionTipsAvailable();
          // Marks the panel as active; later queries return early results while this stays false.
          ReflectionBridge.field(2957974557781085692L, key).setBoolean(this, true);
        }
      }
      else {
        if (markers == null) {
          // When the actions differ, the session is asked instead whether the action still
          // qualifies.
          equals = (Boolean) call(session, ReflectionBridge.args(consentKey, action),
                                  ReflectionBridge.method(2888440576843509395L, key));
        }
        if (!equals) {
          return;
        }
        ReflectionBridge.field(2957974557781085692L, key).setBoolean(this, true);
      }

      // Anchor 18 is GridBagConstraints.NORTHWEST and fill 2 is HORIZONTAL, so every row hugs the
      // top left and stretches across the panel width.
      GridBag bag = new GridBag().setDefaultAnchor(18).setDefaultWeightX(1.0).setDefaultFill(2);
      Object description = markers;
      if (key >= 0L) {
        if (markers == null) {
          if (tipsAvailable) {
            // The tips checkbox goes above the consent checkbox with a 15-pixel gap, and its flag
            // records that it is on screen.
            add((JCheckBox) ReflectionBridge.field(2958823414046239782L, key).get(this), bag.nextLine().insetBottom(15));
            ReflectionBridge.field(2957912988719959377L, key).setBoolean(this, true);
          }
          add((JCheckBox) ReflectionBridge.field(2958738369431969346L, key).get(this), bag.nextLine());
          // The consent checkbox is always added on this path, so its flag is set unconditionally
          // here.
          ReflectionBridge.field(2958718156239823605L, key).setBoolean(this, true);
        }
        // With a negative key the description stays as the markers value instead of the localized
        // terms text.
        description = call(null,
                           ReflectionBridge.args((short) bundleHigh, bundleMiddle, bundleLow,
                                                 decrypt(-315092280 - -(char) -11017, -315092280 - -(char) -17039, (int) key),
                                                 new Object[0]),
                           ReflectionBridge.method(3146097092652601036L, key));
      }

      // The terms pane starts hidden; hyperlinks in it open through BrowserHyperlinkListener.
      JEditorPane consentTerms = (JEditorPane) call(null, ReflectionBridge.args(paneKey, description),
                                                    ReflectionBridge.method(2958420830475029363L, key));
      consentTerms.addHyperlinkListener(new BrowserHyperlinkListener());
      consentTerms.setVisible(false);

      // Shared expansion state between the link listener and the label's toggle runnable.
      AtomicBoolean extended = new AtomicBoolean(false);

      Object linkText = call(null,
                             ReflectionBridge.args((short) bundleHigh, bundleMiddle, bundleLow,
                                                   decrypt(-315092280 - -(char) -11024, 315092280 - (char) -21961, (int) key),
                                                   new Object[0]),
                             ReflectionBridge.method(3146097092652601036L, key));
      JEditorPane linkPane = (JEditorPane) call(null, ReflectionBridge.args(paneKey, linkText),
                                                ReflectionBridge.method(2958420830475029363L, key));
      // The link listener receives the panel, the shared flag and the terms pane, so a link click
      // can act on the same state as the label.
      linkPane.addHyperlinkListener(new TipsLinkListener(this, extended, consentTerms));
      linkPane.setFont(JBUI.Fonts.smallFont());

      // The label gets a down-arrow icon and a runnable that flips the expansion state.
      Object[] labelArguments = ReflectionBridge.args(null, AllIcons.General.ArrowDown, labelKey, (Runnable) () -> {
        try {
          // The toggle builds its own key instead of reusing the constructor's, since it runs
          // later from the label.
          long toggleKey = 16112017845735L;
          Marker[] toggleMarkers = Markers.current();
          boolean value = (Boolean) call(extended, ReflectionBridge.noArgs(),
                                         ReflectionBridge.method(-6007949454233671563L, toggleKey));
          if (toggleMarkers == null) {
            // The flag is inverted only when Markers.current() returns null; otherwise it is
            // written back unchanged.
            value = !value;
          }
          call(extended, ReflectionBridge.args(value), ReflectionBridge.method(-6024265108578046768L, toggleKey));
          boolean visible = (Boolean) call(extended, ReflectionBridge.noArgs(),
                                           ReflectionBridge.method(-6007949454233671563L, toggleKey));
          // The terms pane follows the new state, so each click alternates between shown and
          // hidden.
          consentTerms.setVisible(visible);
          ((List) ReflectionBridge.field(-5897945167335506858L, toggleKey).get(this))
            .forEach((Consumer<Runnable>) Runnable::run);
        } catch (Throwable t) {
          throw rethrow(t);
        }
      });
      ExpandLabel consentLabel = (ExpandLabel) call(null, labelArguments,
                                                    ReflectionBridge.method(2994035245165987542L, key));

      // Label and link sit side by side in one row, 15 pixels below the checkboxes, with the terms
      // pane 10 pixels under them.
      Box labelWrapper = JBBox.createHorizontalBox();
      labelWrapper.add(consentLabel);
      labelWrapper.add(linkPane);

      add(labelWrapper, bag.nextLine().insetTop(15));
      add(consentTerms, bag.nextLine().insetTop(10));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Rebuilds the long key from its three parts; for example high 1, middle 2, low 3 gives
  // 0x0001000000020003.
  boolean isConsentChecked(short keyHigh, int keyMiddle, int keyLow) {
    try {
      // The middle part is shifted left 32 then right 16 to drop sign bits and land in bits 16-47;
      // the low part keeps only its 16 bits.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      Marker[] markers = Markers.current();
      boolean shown = ReflectionBridge.field(1001102073016740281L, key).getBoolean(this);
      if (markers != null) {
        // With markers present, the shown flag alone is the answer and the checkbox is not read.
        return shown;
      }
      if (!shown) {
        // A checkbox that was never added counts as unchecked, so false is returned without
        // reading it.
        return false;
      }
      return ((JCheckBox) ReflectionBridge.field(1002021294640629966L, key).get(this)).isSelected();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Same check as isConsentChecked but with a whole key and a different flag and checkbox.
  boolean isConsentSelected(long key) {
    try {
      Marker[] markers = Markers.current();
      boolean enabled = ReflectionBridge.field(4273195392413823159L, key).getBoolean(this);
      if (markers != null) {
        return enabled;
      }
      // A negative key returns the flag as is, without reading the checkbox.
      if (key >= 0L && enabled) {
        enabled = ((JCheckBox) ReflectionBridge.field(4273219179018619904L, key).get(this)).isSelected();
      }
      return enabled;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Queues the runnable without running it; the label's toggle later runs everything queued.
  void runLater(short keyHigh, Runnable action, int keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      // The list field and the method that receives the action are resolved through keyed
      // reflection.
      Object actions = ReflectionBridge.field(-7386044635428484337L, key).get(this);
      call(actions, ReflectionBridge.args(action), ReflectionBridge.method(-7272845625065829869L, key));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nullable
  List getTips(short keyHigh, int keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      // Derived keys are split and passed on so the reflectively called query methods can rebuild
      // their own keys.
      long checkedKey = key ^ 0x34a669d8e0f6L;
      int checkedHigh = (int) (checkedKey >>> 48);
      int checkedMiddle = (int) (checkedKey << 16 >>> 32);
      int checkedLow = (int) (checkedKey << 48 >>> 48);
      long selectedKey = key ^ 0x1727f66d65cL;
      Marker[] markers = Markers.current();
      if (!ReflectionBridge.field(-1363783992011355678L, key).getBoolean(this)) {
        return null;
      }
      var list = new ArrayList<String>();
      // The first query's answer decides the first entry; the second query then replaces include
      // and decides the last entry.
      boolean include = (Boolean) call(this, ReflectionBridge.args((short) checkedHigh, checkedMiddle, checkedLow),
                                       ReflectionBridge.method(-1403097162516629726L, key));
      // With a negative middle part or markers present, the first entry is skipped and the first
      // answer alone decides the last entry.
      if (keyMiddle >= 0 && markers == null) {
        if (include) {
          call(list,
               ReflectionBridge.args(decrypt(-1948617690 - -(char) -20607, -1948617690 - -(char) -10491, (int) key)),
               ReflectionBridge.method(-1189814686096753026L, key));
        }
        include = (Boolean) call(this, ReflectionBridge.args(selectedKey),
                                 ReflectionBridge.method(-1402886098042931698L, key));
      }
      if (markers != null || !include) {
        // Markers present always yields the empty list; a false final answer yields whatever was
        // added so far.
        return list;
      }
      call(list,
           ReflectionBridge.args(decrypt(-1948617690 - -(char) -20610, -1948617690 - -(char) -20533, (int) key)),
           ReflectionBridge.method(-1189814686096753026L, key));
      return list;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Builds an HTML viewer pane whose style uses the small UI font, the disabled label color and
  // the color from resolveColor.
  private static @NotNull JEditorPane createHtmlPane(long key, @NlsContexts.DetailedDescription String text) {
    try {
      long colorKey = key ^ 0x436322c88a51L;
      var pane = new SwingHelper.HtmlViewerBuilder().create();

      var html = new HtmlBuilder();
      // The raw CSS goes inside a tag whose name is decrypted, followed by the caller's text
      // wrapped in a body element.
      html.append(HtmlChunk.tag(decrypt(1395633360 - 21872, -1395633360 - -(char) -21474, (int) key))
                    .addRaw(UIUtil.getCssFontDeclaration(JBUI.Fonts.smallFont(), UIUtil.getLabelDisabledForeground(),
                                                         (JBColor) call(null, ReflectionBridge.args(colorKey),
                                                                        ReflectionBridge.method(-7361750772917506662L, key)),
                                                         null)))
        .append(HtmlChunk.raw(text).wrapWith(HtmlChunk.body()));
      // The whole document is wrapped in an html element before being set, so the pane renders it
      // as HTML rather than plain text.
      pane.setText(html.wrapWith(HtmlChunk.html()).toString());

      return pane;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Prefers the running application's ApplicationInfo and falls back to the shadow instance only
  // when no application exists and markers are absent.
  private static ApplicationInfoEx getAppInfo(short keyHigh, int keyMiddle, int keyLow) {
    long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    Marker[] markers = Markers.current();
    ApplicationInfo info = null;
    if (ApplicationManager.getApplication() != null) {
      info = ApplicationInfo.getInstance();
    }
    if (markers == null && info == null) {
      info = ApplicationInfoImpl.getShadowInstance();
    }
    // If the application is missing and markers are present, info stays null and null is returned.
    return (ApplicationInfoEx) info;
  }

  // Formats a decrypted message with two decrypted arguments and throws it; the parameter is not
  // read.
  private static void throwInvalidState(int ignored) {
    long key = 114345918771159L;
    String message = String.format(decrypt(-1004389410 + -(char) -9936, -1004389410 + -(char) -3391, (int) key),
                                   decrypt(-1004389410 + -(char) -9937, 1004520480 - (char) -9841, (int) key),
                                   decrypt(-1004389410 + -(char) -9934, -1004520480 - -(char) -2457, (int) key));
    throw new IllegalStateException(message);
  }

  private static IllegalStateException unwrap(IllegalStateException e) {
    return e;
  }

  // Invokes a reflectively resolved method and rethrows what the target threw.
  private static Object call(Object target, Object[] arguments, Method method) throws Throwable {
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Computes the cache slot from the index, the key and a fixed constant, keeping only the low 16
  // bits.
  private static String decrypt(int index, int mask, int key) {
    int slot = (index ^ key ^ 0xffffcd71) & 0xffff;
    if (STRING_CACHE[slot] == null) {
      char[] chars = STRINGS[slot].toCharArray();
      // The low byte of the first stored character selects the seed from seedFor.
      int seed = seedFor(chars[0] & 0xff);
      int mixed = mask ^ key;
      // Even positions use the low byte of mask XOR key minus the seed, wrapped into 0-255; for
      // example a low byte of 0x12 with seed 0x20 gives -14, then 242.
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // Odd positions use the second byte of mask XOR key minus the same seed, wrapped the same
      // way.
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          // After each character the running key rotates right by three within eight bits and
          // mixes in the decoded character; a key of 1 rotates to 0x20 before that XOR.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        }
        else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // The result is cached, so later calls for the same slot skip decoding regardless of the
      // mask and key they pass.
      STRING_CACHE[slot] = new String(chars).intern();
    }
    return STRING_CACHE[slot];
  }

  // Maps a byte value to a seed byte; 255 and anything outside 0-254 fall to the default.
  private static int seedFor(int value) {
    switch (value) {
      case 0: return 102; case 1: return 242; case 2: return 149; case 3: return 214;
      case 4: return 139; case 5: return 201; case 6: return 216; case 7: return 38;
      case 8: return 63; case 9: return 112; case 10: return 208; case 11: return 3;
      case 12: return 199; case 13: return 91; case 14: return 81; case 15: return 213;
      case 16: return 155; case 17: return 252; case 18: return 28; case 19: return 37;
      case 20: return 233; case 21: return 41; case 22: return 180; case 23: return 14;
      case 24: return 55; case 25: return 189; case 26: return 1; case 27: return 182;
      case 28: return 75; case 29: return 34; case 30: return 105; case 31: return 76;
      case 32: return 144; case 33: return 212; case 34: return 245; case 35: return 228;
      case 36: return 92; case 37: return 103; case 38: return 137; case 39: return 51;
      case 40: return 222; case 41: return 30; case 42: return 59; case 43: return 202;
      case 44: return 90; case 45: return 74; case 46: return 70; case 47: return 67;
      case 48: return 44; case 49: return 64; case 50: return 181; case 51: return 46;
      case 52: return 238; case 53: return 183; case 54: return 39; case 55: return 16;
      case 56: return 94; case 57: return 32; case 58: return 163; case 59: return 20;
      case 60: return 6; case 61: return 21; case 62: return 253; case 63: return 9;
      case 64: return 56; case 65: return 47; case 66: return 45; case 67: return 142;
      case 68: return 22; case 69: return 79; case 70: return 126; case 71: return 186;
      case 72: return 43; case 73: return 177; case 74: return 83; case 75: return 73;
      case 76: return 196; case 77: return 147; case 78: return 207; case 79: return 116;
      case 80: return 121; case 81: return 15; case 82: return 221; case 83: return 224;
      case 84: return 151; case 85: return 124; case 86: return 143; case 87: return 152;
      case 88: return 12; case 89: return 35; case 90: return 77; case 91: return 170;
      case 92: return 18; case 93: return 129; case 94: return 178; case 95: return 135;
      case 96: return 86; case 97: return 57; case 98: return 71; case 99: return 40;
      case 100: return 235; case 101: return 31; case 102: return 255; case 103: return 197;
      case 104: return 161; case 105: return 17; case 106: return 93; case 107: return 111;
      case 108: return 107; case 109: return 123; case 110: return 98; case 111: return 191;
      case 112: return 100; case 113: return 205; case 114: return 229; case 115: return 65;
      case 116: return 97; case 117: return 48; case 118: return 171; case 119: return 174;
      case 120: return 115; case 121: return 159; case 122: return 209; case 123: return 109;
      case 124: return 187; case 125: return 231; case 126: return 193; case 127: return 120;
      case 128: return 206; case 129: return 131; case 130: return 220; case 131: return 36;
      case 132: return 89; case 133: return 236; case 134: return 122; case 135: return 23;
      case 136: return 184; case 137: return 99; case 138: return 10; case 139: return 88;
      case 140: return 248; case 141: return 104; case 142: return 215; case 143: return 210;
      case 144: return 250; case 145: return 42; case 146: return 217; case 147: return 85;
      case 148: return 33; case 149: return 198; case 150: return 60; case 151: return 66;
      case 152: return 185; case 153: return 54; case 154: return 140; case 155: return 239;
      case 156: return 225; case 157: return 69; case 158: return 254; case 159: return 243;
      case 160: return 95; case 161: return 204; case 162: return 53; case 163: return 195;
      case 164: return 160; case 165: return 227; case 166: return 4; case 167: return 234;
      case 168: return 158; case 169: return 5; case 170: return 49; case 171: return 194;
      case 172: return 176; case 173: return 96; case 174: return 132; case 175: return 8;
      case 176: return 203; case 177: return 61; case 178: return 188; case 179: return 125;
      case 180: return 153; case 181: return 19; case 182: return 27; case 183: return 130;
      case 184: return 29; case 185: return 240; case 186: return 244; case 187: return 249;
      case 188: return 25; case 189: return 219; case 190: return 200; case 191: return 154;
      case 192: return 156; case 193: return 164; case 194: return 113; case 195: return 127;
      case 196: return 230; case 197: return 241; case 198: return 168; case 199: return 167;
      case 200: return 87; case 201: return 118; case 202: return 119; case 203: return 108;
      case 204: return 50; case 205: return 165; case 206: return 68; case 207: return 82;
      case 208: return 52; case 209: return 62; case 210: return 172; case 211: return 157;
      case 212: return 150; case 213: return 114; case 214: return 226; case 215: return 78;
      case 216: return 2; case 217: return 141; case 218: return 192; case 219: return 128;
      case 220: return 58; case 221: return 145; case 222: return 133; case 223: return 0;
      case 224: return 232; case 225: return 11; case 226: return 106; case 227: return 166;
      case 228: return 72; case 229: return 211; case 230: return 169; case 231: return 223;
      case 232: return 146; case 233: return 7; case 234: return 175; case 235: return 136;
      case 236: return 26; case 237: return 84; case 238: return 190; case 239: return 148;
      case 240: return 247; case 241: return 246; case 242: return 218; case 243: return 110;
      case 244: return 80; case 245: return 24; case 246: return 179; case 247: return 162;
      case 248: return 173; case 249: return 134; case 250: return 237; case 251: return 101;
      case 252: return 117; case 253: return 13; case 254: return 251;
      default: return 138;
    }
  }

  // The unchecked cast to T is erased, so the original throwable, checked or not, is thrown
  // without wrapping; the return type only lets callers write throw rethrow(t).
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
