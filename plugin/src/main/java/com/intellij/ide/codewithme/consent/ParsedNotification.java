package com.intellij.ide.codewithme.consent;

import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.codewithme.DescriptorRef;
import com.intellij.ide.dialog.LicenseController;
import com.jetbrains.codec.descriptor.ConnectionHolder;
import com.intellij.ide.remote.session.ConsentListener;
import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ParsedNotification extends AbstractNotificationPanel<ConnectionHolder> {
  @NotNull
  private final LicenseController owner;
  @NotNull
  private final DescriptorRef model;
  private static final String[] encodedStrings7;
  private static final String[] decodedCache;

  // Decrypts the string table in two passes, each with its own xor key.
  static {
    String[] decoded = new String[11];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char partLength = '\r';
    int position = -1;
    outer:
    while (true) {
      int xorKey = 59;
      position++;
      String part = blob.substring(position, position + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int j = 0;
        do {
          int mask;
          switch (j % 7) {
            case 0:
              mask = 2;
              break;
            case 1:
              mask = 74;
              break;
            case 2:
              mask = 122;
              break;
            case 3:
              mask = 106;
              break;
            case 4:
              mask = 111;
              break;
            case 5:
              mask = 4;
              break;
            default:
              mask = 80;
              break;
          }
          chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
          j++;
        } while (j < chars.length);
        String value = new String(chars).intern();
        decoded[count++] = value;
        if (stage == 0) {
          if ((position += partLength) < blobLength) {
            partLength = blob.charAt(position);
          } else {
            break outer;
          }
        } else {
          if ((position += partLength) < blobLength) {
            partLength = blob.charAt(position);
            continue outer;
          }
          blob = "";
          blobLength = "".length();
          partLength = '\u0006';
          position = -1;
        }
        xorKey = 30;
        position++;
        part = blob.substring(position, position + partLength);
        stage = 0;
      }
    }
    encodedStrings7 = decoded;
    decodedCache = new String[11];
  }

  ParsedNotification(@NotNull ConnectionHolder holder, @NotNull long key, @NotNull LicenseController owner) {
    super(holder, (short) ((key ^ 0x4168831307L) >>> 48), (int) ((key ^ 0x4168831307L) << 16 >>> 32),
          (int) ((key ^ 0x4168831307L) << 48 >>> 48));
    long sourceArgsKey = key ^ 0x2ce7234aafc0L;
    long modelArgsKey = key ^ 0x454daab8f85dL;
    try {
      this.owner = owner;
      Object[] sourceArgs = ReflectionBridge.args(sourceArgsKey);
      Method sourceMethod = ReflectionBridge.method(-8075115881870080354L, key);
      Object source;
      try {
        source = sourceMethod.invoke(null, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] modelArgs = ReflectionBridge.args(modelArgsKey);
      Method modelMethod = ReflectionBridge.method(-8134013868518241881L, key);
      DescriptorRef descriptor;
      try {
        descriptor = (DescriptorRef) modelMethod.invoke(source, modelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.model = descriptor;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  JPanel createContentPanel(long key) {
    try {
      long panelArgsKey = key ^ 0x4f6a63b655aaL;
      long subscribeArgsKey = key ^ 0x7aed0e8ea38cL;
      Object[] panelArgs = ReflectionBridge.args(panelArgsKey);
      Method panelFactory = ReflectionBridge.method(-6951199664863367477L, key);
      final JBPanel<?> panel;
      try {
        panel = (JBPanel<?>) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // three callbacks on the holder, each passing the panel to a reflectively resolved method
      ConnectionHolder holder = (ConnectionHolder) ReflectionBridge.field(-6950579094344671269L, key).get(this);
      Object[] listenerArgs = ReflectionBridge.args(subscribeArgsKey,
          ReflectionBridge.field(-6954122318547834699L, key).get(null),
          (Consumer<ConsentListener>) listener -> {
            try {
              long lambdaKey = 124479500063891L;
              Object[] callArgs = ReflectionBridge.args(lambdaKey ^ 0x5a6646ab1b4L, panel);
              Method callee = ReflectionBridge.method(1688279724811183237L, lambdaKey);
              try {
                callee.invoke(this, callArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable thrown) {
              throw rethrow(thrown);
            }
          });
      Method subscribe = ReflectionBridge.method(-6956560774794063243L, key);
      try {
        subscribe.invoke(holder, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ConnectionHolder actionHolder = (ConnectionHolder) ReflectionBridge.field(-6950579094344671269L, key).get(this);
      Object[] actionArgs = ReflectionBridge.args(subscribeArgsKey,
          ReflectionBridge.field(-6960296940001366948L, key).get(null),
          (Consumer<ActionInfo>) action -> {
            try {
              long lambdaKey = 77211896903181L;
              Object[] callArgs = ReflectionBridge.args(lambdaKey ^ 0x32a98ba7532aL, panel);
              Method callee = ReflectionBridge.method(-724008095703857637L, lambdaKey);
              try {
                callee.invoke(this, callArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable thrown) {
              throw rethrow(thrown);
            }
          });
      Method actionSubscribe = ReflectionBridge.method(-6956560774794063243L, key);
      try {
        actionSubscribe.invoke(actionHolder, actionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ConnectionHolder visibilityHolder = (ConnectionHolder) ReflectionBridge.field(-6950579094344671269L, key).get(this);
      Object[] visibilityArgs = ReflectionBridge.args(subscribeArgsKey,
          ReflectionBridge.field(-6992909009038983036L, key).get(null),
          (Consumer<Boolean>) visible -> {
            try {
              long lambdaKey = 123490780662175L;
              Object[] callArgs = ReflectionBridge.args(lambdaKey ^ 0x4c0b015ecb8L, panel);
              Method callee = ReflectionBridge.method(5359837779866040713L, lambdaKey);
              try {
                callee.invoke(this, callArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable thrown) {
              throw rethrow(thrown);
            }
          });
      Method visibilitySubscribe = ReflectionBridge.method(-6956560774794063243L, key);
      try {
        visibilitySubscribe.invoke(visibilityHolder, visibilityArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return panel;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void buildLayout(@NotNull long key, @NotNull JPanel panel) {
    try {
      long propertyArgsKey = key ^ 0x28da728ec052L;
      long sessionArgsKey = key ^ 0x214cdc587baL;
      long modelKey = key ^ 0xdeccb7fa1a6L;
      long textArgsKey = key ^ 0x5be4795ae284L;
      long fontKey = key ^ 0x118c0291d2dcL;
      int fontKeyHigh = (int) (fontKey >>> 48);
      int fontKeyMid = (int) (fontKey << 16 >>> 32);
      int fontKeyLow = (int) (fontKey << 48 >>> 48);
      long styleArgsKey = key ^ 0x4ec655c8ee67L;
      long spacingKey = key ^ 0x261e662b181dL;
      int spacingKeyHigh = (int) (spacingKey >>> 48);
      int spacingKeyMid = (int) (spacingKey << 16 >>> 32);
      int spacingKeyLow = (int) (spacingKey << 48 >>> 48);
      long componentArgsKey = key ^ 0x1dacbd252d08L;
      long yesCaptionKey = key ^ 0x719051edc46eL;
      long buttonKey = key ^ 0x795299ad6dcaL;
      int buttonKeyHigh = (int) (buttonKey >>> 48);
      int buttonKeyMid = (int) (buttonKey << 16 >>> 32);
      int buttonKeyLow = (int) (buttonKey << 48 >>> 48);
      long noCaptionKey = key ^ 0x33010ddae773L;
      int noCaptionKeyHigh = (int) (noCaptionKey >>> 48);
      int noCaptionKeyMid = (int) (noCaptionKey << 16 >>> 32);
      int noCaptionKeyLow = (int) (noCaptionKey << 48 >>> 48);
      String flag = RuntimeFlags.current();
      Object listenerValue = panel;
      if (flag == null) {
        ConnectionHolder holder = (ConnectionHolder) ReflectionBridge.field(-6359131940480653330L, key).get(this);
        Object[] listenerArgs = ReflectionBridge.args(propertyArgsKey,
            ReflectionBridge.field(-6392656768143716224L, key).get(null));
        Method listenerGetter = ReflectionBridge.method(-6394084017414935865L, key);
        try {
          listenerValue = listenerGetter.invoke(holder, listenerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      final ConsentListener controller = (ConsentListener) listenerValue;
      ConnectionHolder actionHolder = (ConnectionHolder) ReflectionBridge.field(-6359131940480653330L, key).get(this);
      Object[] actionArgs = ReflectionBridge.args(propertyArgsKey,
          ReflectionBridge.field(-6386868578584243095L, key).get(null));
      Method actionGetter = ReflectionBridge.method(-6394084017414935865L, key);
      Object actionValue;
      try {
        actionValue = actionGetter.invoke(actionHolder, actionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final ActionInfo action = (ActionInfo) actionValue;
      ConnectionHolder removableHolder = (ConnectionHolder) ReflectionBridge.field(-6359131940480653330L, key).get(this);
      Object[] removableArgs = ReflectionBridge.args(propertyArgsKey,
          ReflectionBridge.field(-6430730850463024975L, key).get(null));
      Method removableGetter = ReflectionBridge.method(-6394084017414935865L, key);
      Object removableValue;
      try {
        removableValue = removableGetter.invoke(removableHolder, removableArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final Boolean removable = (Boolean) removableValue;
      Object[] sessionArgs = ReflectionBridge.args(sessionArgsKey);
      Method sessionGetter = ReflectionBridge.method(-6388549187628239239L, key);
      Object sessionValue;
      try {
        sessionValue = sessionGetter.invoke(controller, sessionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      final CallbackSession session = (CallbackSession) sessionValue;
      if (flag == null) {
        if (session == null) {
          return;
        }
        panel.removeAll();
      }

      final GroupLayout layout = new GroupLayout(panel);
      panel.setLayout(layout);
      final GroupLayout.ParallelGroup hzbox = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      final GroupLayout.SequentialGroup vtbox = layout.createSequentialGroup();
      layout.setHorizontalGroup(hzbox);
      layout.setVerticalGroup(vtbox);

      final var licenseModel = new LicenseModel(
          (LicenseController) ReflectionBridge.field(-6423705664062314284L, key).get(this), modelKey);
      Object[] textArgs = ReflectionBridge.args(textArgsKey, action);
      Method textMethod = ReflectionBridge.method(-6474636708027907317L, key);
      Object withText;
      try {
        withText = textMethod.invoke(licenseModel, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] fontArgs = ReflectionBridge.args((short) fontKeyHigh, JBFont.regular().biggerOn(7.0F), fontKeyMid, fontKeyLow);
      Method fontMethod = ReflectionBridge.method(-6423802346294295815L, key);
      Object withFont;
      try {
        withFont = fontMethod.invoke(withText, fontArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] styleArgs = ReflectionBridge.args(styleArgsKey);
      Method styleMethod = ReflectionBridge.method(-6423583102394866049L, key);
      Object withStyle;
      try {
        withStyle = styleMethod.invoke(withFont, styleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] spacingArgs = ReflectionBridge.args((short) spacingKeyHigh, spacingKeyMid, spacingKeyLow);
      Method spacingMethod = ReflectionBridge.method(-6423615799615152717L, key);
      Object withSpacing;
      try {
        withSpacing = spacingMethod.invoke(withStyle, spacingArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] componentArgs = ReflectionBridge.args(session, componentArgsKey, true);
      Method componentMethod = ReflectionBridge.method(-6474285246766994716L, key);
      final JComponent component;
      try {
        component = (JComponent) componentMethod.invoke(withSpacing, componentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      hzbox.addComponent(component);
      vtbox.addComponent(component).addGap(JBUI.scale(18));
      if (flag != null) {
        return;
      }

      if (removable) {
        Object yesCaptionSource = ReflectionBridge.field(-6423084460284036426L, key).get(this);
        Object[] yesCaptionArgs = ReflectionBridge.args(action, yesCaptionKey);
        Method yesCaptionMethod = ReflectionBridge.method(-6573824371143615665L, key);
        Object yesCaption;
        try {
          yesCaption = yesCaptionMethod.invoke(yesCaptionSource, yesCaptionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] yesButtonArgs = ReflectionBridge.args((short) buttonKeyHigh, buttonKeyMid, buttonKeyLow, yesCaption);
        Method yesButtonFactory = ReflectionBridge.method(-6477695813274769616L, key);
        final JButton yesButton;
        try {
          yesButton = (JButton) yesButtonFactory.invoke(this, yesButtonArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        yesButton.addActionListener(event -> {
          try {
            long lambdaKey = 114182459009023L;
            long requestArgsKey = lambdaKey ^ 0x3189f0d8f4aaL;
            ConnectionHolder requestHolder =
                (ConnectionHolder) ReflectionBridge.field(-6528037509544319690L, lambdaKey).get(this);
            Object[] requestArgs = ReflectionBridge.args(requestArgsKey);
            Method request = ReflectionBridge.method(-6628928334206506613L, lambdaKey);
            try {
              request.invoke(requestHolder, requestArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw rethrow(thrown);
          }
        });
        Object noCaptionSource = ReflectionBridge.field(-6423084460284036426L, key).get(this);
        Object[] noCaptionArgs = ReflectionBridge.args(action, (short) noCaptionKeyHigh, noCaptionKeyMid, noCaptionKeyLow);
        Method noCaptionMethod = ReflectionBridge.method(-6573671639142180381L, key);
        Object noCaption;
        try {
          noCaption = noCaptionMethod.invoke(noCaptionSource, noCaptionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] noButtonArgs = ReflectionBridge.args((short) buttonKeyHigh, buttonKeyMid, buttonKeyLow, noCaption);
        Method noButtonFactory = ReflectionBridge.method(-6477695813274769616L, key);
        final JButton noButton;
        try {
          noButton = (JButton) noButtonFactory.invoke(this, noButtonArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        noButton.addActionListener(event -> {
          try {
            long lambdaKey = 89984564856060L;
            long confirmArgsKey = lambdaKey ^ 0x17b708dab306L;
            Object[] confirmArgs = ReflectionBridge.args((short) (int) (confirmArgsKey >>> 48), action,
                (int) (confirmArgsKey << 16 >>> 32), (int) (confirmArgsKey << 48 >>> 48));
            Method confirm = ReflectionBridge.method(504986609647463716L, lambdaKey);
            try {
              confirm.invoke(this, confirmArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable thrown) {
            throw rethrow(thrown);
          }
        });
        hzbox.addGroup(layout.createSequentialGroup()
                         .addComponent(yesButton)
                         .addGap(JBUI.scale(16))
                         .addComponent(noButton));
        vtbox.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                         .addComponent(yesButton).addComponent(noButton));
      }

      panel.revalidate();
      panel.repaint();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void askConfirmation(@Nullable short keyHigh, @Nullable ActionInfo action, int keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long valueArgsKey = key ^ 0x1a2a905ad28fL;
      long yesTextKey = key ^ 0x651631bbd265L;
      int yesTextKeyHigh = (int) (yesTextKey >>> 48);
      int yesTextKeyMid = (int) (yesTextKey << 16 >>> 32);
      int yesTextKeyLow = (int) (yesTextKey << 48 >>> 48);
      long noTextKey = key ^ 0x1dd2a4d82558L;
      long titleKey = key ^ 0x48e60bab69a3L;
      long messageKey = key ^ 0x6767eda6608cL;
      long yesFallbackKey = key ^ 0x1f1ef0ef5aeL;
      int yesFallbackKeyHigh = (int) (yesFallbackKey >>> 48);
      int yesFallbackKeyMid = (int) (yesFallbackKey << 16 >>> 32);
      int yesFallbackKeyLow = (int) (yesFallbackKey << 48 >>> 48);
      long noFallbackKey = key ^ 0x239269140594L;
      int noFallbackKeyHigh = (int) (noFallbackKey >>> 48);
      int noFallbackKeyMid = (int) (noFallbackKey << 16 >>> 32);
      int noFallbackKeyLow = (int) (noFallbackKey << 48 >>> 48);
      long confirmKey = key ^ 0x755f21c2ac3L;
      int confirmKeyHigh = (int) (confirmKey >>> 48);
      int confirmKeyMid = (int) (confirmKey << 16 >>> 32);
      int confirmKeyLow = (int) (confirmKey << 48 >>> 48);
      String flag = RuntimeFlags.current();
      ConnectionHolder holder = (ConnectionHolder) ReflectionBridge.field(-5376486782506666701L, key).get(this);
      Object[] valueArgs = ReflectionBridge.args(valueArgsKey,
          ReflectionBridge.field(-5376306506774863558L, key).get(null));
      Method valueGetter = ReflectionBridge.method(-5359683202083522534L, key);
      Object valueObject;
      try {
        valueObject = valueGetter.invoke(holder, valueArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String value = (String) valueObject;
      Object yesTextSource = ReflectionBridge.field(-5475906254240733077L, key).get(this);
      Object[] yesTextArgs = ReflectionBridge.args((short) yesTextKeyHigh, action, yesTextKeyMid, yesTextKeyLow);
      Method yesTextMethod = ReflectionBridge.method(-5474592887321426856L, key);
      String yesText;
      try {
        yesText = (String) yesTextMethod.invoke(yesTextSource, yesTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object noTextSource = ReflectionBridge.field(-5475906254240733077L, key).get(this);
      Object[] noTextArgs = ReflectionBridge.args(action, noTextKey);
      Method noTextMethod = ReflectionBridge.method(-5474661612480370922L, key);
      String noText;
      try {
        noText = (String) noTextMethod.invoke(noTextSource, noTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object titleSource = ReflectionBridge.field(-5475906254240733077L, key).get(this);
      Object[] titleArgs = ReflectionBridge.args(titleKey, action);
      Method titleMethod = ReflectionBridge.method(-5325109951086640534L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(titleSource, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object messageSource = ReflectionBridge.field(-5475906254240733077L, key).get(this);
      Object[] messageArgs = ReflectionBridge.args(messageKey, action, value);
      Method messageMethod = ReflectionBridge.method(-5325177940325364217L, key);
      String message;
      try {
        message = (String) messageMethod.invoke(messageSource, messageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      var yesNo = MessageDialogBuilder.yesNo(title, message);
      String yesLabel = yesText;
      if (flag == null && yesLabel == null) {
        Object fallbackSource = ReflectionBridge.field(-5475906254240733077L, key).get(this);
        Object[] fallbackArgs = ReflectionBridge.args(action, (short) yesFallbackKeyHigh, yesFallbackKeyMid, yesFallbackKeyLow);
        Method fallbackMethod = ReflectionBridge.method(-5325345438163088578L, key);
        try {
          yesLabel = (String) fallbackMethod.invoke(fallbackSource, fallbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      MessageDialogBuilder.YesNo withYes = yesNo.yesText(yesLabel);
      String noLabel = noText;
      if (flag == null && noLabel == null) {
        Object[] fallbackArgs = ReflectionBridge.args((short) noFallbackKeyHigh, noFallbackKeyMid, noFallbackKeyLow,
            decodeString(584834340 + (char) -4338, 584965410 - (char) -6456, (int) key), new Object[0]);
        Method fallbackMethod = ReflectionBridge.method(-5287757184952101893L, key);
        try {
          noLabel = (String) fallbackMethod.invoke(null, fallbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      MessageDialogBuilder.YesNo confirmDialog = withYes.noText(noLabel);
      if (keyHigh >= 0 && confirmDialog.ask(this)) {
        ConnectionHolder confirmHolder = (ConnectionHolder) ReflectionBridge.field(-5376486782506666701L, key).get(this);
        Object[] confirmArgs = ReflectionBridge.args((short) confirmKeyHigh, confirmKeyMid, confirmKeyLow);
        Method confirmMethod = ReflectionBridge.method(-5474427821613560249L, key);
        try {
          confirmMethod.invoke(confirmHolder, confirmArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static String decodeString(int n, int e, int s) {
    int cacheSlot = (n ^ s ^ 0x7bc8) & 0xffff;
    if (decodedCache[cacheSlot] == null) {
      char[] data = encodedStrings7[cacheSlot].toCharArray();
      int seed4 = data[0] & 0xFF;
      int i;
      switch (seed4) {
        case 0:
          i = 88;
          break;
        case 1:
          i = 92;
          break;
        case 2:
          i = 252;
          break;
        case 3:
          i = 23;
          break;
        case 4:
          i = 82;
          break;
        case 5:
          i = 32;
          break;
        case 6:
          i = 234;
          break;
        case 7:
          i = 194;
          break;
        case 8:
          i = 156;
          break;
        case 9:
          i = 54;
          break;
        case 10:
          i = 110;
          break;
        case 11:
          i = 116;
          break;
        case 12:
          i = 147;
          break;
        case 13:
          i = 143;
          break;
        case 14:
          i = 25;
          break;
        case 15:
          i = 198;
          break;
        case 16:
          i = 105;
          break;
        case 17:
          i = 62;
          break;
        case 18:
          i = 45;
          break;
        case 19:
          i = 43;
          break;
        case 20:
          i = 230;
          break;
        case 21:
          i = 228;
          break;
        case 22:
          i = 204;
          break;
        case 23:
          i = 41;
          break;
        case 24:
          i = 78;
          break;
        case 25:
          i = 19;
          break;
        case 26:
          i = 44;
          break;
        case 27:
          i = 15;
          break;
        case 28:
          i = 154;
          break;
        case 29:
          i = 76;
          break;
        case 30:
          i = 29;
          break;
        case 31:
          i = 150;
          break;
        case 32:
          i = 102;
          break;
        case 33:
          i = 225;
          break;
        case 34:
          i = 186;
          break;
        case 35:
          i = 100;
          break;
        case 36:
          i = 133;
          break;
        case 37:
          i = 16;
          break;
        case 38:
          i = 240;
          break;
        case 39:
          i = 5;
          break;
        case 40:
          i = 152;
          break;
        case 41:
          i = 132;
          break;
        case 42:
          i = 244;
          break;
        case 43:
          i = 221;
          break;
        case 44:
          i = 77;
          break;
        case 45:
          i = 122;
          break;
        case 46:
          i = 239;
          break;
        case 47:
          i = 59;
          break;
        case 48:
          i = 79;
          break;
        case 49:
          i = 47;
          break;
        case 50:
          i = 135;
          break;
        case 51:
          i = 158;
          break;
        case 52:
          i = 55;
          break;
        case 53:
          i = 153;
          break;
        case 54:
          i = 11;
          break;
        case 55:
          i = 109;
          break;
        case 56:
          i = 183;
          break;
        case 57:
          i = 254;
          break;
        case 58:
          i = 115;
          break;
        case 59:
          i = 103;
          break;
        case 60:
          i = 191;
          break;
        case 61:
          i = 93;
          break;
        case 62:
          i = 128;
          break;
        case 63:
          i = 255;
          break;
        case 64:
          i = 243;
          break;
        case 65:
          i = 106;
          break;
        case 66:
          i = 33;
          break;
        case 67:
          i = 89;
          break;
        case 68:
          i = 95;
          break;
        case 69:
          i = 66;
          break;
        case 70:
          i = 142;
          break;
        case 71:
          i = 139;
          break;
        case 72:
          i = 20;
          break;
        case 73:
          i = 85;
          break;
        case 74:
          i = 26;
          break;
        case 75:
          i = 31;
          break;
        case 76:
          i = 18;
          break;
        case 77:
          i = 64;
          break;
        case 78:
          i = 196;
          break;
        case 79:
          i = 108;
          break;
        case 80:
          i = 68;
          break;
        case 81:
          i = 217;
          break;
        case 82:
          i = 165;
          break;
        case 83:
          i = 107;
          break;
        case 84:
          i = 137;
          break;
        case 85:
          i = 118;
          break;
        case 86:
          i = 53;
          break;
        case 87:
          i = 52;
          break;
        case 88:
          i = 157;
          break;
        case 89:
          i = 151;
          break;
        case 90:
          i = 70;
          break;
        case 91:
          i = 10;
          break;
        case 92:
          i = 173;
          break;
        case 93:
          i = 242;
          break;
        case 94:
          i = 224;
          break;
        case 95:
          i = 253;
          break;
        case 96:
          i = 121;
          break;
        case 97:
          i = 199;
          break;
        case 98:
          i = 8;
          break;
        case 99:
          i = 251;
          break;
        case 100:
          i = 168;
          break;
        case 101:
          i = 210;
          break;
        case 102:
          i = 39;
          break;
        case 103:
          i = 35;
          break;
        case 104:
          i = 83;
          break;
        case 105:
          i = 170;
          break;
        case 106:
          i = 67;
          break;
        case 107:
          i = 49;
          break;
        case 108:
          i = 119;
          break;
        case 109:
          i = 203;
          break;
        case 110:
          i = 220;
          break;
        case 111:
          i = 37;
          break;
        case 112:
          i = 28;
          break;
        case 113:
          i = 104;
          break;
        case 114:
          i = 214;
          break;
        case 115:
          i = 123;
          break;
        case 116:
          i = 149;
          break;
        case 117:
          i = 91;
          break;
        case 118:
          i = 117;
          break;
        case 119:
          i = 212;
          break;
        case 120:
          i = 81;
          break;
        case 121:
          i = 6;
          break;
        case 122:
          i = 42;
          break;
        case 123:
          i = 141;
          break;
        case 124:
          i = 61;
          break;
        case 125:
          i = 215;
          break;
        case 126:
          i = 161;
          break;
        case 127:
          i = 233;
          break;
        case 128:
          i = 48;
          break;
        case 129:
          i = 155;
          break;
        case 130:
          i = 159;
          break;
        case 131:
          i = 232;
          break;
        case 132:
          i = 164;
          break;
        case 133:
          i = 75;
          break;
        case 134:
          i = 238;
          break;
        case 135:
          i = 1;
          break;
        case 136:
          i = 136;
          break;
        case 137:
          i = 171;
          break;
        case 138:
          i = 27;
          break;
        case 139:
          i = 138;
          break;
        case 140:
          i = 174;
          break;
        case 141:
          i = 202;
          break;
        case 142:
          i = 166;
          break;
        case 143:
          i = 38;
          break;
        case 144:
          i = 63;
          break;
        case 145:
          i = 148;
          break;
        case 146:
          i = 213;
          break;
        case 147:
          i = 189;
          break;
        case 148:
          i = 180;
          break;
        case 149:
          i = 40;
          break;
        case 150:
          i = 185;
          break;
        case 151:
          i = 241;
          break;
        case 152:
          i = 192;
          break;
        case 153:
          i = 205;
          break;
        case 154:
          i = 226;
          break;
        case 155:
          i = 187;
          break;
        case 156:
          i = 126;
          break;
        case 157:
          i = 197;
          break;
        case 158:
          i = 127;
          break;
        case 159:
          i = 111;
          break;
        case 160:
          i = 13;
          break;
        case 161:
          i = 223;
          break;
        case 162:
          i = 169;
          break;
        case 163:
          i = 179;
          break;
        case 164:
          i = 22;
          break;
        case 165:
          i = 145;
          break;
        case 166:
          i = 195;
          break;
        case 167:
          i = 114;
          break;
        case 168:
          i = 24;
          break;
        case 169:
          i = 74;
          break;
        case 170:
          i = 175;
          break;
        case 171:
          i = 96;
          break;
        case 172:
          i = 211;
          break;
        case 173:
          i = 237;
          break;
        case 174:
          i = 201;
          break;
        case 175:
          i = 172;
          break;
        case 176:
          i = 249;
          break;
        case 177:
          i = 2;
          break;
        case 178:
          i = 4;
          break;
        case 179:
          i = 231;
          break;
        case 180:
          i = 146;
          break;
        case 181:
          i = 87;
          break;
        case 182:
          i = 101;
          break;
        case 183:
          i = 162;
          break;
        case 184:
          i = 144;
          break;
        case 185:
          i = 227;
          break;
        case 186:
          i = 7;
          break;
        case 187:
          i = 190;
          break;
        case 188:
          i = 98;
          break;
        case 189:
          i = 246;
          break;
        case 190:
          i = 247;
          break;
        case 191:
          i = 17;
          break;
        case 192:
          i = 56;
          break;
        case 193:
          i = 229;
          break;
        case 194:
          i = 69;
          break;
        case 195:
          i = 36;
          break;
        case 196:
          i = 60;
          break;
        case 197:
          i = 250;
          break;
        case 198:
          i = 12;
          break;
        case 199:
          i = 65;
          break;
        case 200:
          i = 218;
          break;
        case 201:
          i = 46;
          break;
        case 202:
          i = 94;
          break;
        case 203:
          i = 50;
          break;
        case 204:
          i = 131;
          break;
        case 205:
          i = 58;
          break;
        case 206:
          i = 222;
          break;
        case 207:
          i = 99;
          break;
        case 208:
          i = 209;
          break;
        case 209:
          i = 200;
          break;
        case 210:
          i = 219;
          break;
        case 211:
          i = 113;
          break;
        case 212:
          i = 160;
          break;
        case 213:
          i = 14;
          break;
        case 214:
          i = 90;
          break;
        case 215:
          i = 216;
          break;
        case 216:
          i = 188;
          break;
        case 217:
          i = 72;
          break;
        case 218:
          i = 120;
          break;
        case 219:
          i = 130;
          break;
        case 220:
          i = 73;
          break;
        case 221:
          i = 21;
          break;
        case 222:
          i = 30;
          break;
        case 223:
          i = 245;
          break;
        case 224:
          i = 193;
          break;
        case 225:
          i = 125;
          break;
        case 226:
          i = 97;
          break;
        case 227:
          i = 0;
          break;
        case 228:
          i = 124;
          break;
        case 229:
          i = 176;
          break;
        case 230:
          i = 248;
          break;
        case 231:
          i = 178;
          break;
        case 232:
          i = 167;
          break;
        case 233:
          i = 177;
          break;
        case 234:
          i = 57;
          break;
        case 235:
          i = 236;
          break;
        case 236:
          i = 207;
          break;
        case 237:
          i = 71;
          break;
        case 238:
          i = 129;
          break;
        case 239:
          i = 184;
          break;
        case 240:
          i = 235;
          break;
        case 241:
          i = 51;
          break;
        case 242:
          i = 86;
          break;
        case 243:
          i = 34;
          break;
        case 244:
          i = 140;
          break;
        case 245:
          i = 9;
          break;
        case 246:
          i = 181;
          break;
        case 247:
          i = 80;
          break;
        case 248:
          i = 163;
          break;
        case 249:
          i = 84;
          break;
        case 250:
          i = 112;
          break;
        case 251:
          i = 134;
          break;
        case 252:
          i = 206;
          break;
        case 253:
          i = 3;
          break;
        case 254:
          i = 208;
          break;
        default:
          i = 182;
          break;
      }
      int key1 = i;
      e ^= s;
      int key0 = e & 0xFF;
      key0 -= key1;
      if (key0 < 0)
        key0 += 256;
      int key17 = (e & 0xFFFF) >>> 8;
      key17 -= key1;
      if (key17 < 0)
        key17 += 256;
      for (i = 0; i < data.length; i++) {
        if (i % 2 == 0) {
          data[i] = (char) (data[i] ^ key0);
          key0 = ((key0 >>> 3 | key0 << 5) ^ data[i]) & 0xFF;
        } else {
          data[i] = (char) (data[i] ^ key17);
          key17 = ((key17 >>> 3 | key17 << 5) ^ data[i]) & 0xFF;
        }
      }
      decodedCache[cacheSlot] = (new String(data)).intern();
    }
    return decodedCache[cacheSlot];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
