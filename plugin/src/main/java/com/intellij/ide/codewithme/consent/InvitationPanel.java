/*
 * Builds a closeable notification panel that shows a status header above a column of invitation
 * buttons, both read from a FileRef handed to the constructor. createContentPanel creates the
 * outer panel and asks two reflectively found builders for the status and list parts, then centers
 * both with GroupLayout. The status and list builders each register a consumer on the FileRef, and
 * each consumer clears and rebuilds its own sub-panel whenever it is called. Every reflective call
 * is located through ReflectionBridge by a numeric id plus a long key, and 48-bit keys travel
 * between methods either whole or split into short, int and int parts. The strings these builders
 * need come from a static table decoded once at class load and unpacked lazily by decryptString.
 */
package com.intellij.ide.codewithme.consent;

import com.intellij.ide.remote.session.FileRef;
import com.intellij.ide.remote.session.InvitationItem;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import org.jetbrains.annotations.NotNull;

/**
 * Panel whose generic type argument is FileRef, so the base class is handed the FileRef as its
 * payload and the three key parts from the constructor.
 */
class InvitationPanel extends AbstractNotificationPanel<FileRef> {
  /**
   * The key is XORed with a constant and then split three ways: bits 48 to 63 become the short,
   * bits 16 to 47 the middle int, and bits 0 to 15 the low int. For example, 0x0001_00000002_0003
   * yields 1, 2 and 3.
   */
  InvitationPanel(@NotNull long key, @NotNull FileRef fileRef) {
    super(fileRef,
          (short) ((key ^ 0x58e3acc4328dL) >>> 48),
          (int) ((key ^ 0x58e3acc4328dL) << 16 >>> 32),
          (int) ((key ^ 0x58e3acc4328dL) << 48 >>> 48));
  }

  @Override
  protected boolean isCloseable() {
    return true;
  }

  /**
   * Creates the outer panel and fills it with the status and list components, each built by a
   * reflectively located method. Every key passed on is derived from the incoming key by XOR with
   * a fixed constant, so a wrong key gives wrong ids to every nested lookup.
   */
  @Override
  @NotNull JPanel createContentPanel(long key) {
    try {
      // Three independent keys are derived up front: one for the outer panel factory, one for the
      // status builder, and one for the list builder.
      long panelKey = key ^ 0x4f6a63b655aaL;
      long statusKey = key ^ 0x7edba3816a87L;
      int statusKeyHigh = (int) (statusKey >>> 48);
      int statusKeyMiddle = (int) (statusKey << 16 >>> 32);
      int statusKeyLow = (int) (statusKey << 48 >>> 48);
      long listKey = key ^ 0x3e8da56d16f6L;
      Object[] panelArgs = ReflectionBridge.pack(panelKey);
      Method createPanel = ReflectionBridge.findMethod(-6951199664863367477L, key);
      JBPanel contentPanel;
      try {
        // Passing a null receiver means the located method is static. Its argument array comes
        // from pack and holds only panelKey.
        contentPanel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        // Unwrapping throws the exception the target method actually raised, so callers see it
        // instead of the reflective wrapper.
        throw e.getTargetException();
      }
      // The layout must be installed on the same container it was created for. GroupLayout rejects
      // components whose parent is a different container.
      GroupLayout layout = new GroupLayout(contentPanel);
      contentPanel.setLayout(layout);
      GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
      GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
      // The empty groups are set first and filled later. GroupLayout reads them at layout time, so
      // adding to them afterwards still takes effect.
      layout.setHorizontalGroup(horizontal);
      layout.setVerticalGroup(vertical);

      Object[] statusArgs = ReflectionBridge.pack((short) statusKeyHigh, statusKeyMiddle, statusKeyLow);
      Method createStatus = ReflectionBridge.findMethod(-7038222640863432162L, key);
      JComponent statusPanel;
      try {
        // This call runs against this instance, so the method it reaches can read instance fields
        // such as the stored FileRef.
        statusPanel = (JComponent) createStatus.invoke(this, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] listArgs = ReflectionBridge.pack(listKey);
      Method createList = ReflectionBridge.findMethod(-7038162546280557381L, key);
      JComponent listPanel;
      try {
        listPanel = (JComponent) createList.invoke(this, listArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Flexible gaps of 0 to Short.MAX_VALUE on both sides share the spare width equally, which
      // keeps the centered column in the middle of the panel.
      horizontal
        .addGap(0, 0, Short.MAX_VALUE)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
        .addComponent(statusPanel)
        .addComponent(listPanel))
        .addGap(0, 0, Short.MAX_VALUE);
      // The flexible gaps at top and bottom center the block vertically. The fixed gaps put 40
      // scaled pixels between status and list and 14 below the list.
      vertical
        .addGap(0, 0, Short.MAX_VALUE)
        .addComponent(statusPanel)
        .addGap(JBUI.scale(40))
        .addComponent(listPanel)
        .addGap(JBUI.scale(14))
        .addGap(0, 0, Short.MAX_VALUE);
      return contentPanel;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Always reports 0, whatever key is passed.
   */
  @Override
  int getDefaultIndex(long key) {
    return 0;
  }

  /**
   * Returns a panel that this method never fills itself. The consumer registered on the FileRef
   * clears and refills it each time a status message is delivered.
   */
  private @NotNull JComponent createStatusPanel(short keyHigh, int keyMiddle, int keyLow) {
    try {
      // Rebuilds the 48-bit key from its three parts. The short is shifted to the top, the middle
      // int is moved to bits 16 to 47 by <<32 then >>>16, and the low part is masked to 16 bits.
      // For example, parts 1, 2 and 3 give 0x0001000000020003.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long panelKey = key ^ 0x31b1c0373f2dL;
      long listenerKey = key ^ 0x436ad0fc90bL;
      Object[] panelArgs = ReflectionBridge.pack(panelKey);
      Method createPanel = ReflectionBridge.findMethod(-788378009978518452L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The FileRef is read back from a field of this object found by id, not passed in as a
      // parameter.
      FileRef fileRef = (FileRef) ReflectionBridge.findField(-788714909036366500L, key).get(this);
      // The listener arguments are a derived key, the value of a static field found by id, and the
      // consumer that redraws the panel.
      Object[] listenerArgs = ReflectionBridge.pack(listenerKey,
        ReflectionBridge.findField(-789097993426017963L, key).get(null),
        (Consumer<String>) message -> {
          try {
            // The lambda has no key parameter, so it starts from its own fixed key and derives its
            // sub-keys from it.
            long lambdaKey = 28411859649774L;
            long subtitleKey = lambdaKey ^ 0x7c256d05f680L;
            int subtitleKeyHigh = (int) (subtitleKey >>> 48);
            int subtitleKeyMiddle = (int) (subtitleKey << 16 >>> 32);
            int subtitleKeyLow = (int) (subtitleKey << 48 >>> 48);
            // Old children are removed and a fresh GroupLayout is installed on every call, so
            // repeated messages replace the content instead of stacking it.
            panel.removeAll();
            GroupLayout layout = new GroupLayout(panel);
            String guard = BasePanel.guardToken();
            panel.setLayout(layout);
            GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
            layout.setHorizontalGroup(horizontal);
            layout.setVerticalGroup(vertical);
            // When guardToken returns non-null, the handler returns after the clear, leaving the
            // panel empty and skipping revalidate and repaint.
            if (guard != null) {
              return;
            }
            // A null message leaves the panel empty, but it is still revalidated and repainted
            // below so the removed content disappears.
            if (message != null) {
              // The application icon is loaded at 48 units for the scale context of this panel.
              JLabel iconLabel = new JLabel(AppUIUtil.loadApplicationIcon(ScaleContext.create(panel), 48));
              JLabel statusLabel = new JLabel(message);
              // The subtitle is produced by a static method that receives the split sub-key, a
              // string from decryptString whose arguments are built from the fixed lambda key, and
              // an empty Object array.
              Object[] subtitleArgs = ReflectionBridge.pack((short) subtitleKeyHigh, subtitleKeyMiddle, subtitleKeyLow,
                decryptString(-651024690 - -(char) -28906, -651024690 - -(char) -25603, (int) lambdaKey),
                new Object[0]);
              Method subtitleMethod = ReflectionBridge.findMethod(5010891667083419887L, lambdaKey);
              String subtitle;
              try {
                subtitle = (String) subtitleMethod.invoke(null, subtitleArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              JLabel subtitleLabel = new JLabel(subtitle);
              // Only the status label gets the larger bold font. The subtitle keeps the default
              // label font.
              statusLabel.setFont(JBFont.regular().biggerOn(17.0F).asBold());
              horizontal.addComponent(iconLabel).addComponent(statusLabel).addComponent(subtitleLabel);
              // The icon, status and subtitle stack vertically with scaled gaps of 8, 14 and 6. A
              // parallel CENTER group aligns them on one horizontal axis.
              vertical
                .addGap(JBUI.scale(8))
                .addComponent(iconLabel)
                .addGap(JBUI.scale(14))
                .addComponent(statusLabel)
                .addGap(JBUI.scale(6))
                .addComponent(subtitleLabel);
            }
            // Revalidation is needed because children changed after the panel may already have
            // been laid out. Repaint clears any leftover pixels.
            panel.revalidate();
            panel.repaint();
          } catch (Throwable t) {
            throw rethrow(t);
          }
        });
      // The listener is registered on the FileRef only after the panel exists, because the
      // consumer captures that panel.
      Method addListener = ReflectionBridge.findMethod(-724470348078466830L, key);
      try {
        addListener.invoke(fileRef, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return panel;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Same pattern as the status builder: it creates an empty panel, registers a consumer on the
   * FileRef, and lets the consumer rebuild one button per item on each call.
   */
  private @NotNull JComponent createInvitationListPanel(long key) {
    try {
      long panelKey = key ^ 0x71e7c6db435cL;
      long listenerKey = key ^ 0x4460abe3b57aL;
      Object[] panelArgs = ReflectionBridge.pack(panelKey);
      Method createPanel = ReflectionBridge.findMethod(-8539284255406278595L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      FileRef fileRef = (FileRef) ReflectionBridge.findField(-8539762029199013587L, key).get(this);
      // The consumer receives a List of items, which it reads only through reflective calls, and
      // rebuilds the whole button column from it.
      Object[] listenerArgs = ReflectionBridge.pack(listenerKey,
        ReflectionBridge.findField(-8541866745068964709L, key).get(null),
        (Consumer<List>) items -> {
          try {
            // A fixed key again, from which the lambda derives separate keys for the name, link,
            // button, first-button and reject calls.
            long lambdaKey = 69730480190122L;
            long nameKey = lambdaKey ^ 0x721903701858L;
            int nameKeyHigh = (int) (nameKey >>> 48);
            int nameKeyMiddle = (int) (nameKey << 16 >>> 32);
            int nameKeyLow = (int) (nameKey << 48 >>> 48);
            long linkKey = lambdaKey ^ 0x27cb9a9212e2L;
            long buttonKey = lambdaKey ^ 0x74a93553aa4aL;
            long firstButtonKey = lambdaKey ^ 0x3e832aaecec2L;
            int firstButtonKeyHigh = (int) (firstButtonKey >>> 48);
            int firstButtonKeyMiddle = (int) (firstButtonKey << 16 >>> 32);
            int firstButtonKeyLow = (int) (firstButtonKey << 48 >>> 48);
            long firstButtonExtraKey = lambdaKey ^ 0x4fc1a9c2937aL;
            long rejectKey = lambdaKey ^ 0x596dfe05855dL;
            int rejectKeyHigh = (int) (rejectKey >>> 48);
            int rejectKeyMiddle = (int) (rejectKey << 16 >>> 32);
            int rejectKeyLow = (int) (rejectKey << 48 >>> 48);
            // The guard token is read before the clear. If it is non-null, the handler returns
            // just after a fresh empty layout is installed.
            String guard = BasePanel.guardToken();
            panel.removeAll();
            GroupLayout layout = new GroupLayout(panel);
            panel.setLayout(layout);
            GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
            layout.setHorizontalGroup(horizontal);
            layout.setVerticalGroup(vertical);
            // Collects every invitation button so they can be linked to one width later. The
            // reject button is never added here.
            ArrayList<JButton> sameSizeButtons = new ArrayList<>();
            if (guard != null) {
              return;
            }
            if (items != null) {
              int index = 0;
              // The list's count is fetched again on each pass instead of once, and the loop ends
              // as soon as index reaches it.
              while (true) {
                Object[] sizeArgs = ReflectionBridge.emptyArgs();
                Method sizeMethod = ReflectionBridge.findMethod(8109935890356984532L, lambdaKey);
                int size;
                try {
                  size = (Integer) sizeMethod.invoke(items, sizeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (index >= size) {
                  break;
                }
                Object[] getArgs = ReflectionBridge.pack(index);
                Method getMethod = ReflectionBridge.findMethod(8109866564812947284L, lambdaKey);
                Object element;
                try {
                  element = getMethod.invoke(items, getArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // Each element is cast to InvitationItem, so any other element type fails here and
                // is rethrown to the caller.
                InvitationItem invitationItem = (InvitationItem) element;
                // The name call receives the split sub-key, while the link call below receives a
                // whole long key.
                Object[] nameArgs = ReflectionBridge.pack((short) nameKeyHigh, nameKeyMiddle, nameKeyLow);
                Method nameMethod = ReflectionBridge.findMethod(8208501003189912086L, lambdaKey);
                String name;
                try {
                  name = (String) nameMethod.invoke(invitationItem, nameArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] linkArgs = ReflectionBridge.pack(linkKey);
                Method linkMethod = ReflectionBridge.findMethod(8208533675989716465L, lambdaKey);
                String link;
                try {
                  link = (String) linkMethod.invoke(invitationItem, linkArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] itemArgs = ReflectionBridge.pack(invitationItem);
                Method itemMethod = ReflectionBridge.findMethod(8082525586848186436L, lambdaKey);
                try {
                  // A static method is called with the item before its button is built. Its result
                  // is ignored.
                  itemMethod.invoke(null, itemArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // The Supplier defers invitationItem.perform() until the button's builder chooses
                // to call it. Building the button does not run the action.
                Object[] buttonArgs = ReflectionBridge.pack(name, link, buttonKey,
                  (Supplier<CompletionStage>) () -> invitationItem.perform());
                Method createButton = ReflectionBridge.findMethod(8184421199052636267L, lambdaKey);
                JButton button;
                try {
                  button = (JButton) createButton.invoke(this, buttonArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // the first invitation button gets extra setup
                if (index == 0) {
                  Object[] firstArgs = ReflectionBridge.pack(button, (short) firstButtonKeyHigh, firstButtonKeyMiddle,
                    firstButtonKeyLow);
                  Method firstMethod = ReflectionBridge.findMethod(8074263602005752754L, lambdaKey);
                  try {
                    firstMethod.invoke(this, firstArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] firstExtraArgs = ReflectionBridge.pack(button, firstButtonExtraKey);
                  Method firstExtraMethod = ReflectionBridge.findMethod(8094607751008164882L, lambdaKey);
                  try {
                    firstExtraMethod.invoke(this, firstExtraArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                // The button is added to sameSizeButtons through a reflective call on that list.
                Object[] addArgs = ReflectionBridge.pack(button);
                Method addMethod = ReflectionBridge.findMethod(8109849623210811184L, lambdaKey);
                try {
                  addMethod.invoke(sameSizeButtons, addArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // Each button may shrink to its default size but grows no larger than 286 wide and
                // 46 high, in scaled units, since preferred and maximum are equal.
                int buttonPanelPreferredSize = JBUI.scale(286);
                int buttonHeight = JBUI.scale(46);
                horizontal.addComponent(button, GroupLayout.DEFAULT_SIZE, buttonPanelPreferredSize, buttonPanelPreferredSize);
                vertical.addComponent(button, GroupLayout.DEFAULT_SIZE, buttonHeight, buttonHeight);
                Object[] lastSizeArgs = ReflectionBridge.emptyArgs();
                Method lastSizeMethod = ReflectionBridge.findMethod(8109935890356984532L, lambdaKey);
                int lastSize;
                try {
                  lastSize = (Integer) lastSizeMethod.invoke(items, lastSizeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // A 6-unit gap goes only between buttons. With 3 items, gaps follow index 0 and 1
                // but not index 2.
                if (index < lastSize - 1) {
                  vertical.addGap(JBUI.scale(6));
                }
                index++;
              }
              // After the last invitation button comes a 24-unit gap, then a statically created
              // reject button and an 8-unit bottom gap. This part runs only when items is
              // non-null.
              vertical.addGap(JBUI.scale(24));
              Object[] rejectArgs = ReflectionBridge.pack((short) rejectKeyHigh, rejectKeyMiddle, rejectKeyLow);
              Method createReject = ReflectionBridge.findMethod(8185002686688347155L, lambdaKey);
              JButton rejectButton;
              try {
                rejectButton = (JButton) createReject.invoke(null, rejectArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              horizontal.addComponent(rejectButton);
              vertical.addComponent(rejectButton);
              vertical.addGap(JBUI.scale(8));
            }
            // The collected buttons are turned into an array by a reflective call given a
            // zero-length JButton array, and the result is cast to Component[] for linkSize.
            Object[] toArrayArgs = ReflectionBridge.pack(new JButton[0]);
            Method toArrayMethod = ReflectionBridge.findMethod(8185061809275934176L, lambdaKey);
            Object buttons;
            try {
              buttons = toArrayMethod.invoke(sameSizeButtons, toArrayArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // Linking the horizontal size gives every invitation button the same width, taken from
            // the widest one. The reject button keeps its own width.
            layout.linkSize(SwingConstants.HORIZONTAL, (Component[]) buttons);
            panel.revalidate();
            panel.repaint();
          } catch (Throwable t) {
            throw rethrow(t);
          }
        });
      Method addListener = ReflectionBridge.findMethod(-8537863540049525629L, key);
      try {
        addListener.invoke(fileRef, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return panel;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  static {
    // Fills a 10-slot string table at class load, before decryptString can read it. The data is
    // two packed strings, each made of length-prefixed chunks.
    String[] table = new String[10];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0015';
    int position = -1;
    int tableKey = 22;
    boolean lastTable = false;
    // the string table is stored as length-prefixed, XOR-masked chunks
    while (true) {
      position++;
      // position starts at -1 and is incremented before use, so it skips each chunk's length
      // character. chunkLength characters are then taken as one entry.
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles over seven values by character index. Each character is XORed with
        // tableKey ^ mask, so the same mask recurs every 7 characters within a chunk.
        switch (index % 7) {
        case 0:
          mask = 24;
          break;
        case 1:
          mask = 70;
          break;
        case 2:
          mask = 8;
          break;
        case 3:
          mask = 58;
          break;
        case 4:
          mask = 99;
          break;
        case 5:
          mask = 126;
          break;
        default:
          mask = 41;
          break;
        }
        chars[index] = (char) (chars[index] ^ (tableKey ^ mask));
        index++;
      } while (index < chars.length);
      // Entries are interned and stored in order, so the table index is the chunk's position
      // across both packed strings.
      table[count++] = new String(chars).intern();
      // position now points at the next length character. If it is still inside the string, that
      // character becomes the next chunk length.
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // After the second packed string is used up, the loop ends.
      if (lastTable) {
        break;
      }
      // Switches to the second packed string with its own first chunk length and tableKey.
      // lastTable makes the next exhaustion end the loop.
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0012';
      position = -1;
      tableKey = 108;
      lastTable = true;
    }
    // The decoded table is kept as the source for decryptString, and the cache starts with every
    // slot null.
    encryptedStrings = table;
    decryptedCache = new String[10];
  }

  /**
   * Strings produced by the static initializer. decryptString reads them by index and does not
   * write them.
   */
  private static final String[] encryptedStrings;

  /**
   * Lazily filled cache with one slot per table entry. A null slot means that entry has not been
   * unpacked yet.
   */
  private static final String[] decryptedCache;

  /**
   * Returns the string for an index derived from id and key, unpacking it on the first request and
   * serving it from the cache afterwards. seed and key together set the two starting stream
   * values.
   */
  private static String decryptString(int id, int seed, int key) {
    // Only the low 16 bits of id ^ key ^ constant are kept as the index into both arrays.
    int index = (id ^ key ^ 0xfffff10a) & 0xffff;
    // The first call for an index does the unpacking work. Later calls return the interned string
    // stored here.
    if (decryptedCache[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int shift;
      // The low byte of the first character picks one of 256 shift values. The default branch
      // covers byte 255.
      switch (chars[0] & 0xff) {
      case 0: shift = 106; break;
      case 1: shift = 218; break;
      case 2: shift = 192; break;
      case 3: shift = 60; break;
      case 4: shift = 132; break;
      case 5: shift = 43; break;
      case 6: shift = 204; break;
      case 7: shift = 28; break;
      case 8: shift = 56; break;
      case 9: shift = 48; break;
      case 10: shift = 190; break;
      case 11: shift = 138; break;
      case 12: shift = 219; break;
      case 13: shift = 59; break;
      case 14: shift = 76; break;
      case 15: shift = 14; break;
      case 16: shift = 169; break;
      case 17: shift = 240; break;
      case 18: shift = 74; break;
      case 19: shift = 236; break;
      case 20: shift = 140; break;
      case 21: shift = 128; break;
      case 22: shift = 133; break;
      case 23: shift = 175; break;
      case 24: shift = 102; break;
      case 25: shift = 142; break;
      case 26: shift = 237; break;
      case 27: shift = 37; break;
      case 28: shift = 143; break;
      case 29: shift = 201; break;
      case 30: shift = 254; break;
      case 31: shift = 141; break;
      case 32: shift = 15; break;
      case 33: shift = 109; break;
      case 34: shift = 0; break;
      case 35: shift = 162; break;
      case 36: shift = 9; break;
      case 37: shift = 101; break;
      case 38: shift = 22; break;
      case 39: shift = 216; break;
      case 40: shift = 79; break;
      case 41: shift = 149; break;
      case 42: shift = 122; break;
      case 43: shift = 103; break;
      case 44: shift = 42; break;
      case 45: shift = 198; break;
      case 46: shift = 65; break;
      case 47: shift = 164; break;
      case 48: shift = 104; break;
      case 49: shift = 150; break;
      case 50: shift = 64; break;
      case 51: shift = 115; break;
      case 52: shift = 82; break;
      case 53: shift = 248; break;
      case 54: shift = 154; break;
      case 55: shift = 105; break;
      case 56: shift = 93; break;
      case 57: shift = 232; break;
      case 58: shift = 146; break;
      case 59: shift = 123; break;
      case 60: shift = 187; break;
      case 61: shift = 160; break;
      case 62: shift = 51; break;
      case 63: shift = 24; break;
      case 64: shift = 67; break;
      case 65: shift = 50; break;
      case 66: shift = 163; break;
      case 67: shift = 71; break;
      case 68: shift = 11; break;
      case 69: shift = 199; break;
      case 70: shift = 53; break;
      case 71: shift = 127; break;
      case 72: shift = 120; break;
      case 73: shift = 97; break;
      case 74: shift = 191; break;
      case 75: shift = 96; break;
      case 76: shift = 117; break;
      case 77: shift = 144; break;
      case 78: shift = 3; break;
      case 79: shift = 45; break;
      case 80: shift = 66; break;
      case 81: shift = 100; break;
      case 82: shift = 49; break;
      case 83: shift = 85; break;
      case 84: shift = 148; break;
      case 85: shift = 176; break;
      case 86: shift = 211; break;
      case 87: shift = 223; break;
      case 88: shift = 244; break;
      case 89: shift = 255; break;
      case 90: shift = 78; break;
      case 91: shift = 62; break;
      case 92: shift = 182; break;
      case 93: shift = 36; break;
      case 94: shift = 251; break;
      case 95: shift = 180; break;
      case 96: shift = 77; break;
      case 97: shift = 86; break;
      case 98: shift = 174; break;
      case 99: shift = 207; break;
      case 100: shift = 220; break;
      case 101: shift = 203; break;
      case 102: shift = 72; break;
      case 103: shift = 92; break;
      case 104: shift = 116; break;
      case 105: shift = 247; break;
      case 106: shift = 158; break;
      case 107: shift = 70; break;
      case 108: shift = 172; break;
      case 109: shift = 83; break;
      case 110: shift = 177; break;
      case 111: shift = 183; break;
      case 112: shift = 188; break;
      case 113: shift = 168; break;
      case 114: shift = 126; break;
      case 115: shift = 152; break;
      case 116: shift = 112; break;
      case 117: shift = 170; break;
      case 118: shift = 12; break;
      case 119: shift = 55; break;
      case 120: shift = 41; break;
      case 121: shift = 139; break;
      case 122: shift = 229; break;
      case 123: shift = 2; break;
      case 124: shift = 156; break;
      case 125: shift = 30; break;
      case 126: shift = 91; break;
      case 127: shift = 25; break;
      case 128: shift = 118; break;
      case 129: shift = 179; break;
      case 130: shift = 166; break;
      case 131: shift = 185; break;
      case 132: shift = 195; break;
      case 133: shift = 165; break;
      case 134: shift = 1; break;
      case 135: shift = 167; break;
      case 136: shift = 10; break;
      case 137: shift = 234; break;
      case 138: shift = 107; break;
      case 139: shift = 46; break;
      case 140: shift = 20; break;
      case 141: shift = 13; break;
      case 142: shift = 4; break;
      case 143: shift = 108; break;
      case 144: shift = 157; break;
      case 145: shift = 8; break;
      case 146: shift = 87; break;
      case 147: shift = 23; break;
      case 148: shift = 44; break;
      case 149: shift = 94; break;
      case 150: shift = 136; break;
      case 151: shift = 210; break;
      case 152: shift = 193; break;
      case 153: shift = 57; break;
      case 154: shift = 114; break;
      case 155: shift = 196; break;
      case 156: shift = 194; break;
      case 157: shift = 241; break;
      case 158: shift = 171; break;
      case 159: shift = 217; break;
      case 160: shift = 228; break;
      case 161: shift = 54; break;
      case 162: shift = 73; break;
      case 163: shift = 61; break;
      case 164: shift = 31; break;
      case 165: shift = 134; break;
      case 166: shift = 227; break;
      case 167: shift = 119; break;
      case 168: shift = 18; break;
      case 169: shift = 34; break;
      case 170: shift = 89; break;
      case 171: shift = 121; break;
      case 172: shift = 7; break;
      case 173: shift = 135; break;
      case 174: shift = 38; break;
      case 175: shift = 249; break;
      case 176: shift = 88; break;
      case 177: shift = 6; break;
      case 178: shift = 113; break;
      case 179: shift = 110; break;
      case 180: shift = 243; break;
      case 181: shift = 235; break;
      case 182: shift = 212; break;
      case 183: shift = 197; break;
      case 184: shift = 63; break;
      case 185: shift = 159; break;
      case 186: shift = 137; break;
      case 187: shift = 27; break;
      case 188: shift = 252; break;
      case 189: shift = 253; break;
      case 190: shift = 21; break;
      case 191: shift = 215; break;
      case 192: shift = 233; break;
      case 193: shift = 242; break;
      case 194: shift = 221; break;
      case 195: shift = 39; break;
      case 196: shift = 151; break;
      case 197: shift = 178; break;
      case 198: shift = 81; break;
      case 199: shift = 184; break;
      case 200: shift = 206; break;
      case 201: shift = 239; break;
      case 202: shift = 84; break;
      case 203: shift = 26; break;
      case 204: shift = 40; break;
      case 205: shift = 111; break;
      case 206: shift = 33; break;
      case 207: shift = 90; break;
      case 208: shift = 246; break;
      case 209: shift = 69; break;
      case 210: shift = 205; break;
      case 211: shift = 35; break;
      case 212: shift = 189; break;
      case 213: shift = 202; break;
      case 214: shift = 213; break;
      case 215: shift = 155; break;
      case 216: shift = 99; break;
      case 217: shift = 161; break;
      case 218: shift = 222; break;
      case 219: shift = 200; break;
      case 220: shift = 17; break;
      case 221: shift = 208; break;
      case 222: shift = 52; break;
      case 223: shift = 250; break;
      case 224: shift = 131; break;
      case 225: shift = 130; break;
      case 226: shift = 245; break;
      case 227: shift = 5; break;
      case 228: shift = 153; break;
      case 229: shift = 95; break;
      case 230: shift = 98; break;
      case 231: shift = 125; break;
      case 232: shift = 186; break;
      case 233: shift = 19; break;
      case 234: shift = 214; break;
      case 235: shift = 58; break;
      case 236: shift = 75; break;
      case 237: shift = 147; break;
      case 238: shift = 226; break;
      case 239: shift = 230; break;
      case 240: shift = 16; break;
      case 241: shift = 173; break;
      case 242: shift = 238; break;
      case 243: shift = 32; break;
      case 244: shift = 47; break;
      case 245: shift = 124; break;
      case 246: shift = 80; break;
      case 247: shift = 231; break;
      case 248: shift = 145; break;
      case 249: shift = 209; break;
      case 250: shift = 225; break;
      case 251: shift = 129; break;
      case 252: shift = 68; break;
      case 253: shift = 224; break;
      case 254: shift = 181; break;
      default: shift = 29; break;
      }
      // The low byte of seed ^ key seeds the even-position stream and the next byte seeds the
      // odd-position stream, each reduced by the chosen shift.
      int combined = seed ^ key;
      // Subtraction can go negative, so 256 is added to keep the value in 0 to 255. For example, a
      // low byte of 5 with shift 20 gives -15, which becomes 241.
      int evenKey = (combined & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((combined & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Characters at even and odd positions use two separate rolling keys, so each stream depends
      // only on the characters of its own parity.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // After a character is XORed, the key is rotated right by 3 within 8 bits and mixed with
          // the result. For example, 0x10 rotates to 0x02, which is then XORed with the new
          // character's value and masked to its low byte.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // The result is interned and cached, so repeated calls for the same index return the same
      // String instance.
      decryptedCache[index] = new String(chars).intern();
    }
    return decryptedCache[index];
  }

  /**
   * Uses generic erasure to throw any Throwable, checked or not, without declaring it. The
   * RuntimeException return type lets callers write throw rethrow(t), even though the method never
   * returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable value) throws T {
    // The cast to T is unchecked and erased at runtime, so the original exception object
    // propagates unchanged.
    throw (T) value;
  }
}
