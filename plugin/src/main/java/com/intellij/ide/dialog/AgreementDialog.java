/*
 * A modal, IDE-wide dialog that shows a content panel, an OK button whose label and acceptance
 * steps run through reflective calls, a cancel button that is disabled and hidden, and a bottom
 * bar with a proxy-settings link and a gray hint label. Most methods resolve a field or method
 * through ReflectionBridge from a long identifier plus a key, invoke it, and unwrap
 * InvocationTargetException so the callee's own exception surfaces, while rethrow passes any
 * throwable on unchecked. Keys arrive as a long, or packed into a short and two ints, and are
 * XORed with per-call constants and split back into 16-, 32- and 16-bit parts for the next call.
 * Most methods read SessionLinkFactory.markers() first, and whether it is null picks between two
 * paths. String literals come from a static table filled at class load and decrypted lazily, one
 * slot at a time, by decryptString.
 */
package com.intellij.ide.dialog;

import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.sessions.FlowMarker;
import com.intellij.ide.sessions.lobby.EventLogBridge;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.net.HttpConfigurable;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The overrides that take a trailing long key (showDialog, setUpdating, setHintText) are not
 * DialogWrapper methods, so callers reach them through DialogView, and each one derives its own
 * keys from the key the caller passes.
 */
final class AgreementDialog extends DialogWrapper implements DialogView {

  /**
   * Returned by createCenterPanel and registered with Disposer for the dialog's lifetime, so it
   * must be set before init() runs.
   */
  private final ContentPanel centerPanel;
  /**
   * Set from the constructor argument and not reassigned. In doOKAction a field read back as a
   * SessionContext receives the outcome after both success and failure.
   */
  private final SessionContext stateHandler;

  /**
   * Neither flag is named directly anywhere in this class; any access to them goes through
   * ReflectionBridge field lookups.
   */
  private boolean updating;
  private boolean accepted;
  /**
   * Created in the constructor, colored gray there, and placed after a 20-pixel strut in the south
   * bar. setHintText changes its text.
   */
  private final JLabel hintLabel;

  /**
   * Filled once by the static initializer with one entry per chunk it decodes. decryptString reads
   * it by slot.
   */
  private static final String[] encryptedStrings;
  /**
   * Per-slot cache of decrypted text, allocated with eight entries at the end of the static
   * initializer. A null slot means that entry has not been decrypted yet.
   */
  private static final String[] decryptedStrings;

  AgreementDialog(SessionContext sessionContext, short keyHigh, int keyMid, int keyLow) {
    // No parent project; the dialog can parent other windows and is modal for the whole IDE.
    super(null, true, DialogWrapper.IdeModalityType.IDE);
    // The three parameters carry one packed 48-bit key for the reflective lookups.
    long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
    // Example: key parts 1, 2 and 3 pack into 0x0001_0000_0002_0003, because the middle int lands
    // in bits 16 to 47 and only the low 16 bits of the last int survive. Each derived key here is
    // that value XORed with its own constant.
    long panelKey = key ^ 0x6aeb528cd5f4L;
    long textKey = key ^ 0x2eaf976e2d29L;
    // These three shifts reverse the packing: for 0x0001_0000_0002_0003 they yield 1, 2 and 3
    // again, ready to be passed as a short and two ints.
    int textKeyHigh = (int) (textKey >>> 48);
    int textKeyMid = (int) (textKey << 16 >>> 32);
    int textKeyLow = (int) (textKey << 48 >>> 48);
    long formatKey = key ^ 0x14f3735e9986L;
    try {
      // Read once and reused, so both branches below and the later steps see the same value.
      FlowMarker[] markers = SessionLinkFactory.markers();
      ReflectionBridge.field(-7162590343093684695L, key).setBoolean(this, true);
      ReflectionBridge.field(-7162661051082087395L, key).setBoolean(this, false);
      // Assigned directly because the field is final; the next line reads a JLabel back through a
      // reflective lookup and colors it gray.
      hintLabel = new JLabel();
      ((JLabel) ReflectionBridge.field(-7162461093731161969L, key).get(this)).setForeground(JBColor.GRAY);
      stateHandler = sessionContext;

      centerPanel = new ContentPanel(sessionContext, this, panelKey);
      ((ContentPanel) ReflectionBridge.field(-7162521738064081073L, key).get(this))
          .setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0));

      String okText;
      if (markers == null && ReflectionBridge.field(-7162590343093684695L, key).getBoolean(this)) {
        // Passes the split text key, a decrypted string and an empty trailing Object array to the
        // static method the next line resolves, which returns the label.
        Object[] args = ReflectionBridge.args((short) textKeyHigh, textKeyMid, textKeyLow,
            decryptString(-593091750 - -(char) -18795, -593091750 - -28278, (int) key), new Object[0]);
        Method method = ReflectionBridge.method(-7051772908333221050L, key);
        try {
          okText = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        // Passes a field value read from this dialog together with formatKey to a different static
        // method that returns the label.
        Object[] args = ReflectionBridge.args(ReflectionBridge.field(-7162878206445041660L, key).get(this), formatKey);
        Method method = ReflectionBridge.method(-7162943547657062811L, key);
        try {
          okText = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The label must be set before init() so that the OK button is created with it.
      setOKButtonText(okText);
      getCancelAction().setEnabled(false);

      // init() builds the dialog and calls createCenterPanel and createSouthPanel. Buttons exist
      // only after this call, so the hide step must follow it.
      init();
      getButton(getCancelAction()).setVisible(false);
      // Ties the content panel to the dialog's disposable, so disposing the dialog also disposes
      // the panel; ContentPanel must therefore be Disposable.
      Disposer.register(getDisposable(), (ContentPanel) ReflectionBridge.field(-7162521738064081073L, key).get(this));
    } catch (Throwable thrown) {
      // rethrow never returns, and writing it as throw lets the compiler accept that the
      // constructor ends here.
      throw rethrow(thrown);
    }
  }

  private JComponent createActionLink(long key) {
    try {
      // Derives the link key from the caller's key and splits it into a short and two ints, the
      // same way the constructor does for the OK label.
      long linkKey = key ^ 0x33f0ff077fa8L;
      Object[] args = ReflectionBridge.args((short) (int) (linkKey >>> 48), (int) (linkKey << 16 >>> 32),
          (int) (linkKey << 48 >>> 48), decryptString(-1261417680 + -(char) -16447, 1261417680 + (char) -16594, (int) key),
          new Object[0]);
      // The resolved static method turns the split key, a decrypted string and an empty argument
      // array into the link text.
      Method method = ReflectionBridge.method(-3701381952042276409L, key);
      String text;
      try {
        text = (String) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Clicking the link runs onProxySettings, which opens the IDE's HTTP proxy settings.
      return new ActionLink(text, this::onProxySettings);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public @Nullable JComponent getPreferredFocusedComponent() {
    try {
      // Uses a fixed key instead of one from a caller, because DialogWrapper calls this override
      // with no arguments.
      long key = 99029452706252L;
      long focusKey = key ^ 0x3fa20046550bL;
      FlowMarker[] markers = SessionLinkFactory.markers();
      // The focus candidate comes from calling a method on a field of this dialog with focusKey.
      Object target = ReflectionBridge.field(-3309427602194562620L, key).get(this);
      Object[] args = ReflectionBridge.args(focusKey);
      Method method = ReflectionBridge.method(-3301906177080966519L, key);
      JComponent focus;
      try {
        focus = (JComponent) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With a non-null markers array the candidate is returned as is, even when it is null.
      if (markers != null) {
        return focus;
      }
      // Otherwise a null candidate falls back to DialogWrapper's default focus choice.
      return focus != null ? focus : super.getPreferredFocusedComponent();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  protected JComponent createCenterPanel() {
    try {
      // Hands back the ContentPanel the constructor built; init() calls this method, so it must
      // run after that assignment.
      return (ContentPanel) ReflectionBridge.field(6632004883760451551L, 81903335595991L).get(this);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  protected @Nullable Border createContentPaneBorder() { return null; }

  @Override
  protected JComponent createSouthPanel() {
    // Because the content pane has no border, the default border is put on the button bar alone,
    // keeping the buttons padded while the center panel stays flush.
    JComponent southPanel = super.createSouthPanel();
    southPanel.setBorder(createDefaultBorder());
    return southPanel;
  }

  @Override
  protected void createDefaultActions() {
    super.createDefaultActions();
    // Turns off DialogWrapper's automatic size adjustment after the default actions are created.
    setAutoAdjustable(false);
  }

  @Override
  protected @NotNull ActionListener createCancelAction() {
    // DialogWrapper wires this listener for cancel requests; it routes them to onAction instead of
    // the stock cancel handling.
    return this::onAction;
  }
  
  private void onAction(ActionEvent event) {
    try {
      long key = 90698079978076L;
      // Calls a reflectively resolved no-argument instance method on this dialog; nothing else
      // happens here.
      Object[] args = ReflectionBridge.noArgs();
      Method method = ReflectionBridge.method(-4486214134811806205L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void doCancelAction() {
    try {
      // The fixed key only resolves the no-argument method invoked below; this override never
      // reaches DialogWrapper's own doCancelAction().
      long key = 72219238567312L;
      Object[] args = ReflectionBridge.noArgs();
      Method method = ReflectionBridge.method(-8182521755358856753L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void doCancelAction(AWTEvent source) {
    try {
      long key = 109059739038529L;
      // With a non-null markers array every cancel event is ignored and the dialog stays open.
      FlowMarker[] markers = SessionLinkFactory.markers();
      if (markers != null) {
        return;
      }
      // Only a window-closing event goes to the reflectively resolved method and returns right
      // away; any other event falls through to super.doCancelAction(source).
      if (source instanceof WindowEvent && source.getID() == WindowEvent.WINDOW_CLOSING) {
        Object[] args = ReflectionBridge.noArgs();
        Method method = ReflectionBridge.method(3504070226891458334L, key);
        try {
          method.invoke(this, args);
          return;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      super.doCancelAction(source);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override 
  protected void doOKAction() {
    try {
      long key = 88956139507411L;
      // Derives one key per reflective step from the fixed base; the confirm, event and result
      // keys are split for calls that take a short and two ints.
      long confirmKey = key ^ 0x40202999010eL;
      int confirmKeyHigh = (int) (confirmKey >>> 48);
      int confirmKeyMid = (int) (confirmKey << 16 >>> 32);
      int confirmKeyLow = (int) (confirmKey << 48 >>> 48);
      long trackerKey = key ^ 0x2f60a25a2337L;
      long acknowledgeKey = key ^ 0x280f10b35f58L;
      long fallbackKey = key ^ 0x2e2d8a95ce29L;
      long recordKey = key ^ 0x47e31e37e929L;
      long eventKey = key ^ 0x24ed0a19ede9L;
      int eventKeyHigh = (int) (eventKey >>> 48);
      int eventKeyMid = (int) (eventKey << 16 >>> 32);
      int eventKeyLow = (int) (eventKey << 48 >>> 48);
      long resultKey = key ^ 0x7cbe3b08e258L;
      int resultKeyHigh = (int) (resultKey >>> 48);
      int resultKeyMid = (int) (resultKey << 16 >>> 32);
      int resultKeyLow = (int) (resultKey << 48 >>> 48);
      FlowMarker[] markers = SessionLinkFactory.markers();

      boolean shouldAccept;
      // A boolean field decides acceptance first. When markers is null and it reads false, a
      // static confirmation call given the content pane decides instead.
      shouldAccept = ReflectionBridge.field(-8282887507314481219L, key).getBoolean(this);
      if (markers == null && !shouldAccept) {
        Object[] args = ReflectionBridge.args((short) confirmKeyHigh, confirmKeyMid, confirmKeyLow, getContentPane());
        Method method = ReflectionBridge.method(-8282993855750660726L, key);
        try {
          shouldAccept = (Boolean) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // A false result returns without closing the dialog, so the user can still accept later.
      if (!shouldAccept) {
        return;
      }

      // This block gets a tracker bridge, runs one of two acknowledge calls, records, fires an
      // event on the bridge and only then closes the dialog with OK. If any step throws, the catch
      // block below reports and rethrows.
      try {
        Object[] trackerArgs = ReflectionBridge.args(trackerKey);
        Method trackerMethod = ReflectionBridge.method(-8109415050977578631L, key);
        EventLogBridge trackerBridge;
        try {
          trackerBridge = (EventLogBridge) trackerMethod.invoke(null, trackerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Takes the first acknowledge call only when markers is null and the boolean field reads
        // true. That call gets an extra trailing null; the other call gets fallbackKey instead.
        if (markers == null && ReflectionBridge.field(-8282887507314481219L, key).getBoolean(this)) {
          Object[] acknowledgeArgs = ReflectionBridge.args(ReflectionBridge.field(-8283171386117400176L, key).get(this),
              ReflectionBridge.field(-8322207131219835369L, key).get(null), acknowledgeKey, null);
          Method acknowledgeMethod = ReflectionBridge.method(-8307134070095245262L, key);
          try {
            acknowledgeMethod.invoke(null, acknowledgeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          Object[] acknowledgeArgs = ReflectionBridge.args(ReflectionBridge.field(-8283171386117400176L, key).get(this),
              ReflectionBridge.field(-8322207131219835369L, key).get(null), fallbackKey);
          Method acknowledgeMethod = ReflectionBridge.method(-8306890241737293038L, key);
          try {
            acknowledgeMethod.invoke(null, acknowledgeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The record call gets recordKey and the same field read as the first acknowledge
        // argument, and runs after either acknowledge call.
        Object[] recordArgs = ReflectionBridge.args(recordKey,
            ReflectionBridge.field(-8283171386117400176L, key).get(this));
        Method recordMethod = ReflectionBridge.method(-8283048220602232463L, key);
        try {
          recordMethod.invoke(null, recordArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] eventArgs = ReflectionBridge.args((short) eventKeyHigh, eventKeyMid, eventKeyLow);
        Method eventMethod = ReflectionBridge.method(-8109603759059029449L, key);
        try {
          eventMethod.invoke(trackerBridge, eventArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Closes the dialog with OK only after every earlier step has succeeded. It sits inside
        // the try, so a failure here is reported too.
        super.doOKAction();
      } catch (Throwable exception) {
        // On failure the handler is still told the outcome before the exception propagates. When
        // markers is null the boolean is inverted first, so true in the field is reported as
        // false.
        SessionContext handler = (SessionContext) ReflectionBridge.field(-8283171386117400176L, key).get(this);
        boolean alreadyAgreed = ReflectionBridge.field(-8282887507314481219L, key).getBoolean(this);
        if (markers == null) {
          alreadyAgreed = !alreadyAgreed;
        }
        Object[] resultArgs = ReflectionBridge.args((short) resultKeyHigh, resultKeyMid, resultKeyLow, alreadyAgreed);
        Method resultMethod = ReflectionBridge.method(-8265133210615118028L, key);
        try {
          resultMethod.invoke(handler, resultArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Rethrows the original throwable after reporting; the outer catch then passes it on
        // unchecked.
        throw exception;
      }

      // The success path sends the same inverted-when-markers-is-null boolean to the same handler
      // method that the failure path uses.
      SessionContext handler = (SessionContext) ReflectionBridge.field(-8283171386117400176L, key).get(this);
      boolean agreedToTos = ReflectionBridge.field(-8282887507314481219L, key).getBoolean(this);
      if (markers == null) {
        agreedToTos = !agreedToTos;
      }
      Object[] resultArgs = ReflectionBridge.args((short) resultKeyHigh, resultKeyMid, resultKeyLow, agreedToTos);
      Method resultMethod = ReflectionBridge.method(-8265133210615118028L, key);
      try {
        resultMethod.invoke(handler, resultArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void showDialog(long key) {
    try {
      // The show key is derived from the caller's key and split for the static call below.
      long showKey = key ^ 0x7f49e9d79cfeL;
      int showKeyHigh = (int) (showKey >>> 48);
      int showKeyMid = (int) (showKey << 16 >>> 32);
      int showKeyLow = (int) (showKey << 48 >>> 48);
      // Hides the startup splash before the dialog appears, so the splash cannot cover a modal
      // window.
      SplashManagerKt.hideSplashBeforeShow(getWindow());
      // The static call gets the high key part, a field of this dialog, then the middle and low
      // parts, in that order.
      Object[] args = ReflectionBridge.args((short) showKeyHigh,
          ReflectionBridge.field(6630494399277828248L, key).get(this), showKeyMid, showKeyLow);
      Method method = ReflectionBridge.method(6645725035654552835L, key);
      try {
        method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // For this modal dialog show() returns only after the dialog closes, so code after
      // showDialog runs once the user has finished.
      show();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void setUpdating(boolean updating, long key) {
    try {
      long refreshKey = key ^ 0x23db5f2910a4L;
      FlowMarker[] markers = SessionLinkFactory.markers();
      // The updating flag is always stored, even when markers is non-null and the method stops
      // right after.
      ReflectionBridge.field(556494187922484489L, key).setBoolean(this, updating);
      if (markers != null) {
        return;
      }
      // Leaving the updating state sets a second boolean field to true. It is never reset here, so
      // it stays true once any update has finished.
      if (!updating) {
        ReflectionBridge.field(556567507285606205L, key).setBoolean(this, true);
      }
      // Then an instance method on this dialog is invoked with refreshKey, whether updating is
      // true or false.
      Object[] args = ReflectionBridge.args(refreshKey);
      Method method = ReflectionBridge.method(542408195859993251L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void updateOkButtonText(long key) {
    try {
      long textKey = key ^ 0x43ff0eb6a6adL;
      int textKeyHigh = (int) (textKey >>> 48);
      int textKeyMid = (int) (textKey << 16 >>> 32);
      int textKeyLow = (int) (textKey << 48 >>> 48);
      long formatKey = key ^ 0x79a3ea861202L;
      FlowMarker[] markers = SessionLinkFactory.markers();
      String text;
      // When markers is null and the first boolean field is true, the label comes from a decrypted
      // string; otherwise it comes from a field plus formatKey, as in the constructor's second
      // branch.
      if (markers == null && ReflectionBridge.field(1665543893092498861L, key).getBoolean(this)) {
        // selector is 1 or 0 from a second boolean field and decides which of the two decrypted
        // strings is used.
        int selector = ReflectionBridge.field(1665611586085154713L, key).getBoolean(this) ? 1 : 0;
        // A non-positive key always takes the else branch, even when selector is 1.
        if (key > 0L && selector != 0) {
          Object[] args = ReflectionBridge.args((short) textKeyHigh, textKeyMid, textKeyLow,
              decryptString(1165867650 + (char) -26649, -1165867650 - 17817, (int) key), new Object[0]);
          Method method = ReflectionBridge.method(1560352918170480834L, key);
          try {
            text = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          // For a positive key, selector is replaced by the high text-key part, so the short
          // argument matches the first branch. For a non-positive key, the raw 0 or 1 is passed as
          // the short instead.
          if (key > 0L) {
            selector = (short) textKeyHigh;
          }
          Object[] args = ReflectionBridge.args((short) selector, textKeyMid, textKeyLow,
              decryptString(1165867650 + (char) -26650, -1165867650 - 25147, (int) key), new Object[0]);
          Method method = ReflectionBridge.method(1560352918170480834L, key);
          try {
            text = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } else {
        Object[] args = ReflectionBridge.args(ReflectionBridge.field(1665264684601459584L, key).get(this), formatKey);
        Method method = ReflectionBridge.method(1665330876216638945L, key);
        try {
          text = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Whichever branch ran, the OK button shows the resulting text.
      setOKButtonText(text);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void setHintText(@Nullable String hintText, long key) {
    try {
      FlowMarker[] markers = SessionLinkFactory.markers();
      JLabel label = (JLabel) ReflectionBridge.field(-8532156842714776191L, key).get(this);
      String text = hintText;
      // With markers null, a null hint becomes an empty string before it reaches the label;
      // otherwise the value is passed through unchanged.
      if (markers == null) {
        text = text == null ? "" : hintText;
      }
      label.setText(text);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public JButton getOkButton() {
    // Looks up the button DialogWrapper created for the OK action.
    return getButton(getOKAction());
  }

  protected @NotNull JPanel createSouthAdditionalPanel() {
    try {
      long key = 66606750134727L;
      // The link key passed to the reflective instance call below is derived from this fixed base.
      long linkKey = key ^ 0x6a96a361bc01L;
      FlowMarker[] markers = SessionLinkFactory.markers();
      // FlowLayout places the link, a 20-pixel strut and the hint label in a row, in that order.
      JPanel panel = new JPanel(new FlowLayout());
      Object[] linkArgs = ReflectionBridge.args(linkKey);
      Method linkMethod = ReflectionBridge.method(8225708702458262201L, key);
      JComponent link;
      try {
        link = (JComponent) linkMethod.invoke(this, linkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      panel.add(link);
      // With a non-null markers array a static method is called with 20, and the panel is returned
      // holding only the link, without the strut or the hint label.
      if (markers != null) {
        Object[] args = ReflectionBridge.args(20);
        Method method = ReflectionBridge.method(8225658873730718799L, key);
        try {
          method.invoke(null, args);
          return panel;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      panel.add(Box.createHorizontalStrut(20));
      panel.add((JLabel) ReflectionBridge.field(8221783312697509391L, key).get(this));
      return panel;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void onProxySettings(ActionEvent e) {
    try {
      long key = 97697033800297L;
      // Two keys are derived: one to obtain a target object, one for the call made on that target.
      long sourceKey = key ^ 0x275dc9bc678dL;
      long eventKey = key ^ 0x377ccbd798d0L;
      Object[] sourceArgs = ReflectionBridge.args(sourceKey);
      Method sourceMethod = ReflectionBridge.method(-3760618082014317117L, key);
      Object target;
      try {
        target = sourceMethod.invoke(null, sourceArgs);
      } catch (InvocationTargetException x) {
        throw x.getTargetException();
      }
      // The event call on the target gets eventKey and the value of a static field, read with a
      // null receiver.
      Object[] eventArgs = ReflectionBridge.args(eventKey,
          ReflectionBridge.field(-4018446132697038163L, key).get(null));
      Method eventMethod = ReflectionBridge.method(-3905933858018931320L, key);
      try {
        eventMethod.invoke(target, eventArgs);
      } catch (InvocationTargetException x) {
        throw x.getTargetException();
      }
      // Opens the IDE's HTTP proxy configuration dialog, parented to this dialog's content panel,
      // after both reflective calls have finished.
      HttpConfigurable.editConfigurable(getContentPanel());
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  ActionResult delegate(short keyHigh, int keyMid, int keyLow, ActionInfo action) {
    try {
      // Unpacks the caller's short and two ints into a long key, the same way the constructor
      // does.
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long actionKey = key ^ 0x6e96f8737747L;
      // Forwards the ActionInfo to a method on a field of this dialog and returns its ActionResult
      // unchanged.
      Object target = ReflectionBridge.field(-5027745827715323409L, key).get(this);
      Object[] args = ReflectionBridge.args(actionKey, action);
      Method method = ReflectionBridge.method(-5041828472164451601L, key);
      try {
        return (ActionResult) method.invoke(target, args);
      } catch (InvocationTargetException x) {
        throw x.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Fills the encrypted string table read by decryptString.
  static {
    // Holds eight entries, so the decoded chunks must not exceed eight or the store below would
    // overflow the array.
    String[] table = new String[8];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    // The first chunk length is fixed; each later length is read from the data character right
    // after the previous chunk.
    char chunkLength = '\f';
    int position = -1;
    outer:
    while (true) {
      int seed = 38;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      // mode -1 stands for the first data source and 0 for the second; the switch below uses it to
      // choose what happens when a source runs out.
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seedCopy = seed;
        int finished;
        // finished starts at 1 for chunks longer than one character, so the limit check runs
        // first; shorter chunks start by decoding index 0.
        if (charCount <= 1) {
          finished = 0;
        } else {
          finished = 1;
        }
        while (true) {
          if (finished != 0) {
            int currentLimit = limit;
            limit = currentLimit;
            // Once every character is decoded, the chunk is interned and stored in the next table
            // slot.
            if (currentLimit <= charIndex) {
              String decoded = new String(buffer).intern();
              switch (currentMode) {
                case 0:
                  table[count++] = decoded;
                  // While more data remains, the next length is read from the character after this
                  // chunk.
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  // When the second source runs out, the table is published and the empty cache is
                  // allocated, which ends the initializer.
                  encryptedStrings = table;
                  decryptedStrings = new String[8];
                  break outer;
                default:
                  table[count++] = decoded;
                  // When the first source runs out, control switches to the second source with a
                  // new fixed chunk length and restarts reading at its start.
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue outer;
                  }
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '\u0012';
                  position = -1;
                  break;
              }
              // The second source decodes with this seed and mode 0, so its end publishes the
              // table instead of switching sources again.
              seed = 10;
              position++;
              chunk = data.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            finished = 0;
            continue;
          }
          int xorKey = seedCopy;
          char[] target = buffer;
          int index = charIndex;
          while (true) {
            char[] targetRef = target;
            int indexRef = index;
            int xorKeyRef = xorKey;
            // Each character is XORed with the seed combined with one of seven masks chosen by its
            // index mod 7. Example: index 8 gives 8 % 7 = 1, mask 5, and with seed 38 the
            // character is XORed with 38 ^ 5 = 35.
            char original = target[index];
            int mask;
            switch (charIndex % 7) {
              case 0:
                mask = 85;
                break;
              case 1:
                mask = 5;
                break;
              case 2:
                mask = 9;
                break;
              case 3:
                mask = 44;
                break;
              case 4:
                mask = 69;
                break;
              case 5:
                mask = 121;
                break;
              default:
                mask = 52;
                break;
            }
            targetRef[indexRef] = (char) (original ^ (xorKeyRef ^ mask));
            charIndex++;
            // With a non-zero seed, one character is decoded per pass and control returns to the
            // limit check above.
            if (seedCopy != 0) {
              finished = 1;
              break;
            }
            xorKey = seedCopy;
            target = buffer;
            index = seedCopy;
          }
        }
      }
    }
  }

  // Decrypts an entry of the string table once and caches the result.
  private static String decryptString(int index, int seed, int key) {
      // The slot is the low 16 bits of the index XORed with the key and a constant. Callers pass
      // (int) of their long key, so the same index yields different slots under different keys.
      int slot = (index ^ key ^ 0x46a8) & 0xffff;
      // Each slot is decrypted at most once; later calls return the cached interned string.
      if (decryptedStrings[slot] == null) {
          char[] chars = encryptedStrings[slot].toCharArray();
          int shift;
          // The low byte of the first encrypted character selects a value from a 256-entry table;
          // that value is subtracted from both starting keys below.
          switch (chars[0] & 0xff) {
              case 0:
                  shift = 155;
                  break;
              case 1:
                  shift = 255;
                  break;
              case 2:
                  shift = 33;
                  break;
              case 3:
                  shift = 68;
                  break;
              case 4:
                  shift = 100;
                  break;
              case 5:
                  shift = 48;
                  break;
              case 6:
                  shift = 239;
                  break;
              case 7:
                  shift = 37;
                  break;
              case 8:
                  shift = 195;
                  break;
              case 9:
                  shift = 81;
                  break;
              case 10:
                  shift = 114;
                  break;
              case 11:
                  shift = 70;
                  break;
              case 12:
                  shift = 253;
                  break;
              case 13:
                  shift = 228;
                  break;
              case 14:
                  shift = 215;
                  break;
              case 15:
                  shift = 243;
                  break;
              case 16:
                  shift = 158;
                  break;
              case 17:
                  shift = 21;
                  break;
              case 18:
                  shift = 113;
                  break;
              case 19:
                  shift = 99;
                  break;
              case 20:
                  shift = 49;
                  break;
              case 21:
                  shift = 53;
                  break;
              case 22:
                  shift = 65;
                  break;
              case 23:
                  shift = 119;
                  break;
              case 24:
                  shift = 238;
                  break;
              case 25:
                  shift = 51;
                  break;
              case 26:
                  shift = 226;
                  break;
              case 27:
                  shift = 182;
                  break;
              case 28:
                  shift = 104;
                  break;
              case 29:
                  shift = 35;
                  break;
              case 30:
                  shift = 175;
                  break;
              case 31:
                  shift = 180;
                  break;
              case 32:
                  shift = 67;
                  break;
              case 33:
                  shift = 24;
                  break;
              case 34:
                  shift = 173;
                  break;
              case 35:
                  shift = 179;
                  break;
              case 36:
                  shift = 214;
                  break;
              case 37:
                  shift = 32;
                  break;
              case 38:
                  shift = 82;
                  break;
              case 39:
                  shift = 11;
                  break;
              case 40:
                  shift = 134;
                  break;
              case 41:
                  shift = 252;
                  break;
              case 42:
                  shift = 122;
                  break;
              case 43:
                  shift = 156;
                  break;
              case 44:
                  shift = 161;
                  break;
              case 45:
                  shift = 15;
                  break;
              case 46:
                  shift = 185;
                  break;
              case 47:
                  shift = 213;
                  break;
              case 48:
                  shift = 233;
                  break;
              case 49:
                  shift = 242;
                  break;
              case 50:
                  shift = 170;
                  break;
              case 51:
                  shift = 90;
                  break;
              case 52:
                  shift = 143;
                  break;
              case 53:
                  shift = 219;
                  break;
              case 54:
                  shift = 181;
                  break;
              case 55:
                  shift = 152;
                  break;
              case 56:
                  shift = 244;
                  break;
              case 57:
                  shift = 16;
                  break;
              case 58:
                  shift = 169;
                  break;
              case 59:
                  shift = 198;
                  break;
              case 60:
                  shift = 38;
                  break;
              case 61:
                  shift = 241;
                  break;
              case 62:
                  shift = 108;
                  break;
              case 63:
                  shift = 167;
                  break;
              case 64:
                  shift = 47;
                  break;
              case 65:
                  shift = 220;
                  break;
              case 66:
                  shift = 13;
                  break;
              case 67:
                  shift = 23;
                  break;
              case 68:
                  shift = 146;
                  break;
              case 69:
                  shift = 75;
                  break;
              case 70:
                  shift = 54;
                  break;
              case 71:
                  shift = 101;
                  break;
              case 72:
                  shift = 171;
                  break;
              case 73:
                  shift = 254;
                  break;
              case 74:
                  shift = 6;
                  break;
              case 75:
                  shift = 147;
                  break;
              case 76:
                  shift = 40;
                  break;
              case 77:
                  shift = 149;
                  break;
              case 78:
                  shift = 221;
                  break;
              case 79:
                  shift = 39;
                  break;
              case 80:
                  shift = 62;
                  break;
              case 81:
                  shift = 34;
                  break;
              case 82:
                  shift = 91;
                  break;
              case 83:
                  shift = 10;
                  break;
              case 84:
                  shift = 46;
                  break;
              case 85:
                  shift = 63;
                  break;
              case 86:
                  shift = 96;
                  break;
              case 87:
                  shift = 88;
                  break;
              case 88:
                  shift = 218;
                  break;
              case 89:
                  shift = 86;
                  break;
              case 90:
                  shift = 194;
                  break;
              case 91:
                  shift = 248;
                  break;
              case 92:
                  shift = 124;
                  break;
              case 93:
                  shift = 199;
                  break;
              case 94:
                  shift = 107;
                  break;
              case 95:
                  shift = 29;
                  break;
              case 96:
                  shift = 112;
                  break;
              case 97:
                  shift = 52;
                  break;
              case 98:
                  shift = 64;
                  break;
              case 99:
                  shift = 69;
                  break;
              case 100:
                  shift = 229;
                  break;
              case 101:
                  shift = 115;
                  break;
              case 102:
                  shift = 222;
                  break;
              case 103:
                  shift = 163;
                  break;
              case 104:
                  shift = 157;
                  break;
              case 105:
                  shift = 71;
                  break;
              case 106:
                  shift = 56;
                  break;
              case 107:
                  shift = 188;
                  break;
              case 108:
                  shift = 191;
                  break;
              case 109:
                  shift = 25;
                  break;
              case 110:
                  shift = 151;
                  break;
              case 111:
                  shift = 154;
                  break;
              case 112:
                  shift = 110;
                  break;
              case 113:
                  shift = 204;
                  break;
              case 114:
                  shift = 26;
                  break;
              case 115:
                  shift = 140;
                  break;
              case 116:
                  shift = 58;
                  break;
              case 117:
                  shift = 203;
                  break;
              case 118:
                  shift = 95;
                  break;
              case 119:
                  shift = 217;
                  break;
              case 120:
                  shift = 236;
                  break;
              case 121:
                  shift = 209;
                  break;
              case 122:
                  shift = 127;
                  break;
              case 123:
                  shift = 31;
                  break;
              case 124:
                  shift = 17;
                  break;
              case 125:
                  shift = 7;
                  break;
              case 126:
                  shift = 102;
                  break;
              case 127:
                  shift = 66;
                  break;
              case 128:
                  shift = 117;
                  break;
              case 129:
                  shift = 189;
                  break;
              case 130:
                  shift = 92;
                  break;
              case 131:
                  shift = 207;
                  break;
              case 132:
                  shift = 190;
                  break;
              case 133:
                  shift = 89;
                  break;
              case 134:
                  shift = 249;
                  break;
              case 135:
                  shift = 206;
                  break;
              case 136:
                  shift = 178;
                  break;
              case 137:
                  shift = 223;
                  break;
              case 138:
                  shift = 74;
                  break;
              case 139:
                  shift = 166;
                  break;
              case 140:
                  shift = 230;
                  break;
              case 141:
                  shift = 132;
                  break;
              case 142:
                  shift = 2;
                  break;
              case 143:
                  shift = 126;
                  break;
              case 144:
                  shift = 136;
                  break;
              case 145:
                  shift = 232;
                  break;
              case 146:
                  shift = 187;
                  break;
              case 147:
                  shift = 192;
                  break;
              case 148:
                  shift = 123;
                  break;
              case 149:
                  shift = 202;
                  break;
              case 150:
                  shift = 76;
                  break;
              case 151:
                  shift = 250;
                  break;
              case 152:
                  shift = 128;
                  break;
              case 153:
                  shift = 93;
                  break;
              case 154:
                  shift = 97;
                  break;
              case 155:
                  shift = 168;
                  break;
              case 156:
                  shift = 186;
                  break;
              case 157:
                  shift = 135;
                  break;
              case 158:
                  shift = 36;
                  break;
              case 159:
                  shift = 94;
                  break;
              case 160:
                  shift = 8;
                  break;
              case 161:
                  shift = 210;
                  break;
              case 162:
                  shift = 120;
                  break;
              case 163:
                  shift = 216;
                  break;
              case 164:
                  shift = 200;
                  break;
              case 165:
                  shift = 251;
                  break;
              case 166:
                  shift = 247;
                  break;
              case 167:
                  shift = 105;
                  break;
              case 168:
                  shift = 130;
                  break;
              case 169:
                  shift = 44;
                  break;
              case 170:
                  shift = 172;
                  break;
              case 171:
                  shift = 43;
                  break;
              case 172:
                  shift = 177;
                  break;
              case 173:
                  shift = 237;
                  break;
              case 174:
                  shift = 176;
                  break;
              case 175:
                  shift = 121;
                  break;
              case 176:
                  shift = 45;
                  break;
              case 177:
                  shift = 50;
                  break;
              case 178:
                  shift = 19;
                  break;
              case 179:
                  shift = 42;
                  break;
              case 180:
                  shift = 85;
                  break;
              case 181:
                  shift = 145;
                  break;
              case 182:
                  shift = 183;
                  break;
              case 183:
                  shift = 87;
                  break;
              case 184:
                  shift = 61;
                  break;
              case 185:
                  shift = 193;
                  break;
              case 186:
                  shift = 162;
                  break;
              case 187:
                  shift = 78;
                  break;
              case 188:
                  shift = 5;
                  break;
              case 189:
                  shift = 227;
                  break;
              case 190:
                  shift = 55;
                  break;
              case 191:
                  shift = 212;
                  break;
              case 192:
                  shift = 196;
                  break;
              case 193:
                  shift = 174;
                  break;
              case 194:
                  shift = 160;
                  break;
              case 195:
                  shift = 159;
                  break;
              case 196:
                  shift = 57;
                  break;
              case 197:
                  shift = 245;
                  break;
              case 198:
                  shift = 131;
                  break;
              case 199:
                  shift = 106;
                  break;
              case 200:
                  shift = 144;
                  break;
              case 201:
                  shift = 27;
                  break;
              case 202:
                  shift = 129;
                  break;
              case 203:
                  shift = 184;
                  break;
              case 204:
                  shift = 30;
                  break;
              case 205:
                  shift = 60;
                  break;
              case 206:
                  shift = 77;
                  break;
              case 207:
                  shift = 79;
                  break;
              case 208:
                  shift = 72;
                  break;
              case 209:
                  shift = 240;
                  break;
              case 210:
                  shift = 109;
                  break;
              case 211:
                  shift = 84;
                  break;
              case 212:
                  shift = 83;
                  break;
              case 213:
                  shift = 3;
                  break;
              case 214:
                  shift = 165;
                  break;
              case 215:
                  shift = 164;
                  break;
              case 216:
                  shift = 235;
                  break;
              case 217:
                  shift = 103;
                  break;
              case 218:
                  shift = 201;
                  break;
              case 219:
                  shift = 116;
                  break;
              case 220:
                  shift = 22;
                  break;
              case 221:
                  shift = 18;
                  break;
              case 222:
                  shift = 1;
                  break;
              case 223:
                  shift = 80;
                  break;
              case 224:
                  shift = 12;
                  break;
              case 225:
                  shift = 125;
                  break;
              case 226:
                  shift = 224;
                  break;
              case 227:
                  shift = 205;
                  break;
              case 228:
                  shift = 14;
                  break;
              case 229:
                  shift = 148;
                  break;
              case 230:
                  shift = 118;
                  break;
              case 231:
                  shift = 98;
                  break;
              case 232:
                  shift = 153;
                  break;
              case 233:
                  shift = 9;
                  break;
              case 234:
                  shift = 41;
                  break;
              case 235:
                  shift = 225;
                  break;
              case 236:
                  shift = 4;
                  break;
              case 237:
                  shift = 246;
                  break;
              case 238:
                  shift = 20;
                  break;
              case 239:
                  shift = 59;
                  break;
              case 240:
                  shift = 138;
                  break;
              case 241:
                  shift = 28;
                  break;
              case 242:
                  shift = 141;
                  break;
              case 243:
                  shift = 73;
                  break;
              case 244:
                  shift = 133;
                  break;
              case 245:
                  shift = 139;
                  break;
              case 246:
                  shift = 0;
                  break;
              case 247:
                  shift = 150;
                  break;
              case 248:
                  shift = 111;
                  break;
              case 249:
                  shift = 137;
                  break;
              case 250:
                  shift = 211;
                  break;
              case 251:
                  shift = 234;
                  break;
              case 252:
                  shift = 208;
                  break;
              case 253:
                  shift = 197;
                  break;
              case 254:
                  shift = 142;
                  break;
              default:
                  shift = 231;
                  break;
          }
          int offset = shift;
          int mixed;
          // The even-position key is the low byte of seed ^ key minus the table value, wrapped
          // into 0..255. Example: 10 - 30 = -20 becomes 236.
          int evenKey = ((mixed = seed ^ key) & 0xff) - offset;
          if (evenKey < 0) {
              evenKey += 256;
          }
          // The odd-position key comes from the next byte, bits 8 to 15 of seed ^ key, with the
          // same subtraction and wrap.
          int oddKey = ((mixed & 0xffff) >>> 8) - offset;
          if (oddKey < 0) {
              oddKey += 256;
          }
          // Even and odd positions use two separate key streams, so each stream advances only on
          // its own positions.
          for (int position = 0; position < chars.length; position++) {
              int parity = position % 2;
              int current = position;
              char c = chars[current];
              if (parity == 0) {
                  chars[current] = (char) (c ^ evenKey);
                  // After each use the key is rotated right by three bits within a byte, then
                  // XORed with the just-decrypted character. Example: key 1 rotates to 32 before
                  // that XOR, so each later key depends on the decrypted text before it.
                  evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
              } else {
                  chars[current] = (char) (c ^ oddKey);
                  oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
              }
          }
          // Interning makes repeated lookups of the same slot return the identical String
          // instance.
          decryptedStrings[slot] = new String(chars).intern();
      }
      return decryptedStrings[slot];
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, so checked throwables escape without a
    // throws clause. The RuntimeException return type lets callers write throw rethrow(...) and
    // satisfy the compiler's reachability checks.
    throw (T) thrown;
  }
}
