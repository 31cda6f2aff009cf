/*
 * Builds an IDE dialog on DialogWrapper whose title, center panel, button row, OK text and closing
 * steps are each produced by methods and fields looked up at run time through ReflectionBridge
 * from a long id and a long key. Every reflected call unwraps InvocationTargetException, and
 * sneakyThrow rethrows the cause unchecked. Construction picks a title from a boolean, disables
 * the cancel action and makes one reflected call on the new dialog; init then hides the cancel
 * button and attaches updateOkButton as a Boolean listener. OK and cancel each hand a derived key
 * and a code, 0 or 1, to a reflected method on the dialog, while closeWith confirms, resets or
 * applies options, notifies, then closes with its code. Display strings come from a table unpacked
 * once in the static initializer and decoded lazily, with caching, by decrypt.
 */
package com.intellij.ide.dialog;

import com.intellij.ide.codewithme.FlowGuard;
import com.intellij.ide.consent.ConsentPanel;
import com.intellij.ide.remote.session.LicenseHost;
import com.intellij.ide.codewithme.options.OptionValue;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBBox;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps three references set once in the constructor and reaches everything else through reflected
 * lookups. Each lookup takes both a long id and the method's key, and that key is also XORed with
 * constants to form call arguments, so changing a key changes both the lookup input and the
 * arguments.
 */
public class CodeWithMeDialog extends DialogWrapper {

  /**
   * Set once by the constructor and never reassigned; no method in this class names this field or
   * the two below again, only reflected field lookups appear elsewhere.
   */
  private final LicenseHost session;
  /**
   * In the three-argument constructor this same object is also handed to the RemoteFormatProxy
   * that becomes callback.
   */
  private final SessionContext presenter;
  /**
   * Supplied directly by the four-argument constructor; the three-argument constructor builds it
   * as a RemoteFormatProxy from the presenter and three values unpacked from its key.
   */
  private final LicenseController callback;
  /**
   * Holds the 13 encoded entries produced by the static initializer, indexed by decrypt.
   */
  private static final String[] encryptedStrings;
  /**
   * Per-index cache for decrypt with the same 13 slots; a slot stays null until its entry is first
   * decoded, after which the stored string is returned directly.
   */
  private static final String[] decryptedStrings;

  // Unpacks the string table read by decrypt.
  static {
    // Thirteen slots; count keeps growing across both passes below, so the two passes together
    // must yield at most 13 chunks or the store throws ArrayIndexOutOfBoundsException.
    String[] decoded = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk's length is implicit, 33 (the code of '!'); each later chunk is preceded by
    // one char whose value is its length.
    char chunkLength = '!';
    int offset = -1;
    int seed = 87;
    boolean secondPart = false;
    while (true) {
      // Advancing before the substring skips the length char read at the end of the previous
      // chunk; starting from -1 makes the first chunk begin at offset 0.
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      char[] chars = chunk.toCharArray();
      int position = 0;
      do {
        int mask;
        // The XOR key for each char is seed ^ mask, with mask cycling through seven values by
        // position within the chunk; for example position 9 gives 9 % 7 = 2, mask 126, and with
        // seed 87 the key is 87 ^ 126 = 41.
        switch (position % 7) {
          case 0:
            mask = 71;
            break;
          case 1:
            mask = 4;
            break;
          case 2:
            mask = 126;
            break;
          case 3:
            mask = 43;
            break;
          case 4:
            mask = 89;
            break;
          case 5:
            mask = 125;
            break;
          default:
            mask = 119;
            break;
        }
        chars[position] = (char) (chars[position] ^ (seed ^ mask));
        position++;
      }
      while (position < chars.length);
      // Interning lets equal decoded strings share one instance.
      decoded[count++] = new String(chars).intern();
      // offset now points at the length char of the next chunk, if any; continue skips the
      // second-pass reset.
      offset += chunkLength;
      if (offset < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // The second pass ends the loop; the first pass falls through and switches to the second
      // source.
      if (secondPart) {
        break;
      }
      // The second pass uses its own source, an initial chunk length of 16 and seed 51, and
      // appends after the first pass's entries because count is not reset.
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0010';
      offset = -1;
      seed = 51;
      secondPart = true;
    }
    // The static field receives the array only after both passes have filled it.
    encryptedStrings = decoded;
    decryptedStrings = new String[13];
  }


  /**
   * Derives two things from key: the value passed on is key ^ 0xf79f506de35, and key ^
   * 0x54bd358741db is split into a high part (bits 48-63, as short), a middle part (bits 16-47)
   * and a low part (bits 0-15) for the RemoteFormatProxy. For instance, a split value of
   * 0x0001000000020003 yields 1, 2 and 3.
   */
  CodeWithMeDialog(long key, LicenseHost session, SessionContext presenter) {
    this(key ^ 0xf79f506de35L, session, presenter,
         new RemoteFormatProxy((short) (int) ((key ^ 0x54bd358741dbL) >>> 48), presenter,
                               (int) ((key ^ 0x54bd358741dbL) << 16 >>> 32),
                               (int) ((key ^ 0x54bd358741dbL) << 48 >>> 48)));
  }


  /**
   * Builds the dialog around an existing callback. Every ReflectionBridge lookup here is given
   * key, and three more keys are derived from it by XOR, so the whole constructor depends on the
   * value passed in.
   */
  CodeWithMeDialog(long key,
                   LicenseHost session,
                   SessionContext presenter,
                   LicenseController callback) {
    super(true);
    long modeKey = key ^ 0x39400523c8e2L;
    long packed = key ^ 0x23fa65e25bd6L;
    // Same 16/32/16-bit split as in the short constructor; the three parts go, with a decoded
    // string, into the title lookup.
    int packedHigh = (int) (packed >>> 48);
    int packedMiddle = (int) (packed << 16 >>> 32);
    int packedLow = (int) (packed << 48 >>> 48);
    try {
      // A static method chosen by id receives the arguments built from modeKey; its result becomes
      // the receiver of the boolean query that follows.
      Object[] modeArgs = ReflectionBridge.args(modeKey);
      Method modeMethod = ReflectionBridge.method(-1671546551514848836L, key);
      Object mode;
      try {
        mode = modeMethod.invoke(null, modeArgs);
      }
      catch (InvocationTargetException e) {
        // Unwrapping the reflective wrapper lets the real cause reach the outer catch, which
        // rethrows it unchanged; the same pattern repeats for every reflected call in this class.
        throw e.getTargetException();
      }
      Object[] flagArgs = ReflectionBridge.noArgs();
      Method flagMethod = ReflectionBridge.method(-1451826437182967553L, key);
      boolean flag;
      try {
        // The cast to Boolean and its unboxing throw if the reflected method returns a non-Boolean
        // or null.
        flag = (Boolean) flagMethod.invoke(mode, flagArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String title;
      // Both branches call the same static method with the same three key parts; only the decrypt
      // index and cipher key, and so the string passed, differ.
      if (flag) {
        Object[] titleArgs = ReflectionBridge.args((short) packedHigh, packedMiddle, packedLow,
                decrypt(-774623700 - -(char) -3422, 774623700 - (char) -4461, (int) key), new Object[0]);
        Method titleMethod = ReflectionBridge.method(-1667426206227673671L, key);
        try {
          title = (String) titleMethod.invoke(null, titleArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        Object[] titleArgs = ReflectionBridge.args((short) packedHigh, packedMiddle, packedLow,
                decrypt(-774623700 - -(char) -3421, -774492630 + -(char) -15157, (int) key), new Object[0]);
        Method titleMethod = ReflectionBridge.method(-1667426206227673671L, key);
        try {
          title = (String) titleMethod.invoke(null, titleArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      setTitle(title);

      this.session = session;
      this.presenter = presenter;
      this.callback = callback;
      // The cancel action is disabled here, before the reflected call on this, and init later
      // hides its button as well, so the dialog offers no working cancel button.
      this.getCancelAction().setEnabled(false);
      Object[] initArgs = ReflectionBridge.noArgs();
      // Fields are assigned before this no-argument method is invoked on the dialog itself, so
      // anything it reads from them is already set.
      Method initMethod = ReflectionBridge.method(-1451602248403500403L, key);
      try {
        initMethod.invoke(this, initArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      // Any failure, checked or not, leaves the constructor as the original throwable, with no
      // wrapping.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Lets DialogWrapper build the dialog first, then attaches updateOkButton as a Consumer<Boolean>
   * to an object read from an instance field, and finally hides the cancel button.
   */
  @Override
  protected void init() {
    try {
      long key = 8509930273348L;
      long listenerKey = key ^ 0x4fd21443c4daL;
      // super.init() must come first: it creates the buttons that getButton looks up at the end of
      // this method.
      super.init();
      Object target = ReflectionBridge.field(-565890939895445383L, key).get(this);
      Object[] listenerArgs = ReflectionBridge.args(listenerKey,
              ReflectionBridge.field(-567087210059708078L, key).get(null), (Consumer<Boolean>) this::updateOkButton);
      Method attachMethod = ReflectionBridge.method(-566501469575531229L, key);
      try {
        attachMethod.invoke(target, listenerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Hides the button in addition to the constructor disabling its action; getButton finds it
      // only because super.init() has already run.
      this.getButton(this.getCancelAction()).setVisible(false);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Runs one reflected static call, given an instance field value and the three parts of key ^
   * 0x6dbee3d5898d, before handing off to DialogWrapper.show().
   */
  @Override
  public void show() {
    try {
      long key = 101655675157389L;
      long packed = key ^ 0x6dbee3d5898dL;
      Object[] showArgs = ReflectionBridge.args((short) (int) (packed >>> 48),
              ReflectionBridge.field(4174305182172958984L, key).get(this), (int) (packed << 16 >>> 32),
              (int) (packed << 48 >>> 48));
      Method beforeShowMethod = ReflectionBridge.method(4172760757352167980L, key);
      try {
        beforeShowMethod.invoke(null, showArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reached only if the preceding call returned normally; a failure there is rethrown and the
      // dialog is not shown.
      super.show();
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Asks the object in an instance field for a state, passing key ^ 0xebcee217c6a and a static
   * field value; the result must be a non-null Boolean or the unboxing on return throws. The
   * caller supplies key, which also selects the reflected field and method.
   */
  public boolean isOkEnabled(long key) {
    try {
      long stateKey = key ^ 0xebcee217c6aL;
      Object target = ReflectionBridge.field(1981258909856459554L, key).get(this);
      Object[] stateArgs = ReflectionBridge.args(stateKey,
              ReflectionBridge.field(1979921807653775881L, key).get(null));
      Method stateMethod = ReflectionBridge.method(1980317268329191167L, key);
      Object state;
      try {
        state = stateMethod.invoke(target, stateArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean) state;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Does not call super.doCancelAction(); instead it invokes a method on this with key ^
   * 0x69f9a2c6aca2 and the code 1, so that method decides whether and how the dialog closes.
   */
  @Override
  public void doCancelAction() {
    try {
      long key = 50257615957931L;
      Object[] closeArgs = ReflectionBridge.args(key ^ 0x69f9a2c6aca2L, 1);
      Method closeMethod = ReflectionBridge.method(-5925886124462732135L, key);
      try {
        closeMethod.invoke(this, closeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Mirrors the cancel path with code 0 and its own key and id; super.doOKAction() is not called,
   * so DialogWrapper's default OK handling does not run here.
   */
  @Override
  protected void doOKAction() {
    try {
      long key = 13386202444888L;
      Object[] closeArgs = ReflectionBridge.args(key ^ 0x486096497751L, 0);
      Method closeMethod = ReflectionBridge.method(8516346951824070506L, key);
      try {
        closeMethod.invoke(this, closeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Replaces DialogWrapper's button row: it lets super lay out the buttons, then clears that panel
   * and puts back a consent notice link and a horizontal box holding a link component, a 20-pixel
   * strut and the right-hand buttons.
   */
  @NotNull
  @Override
  protected JPanel createSouthPanel(@NotNull List<? extends JButton> left,
                                    @NotNull List<? extends JButton> right,
                                    boolean isForX11) {
    try {
      long key = 116186698832744L;
      long linkKey = key ^ 0x24cb172a0abeL;
      long noticeKey = key ^ 0x1a7d59807be8L;
      // guards decides several branches below: when it is null, both lists are checked and all
      // right-hand buttons are moved; when it is not, only left is checked and the loop stops
      // after one button.
      FlowGuard[] guards = FlowGuards.get();
      List<? extends JButton> checked = left;
      // With no guards, a null left list triggers a reflected static call with 0, and right is
      // then tested by the shared check below.
      if (guards == null) {
        if (checked == null) {
          Object[] reportArgs = ReflectionBridge.args(0);
          Method reportMethod = ReflectionBridge.method(6415860443542222769L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        checked = right;
      }
      // Tests right when guards is null and left otherwise; a null list triggers the reflected
      // static call with 1.
      if (checked == null) {
        Object[] reportArgs = ReflectionBridge.args(1);
        Method reportMethod = ReflectionBridge.method(6415860443542222769L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // The panel super returns is kept as the return value; its children are replaced below.
      JPanel pane = super.createSouthPanel(left, right, isForX11);
      JBBox buttons = JBBox.createHorizontalBox();
      Object[] linkArgs = ReflectionBridge.args(linkKey);
      Method linkMethod = ReflectionBridge.method(6416016983834698339L, key);
      JComponent link;
      try {
        // A method on this, taking linkKey, supplies the component placed first in the box.
        link = (JComponent) linkMethod.invoke(this, linkArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buttons.add(link);
      buttons.add(Box.createHorizontalStrut(20));

      Object[] iteratorArgs = ReflectionBridge.noArgs();
      Method iteratorMethod = ReflectionBridge.method(6502884048708349766L, key);
      Iterator<?> iterator;
      try {
        // The iterator over right, and hasNext and next on it, are all obtained through reflected
        // calls; the casts assume iterator() yields an Iterator and each element is a JButton.
        iterator = (Iterator<?>) iteratorMethod.invoke(right, iteratorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] hasNextArgs = ReflectionBridge.noArgs();
        Method hasNextMethod = ReflectionBridge.method(6502523130262280807L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Exhausting right is the loop's only path to the rebuild, so an empty right list with
        // guards set still rebuilds, but a non-empty one with guards set does not.
        if (!hasNext) {
          // Clearing removes everything super laid out, including any left-hand buttons;
          // right-hand buttons survive because Swing's add has already moved each into the box,
          // taking it out of its old parent.
          pane.removeAll();
          // The notice link and the box are added with layout constraints produced by decrypt, so
          // where each lands depends on those decoded strings.
          pane.add(new ConsentNoticeLink(noticeKey,
                  (LicenseHost) ReflectionBridge.field(6415908899540183381L, key).get(this)),
                  decrypt(756404970 + (char) -16590, 756404970 + (char) -2172, (int) key));
          pane.add(buttons, decrypt(756404970 + (char) -16589, 756404970 + (char) -12797, (int) key));
          // The rebuilt panel gets DialogWrapper's default border after its children are replaced.
          pane.setBorder(this.createDefaultBorder());
          break;
        }
        Object[] nextArgs = ReflectionBridge.noArgs();
        Method nextMethod = ReflectionBridge.method(6502733209442466173L, key);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        JButton button = (JButton) next;
        // Adding the button to the box removes it from the panel super built.
        buttons.add(button);
        // With guards present, only the first right-hand button is moved and the rebuild is
        // skipped, so pane is returned with super's layout minus that one button.
        if (guards != null) {
          break;
        }
      }

      // Checks the panel from super; a null panel triggers the reflected static call with 2 before
      // the null is returned.
      if (pane == null) {
        Object[] reportArgs = ReflectionBridge.args(2);
        Method reportMethod = ReflectionBridge.method(6415860443542222769L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return pane;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns null in place of DialogWrapper's default content pane border.
   */
  @Override
  @Nullable
  protected Border createContentPaneBorder() {
    return null;
  }

  /**
   * Builds the center panel through one reflected static call given three instance field values
   * and key ^ 0x5a3d4214f3f6; the result is cast to JPanel, so any other component type throws
   * ClassCastException.
   */
  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    try {
      long key = 63228583872111L;
      Object[] panelArgs = ReflectionBridge.args(ReflectionBridge.field(292367893905896530L, key).get(this),
              key ^ 0x5a3d4214f3f6L,
              ReflectionBridge.field(291741698149444842L, key).get(this),
              ReflectionBridge.field(290646896547307649L, key).get(this));
      Method panelMethod = ReflectionBridge.method(290743650293197616L, key);
      try {
        return (JPanel) panelMethod.invoke(null, panelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds a ConsentPanel in four reflected steps: fetch an ItemVisitor from an instance field's
   * object, give it a Supplier<Runnable> for retries, turn it into a ConsentPanel through a static
   * call, and register updateState as that panel's Runnable. Each step uses its own key derived
   * from key by XOR.
   */
  private JComponent createHyperlinkButton(long key) {
    try {
      long itemKey = key ^ 0x112a774534a3L;
      long linkKey = key ^ 0x732db06a07a1L;
      long panelKey = key ^ 0x2edbe9c2f591L;
      long callbackKey = key ^ 0x4625f1403300L;
      Object source = ReflectionBridge.field(6032510049349673963L, key).get(this);
      Object[] itemArgs = ReflectionBridge.args(itemKey,
              ReflectionBridge.field(6030430884504278878L, key).get(null));
      Method itemMethod = ReflectionBridge.method(6031058251564523062L, key);
      Object result;
      try {
        result = itemMethod.invoke(source, itemArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The cast fails with ClassCastException if the reflected call returns something other than
      // an ItemVisitor.
      ItemVisitor item = (ItemVisitor) result;

      Object[] linkArgs = ReflectionBridge.args(ReflectionBridge.field(6030335273774169643L, key).get(null),
              linkKey, (Supplier<Runnable>) this::createRetryAction);
      Method linkMethod = ReflectionBridge.method(6030546037464377271L, key);
      try {
        linkMethod.invoke(item, linkArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] panelArgs = ReflectionBridge.args(panelKey, item);
      Method panelMethod = ReflectionBridge.method(6030481737082030535L, key);
      ConsentPanel consent;
      try {
        consent = (ConsentPanel) panelMethod.invoke(null, panelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // updateState is registered as a plain Runnable, so it runs with no arguments whenever the
      // panel invokes it.
      Object[] callbackArgs = ReflectionBridge.args(callbackKey, (Runnable) this::updateState);
      Method callbackMethod = ReflectionBridge.method(6030737024397992009L, key);
      try {
        callbackMethod.invoke(consent, callbackArgs);
        // The panel is returned only after the Runnable is registered; a failure during
        // registration is rethrown instead.
        return consent;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns a fresh method reference on each call; it captures this dialog, so running it later
   * still targets this instance.
   */
  private Runnable createRetryAction() {
    return this::onRetry;
  }

  /**
   * Runs a reflected method on this with key ^ 0x1ccfd1bd6e99 and code 0, the same shape of call
   * as doOKAction but with a different id and key.
   */
  private void onRetry() {
    try {
      long key = 97323692813712L;
      Object[] closeArgs = ReflectionBridge.args(key ^ 0x1ccfd1bd6e99L, 0);
      Method closeMethod = ReflectionBridge.method(8068322707076304546L, key);
      try {
        closeMethod.invoke(this, closeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Closes the dialog with code after one of two option paths. When applyOptions stays true, an
   * option value is read and applied; when it turns false, the user is asked to confirm, and a
   * declined confirmation returns without closing. notifyContext controls a final static
   * notification before close(code).
   */
  private void closeWith(long key, int code) {
    try {
      long optionKey = key ^ 0x18069318667cL;
      long confirmKey = key ^ 0x77e997a705c5L;
      long checkKey = key ^ 0x854837433c9L;
      long applyKey = key ^ 0x3ca48635d282L;
      long resetKey = key ^ 0x3a861c1343f3L;
      long notifyKey = key ^ 0x4cc1371e2522L;
      FlowGuard[] guards = FlowGuards.get();
      boolean applyOptions = true;
      boolean notifyContext = true;
      // Without guards, applyOptions comes from a reflected Boolean query on the object in an
      // options field; with guards it stays true, so the confirmation path is reachable only when
      // guards is null.
      if (guards == null) {
        Object options = ReflectionBridge.field(101558321133875508L, key).get(this);
        Object[] stateArgs = ReflectionBridge.args(optionKey,
                ReflectionBridge.field(102473240877314079L, key).get(null));
        Method stateMethod = ReflectionBridge.method(102904024535944425L, key);
        Object state;
        try {
          state = stateMethod.invoke(options, stateArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        applyOptions = (Boolean) state;
      }

      if (!applyOptions) {
        // The confirmation is a static call given an instance field value, confirmKey and the root
        // pane; a false result leaves the dialog open.
        Object[] confirmArgs = ReflectionBridge.args(ReflectionBridge.field(101898661479049612L, key).get(this),
                confirmKey, getRootPane());
        Method confirmMethod = ReflectionBridge.method(102592816385061351L, key);
        boolean confirmed;
        try {
          confirmed = (Boolean) confirmMethod.invoke(null, confirmArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!confirmed) {
          return;
        }
        SessionContext context = (SessionContext) ReflectionBridge.field(101898661479049612L, key).get(this);
        // Because this branch runs only when guards is null, resetValue starts as null and keeps
        // that value unless the static field read below replaces it.
        Object resetValue = guards;
        // Only a positive key runs the check; with key <= 0 the reset below uses the null
        // resetValue and notifyContext becomes false.
        if (key > 0L) {
          Object[] checkArgs = ReflectionBridge.args(checkKey);
          Method checkMethod = ReflectionBridge.method(101987344692032071L, key);
          boolean changed;
          try {
            changed = (Boolean) checkMethod.invoke(context, checkArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A true result switches to the apply path, skipping the reset; false keeps the reset
          // path and swaps resetValue for a static field value.
          if (changed) {
            applyOptions = true;
          }
          else {
            context = (SessionContext) ReflectionBridge.field(101898661479049612L, key).get(this);
            resetValue = ReflectionBridge.field(97812685721029581L, key).get(null);
          }
        }
        if (!applyOptions) {
          // The reset call receives context, resetValue and resetKey; for example with guards
          // null, a false query, confirmation, key > 0 and a false check, the reset gets the
          // static field value, then the notification and close run.
          Object[] resetArgs = ReflectionBridge.args(context, resetValue, resetKey);
          Method resetMethod = ReflectionBridge.method(102997841975283400L, key);
          try {
            resetMethod.invoke(null, resetArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // After a reset, the notification runs only for a positive key.
          notifyContext = key > 0L;
        }
      }

      // Reached with guards set, a true query, or a true check after confirmation; the same
      // options object is queried with a different static field value, and the result is cast to
      // OptionValue for the static apply call.
      if (applyOptions) {
        Object target = ReflectionBridge.field(101898661479049612L, key).get(this);
        Object constant = ReflectionBridge.field(97812685721029581L, key).get(null);
        Object options = ReflectionBridge.field(101558321133875508L, key).get(this);
        Object[] valueArgs = ReflectionBridge.args(optionKey,
                ReflectionBridge.field(102686703295880434L, key).get(null));
        Method valueMethod = ReflectionBridge.method(102904024535944425L, key);
        Object value;
        try {
          value = valueMethod.invoke(options, valueArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] applyArgs = ReflectionBridge.args(target, constant, applyKey, (OptionValue) value);
        Method applyMethod = ReflectionBridge.method(102796881619000808L, key);
        try {
          applyMethod.invoke(null, applyArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // notifyContext stays true on the apply path, so only a reset with key <= 0 skips the
      // notification.
      if (notifyContext) {
        Object[] notifyArgs = ReflectionBridge.args(notifyKey,
                ReflectionBridge.field(101898661479049612L, key).get(this));
        Method notifyMethod = ReflectionBridge.method(102819182357897328L, key);
        try {
          notifyMethod.invoke(null, notifyArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Closing happens last, after options are reset or applied and any notification has run; an
      // exception from any earlier step prevents it.
      this.close(code);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Runs whenever the consent panel fires the Runnable registered in createHyperlinkButton. It
   * gets a receiver from a static call, builds a data value from an instance field and the three
   * parts of one derived key, then calls a method on the receiver with a static constant, parts of
   * a second derived key and that data.
   */
  private void updateState() {
    try {
      long key = 105967217689574L;
      long scopeKey = key ^ 0x1fe77f1cee02L;
      long dataPacked = key ^ 0x3af23e8d54c8L;
      // Same 16/32/16-bit split used throughout: bits 48-63 as short, bits 16-47, bits 0-15.
      int dataHigh = (int) (dataPacked >>> 48);
      int dataMiddle = (int) (dataPacked << 16 >>> 32);
      int dataLow = (int) (dataPacked << 48 >>> 48);
      long changePacked = key ^ 0x6dd40446cb76L;
      int changeHigh = (int) (changePacked >>> 48);
      int changeMiddle = (int) (changePacked << 16 >>> 32);
      int changeLow = (int) (changePacked << 48 >>> 48);
      Object[] scopeArgs = ReflectionBridge.args(scopeKey);
      Method scopeMethod = ReflectionBridge.method(4773993166929968204L, key);
      Object scope;
      try {
        scope = scopeMethod.invoke(null, scopeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object constant = ReflectionBridge.field(4734589646572194594L, key).get(null);
      Object[] dataArgs = ReflectionBridge.args(ReflectionBridge.field(4722001038166143451L, key).get(this),
              (short) dataHigh, dataMiddle, dataLow);
      Method dataMethod = ReflectionBridge.method(4721442554309234554L, key);
      Object data;
      try {
        data = dataMethod.invoke(null, dataArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Argument order is constant, high part as short, middle part, data, then low part, which
      // differs from the order used for the data call above.
      Object[] changeArgs = ReflectionBridge.args(constant, (short) changeHigh, changeMiddle, data, changeLow);
      Method changeMethod = ReflectionBridge.method(4721344328313613054L, key);
      try {
        changeMethod.invoke(scope, changeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Sets the OK button text from the Boolean delivered by the listener attached in init. A true
   * value, or a true reflected check when guards is null, picks the text from a static message
   * lookup keyed by a decoded string; otherwise a static call builds the text from the object in a
   * context field.
   */
  private void updateOkButton(Boolean isEnabled) {
    try {
      long key = 1105829826845L;
      long checkKey = key ^ 0x4d19da7221ddL;
      long packed = key ^ 0x64f33350a373L;
      int packedHigh = (int) (packed >>> 48);
      int packedMiddle = (int) (packed << 16 >>> 32);
      int packedLow = (int) (packed << 48 >>> 48);
      long textKey = key ^ 0x4ef231ac3386L;
      FlowGuard[] guards = FlowGuards.get();
      // Unboxing throws NullPointerException for a null isEnabled, which the outer catch rethrows.
      boolean useDefaultText = isEnabled;
      // The extra check runs only without guards and only for false; with guards set, false goes
      // straight to the context-derived text.
      if (guards == null && !useDefaultText) {
        SessionContext context = (SessionContext) ReflectionBridge.field(1404631634951404440L, key).get(this);
        Object[] checkArgs = ReflectionBridge.args(checkKey);
        Method checkMethod = ReflectionBridge.method(1404579642650796115L, key);
        try {
          useDefaultText = (Boolean) checkMethod.invoke(context, checkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      String text;
      if (useDefaultText) {
        Object[] messageArgs = ReflectionBridge.args((short) packedHigh, packedMiddle, packedLow,
                decrypt(-2023196520 + -(char) -24535, 2023196520 + (char) -4240, (int) key), new Object[0]);
        Method messageMethod = ReflectionBridge.method(1187080833327805724L, key);
        try {
          text = (String) messageMethod.invoke(null, messageArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        SessionContext context = (SessionContext) ReflectionBridge.field(1404631634951404440L, key).get(this);
        Object[] textArgs = ReflectionBridge.args(textKey, context);
        Method textMethod = ReflectionBridge.method(1405085011939094253L, key);
        try {
          text = (String) textMethod.invoke(null, textArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      this.setOKButtonText(text);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Always ends by throwing: IllegalStateException for mode 2, IllegalArgumentException for any
   * other mode, with a message formatted from decoded strings.
   */
  private static void throwFormatted(int mode) {
    long salt = 123971325880819L;
    FlowGuard[] guards = FlowGuards.get();
    String template;
    if (mode == 2) {
      // The template depends only on whether mode is 2.
      template = decrypt(-1389866280 - -19883, 1389866280 - (char) -21788, (int) salt);
    }
    else {
      template = decrypt(-1389866280 - -19880, 1389866280 - 15059, (int) salt);
    }

    // Without guards, the argument array has 2 slots for mode 2 and 3 otherwise; with guards its
    // length equals mode.
    int size;
    if (guards != null) {
      size = mode;
    }
    else if (mode == 2) {
      size = 2;
    }
    else {
      size = 3;
    }
    Object[] formatArgs = new Object[size];

    // Slot 0 is filled only without guards, with one of three decoded strings chosen by mode 1,
    // mode 2 or anything else.
    if (guards == null) {
      if (mode == 1) {
        formatArgs[0] = decrypt(-1389866280 - -19893, 1389866280 - (char) -32467, (int) salt);
      }
      else if (mode == 2) {
        formatArgs[0] = decrypt(-1389866280 - -19892, -1389866280 - -14420, (int) salt);
      }
      else {
        formatArgs[0] = decrypt(-1389866280 - -19882, -1389866280 - -19896, (int) salt);
      }
    }

    // Slot 1 is always written; outside mode 2 the guarded case overwrites it with the mode-2
    // string.
    if (mode == 2) {
      formatArgs[1] = decrypt(-1389866280 - -19894, -1389866280 - -12263, (int) salt);
    }
    else {
      formatArgs[1] = decrypt(-1389866280 - -19895, -1389866280 - -(char) -22013, (int) salt);
      if (guards != null) {
        formatArgs[1] = decrypt(-1389866280 - -19894, -1389866280 - -12263, (int) salt);
      }
    }

    // Slot 2 is filled only outside mode 2, matching the three-slot array; for example mode 1
    // without guards gives a three-entry array filled at 0, 1 and 2 and ends in
    // IllegalArgumentException.
    if (mode != 2) {
      formatArgs[2] = decrypt(-1389866280 - -19889, 1389866280 - 29015, (int) salt);
    }

    String message = String.format(template, formatArgs);
    if (mode == 2) {
      throw new IllegalStateException(message);
    }
    throw new IllegalArgumentException(message);
  }

  /**
   * Returns table entry index after decoding it once. Only the low 16 bits of indexKey ^ salt ^
   * 0xffffc976 pick the entry, so callers pass offset constants that fold to a small index; for
   * instance, a combined value of 0xffffc970 gives 0xc976 ^ 0xc970 = 6.
   */
  private static String decrypt(int indexKey, int cipherKey, int salt) {
    int index = (indexKey ^ salt ^ 0xffffc976) & 0xffff;
    // Decoding happens only on the first request for an index; later calls return the cached
    // string.
    if (decryptedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int shift;
      // The low byte of the first encoded char selects shift from a fixed 256-entry table; the
      // default arm covers value 255.
      switch (chars[0] & 0xff) {
         case 0:
            shift = 50;
            break;
         case 1:
            shift = 34;
            break;
         case 2:
            shift = 159;
            break;
         case 3:
            shift = 68;
            break;
         case 4:
            shift = 65;
            break;
         case 5:
            shift = 227;
            break;
         case 6:
            shift = 214;
            break;
         case 7:
            shift = 222;
            break;
         case 8:
            shift = 12;
            break;
         case 9:
            shift = 60;
            break;
         case 10:
            shift = 128;
            break;
         case 11:
            shift = 10;
            break;
         case 12:
            shift = 36;
            break;
         case 13:
            shift = 246;
            break;
         case 14:
            shift = 73;
            break;
         case 15:
            shift = 64;
            break;
         case 16:
            shift = 29;
            break;
         case 17:
            shift = 131;
            break;
         case 18:
            shift = 158;
            break;
         case 19:
            shift = 105;
            break;
         case 20:
            shift = 189;
            break;
         case 21:
            shift = 240;
            break;
         case 22:
            shift = 3;
            break;
         case 23:
            shift = 22;
            break;
         case 24:
            shift = 173;
            break;
         case 25:
            shift = 78;
            break;
         case 26:
            shift = 24;
            break;
         case 27:
            shift = 87;
            break;
         case 28:
            shift = 89;
            break;
         case 29:
            shift = 163;
            break;
         case 30:
            shift = 48;
            break;
         case 31:
            shift = 155;
            break;
         case 32:
            shift = 8;
            break;
         case 33:
            shift = 28;
            break;
         case 34:
            shift = 44;
            break;
         case 35:
            shift = 71;
            break;
         case 36:
            shift = 53;
            break;
         case 37:
            shift = 111;
            break;
         case 38:
            shift = 165;
            break;
         case 39:
            shift = 110;
            break;
         case 40:
            shift = 13;
            break;
         case 41:
            shift = 182;
            break;
         case 42:
            shift = 152;
            break;
         case 43:
            shift = 107;
            break;
         case 44:
            shift = 82;
            break;
         case 45:
            shift = 47;
            break;
         case 46:
            shift = 204;
            break;
         case 47:
            shift = 184;
            break;
         case 48:
            shift = 172;
            break;
         case 49:
            shift = 81;
            break;
         case 50:
            shift = 247;
            break;
         case 51:
            shift = 93;
            break;
         case 52:
            shift = 45;
            break;
         case 53:
            shift = 210;
            break;
         case 54:
            shift = 224;
            break;
         case 55:
            shift = 19;
            break;
         case 56:
            shift = 99;
            break;
         case 57:
            shift = 119;
            break;
         case 58:
            shift = 90;
            break;
         case 59:
            shift = 62;
            break;
         case 60:
            shift = 148;
            break;
         case 61:
            shift = 195;
            break;
         case 62:
            shift = 141;
            break;
         case 63:
            shift = 211;
            break;
         case 64:
            shift = 203;
            break;
         case 65:
            shift = 15;
            break;
         case 66:
            shift = 38;
            break;
         case 67:
            shift = 30;
            break;
         case 68:
            shift = 23;
            break;
         case 69:
            shift = 5;
            break;
         case 70:
            shift = 33;
            break;
         case 71:
            shift = 121;
            break;
         case 72:
            shift = 202;
            break;
         case 73:
            shift = 133;
            break;
         case 74:
            shift = 61;
            break;
         case 75:
            shift = 220;
            break;
         case 76:
            shift = 233;
            break;
         case 77:
            shift = 170;
            break;
         case 78:
            shift = 122;
            break;
         case 79:
            shift = 102;
            break;
         case 80:
            shift = 57;
            break;
         case 81:
            shift = 142;
            break;
         case 82:
            shift = 32;
            break;
         case 83:
            shift = 130;
            break;
         case 84:
            shift = 124;
            break;
         case 85:
            shift = 17;
            break;
         case 86:
            shift = 207;
            break;
         case 87:
            shift = 168;
            break;
         case 88:
            shift = 245;
            break;
         case 89:
            shift = 101;
            break;
         case 90:
            shift = 80;
            break;
         case 91:
            shift = 248;
            break;
         case 92:
            shift = 9;
            break;
         case 93:
            shift = 216;
            break;
         case 94:
            shift = 35;
            break;
         case 95:
            shift = 20;
            break;
         case 96:
            shift = 157;
            break;
         case 97:
            shift = 209;
            break;
         case 98:
            shift = 201;
            break;
         case 99:
            shift = 188;
            break;
         case 100:
            shift = 118;
            break;
         case 101:
            shift = 11;
            break;
         case 102:
            shift = 217;
            break;
         case 103:
            shift = 223;
            break;
         case 104:
            shift = 212;
            break;
         case 105:
            shift = 200;
            break;
         case 106:
            shift = 198;
            break;
         case 107:
            shift = 31;
            break;
         case 108:
            shift = 180;
            break;
         case 109:
            shift = 196;
            break;
         case 110:
            shift = 178;
            break;
         case 111:
            shift = 84;
            break;
         case 112:
            shift = 70;
            break;
         case 113:
            shift = 244;
            break;
         case 114:
            shift = 144;
            break;
         case 115:
            shift = 134;
            break;
         case 116:
            shift = 175;
            break;
         case 117:
            shift = 252;
            break;
         case 118:
            shift = 238;
            break;
         case 119:
            shift = 164;
            break;
         case 120:
            shift = 192;
            break;
         case 121:
            shift = 59;
            break;
         case 122:
            shift = 94;
            break;
         case 123:
            shift = 4;
            break;
         case 124:
            shift = 193;
            break;
         case 125:
            shift = 116;
            break;
         case 126:
            shift = 219;
            break;
         case 127:
            shift = 83;
            break;
         case 128:
            shift = 242;
            break;
         case 129:
            shift = 104;
            break;
         case 130:
            shift = 100;
            break;
         case 131:
            shift = 18;
            break;
         case 132:
            shift = 109;
            break;
         case 133:
            shift = 42;
            break;
         case 134:
            shift = 1;
            break;
         case 135:
            shift = 77;
            break;
         case 136:
            shift = 85;
            break;
         case 137:
            shift = 126;
            break;
         case 138:
            shift = 40;
            break;
         case 139:
            shift = 177;
            break;
         case 140:
            shift = 136;
            break;
         case 141:
            shift = 154;
            break;
         case 142:
            shift = 251;
            break;
         case 143:
            shift = 190;
            break;
         case 144:
            shift = 27;
            break;
         case 145:
            shift = 55;
            break;
         case 146:
            shift = 97;
            break;
         case 147:
            shift = 88;
            break;
         case 148:
            shift = 95;
            break;
         case 149:
            shift = 92;
            break;
         case 150:
            shift = 91;
            break;
         case 151:
            shift = 75;
            break;
         case 152:
            shift = 86;
            break;
         case 153:
            shift = 205;
            break;
         case 154:
            shift = 146;
            break;
         case 155:
            shift = 153;
            break;
         case 156:
            shift = 129;
            break;
         case 157:
            shift = 76;
            break;
         case 158:
            shift = 167;
            break;
         case 159:
            shift = 69;
            break;
         case 160:
            shift = 255;
            break;
         case 161:
            shift = 96;
            break;
         case 162:
            shift = 108;
            break;
         case 163:
            shift = 229;
            break;
         case 164:
            shift = 58;
            break;
         case 165:
            shift = 230;
            break;
         case 166:
            shift = 197;
            break;
         case 167:
            shift = 243;
            break;
         case 168:
            shift = 138;
            break;
         case 169:
            shift = 43;
            break;
         case 170:
            shift = 236;
            break;
         case 171:
            shift = 161;
            break;
         case 172:
            shift = 115;
            break;
         case 173:
            shift = 145;
            break;
         case 174:
            shift = 117;
            break;
         case 175:
            shift = 162;
            break;
         case 176:
            shift = 49;
            break;
         case 177:
            shift = 25;
            break;
         case 178:
            shift = 250;
            break;
         case 179:
            shift = 51;
            break;
         case 180:
            shift = 179;
            break;
         case 181:
            shift = 156;
            break;
         case 182:
            shift = 21;
            break;
         case 183:
            shift = 226;
            break;
         case 184:
            shift = 239;
            break;
         case 185:
            shift = 103;
            break;
         case 186:
            shift = 72;
            break;
         case 187:
            shift = 74;
            break;
         case 188:
            shift = 63;
            break;
         case 189:
            shift = 232;
            break;
         case 190:
            shift = 16;
            break;
         case 191:
            shift = 52;
            break;
         case 192:
            shift = 98;
            break;
         case 193:
            shift = 140;
            break;
         case 194:
            shift = 185;
            break;
         case 195:
            shift = 67;
            break;
         case 196:
            shift = 114;
            break;
         case 197:
            shift = 186;
            break;
         case 198:
            shift = 218;
            break;
         case 199:
            shift = 174;
            break;
         case 200:
            shift = 139;
            break;
         case 201:
            shift = 187;
            break;
         case 202:
            shift = 234;
            break;
         case 203:
            shift = 54;
            break;
         case 204:
            shift = 147;
            break;
         case 205:
            shift = 127;
            break;
         case 206:
            shift = 7;
            break;
         case 207:
            shift = 181;
            break;
         case 208:
            shift = 160;
            break;
         case 209:
            shift = 79;
            break;
         case 210:
            shift = 231;
            break;
         case 211:
            shift = 183;
            break;
         case 212:
            shift = 237;
            break;
         case 213:
            shift = 150;
            break;
         case 214:
            shift = 143;
            break;
         case 215:
            shift = 14;
            break;
         case 216:
            shift = 56;
            break;
         case 217:
            shift = 0;
            break;
         case 218:
            shift = 221;
            break;
         case 219:
            shift = 191;
            break;
         case 220:
            shift = 215;
            break;
         case 221:
            shift = 135;
            break;
         case 222:
            shift = 253;
            break;
         case 223:
            shift = 194;
            break;
         case 224:
            shift = 169;
            break;
         case 225:
            shift = 46;
            break;
         case 226:
            shift = 176;
            break;
         case 227:
            shift = 66;
            break;
         case 228:
            shift = 132;
            break;
         case 229:
            shift = 123;
            break;
         case 230:
            shift = 213;
            break;
         case 231:
            shift = 241;
            break;
         case 232:
            shift = 39;
            break;
         case 233:
            shift = 171;
            break;
         case 234:
            shift = 208;
            break;
         case 235:
            shift = 37;
            break;
         case 236:
            shift = 112;
            break;
         case 237:
            shift = 166;
            break;
         case 238:
            shift = 206;
            break;
         case 239:
            shift = 249;
            break;
         case 240:
            shift = 137;
            break;
         case 241:
            shift = 2;
            break;
         case 242:
            shift = 228;
            break;
         case 243:
            shift = 120;
            break;
         case 244:
            shift = 6;
            break;
         case 245:
            shift = 106;
            break;
         case 246:
            shift = 26;
            break;
         case 247:
            shift = 151;
            break;
         case 248:
            shift = 225;
            break;
         case 249:
            shift = 149;
            break;
         case 250:
            shift = 235;
            break;
         case 251:
            shift = 199;
            break;
         case 252:
            shift = 125;
            break;
         case 253:
            shift = 41;
            break;
         case 254:
            shift = 254;
            break;
         default:
            shift = 113;
            break;
      }

      // cipherKey and salt together set the two starting keys: the low byte feeds even positions
      // and the next byte feeds odd positions.
      int mixed = cipherKey ^ salt;
      // Subtracting shift can go negative, so 256 is added to keep the key in 0-255; for example a
      // low byte of 10 with shift 50 gives -40, then 216.
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
         evenKey += 256;
      }

      // Same wrap for the second byte of mixed, used at odd positions.
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
         oddKey += 256;
      }

      for (int position = 0; position < chars.length; position++) {
         // Even and odd positions use separate running keys, so each half of the string decodes
         // independently.
         if (position % 2 == 0) {
            chars[position] = (char) (chars[position] ^ evenKey);
            // After each char, the key is rotated right by 3 within 8 bits and XORed with the char
            // just decoded, so every key depends on the earlier output at the same parity; key 1,
            // for instance, rotates to 32 before the XOR.
            evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
         } else {
            chars[position] = (char) (chars[position] ^ oddKey);
            oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
         }
      }

      // Interned and cached, so repeated lookups of one index return the same instance.
      decryptedStrings[index] = new String(chars).intern();
    }

    return decryptedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    // The unchecked cast to E is erased, so nothing is checked at run time and the throwable
    // escapes as is; the RuntimeException return type only lets callers write throw
    // sneakyThrow(...) so the compiler treats the call as ending the path.
    throw (E) thrown;
  }
}
