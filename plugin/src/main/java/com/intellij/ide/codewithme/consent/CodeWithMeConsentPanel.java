/*
 * Builds a Swing consent panel with an HTML text view, a document panel, an options section of
 * checkboxes with help text, and a footer section that holds an accept button, a second button and
 * a warm-up label that starts hidden. Nearly every helper call goes through ReflectionBridge: a
 * long key is XORed with a per-call constant, packed with the arguments, and a Method or Field
 * fetched by a numeric id is invoked. InvocationTargetException is unwrapped, and rethrow lets any
 * throwable leave without a throws clause. Display text comes from bundle lookups whose key
 * argument is produced by decode, which lazily decodes entries of a table filled once in the
 * static initializer. The consent settings object is read from an inherited field, and listeners
 * registered on it keep the checkboxes, the accept button and the warm-up label in step with it.
 */
package com.intellij.ide.codewithme.consent;

import com.intellij.ide.codewithme.CodeWithMeBundle;
import com.intellij.ide.dialog.HelpTextPanel;
import com.intellij.ide.remote.session.ConsentListener;
import com.intellij.ide.codewithme.consent.model.ConsentModel;
import com.intellij.ide.remote.session.ConsentOption;
import com.intellij.ide.remote.session.ConsentSettings;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

class CodeWithMeConsentPanel extends AbstractNotificationPanel<ConsentSettings> {
  /**
   * Raw table entries in the order the static initializer produced them; decode picks one by slot
   * and never changes this array.
   */
  private static final String[] encoded;
  /**
   * Per-slot cache of decoded text, the same size (31) as the raw table; a null slot means decode
   * has not yet processed that entry.
   */
  private static final String[] decoded;

  // Unpacks the encoded string table; entries are decoded lazily by decode().
  static {
    // Collects the entries from both passes in order; count is the next free index, so the two
    // passes together must yield at most 31 chunks.
    String[] chunks = new String[31];
    int count = 0;
    String source = "";
    int sourceLength = ""
      .length();
    // The first chunk of each pass has a fixed length, 31 here; every later chunk's length is the
    // char that directly follows the previous chunk in the source.
    char chunkLength = '\u001f';
    int position = -1;
    outer:
    while (true) {
      // Per-character XOR seed for the first pass; the second pass uses 54 instead.
      int seed = 127;
      position++;
      String chunk = source.substring(position, position + chunkLength);
      int nextStage = -1;
      while (true) {
        int stage = nextStage;
        char[] chars = chunk.toCharArray();
        int end = chars.length;
        int index = 0;
        int xorSeed = seed;
        int mode;
        // Mode 1 checks whether the whole chunk has been transformed, and mode 0 transforms the
        // char at index; a chunk of length 0 or 1 starts in mode 0, so its first char is
        // transformed before the end check.
        if (end <= 1) {
          mode = 0;
        }
        else {
          mode = 1;
        }
        while (true) {
          if (mode != 0) {
            if (end <= index) {
              String value = new String(chars).intern();
              // The stage tells the passes apart: -1 (the default branch) is the first source, and
              // when it runs out the second source is loaded with nextStage set to 0; stage 0 ends
              // by publishing the tables.
              switch (stage) {
                case 0:
                  chunks[count++] = value;
                  // Moves past the chunk just stored; the char at that position is the next
                  // chunk's length, and the position++ at the top of the outer loop steps over it
                  // before the next substring.
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    break;
                  }
                  // The static finals are assigned only here, after the last chunk of the second
                  // pass, so each is set exactly once.
                  encoded = chunks;
                  decoded = new String[31];
                  break outer;
                default:
                  chunks[count++] = value;
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    continue outer;
                  }
                  // Switches to the second source and restarts at position -1 with a first-chunk
                  // length of 26.
                  source = "";
                  sourceLength = ""
                    .length();
                  chunkLength = '\u001a';
                  position = -1;
                  break;
              }
              seed = 54;
              position++;
              chunk = source.substring(position, position + chunkLength);
              nextStage = 0;
              break;
            }
            mode = 0;
            continue;
          }
          // Each char is XORed with seed ^ salt; for example, with seed 127 at index 3 the salt is
          // 104, so the char is XORed with 127 ^ 104 = 23.
          int currentSeed = xorSeed;
          char[] target = chars;
          int targetIndex = index;
          while (true) {
            char c = target[targetIndex];
            int salt;
            // The salt cycles through seven values by index % 7, so indices 0 and 7 use the same
            // salt, 33.
            switch (index % 7) {
              case 0:
                salt = 33;
                break;
              case 1:
                salt = 76;
                break;
              case 2:
                salt = 5;
                break;
              case 3:
                salt = 104;
                break;
              case 4:
                salt = 54;
                break;
              case 5:
                salt = 32;
                break;
              default:
                salt = 80;
                break;
            }
            target[targetIndex] = (char)(c ^ (currentSeed ^ salt));
            index++;
            // With a nonzero seed, control returns to mode 1 after every char, so the end check
            // runs before the next transform.
            if (xorSeed != 0) {
              mode = 1;
              break;
            }
            currentSeed = xorSeed;
            target = chars;
            targetIndex = xorSeed;
          }
        }
      }
    }
  }

  /**
   * Hands the base class a key derived by XOR and a title from a bundle lookup; the same derived
   * key is split into its top 16 bits, middle 32 bits and low 16 bits, the form that bundle call
   * takes.
   */
  CodeWithMeConsentPanel(@NotNull long key, @NotNull ConsentSettings consentSettings) {
    super(consentSettings, key ^ 0x4e52545c0a52L,
          CodeWithMeBundle.message((short)((key ^ 0x22f221153571L) >>> 48),
                                   (int)((key ^ 0x22f221153571L) << 16 >>> 32),
                                   (int)((key ^ 0x22f221153571L) << 48 >>> 48),
                                   decode(1792906530 - 2694, -1792906530 - 16894, (int)key), new Object[0]));
  }

  @Override
  @NotNull
  JPanel createContentPanel(long key) {
    try {
      // Each derived key is passed on either whole or split into (short, int, int) parts.
      long panelKey = key ^ 0x7a4beb80b337L;
      // Split example: for a derived key 0x0001_0000_0002_0003, high is 1 (top 16 bits), middle is
      // 2 (bits 16 to 47, from << 16 >>> 32) and low is 3 (bottom 16 bits).
      int panelKeyHigh = (int)(panelKey >>> 48);
      int panelKeyMiddle = (int)(panelKey << 16 >>> 32);
      int panelKeyLow = (int)(panelKey << 48 >>> 48);
      long messageKey = key ^ 0x57700e5b2f7cL;
      int messageKeyHigh = (int)(messageKey >>> 48);
      int messageKeyMiddle = (int)(messageKey << 16 >>> 32);
      int messageKeyLow = (int)(messageKey << 48 >>> 48);
      long acceptButtonKey = key ^ 0x1223b862bd32L;
      long documentKey = key ^ 0x758928ba7776L;
      long listenerKey = key ^ 0x7aed0e8ea38cL;
      long secondButtonKey = key ^ 0x6b66be815ec3L;
      int secondButtonKeyHigh = (int)(secondButtonKey >>> 48);
      int secondButtonKeyMiddle = (int)(secondButtonKey << 16 >>> 32);
      int secondButtonKeyLow = (int)(secondButtonKey << 48 >>> 48);
      long buttonBarKey = key ^ 0x7a82296e1eb4L;
      int buttonBarKeyHigh = (int)(buttonBarKey >>> 48);
      int buttonBarKeyMiddle = (int)(buttonBarKey << 16 >>> 32);
      int buttonBarKeyLow = (int)(buttonBarKey << 48 >>> 48);
      long footerKey = key ^ 0x28cb1b1a8b8bL;
      int footerKeyHigh = (int)(footerKey >>> 48);
      int footerKeyMiddle = (int)(footerKey << 16 >>> 32);
      int footerKeyLow = (int)(footerKey << 48 >>> 48);
      long optionsKey = key ^ 0x66cd8b39c8b1L;
      long sectionKey = key ^ 0x15dd8fcdd8fbL;
      int sectionKeyHigh = (int)(sectionKey >>> 48);
      int sectionKeyMiddle = (int)(sectionKey << 16 >>> 32);
      int sectionKeyLow = (int)(sectionKey << 48 >>> 48);
      long footerSectionKey = key ^ 0x1f506aaaa983L;

      // The main panel comes from a static factory given a GridBagLayout; the cast needs the
      // result to be a JBPanel, or a ClassCastException reaches the outer catch.
      Object[] panelArgs = ReflectionBridge.pack((short)panelKeyHigh, panelKeyMiddle, panelKeyLow, new GridBagLayout());
      Method createPanel = ReflectionBridge.cachedMethod(-6950497730362954119L, key);
      JBPanel mainPanel;
      // Unwrapping InvocationTargetException makes the outer catch see the callee's own exception
      // rather than the reflection wrapper; every reflective call below follows the same pattern.
      try {
        mainPanel = (JBPanel)createPanel.invoke(null, panelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Every cell added below fills its area, anchors top-left and shares extra width, unless a
      // constraint call overrides this for one row.
      GridBag gridBag = new GridBag().setDefaultFill(GridBagConstraints.BOTH)
        .setDefaultAnchor(GridBagConstraints.NORTHWEST)
        .setDefaultWeightX(1.0);

      // Bundle lookups here all use the same method id and the same messageKey parts; only the
      // decode arguments change, and they select which table slot supplies the key.
      Object[] acceptTextArgs = ReflectionBridge.pack((short)messageKeyHigh, messageKeyMiddle, messageKeyLow,
                                                      decode(1167309420 - 10716, 1167309420 - 5937, (int)key), new Object[0]);
      Method acceptTextMessage = ReflectionBridge.cachedMethod(-7172430761391933165L, key);
      Object acceptText;
      try {
        acceptText = acceptTextMessage.invoke(null, acceptTextArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The settings object is read from an inherited field through reflection; the accept lambda
      // below captures this local, so later changes to the field do not affect the button's
      // action.
      ConsentSettings consentSettings = (ConsentSettings)ReflectionBridge.cachedField(-6950579094344671269L, key).get(this);
      Object[] prepareArgs = ReflectionBridge.pack(consentSettings);
      Method prepare = ReflectionBridge.cachedMethod(-6948231946614575108L, key);
      try {
        // Static preparation step run on the settings before the accept button is created, so
        // whatever it sets up is in place first.
        prepare.invoke(null, prepareArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The Runnable calls accept on the captured settings only when the button fires, not when
      // the button is built.
      Object[] acceptButtonArgs = ReflectionBridge.pack(acceptButtonKey, acceptText, (Runnable)() -> consentSettings.accept());
      Method createButton = ReflectionBridge.cachedMethod(-7056557792905820641L, key);
      JButton acceptButton;
      try {
        acceptButton = (JButton)createButton.invoke(this, acceptButtonArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      JEditorPane consentEditor = new SwingHelper.HtmlViewerBuilder()
        .create();

      // Two extra stylesheets are added to the default sheet, and the HTML kit below is built from
      // the result.
      StyleSheet defaultStyleSheet = StyleSheetUtil.getDefaultStyleSheet();
      defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(
        decode(1167309420 - 10713, 1167309420 + 9411, (int)key)));
      defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(
        decode(1167309420 - 10714, 1167309420 - 6415, (int)key)));

      consentEditor.setEditorKit(new HTMLEditorKitBuilder()
                                   .withStyleSheet(defaultStyleSheet)
                                   .build());

      Object[] contentArgs = ReflectionBridge.pack((short)messageKeyHigh, messageKeyMiddle, messageKeyLow,
                                                   decode(1167309420 - 10711, 1167309420 - 1115, (int)key), new Object[0]);
      Method contentMessage = ReflectionBridge.cachedMethod(-7172430761391933165L, key);
      String content;
      try {
        content = (String)contentMessage.invoke(null, contentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Text is set only after the HTML kit is installed, so it is parsed with the combined
      // stylesheets.
      consentEditor.setText(content);
      // Link clicks inside the consent text are handed to BrowserHyperlinkListener.
      consentEditor.addHyperlinkListener(new BrowserHyperlinkListener());

      // A single long argument, the same shape as createLayoutPanel's parameter list.
      Object[] documentArgs = ReflectionBridge.pack(documentKey);
      Method createDocumentPanel = ReflectionBridge.cachedMethod(-7415449058347386686L, key);
      JPanel documentPanel;
      try {
        documentPanel = (JPanel)createDocumentPanel.invoke(this, documentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] warmupArgs = ReflectionBridge.pack((short)messageKeyHigh, messageKeyMiddle, messageKeyLow,
                                                  decode(1167309420 - 10712, 1167309420 + 5976, (int)key), new Object[0]);
      Method warmupMessage = ReflectionBridge.cachedMethod(-7172430761391933165L, key);
      String warmupText;
      try {
        warmupText = (String)warmupMessage.invoke(null, warmupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The label shows text with a spinner icon, sits 14 pixels below what precedes it, and stays
      // hidden until the listener below reports true.
      JLabel codeWithMeWarmupLabel = new JLabel(warmupText, AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
      codeWithMeWarmupLabel.setBorder(JBUI.Borders.emptyTop(14));
      codeWithMeWarmupLabel.setVisible(false);

      ConsentSettings observedSettings = (ConsentSettings)ReflectionBridge.cachedField(-6950579094344671269L, key).get(this);
      // The listener argument list is a derived key, a static field value and a callback; the
      // callback is the only place where the warm-up label's visibility changes after creation.
      Object[] listenerArgs = ReflectionBridge.pack(
        listenerKey,
        ReflectionBridge.cachedField(-6954122318547834699L, key).get(null),
        (Consumer<ConsentListener>)listener -> {
          try {
            // The lambda uses a fixed key of its own rather than the method's key, so it stays
            // usable after createContentPanel has returned.
            long lambdaKey = 92614234106928L;
            long queryKey = lambdaKey ^ 0x5642c9a2ebb9L;
            boolean visible = false;
            // A null listener value leaves visible at false, so the label is hidden.
            if (listener != null) {
              Object[] queryArgs = ReflectionBridge.pack(queryKey);
              Method query = ReflectionBridge.cachedMethod(7944783754126669220L, lambdaKey);
              try {
                // Unboxing the reflective result needs a non-null Boolean; a null would throw
                // NullPointerException, which the catch below rethrows.
                visible = (Boolean)query.invoke(listener, queryArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            codeWithMeWarmupLabel.setVisible(visible);
          }
          catch (Throwable t) {
            throw rethrow(t);
          }
        });
      Method addListener = ReflectionBridge.cachedMethod(-6956560774794063243L, key);
      try {
        addListener.invoke(observedSettings, listenerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The accept button goes first and the second button second; this order is passed unchanged
      // to the button-bar factory.
      JComponent[] buttons = new JComponent[2];
      buttons[0] = acceptButton;
      Object[] secondButtonArgs = ReflectionBridge.pack((short)secondButtonKeyHigh, secondButtonKeyMiddle, secondButtonKeyLow);
      Method createSecondButton = ReflectionBridge.cachedMethod(-6923859882985679742L, key);
      JButton secondButton;
      try {
        secondButton = (JButton)createSecondButton.invoke(this, secondButtonArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buttons[1] = secondButton;

      Object[] buttonBarArgs = ReflectionBridge.pack((short)buttonBarKeyHigh, buttonBarKeyMiddle, buttonBarKeyLow, buttons);
      Method createButtonBar = ReflectionBridge.cachedMethod(-6938410905007368784L, key);
      Object buttonBar;
      try {
        buttonBar = createButtonBar.invoke(null, buttonBarArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Arguments follow createStackedPanel's parameter shape (short, int, component, component,
      // int), with the button bar and then the warm-up label as the two components.
      Object[] footerArgs = ReflectionBridge.pack((short)footerKeyHigh, footerKeyMiddle, buttonBar, codeWithMeWarmupLabel, footerKeyLow);
      Method createFooter = ReflectionBridge.cachedMethod(-7415362768023227630L, key);
      JPanel footerPanel;
      try {
        footerPanel = (JPanel)createFooter.invoke(null, footerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object sectionOwner = ReflectionBridge.cachedField(-6951086716776887061L, key).get(this);
      // The same field is cast to ConsentModel here and to ConsentSettings elsewhere, so its value
      // must be an instance of both types or a ClassCastException follows.
      ConsentModel sectionModel = (ConsentModel)ReflectionBridge.cachedField(-6950579094344671269L, key).get(this);
      JBPanel sectionContent = new JBPanel();
      // The arguments (settings, long key, accept button) follow createButtonRow's parameter list,
      // so the option rows can drive the accept button's enabled state.
      Object[] optionsArgs = ReflectionBridge.pack(
        (ConsentSettings)ReflectionBridge.cachedField(-6950579094344671269L, key).get(this), optionsKey, acceptButton);
      Method createOptions = ReflectionBridge.cachedMethod(-7415251367971810760L, key);
      Object options;
      try {
        options = createOptions.invoke(this, optionsArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The section is built from the owner and model fields, an empty JBPanel, the option rows
      // and the split section key; the two nulls and the false are passed as fixed values.
      Object[] sectionArgs = ReflectionBridge.pack(sectionOwner, sectionModel, sectionContent, options, (short)sectionKeyHigh, null,
                                                   sectionKeyMiddle, sectionKeyLow, null, false);
      Method createSection = ReflectionBridge.cachedMethod(-6995315121956627758L, key);
      SectionPanel optionsSection;
      try {
        optionsSection = (SectionPanel)createSection.invoke(null, sectionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Rows go top to bottom: the consent text, then the document panel, then the options
      // section, then the footer section; each nextLine starts a new grid row.
      mainPanel.add(consentEditor, gridBag
        .nextLine()
        .next()
        .coverLine());
      mainPanel.add(documentPanel, gridBag
        .nextLine()
        .next()
        .coverLine());
      // Unlike the other rows, the options section does not call coverLine, so it occupies a
      // single cell instead of the rest of the row.
      mainPanel.add(optionsSection, gridBag
        .nextLine()
        .next());

      ConsentModel footerModel = (ConsentModel)ReflectionBridge.cachedField(-6950579094344671269L, key).get(this);
      Object[] footerTitleArgs = ReflectionBridge.pack((short)messageKeyHigh, messageKeyMiddle, messageKeyLow,
                                                       decode(1167309420 - 10709, 1167309420 + 2937, (int)key), new Object[0]);
      Method footerTitleMessage = ReflectionBridge.cachedMethod(-7172430761391933165L, key);
      Object footerTitle;
      try {
        footerTitle = footerTitleMessage.invoke(null, footerTitleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] footerDescriptionArgs = ReflectionBridge.pack((short)messageKeyHigh, messageKeyMiddle, messageKeyLow,
                                                             decode(1167309420 - 10710, 1167309420 + 12262, (int)key), new Object[0]);
      Method footerDescriptionMessage = ReflectionBridge.cachedMethod(-7172430761391933165L, key);
      Object footerDescription;
      try {
        footerDescription = footerDescriptionMessage.invoke(null, footerDescriptionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The footer section gets the footer panel built above, a title and a description from the
      // bundle, two true flags, a null and a false.
      Object[] footerSectionArgs = ReflectionBridge.pack(footerModel, footerSectionKey, footerPanel, footerTitle, true,
                                                         footerDescription, true, null, false);
      Method createFooterSection = ReflectionBridge.cachedMethod(-6950838224058094104L, key);
      SectionPanel footerSection;
      try {
        footerSection = (SectionPanel)createFooterSection.invoke(this, footerSectionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // weighty 1.0 makes this last row take all spare vertical space, so the rows above stay
      // packed at the top; insetTop adds 16 pixels above it.
      mainPanel.add(footerSection, gridBag
        .nextLine()
        .next()
        .coverLine()
        .insetTop(16).weighty(1.0));
      return mainPanel;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Creates a panel through a reflective factory and gives it a GroupLayout with an empty
   * horizontal sequential group and a baseline-aligned vertical group; no components are added to
   * those groups here.
   */
  @NotNull
  private JPanel createLayoutPanel(long key) {
    try {
      Object[] panelArgs = ReflectionBridge.pack(key ^ 0x3ae34b0c22dcL);
      Method createPanel = ReflectionBridge.cachedMethod(-1657864304210519619L, key);
      JBPanel layoutPanel;
      try {
        layoutPanel = (JBPanel)createPanel.invoke(null, panelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout layout = new GroupLayout(layoutPanel);
      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      GroupLayout.ParallelGroup verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);

      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      // The GroupLayout is given the panel as its host, so it must be installed on that same
      // panel, as this line does.
      layoutPanel.setLayout(layout);
      return layoutPanel;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Stacks two components vertically, both left-aligned, in a panel built by a reflective factory;
   * the key arrives in three parts and is rebuilt first.
   */
  @NotNull
  private static JPanel createStackedPanel(@NotNull short keyHigh, @NotNull int keyMiddle, @NotNull JComponent outer,
                                           @NotNull JComponent inner, int keyLow) {
    try {
      // Rebuilds the 64-bit key from the parts produced by the split in createContentPanel; for
      // example, high 1, middle 2 and low 3 give 0x0001_0000_0002_0003, and the shifts drop any
      // sign-extension bits from the short and the ints.
      long key = (long)keyHigh << 48 | (long)keyMiddle << 32 >>> 16 | (long)keyLow << 48 >>> 48;
      long panelKey = key ^ 0x67a178acde21L;

      Object[] panelArgs = ReflectionBridge.pack(panelKey);
      Method createPanel = ReflectionBridge.cachedMethod(1442075954885928256L, key);
      JBPanel stackedPanel;
      try {
        stackedPanel = (JBPanel)createPanel.invoke(null, panelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      GroupLayout layout = new GroupLayout(stackedPanel);
      stackedPanel.setLayout(layout);
      GroupLayout.ParallelGroup addToHorizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup addToVerticalGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(addToHorizontalGroup);
      layout.setVerticalGroup(addToVerticalGroup);
      // Adding both components to one parallel group makes them share the same left edge
      // horizontally.
      addToHorizontalGroup.addComponent(outer).addComponent(inner);
      // In the vertical sequence, outer sits above inner; the trailing gap, which can grow from 0
      // to Short.MAX_VALUE, takes any extra height, so both stay at the top.
      addToVerticalGroup.addComponent(outer).addComponent(inner)
        .addGap(0, 0, Short.MAX_VALUE);
      return stackedPanel;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Builds a column of option rows in a GroupLayout panel and ties the accept button's enabled
   * state to the settings; the second row is added only when the settings return an option for it.
   */
  @NotNull
  private JComponent createButtonRow(@NotNull ConsentSettings consentSettings, @NotNull long key, @NotNull JButton acceptButton) {
    try {
      long panelKey = key ^ 0x29a7e88f9d1bL;
      long enabledListenerKey = key ^ 0x1c2085b76b3dL;
      long checkBoxRowKey = key ^ 0xa0dbd39d0cbL;
      long optionKey = key ^ 0x8057c2c30d6L;
      long optionRowKey = key ^ 0x43304990f312L;
      int optionRowKeyHigh = (int)(optionRowKey >>> 48);
      int optionRowKeyMiddle = (int)(optionRowKey << 16 >>> 32);
      int optionRowKeyLow = (int)(optionRowKey << 48 >>> 48);

      Object[] panelArgs = ReflectionBridge.pack(panelKey);
      Method createPanel = ReflectionBridge.cachedMethod(6285061860294715002L, key);
      JBPanel rowPanel;
      try {
        rowPanel = (JBPanel)createPanel.invoke(null, panelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      GroupLayout layout = new GroupLayout(rowPanel);
      GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();

      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      rowPanel.setLayout(layout);

      // The callback copies every Boolean the settings report into the accept button's enabled
      // state; unboxing a null Boolean would throw.
      Object[] listenerArgs = ReflectionBridge.pack(
        enabledListenerKey,
        ReflectionBridge.cachedField(6216265614094451712L, key).get(null),
        (Consumer<Boolean>)enabled -> acceptButton.setEnabled(enabled));
      Method addListener = ReflectionBridge.cachedMethod(6324234858159807172L, key);
      try {
        addListener.invoke(consentSettings, listenerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The arguments (settings, key, layout, both groups) follow addCheckBoxRow's parameter list,
      // so the first row goes into this panel's groups.
      Object[] checkBoxRowArgs = ReflectionBridge.pack(consentSettings, checkBoxRowKey, layout, horizontalGroup, verticalGroup);
      Method addCheckBoxRow = ReflectionBridge.cachedMethod(5883193081318955909L, key);
      try {
        addCheckBoxRow.invoke(this, checkBoxRowArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Looks up an option on the settings, passing a static field value; a null result means the
      // second row is skipped.
      Object[] optionArgs = ReflectionBridge.pack(optionKey, ReflectionBridge.cachedField(6218237097520602046L, key).get(null));
      Method getOption = ReflectionBridge.cachedMethod(6325172264947423811L, key);
      Object option;
      try {
        option = getOption.invoke(consentSettings, optionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ConsentOption consentOption = (ConsentOption)option;

      // Rows are appended to the vertical sequence in call order, so this optional row always sits
      // below the first one.
      if (consentOption != null) {
        // The arguments follow addOptionRow's parameter list, with the key split into its three
        // parts.
        Object[] optionRowArgs = ReflectionBridge.pack(consentSettings, layout, horizontalGroup, verticalGroup, consentOption,
                                                       (short)optionRowKeyHigh, optionRowKeyMiddle, optionRowKeyLow);
        Method addOptionRow = ReflectionBridge.cachedMethod(5883109263368261618L, key);
        try {
          addOptionRow.invoke(null, optionRowArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return rowPanel;
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Adds one row to the caller's groups: a checkbox whose text comes from the bundle, followed by
   * help text for an option taken from the settings. The checkbox and the settings are kept in
   * sync in both directions.
   */
  private void addCheckBoxRow(@NotNull ConsentSettings settings,
                              @NotNull long key,
                              @NotNull GroupLayout layout,
                              @NotNull GroupLayout.ParallelGroup horizontalGroup,
                              @NotNull GroupLayout.SequentialGroup verticalGroup) {
    try {
      long messageKey = key ^ 0x3bb0385b3706L;
      int messageKeyHigh = (int)(messageKey >>> 48);
      int messageKeyMiddle = (int)(messageKey << 16 >>> 32);
      int messageKeyLow = (int)(messageKey << 48 >>> 48);
      long checkBoxKey = key ^ 0x5779a174176bL;
      long listenerKey = key ^ 0x162d388ebbf6L;
      long decorateKey = key ^ 0x2ee8bed164b8L;
      long optionKey = key ^ 0x208c115e01dL;
      long helpKey = key ^ 0x44d6e912fd78L;

      Object[] textArgs = ReflectionBridge.pack((short)messageKeyHigh, messageKeyMiddle, messageKeyLow,
                                                decode(1939049580 - 905, -1939049580 - 10957, (int)key), new Object[0]);
      Method textMessage = ReflectionBridge.cachedMethod(-8931758491523735191L, key);
      String textString;
      try {
        textString = (String)textMessage.invoke(null, textArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // String concatenation turns a null text into the literal "null" instead of passing null on.
      Object[] checkBoxArgs = ReflectionBridge.pack(checkBoxKey, textString + "");
      Method createCheckBox = ReflectionBridge.cachedMethod(-8660772470899986424L, key);
      JCheckBox checkBox;
      try {
        checkBox = (JCheckBox)createCheckBox.invoke(null, checkBoxArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Settings-to-checkbox direction: each Boolean the settings report becomes the checkbox's
      // selected state.
      Object[] listenerArgs = ReflectionBridge.pack(
        listenerKey,
        ReflectionBridge.cachedField(-8750609895399975733L, key).get(null),
        (Consumer<Boolean>)b -> checkBox.setSelected(b));
      Method addListener = ReflectionBridge.cachedMethod(-8714685090657220081L, key);
      try {
        addListener.invoke(settings, listenerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Checkbox-to-settings direction: user clicks push the new selected state into the settings;
      // setSelected does not fire an ActionEvent, so the listener above cannot set off this one in
      // a loop.
      checkBox.addActionListener(event -> {
        try {
          long lambdaKey = 26402650748348L;
          Object[] acceptArgs = ReflectionBridge.pack(ReflectionBridge.cachedField(8528640016818594847L, lambdaKey).get(null),
                                                      lambdaKey ^ 0x4491e7609cd6L, Boolean.valueOf(checkBox.isSelected()));
          Method setAccepted = ReflectionBridge.cachedMethod(8634779445940497597L, lambdaKey);
          try {
            setAccepted.invoke(settings, acceptArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          throw rethrow(t);
        }
      });

      // A reflective call on this panel that receives the checkbox after its listeners are
      // attached.
      Object[] decorateArgs = ReflectionBridge.pack(checkBox, decorateKey);
      Method decorate = ReflectionBridge.cachedMethod(-8676268288534844464L, key);
      try {
        decorate.invoke(this, decorateArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] optionArgs = ReflectionBridge.pack(optionKey, ReflectionBridge.cachedField(-8754967991969688441L, key).get(null));
      Method getOption = ReflectionBridge.cachedMethod(-8715436542490719608L, key);
      Object consentInfo;
      try {
        consentInfo = getOption.invoke(settings, optionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The reflective result is cast to ConsentOption, so it must be null or a ConsentOption.
      HelpTextPanel helpTextPanel = new HelpTextPanel(helpKey, (ConsentOption)consentInfo);

      // Checkbox and help text sit side by side in one sequential group, nested in the caller's
      // parallel group so every row shares the left edge.
      horizontalGroup.addGroup(layout.createSequentialGroup()
                                 .addComponent(checkBox)
                                 .addComponent(helpTextPanel));
      // A scaled 14-pixel gap goes above this row, and the two components share a baseline so
      // their text lines up.
      verticalGroup.addGap(JBUI.scale(14))
        .addGroup(
          layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(checkBox)
            .addComponent(helpTextPanel));
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Adds a row for the given option in the same way as addCheckBoxRow, with header text from the
   * bundle and help text from consentOption; being static, it rebuilds its key from three parts
   * and uses only its arguments.
   */
  private static void addOptionRow(@NotNull ConsentSettings consentSettings,
                                   @NotNull GroupLayout layout,
                                   @NotNull GroupLayout.ParallelGroup horizontalGroup,
                                   @NotNull GroupLayout.SequentialGroup verticalGroup,
                                   @NotNull ConsentOption consentOption, short keyHigh, int keyMiddle, int keyLow) {
    try {
      // Same rebuild as in createStackedPanel: high, middle and low 1, 2 and 3 give
      // 0x0001_0000_0002_0003.
      long key = (long)keyHigh << 48 | (long)keyMiddle << 32 >>> 16 | (long)keyLow << 48 >>> 48;
      long messageKey = key ^ 0x728dccf214dfL;
      int messageKeyHigh = (int)(messageKey >>> 48);
      int messageKeyMiddle = (int)(messageKey << 16 >>> 32);
      int messageKeyLow = (int)(messageKey << 48 >>> 48);
      long checkBoxKey = key ^ 0x1e4455dd34b2L;
      long listenerKey = key ^ 0x5f10cc27982fL;
      long helpKey = key ^ 0xdeb1dbbdea1L;

      Object[] headerArgs = ReflectionBridge.pack((short)messageKeyHigh, messageKeyMiddle, messageKeyLow,
                                                  decode(-2026211130 - -12917, -2026211130 - -25813, (int)key), new Object[0]);
      Method headerMessage = ReflectionBridge.cachedMethod(-6353086192953654608L, key);
      String optionHeader;
      try {
        optionHeader = (String)headerMessage.invoke(null, headerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] checkBoxArgs = ReflectionBridge.pack(checkBoxKey, optionHeader + "");
      Method createCheckBox = ReflectionBridge.cachedMethod(-6622674716783078447L, key);
      JCheckBox checkBox;
      try {
        checkBox = (JCheckBox)createCheckBox.invoke(null, checkBoxArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] listenerArgs = ReflectionBridge.pack(
        listenerKey,
        ReflectionBridge.cachedField(-6532043074917002506L, key).get(null),
        (Consumer<Boolean>)b -> checkBox.setSelected(b));
      Method addListener = ReflectionBridge.cachedMethod(-6568938585879025194L, key);
      try {
        addListener.invoke(consentSettings, listenerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Clicks write the new selected state back into the settings through a lambda with its own
      // fixed key, mirroring the checkbox row.
      checkBox.addActionListener(event -> {
        try {
          long lambdaKey = 113026947678921L;
          Object[] acceptArgs = ReflectionBridge.pack(ReflectionBridge.cachedField(81615501954791054L, lambdaKey).get(null),
                                                      lambdaKey ^ 0x3a5e9cefeba3L, Boolean.valueOf(checkBox.isSelected()));
          Method setAccepted = ReflectionBridge.cachedMethod(45485590475430856L, lambdaKey);
          try {
            setAccepted.invoke(consentSettings, acceptArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          throw rethrow(t);
        }
      });

      HelpTextPanel helpTextPanel = new HelpTextPanel(helpKey, consentOption);

      horizontalGroup.addGroup(layout.createSequentialGroup()
                                 .addComponent(checkBox)
                                 .addComponent(helpTextPanel));

      // A scaled 3-pixel gap, smaller than the 14 used by the checkbox row, so this row sits close
      // under the one above.
      verticalGroup.addGap(JBUI.scale(3))
        .addGroup(
          layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(checkBox)
            .addComponent(helpTextPanel));
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decode(int id, int seed, int key) {
    // The slot depends on the caller's key as well as the id, and it must land in 0 to 30, the
    // table size, or the array access throws.
    int slot = (id ^ key ^ 0xd83) & 0xffff;
    // Only the first call for a slot does any work; later calls return the cached string, even if
    // they pass a different seed.
    if (decoded[slot] == null) {
      char[] chars = encoded[slot].toCharArray();
      int shift;
      // The low byte of the entry's first char selects a shift from a fixed 256-way table; an
      // empty entry would fail at chars[0].
      switch (chars[0] & 0xff) {
        case 0: shift = 162; break;
        case 1: shift = 92; break;
        case 2: shift = 78; break;
        case 3: shift = 79; break;
        case 4: shift = 215; break;
        case 5: shift = 212; break;
        case 6: shift = 128; break;
        case 7: shift = 145; break;
        case 8: shift = 87; break;
        case 9: shift = 173; break;
        case 10: shift = 68; break;
        case 11: shift = 246; break;
        case 12: shift = 154; break;
        case 13: shift = 32; break;
        case 14: shift = 71; break;
        case 15: shift = 0; break;
        case 16: shift = 208; break;
        case 17: shift = 46; break;
        case 18: shift = 201; break;
        case 19: shift = 108; break;
        case 20: shift = 23; break;
        case 21: shift = 82; break;
        case 22: shift = 216; break;
        case 23: shift = 204; break;
        case 24: shift = 197; break;
        case 25: shift = 42; break;
        case 26: shift = 56; break;
        case 27: shift = 97; break;
        case 28: shift = 179; break;
        case 29: shift = 10; break;
        case 30: shift = 30; break;
        case 31: shift = 240; break;
        case 32: shift = 12; break;
        case 33: shift = 227; break;
        case 34: shift = 40; break;
        case 35: shift = 34; break;
        case 36: shift = 54; break;
        case 37: shift = 225; break;
        case 38: shift = 144; break;
        case 39: shift = 194; break;
        case 40: shift = 189; break;
        case 41: shift = 43; break;
        case 42: shift = 51; break;
        case 43: shift = 209; break;
        case 44: shift = 249; break;
        case 45: shift = 130; break;
        case 46: shift = 169; break;
        case 47: shift = 222; break;
        case 48: shift = 166; break;
        case 49: shift = 66; break;
        case 50: shift = 214; break;
        case 51: shift = 219; break;
        case 52: shift = 245; break;
        case 53: shift = 186; break;
        case 54: shift = 63; break;
        case 55: shift = 236; break;
        case 56: shift = 80; break;
        case 57: shift = 250; break;
        case 58: shift = 62; break;
        case 59: shift = 44; break;
        case 60: shift = 153; break;
        case 61: shift = 91; break;
        case 62: shift = 117; break;
        case 63: shift = 152; break;
        case 64: shift = 19; break;
        case 65: shift = 164; break;
        case 66: shift = 118; break;
        case 67: shift = 129; break;
        case 68: shift = 67; break;
        case 69: shift = 196; break;
        case 70: shift = 247; break;
        case 71: shift = 157; break;
        case 72: shift = 147; break;
        case 73: shift = 165; break;
        case 74: shift = 220; break;
        case 75: shift = 59; break;
        case 76: shift = 20; break;
        case 77: shift = 195; break;
        case 78: shift = 158; break;
        case 79: shift = 109; break;
        case 80: shift = 175; break;
        case 81: shift = 231; break;
        case 82: shift = 52; break;
        case 83: shift = 69; break;
        case 84: shift = 102; break;
        case 85: shift = 160; break;
        case 86: shift = 41; break;
        case 87: shift = 15; break;
        case 88: shift = 235; break;
        case 89: shift = 252; break;
        case 90: shift = 135; break;
        case 91: shift = 168; break;
        case 92: shift = 13; break;
        case 93: shift = 151; break;
        case 94: shift = 72; break;
        case 95: shift = 33; break;
        case 96: shift = 188; break;
        case 97: shift = 255; break;
        case 98: shift = 75; break;
        case 99: shift = 103; break;
        case 100: shift = 98; break;
        case 101: shift = 190; break;
        case 102: shift = 248; break;
        case 103: shift = 181; break;
        case 104: shift = 253; break;
        case 105: shift = 206; break;
        case 106: shift = 6; break;
        case 107: shift = 143; break;
        case 108: shift = 120; break;
        case 109: shift = 70; break;
        case 110: shift = 233; break;
        case 111: shift = 223; break;
        case 112: shift = 124; break;
        case 113: shift = 243; break;
        case 114: shift = 7; break;
        case 115: shift = 211; break;
        case 116: shift = 60; break;
        case 117: shift = 242; break;
        case 118: shift = 232; break;
        case 119: shift = 126; break;
        case 120: shift = 150; break;
        case 121: shift = 134; break;
        case 122: shift = 29; break;
        case 123: shift = 84; break;
        case 124: shift = 115; break;
        case 125: shift = 89; break;
        case 126: shift = 61; break;
        case 127: shift = 239; break;
        case 128: shift = 221; break;
        case 129: shift = 38; break;
        case 130: shift = 159; break;
        case 131: shift = 96; break;
        case 132: shift = 182; break;
        case 133: shift = 184; break;
        case 134: shift = 141; break;
        case 135: shift = 55; break;
        case 136: shift = 5; break;
        case 137: shift = 24; break;
        case 138: shift = 14; break;
        case 139: shift = 88; break;
        case 140: shift = 226; break;
        case 141: shift = 85; break;
        case 142: shift = 81; break;
        case 143: shift = 1; break;
        case 144: shift = 218; break;
        case 145: shift = 73; break;
        case 146: shift = 132; break;
        case 147: shift = 83; break;
        case 148: shift = 3; break;
        case 149: shift = 114; break;
        case 150: shift = 244; break;
        case 151: shift = 76; break;
        case 152: shift = 155; break;
        case 153: shift = 187; break;
        case 154: shift = 217; break;
        case 155: shift = 125; break;
        case 156: shift = 127; break;
        case 157: shift = 8; break;
        case 158: shift = 101; break;
        case 159: shift = 100; break;
        case 160: shift = 213; break;
        case 161: shift = 140; break;
        case 162: shift = 174; break;
        case 163: shift = 106; break;
        case 164: shift = 230; break;
        case 165: shift = 77; break;
        case 166: shift = 26; break;
        case 167: shift = 58; break;
        case 168: shift = 142; break;
        case 169: shift = 94; break;
        case 170: shift = 136; break;
        case 171: shift = 18; break;
        case 172: shift = 35; break;
        case 173: shift = 17; break;
        case 174: shift = 86; break;
        case 175: shift = 192; break;
        case 176: shift = 50; break;
        case 177: shift = 200; break;
        case 178: shift = 99; break;
        case 179: shift = 180; break;
        case 180: shift = 48; break;
        case 181: shift = 203; break;
        case 182: shift = 191; break;
        case 183: shift = 22; break;
        case 184: shift = 138; break;
        case 185: shift = 172; break;
        case 186: shift = 133; break;
        case 187: shift = 254; break;
        case 188: shift = 112; break;
        case 189: shift = 202; break;
        case 190: shift = 25; break;
        case 191: shift = 47; break;
        case 192: shift = 119; break;
        case 193: shift = 205; break;
        case 194: shift = 4; break;
        case 195: shift = 57; break;
        case 196: shift = 64; break;
        case 197: shift = 16; break;
        case 198: shift = 207; break;
        case 199: shift = 238; break;
        case 200: shift = 95; break;
        case 201: shift = 237; break;
        case 202: shift = 210; break;
        case 203: shift = 241; break;
        case 204: shift = 228; break;
        case 205: shift = 107; break;
        case 206: shift = 185; break;
        case 207: shift = 2; break;
        case 208: shift = 122; break;
        case 209: shift = 251; break;
        case 210: shift = 11; break;
        case 211: shift = 116; break;
        case 212: shift = 45; break;
        case 213: shift = 137; break;
        case 214: shift = 36; break;
        case 215: shift = 90; break;
        case 216: shift = 111; break;
        case 217: shift = 198; break;
        case 218: shift = 234; break;
        case 219: shift = 93; break;
        case 220: shift = 31; break;
        case 221: shift = 21; break;
        case 222: shift = 123; break;
        case 223: shift = 37; break;
        case 224: shift = 28; break;
        case 225: shift = 176; break;
        case 226: shift = 146; break;
        case 227: shift = 178; break;
        case 228: shift = 27; break;
        case 229: shift = 139; break;
        case 230: shift = 74; break;
        case 231: shift = 171; break;
        case 232: shift = 156; break;
        case 233: shift = 170; break;
        case 234: shift = 149; break;
        case 235: shift = 39; break;
        case 236: shift = 199; break;
        case 237: shift = 131; break;
        case 238: shift = 183; break;
        case 239: shift = 110; break;
        case 240: shift = 229; break;
        case 241: shift = 113; break;
        case 242: shift = 161; break;
        case 243: shift = 167; break;
        case 244: shift = 53; break;
        case 245: shift = 121; break;
        case 246: shift = 193; break;
        case 247: shift = 105; break;
        case 248: shift = 9; break;
        case 249: shift = 177; break;
        case 250: shift = 104; break;
        case 251: shift = 224; break;
        case 252: shift = 65; break;
        case 253: shift = 163; break;
        case 254: shift = 148; break;
        default: shift = 49; break;
      }
      // Separate starting keys for even and odd positions come from the low byte and the second
      // byte of seed ^ key, each reduced by the shift modulo 256.
      int mixedKey = seed ^ key;
      // Worked case: a low byte of 16 with shift 162 gives 16 - 162 = -146, and adding 256 yields
      // 110.
      int evenKey = (mixedKey & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixedKey & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int index = 0; index < chars.length; index++) {
        char c = chars[index];
        if (index % 2 == 0) {
          chars[index] = (char)(c ^ evenKey);
          // Each key rotates right by 3 within 8 bits and is XORed with the char just produced;
          // for example, 110 (01101110) rotates to 205 (11001101), so every later char depends on
          // all earlier ones at the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        }
        else {
          chars[index] = (char)(c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      // Interned so that repeated results share a single String instance.
      decoded[slot] = new String(chars).intern();
    }
    return decoded[slot];
  }

  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
