/*
 * Renders each row of a Swing list of ActionInfo entries as a panel with a plugin icon, a bold
 * title and a colored subtitle, and can put a caption header above a row to group them. Swing
 * calls getListCellRendererComponent, which derives a key and passes it to createRowComponent.
 * That method gets the title, subtitle, icon and row state from methods resolved by numeric id
 * through MemberLookup and from the private helpers below. The constructor fills
 * iconsByProductCode through a consumer that is handed a plugin list, and getPluginIcon reads that
 * map, so a row's icon depends on whether that consumer has already run. The opaque flag set by
 * setRowOpaque is shared by the row wrapper and the group header, and display strings come from
 * decodeString, which decodes encodedStrings entries on first use and caches them.
 */
package com.intellij.ide.dialog;

import com.intellij.icons.AllIcons;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.intellij.ide.remote.ActionDetails;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.SessionMarker;
import com.intellij.ide.remote.model.UndatedEntryStatus;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.sessions.core.EntryStatus;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.GroupHeaderSeparator;
import com.intellij.ui.JBColor;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.popup.list.SelectablePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;
import com.jetbrains.codeWithMe.model.MemberLookup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Implements the raw ListCellRenderer, so the value Swing passes in is untyped and is cast to
 * ActionInfo at the entry point. One instance serves every row, so each row's state lives in
 * locals, and only the icon map and the opacity flag persist across calls.
 */
public final class PluginListCellRenderer implements ListCellRenderer {
  /**
   * Icons by plugin product code, written by the constructor's consumer through a call given
   * (productCode, icon) pairs and read by getPluginIcon for rows whose isSelectedItem result is
   * true.
   */
  private final Map<String, Icon> iconsByProductCode = new HashMap<>();
  /**
   * Row data comes from methods invoked on this object: action details, display names and the
   * action that isSelectedItem compares each row against.
   */
  private final SessionContext host;
  /**
   * Whether row wrappers and group headers paint their own background; it starts true and changes
   * only through setRowOpaque.
   */
  private boolean opaque = true;

  /**
   * The long argument is used twice: XORed with a constant it becomes the key passed along with
   * the consumer, and unchanged it is the id key for resolving the method that receives both.
   */
  public PluginListCellRenderer(SessionContext manager, long l) {
    try {
      this.host = manager;
      long key = l ^ 0x786cfba2c355L;
      // Walks a List of IdeaPluginDescriptor through an Iterator that is obtained and advanced by
      // resolved methods, caching one logo per product code.
      Consumer<List> consumer = list -> {
        try {
          long lookupKey = 77246273099366L;
          SessionMarker[] markers = SessionLinkFactory.current();
          Iterator iterator = (Iterator) MemberLookup.method(1671061395096134216L, lookupKey).invoke(list, MemberLookup.noArgs());
          // While SessionLinkFactory.current() was null at entry, the do-while repeats until the
          // iterator check returns false; with a non-null marker array it handles at most one
          // element and then leaves the loop.
          do {
            if (!(Boolean) MemberLookup.method(1671879720058820457L, lookupKey).invoke(iterator, MemberLookup.noArgs())) {
              return;
            }
            IdeaPluginDescriptor plugin = (IdeaPluginDescriptor) MemberLookup.method(1670965806356657267L, lookupKey)
              .invoke(iterator, MemberLookup.noArgs());
            // With markers null, descriptors without a product code are skipped because the map is
            // keyed by that code.
            if (markers != null || plugin.getProductCode() != null) {
              // The 40 by 40 size matches the size getPluginIcon passes to loadApplicationIcon, so
              // the icon column has the same width whichever icon a row gets.
              Icon icon = PluginLogoApi.getIcon(plugin, 40, 40, null);
              MemberLookup.method(1671038609942812526L, lookupKey)
                .invoke(this.iconsByProductCode, MemberLookup.args(plugin.getProductCode(), icon));
            }
          }
          while (markers == null);
        }
        catch (InvocationTargetException e) {
          // Unwraps the exception raised inside the invoked method so callers see the original
          // rather than its reflective wrapper; rethrow lets checked exceptions leave the lambda
          // without a throws clause, and the same pattern closes every method below.
          throw rethrow(e.getTargetException());
        }
        catch (Throwable t) {
          throw rethrow(t);
        }
      };
      // Passes the derived key and the consumer to a static method resolved by id; whether the map
      // is filled before the constructor returns or later depends on that method.
      MemberLookup.method(7395337838863875812L, l).invoke(null, MemberLookup.args(key, consumer));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * The key parameter is not read; only the flag is stored, and it affects rows and headers built
   * after this call.
   */
  public void setRowOpaque(long key, boolean value) {
    opaque = value;
  }

  /**
   * Builds one row. It resolves details and status for the action, decides whether the row is
   * disabled, and lays out the icon, title and subtitle. It then wraps the result in a
   * SelectablePanel, may stack a group header above it, and finally refreshes the shared marker
   * array. Each helper gets its own key, derived from key by XOR with a fixed constant.
   */
  public Component createRowComponent(JList list, ActionInfo action, int index, long key, boolean isSelected, boolean cellHasFocus) {
    try {
      // Keys handed to calls that take three integer pieces are split into the top 16 bits, the
      // middle 32 and the bottom 16; for 0x0001_0000_0002_0003 the pieces are 1, 2 and 3.
      long lookupKey = key ^ 0x6a0373aa4ff5L;
      int lookupHigh = (int) (lookupKey >>> 48);
      int lookupMiddle = (int) (lookupKey << 16 >>> 32);
      int lookupLow = (int) (lookupKey << 48 >>> 48);
      long statusKey = key ^ 0x393c51c50867L;
      long checkKey = key ^ 0x7673196e7603L;
      long flagKey = key ^ 0x370087d9aecdL;
      long iconKey = key ^ 0x30b9b3331846L;
      long titleKey = key ^ 0x16ccdcf870eeL;
      long subtitleKey = key ^ 0x39ea1e028748L;
      long colorKey = key ^ 0x2fae5e4a98dcL;
      long groupKey = key ^ 0xb892f5c6595L;
      long captionKey = key ^ 0x511e2d4bdadL;
      int captionHigh = (int) (captionKey >>> 48);
      int captionMiddle = (int) (captionKey << 16 >>> 32);
      int captionLow = (int) (captionKey << 48 >>> 48);
      long headerKey = key ^ 0x24e3797900d8L;
      int headerHigh = (int) (headerKey >>> 48);
      int headerMiddle = (int) (headerKey << 16 >>> 32);
      int headerLow = (int) (headerKey << 48 >>> 48);
      // Read once per row; every later test in this method uses this snapshot, while the helpers
      // it calls read SessionLinkFactory.current() again for themselves.
      SessionMarker[] markers = SessionLinkFactory.current();

      JPanel mainPanel = new JPanel(new BorderLayout());
      // Left transparent so the SelectablePanel wrapper's background and selection painting show
      // through.
      mainPanel.setOpaque(false);

      // Foreground for a selected or unselected row with focus assumed; the title uses it, and so
      // does the subtitle in its plain cases.
      Color textColor = UIUtil.getListForeground(isSelected, true);

      // Details come from host, with the key passed as three pieces on either side of the action.
      ActionDetails details = (ActionDetails) MemberLookup.method(997851242978252085L, key)
        .invoke(host, MemberLookup.args((short) lookupHigh, lookupMiddle, action, lookupLow));
      EntryStatus status = null;
      // Status stays null only when key is positive, there are no markers and details is null;
      // later branches treat that null as a case of its own rather than calling into it.
      if (key < 0L || markers != null || details != null) {
        status = (EntryStatus) MemberLookup.method(1060987161298795783L, key)
          .invoke(details, key < 0L ? markers : MemberLookup.args(statusKey));
      }

      boolean disabled;
      // A true result from this static check on the action marks the row enabled outright.
      // Otherwise a missing status (with positive key and no markers) marks it disabled, and in
      // every other case the flag is read from status.
      if ((Boolean) MemberLookup.method(1014441001956290046L, key).invoke(null, MemberLookup.args(checkKey, action))) {
        disabled = false;
      }
      else if (key > 0L && markers == null && status == null) {
        disabled = true;
      }
      else {
        // With key <= 0 the call gets the markers array as its arguments instead of the flag key;
        // the subtitle color below repeats this same call.
        disabled = (Boolean) MemberLookup.method(1060722592401499153L, key)
          .invoke(status, key <= 0L ? markers : MemberLookup.args(flagKey));
      }
      // For disabled rows getPluginIcon layers a badge over the icon.
      Icon defaultIcon = getPluginIcon(action, disabled, iconKey);

      JLabel iconLabel = new JLabel(defaultIcon);
      // 6 pixels above and below and 10 at the sides, scaled by JBUI for screen density.
      iconLabel.setBorder(JBUI.Borders.empty(6, 10));
      // The layout constraint comes from decodeString: the two ints pick the encodedStrings entry
      // and seed its decoding, and the key's low 32 bits are passed along.
      mainPanel.add(iconLabel, decodeString(1457760540 - 5577, 1457760540 - 1527, (int) key));

      Box contentBox = new JBBox(BoxLayout.Y_AXIS);
      // Glue here and after the subtitle splits spare height evenly, so title and subtitle sit
      // centered when the row is taller than they need.
      contentBox.add(Box.createVerticalGlue());
      Border innerBorder = JBUI.Borders.emptyRight(10);
      contentBox.setBorder(innerBorder);

      // Title text comes from a method resolved by id and invoked on this renderer with the action
      // and titleKey.
      String titleText = (String) MemberLookup.method(984113859801036891L, key).invoke(this, MemberLookup.args(action, titleKey));
      JLabel titleLabel = new JLabel(titleText);
      // 13 point bold, derived from the label's own font so the family follows the theme.
      titleLabel.setFont(titleLabel.getFont().deriveFont(13.0F).deriveFont(Font.BOLD));
      titleLabel.setForeground(textColor);
      contentBox.add(titleLabel);
      // A 3-pixel gap between title and subtitle, scaled for density.
      contentBox.add(Box.createVerticalStrut(JBUI.scale(3)));

      String subtitleText = (String) MemberLookup.method(984093066600594271L, key).invoke(this, MemberLookup.args(action, subtitleKey));
      JLabel subtitleLabel = new JLabel(subtitleText);
      Color subtitleColor;
      // The subtitle uses the plain text color when status is null or its flag is false. Otherwise
      // it uses one of two JBColor values from static methods; when markers is null the choice
      // follows isSelected, so selected and unselected flagged rows get different colors.
      if (key > 0L && markers == null && status == null) {
        subtitleColor = textColor;
      }
      else {
        boolean statusFlag = (Boolean) MemberLookup.method(1060722592401499153L, key)
          .invoke(status, key <= 0L ? markers : MemberLookup.args(flagKey));
        if (markers == null && !statusFlag) {
          subtitleColor = textColor;
        }
        else {
          if (markers == null) {
            statusFlag = isSelected;
          }
          subtitleColor = statusFlag
                          ? (JBColor) MemberLookup.method(984308017735682824L, key).invoke(null, MemberLookup.noArgs())
                          : (JBColor) MemberLookup.method(984227029000887906L, key).invoke(null, MemberLookup.args(colorKey));
        }
      }
      subtitleLabel.setForeground(subtitleColor);
      // Only with markers null is the subtitle added and the content box placed in mainPanel;
      // otherwise mainPanel holds just the icon label.
      if (markers == null) {
        // Outside Windows the subtitle is one point smaller than the label's default font; on
        // Windows it keeps the default size.
        if (!SystemInfo.isWindows) {
          Font f = subtitleLabel.getFont();
          subtitleLabel.setFont(f.deriveFont(f.getSize() - 1.0F));
        }
        contentBox.add(subtitleLabel);

        contentBox.add(Box.createVerticalGlue());
        mainPanel.add(contentBox, decodeString(1457760540 - 5578, 1457760540 + 12195, (int) key));
      }

      SelectablePanel wrappedPanel = SelectablePanel.wrap(mainPanel);
      // The vertical inset starts at 1 for opaque rows. For a non-negative key with no markers it
      // becomes 1 only for a selected row, and a non-opaque setting also clears the wrapper's
      // opacity.
      int verticalInset = opaque ? 1 : 0;
      if (key >= 0L && markers == null) {
        if (!opaque) {
          wrappedPanel.setOpaque(false);
        }
        verticalInset = isSelected ? 1 : 0;
      }
      // With markers null, the selection color is set only when the inset is 1, the background is
      // the plain list background and the theme's rounded arc is applied. The inset is then reset
      // to 0. For example, a selected row gets inset 1, receives the selection color, and ends
      // with 0, so the highlight spans the full row height.
      if (markers == null) {
        if (verticalInset != 0) {
          wrappedPanel.setSelectionColor(UIUtil.getListBackground(isSelected, true));
        }
        wrappedPanel.setBackground(UIUtil.getListBackground());
        wrappedPanel.setSelectionArc(JBUI.CurrentTheme.Popup.Selection.ARC.get());
        verticalInset = 0;
      }
      // The side inset comes from the popup selection theme. The same insets position the
      // selection and form an empty border, so content and highlight stay aligned.
      JBInsets insets = JBUI.insets(verticalInset, JBUI.CurrentTheme.Popup.Selection.LEFT_RIGHT_INSET.get());
      wrappedPanel.setSelectionInsets(insets);
      wrappedPanel.setBorder(JBUI.Borders.empty(insets));

      JPanel finalPanelToReturn = wrappedPanel;

      // isSelectedItem compares the row with host's current action; header placement below depends
      // on this result for the row and for the row before it.
      boolean selectedItem = isSelectedItem(action, groupKey);
      if (markers != null) {
        if (!selectedItem) {
          finalPanelToReturn.setOpaque(false);
        }
      }
      else {
        // With a negative key, a matching row at index 0 only loses its opacity and gets no
        // header.
        if (selectedItem && key < 0L) {
          if (index == 0) {
            finalPanelToReturn.setOpaque(false);
          }
        }
        else if (selectedItem && (index == 0 || !isSelectedItem((ActionInfo) list.getModel().getElementAt(index - 1), groupKey))) {
          // Caption text comes from a static message call given the caption key in three pieces, a
          // decoded string and no format arguments.
          Object caption = MemberLookup.method(1055876790220336066L, key)
            .invoke(null, MemberLookup.args((short) captionHigh, captionMiddle, captionLow,
                                            decodeString(1457760540 - 5579, -1457760540 - 12343, (int) key),
                                            new Object[0]));
          finalPanelToReturn = createGroupHeaderPanel((short) headerHigh,
                                                      list,
                                                      headerMiddle,
                                                      wrappedPanel,
                                                      headerLow,
                                                      (String) caption,
                                                      false);
        }
        else if (!isSelectedItem(action, groupKey)) {
          // With a negative key, row 0 with a false result only becomes transparent.
          if (key < 0L) {
            if (index == 0) {
              finalPanelToReturn.setOpaque(false);
            }
          }
          else if (index == 0) {
            // With a non-negative key, row 0 with a false result gets a header whose separator
            // line is hidden, as it is the top row.
            Object caption = MemberLookup.method(1055876790220336066L, key)
              .invoke(null, MemberLookup.args((short) captionHigh, captionMiddle, captionLow,
                                              decodeString(1457760540 - 5580, 1457760540 + 1300, (int) key),
                                              new Object[0]));
            finalPanelToReturn = createGroupHeaderPanel((short) headerHigh,
                                                        list,
                                                        headerMiddle,
                                                        wrappedPanel,
                                                        headerLow,
                                                        (String) caption,
                                                        true);
          }
        }

        // The accessible name joins title and subtitle with a decoded separator, so both are
        // announced. It is set on the returned component, which may be the header wrapper.
        if (key > 0L) {
          finalPanelToReturn.getAccessibleContext().setAccessibleName(
            AccessibleContextUtil.combineAccessibleStrings(titleLabel.getText(),
                                                           decodeString(1457760540 - 5573, 1457760540 + 8927, (int) key),
                                                           subtitleLabel.getText()));
          if (!opaque) {
            finalPanelToReturn.setOpaque(false);
          }
        }
      }

      // After the row is built, the shared marker array is replaced: for key <= 0 with a one-slot
      // array when a session is active and an empty one otherwise, and for a positive key with a
      // five-slot array only when active.
      boolean active = SessionMarker.isActive();
      if (key <= 0L) {
        SessionLinkFactory.update(new SessionMarker[active ? 1 : 0]);
      }
      else if (active) {
        SessionLinkFactory.update(new SessionMarker[5]);
      }

      return finalPanelToReturn;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Title for a row: a fixed message when action is the very instance held in a static field
   * resolved by id (compared by identity, not equals), otherwise the name host gives for the
   * action.
   */
  @Nls
  private String getDisplayName(ActionInfo action, long key) {
    try {
      long nameKey = key ^ 0x13dd3e2ccd43L;
      int nameHigh = (int) (nameKey >>> 48);
      int nameMiddle = (int) (nameKey << 16 >>> 32);
      int nameLow = (int) (nameKey << 48 >>> 48);
      if (action == (ActionInfo) MemberLookup.field(9020720721260149285L, key).get(null)) {
        // The message call gets the name key in three pieces, a decoded string and an empty
        // argument array.
        return (String) MemberLookup.method(9099853538180324140L, key)
          .invoke(null, MemberLookup.args((short) nameHigh, nameMiddle, nameLow,
                                          decodeString(-1977846300 + -(char) -28116, 1977846300 + (char) -25267, (int) key),
                                          new Object[0]));
      }
      return (String) MemberLookup.method(9015928180071953322L, key).invoke(host, MemberLookup.args(action));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Stacks a group header above a row: a captioned separator in a horizontal box is combined with
   * the row in a GroupPanel. The key arrives in three pieces and is rebuilt first.
   */
  private @NotNull JPanel createGroupHeaderPanel(short keyHigh, JList list, @Nls int keyMiddle, SelectablePanel selectablePanel, int keyLow, @Nls String caption, boolean hideLine) {
    try {
      // Reverses the callers' split. keyHigh shifted by 48 lands in the top 16 bits, and the shift
      // drops the short's sign extension. keyMiddle goes into bits 16 to 47, and the low 16 bits
      // of keyLow go at the bottom, so pieces 1, 2 and 3 rebuild 0x0001_0000_0002_0003.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 0x10 | (long) keyLow << 48 >>> 48;
      Box pn = new JBBox(BoxLayout.X_AXIS);
      // Follows the opaque flag and uses the list's background, so an opaque header matches the
      // list.
      pn.setOpaque(opaque);
      pn.setBackground(list.getBackground());

      // 20 pixels of left inset and 8 below for the caption and its line.
      JBInsets insets = new JBInsets(0, 20, 8, 0);
      GroupHeaderSeparator separator = new GroupHeaderSeparator(insets);
      separator.setCaption(caption);
      separator.setHideLine(hideLine);
      // Caption left-aligned rather than centered.
      separator.setCaptionCentered(false);
      pn.add(separator);

      // GroupPanel receives this renderer as well as the layout; the row and the header box go in
      // under constraints from decodeString.
      JPanel res = new GroupPanel(this, new BorderLayout());
      res.add(selectablePanel, decodeString(798609510 + (char) -15577, 798609510 + (char) -15480, (int) key));
      res.add(pn, decodeString(798609510 + (char) -15578, -798609510 + -(char) -7729, (int) key));

      if (res == null) {
        MemberLookup.method(970440819255068332L, key).invoke(null, MemberLookup.args(0));
      }

      return res;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Compares action with the action host returns using equals, and inverts the result when
   * SessionLinkFactory.current() is null. A null action throws NullPointerException here, and
   * callers pass their own derived key.
   */
  private boolean isSelectedItem(ActionInfo action, long l) {
    try {
      long key1 = 0x89407F960E6L ^ l;
      SessionMarker[] markers = SessionLinkFactory.current();
      ActionInfo current = (ActionInfo) MemberLookup.method(7516309617811826915L, l).invoke(host, MemberLookup.args(key1));
      boolean result = action.equals(current);

      if (markers == null) {
        result = !result;
      }

      return result;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Picks the subtitle in order. First comes a single space for the static-field action with no
   * markers, or when a static check on the action is true. Then, for positive l with no markers, a
   * message chosen by isSelectedItem when status is null, or a fixed message when the status flag
   * holds. Otherwise the message depends on whether status has a date.
   */
  @NlsContexts.Label
  private String getSubtitle(ActionInfo action, long l) {
    try {
      long key = 0x4F99076CF14BL ^ l;
      long key1 = 0x53E96DA8C8BDL ^ l;
      int detailsHigh = (int) (key1 >>> 48);
      int detailsMiddle = (int) (key1 << 16 >>> 32);
      int detailsLow = (int) (key1 << 48 >>> 48);
      long key2 = 0xD64FC78F2FL ^ l;
      long key3 = 0x3263315EE2DDL ^ l;
      long key4 = 0x3CFBFCD63AE5L ^ l;
      int messageHigh = (int) (key4 >>> 48);
      int messageMiddle = (int) (key4 << 16 >>> 32);
      int messageLow = (int) (key4 << 48 >>> 48);
      long key5 = 0xEEA99DB2985L ^ l;
      long key6 = 0x2207FCBB4D11L ^ l;
      SessionMarker[] markers = SessionLinkFactory.current();

      if (markers == null && action == (ActionInfo) MemberLookup.field(-8460532428538278525L, l).get(null)) {
        // A single space rather than empty text keeps the subtitle label one line tall, so rows
        // keep the same height.
        return " ";
      }

      if ((Boolean) MemberLookup.method(-8548890521115776330L, l).invoke(null, MemberLookup.args(key, action))) {
        return " ";
      }

      ActionDetails details = (ActionDetails) MemberLookup.method(-8461932191933001091L, l)
        .invoke(host, MemberLookup.args((short) detailsHigh, detailsMiddle, action, detailsLow));
      EntryStatus status = null;
      // Same rule as in createRowComponent: status stays null only for positive l, no markers and
      // no details.
      if (l < 0L || markers != null || details != null) {
        status = (EntryStatus) MemberLookup.method(-8506917230566147505L, l)
          .invoke(details, l < 0L ? markers : MemberLookup.args(key2));
      }

      if (l > 0L && markers == null) {
        if (status == null) {
          // Both messages use the same message call with no format arguments; only the decoded
          // string differs.
          if (isSelectedItem(action, key3)) {
            return (String) MemberLookup.method(-8507577105059730294L, l)
              .invoke(null, MemberLookup.args((short) messageHigh, messageMiddle, messageLow,
                                              decodeString(1222752030 - (char) -23797, 1222752030 - 26565, (int) l),
                                              new Object[0]));
          }
          return (String) MemberLookup.method(-8507577105059730294L, l)
            .invoke(null, MemberLookup.args((short) messageHigh, messageMiddle, messageLow,
                                            decodeString(1222752030 - (char) -23796, 1222752030 - (char) -30323, (int) l),
                                            new Object[0]));
        }
        if ((Boolean) MemberLookup.method(-8507220007492508839L, l).invoke(status, MemberLookup.args(key5))) {
          return (String) MemberLookup.method(-8507577105059730294L, l)
            .invoke(null, MemberLookup.args((short) messageHigh, messageMiddle, messageLow,
                                            decodeString(1222752030 - (char) -23795, -1222752030 - -28808, (int) l),
                                            new Object[0]));
        }
      }

      Date date = (Date) MemberLookup.method(-8464940305626198632L, l)
        .invoke(status, l <= 0L ? markers : MemberLookup.args(key6));
      if (l <= 0L) {
        // a non-null date is not a String, so this cast fails for it
        return (String) (Object) date;
      }
      // An UndatedEntryStatus counts as undated even when a date came back, so both cases share
      // one message; the date is only tested, never passed into a message.
      if (date == null || status instanceof UndatedEntryStatus) {
        return (String) MemberLookup.method(-8507577105059730294L, l)
          .invoke(null, MemberLookup.args((short) messageHigh, messageMiddle, messageLow,
                                          decodeString(1222752030 - (char) -23794, -1222752030 - -(char) -22990, (int) l),
                                          new Object[0]));
      }
      return (String) MemberLookup.method(-8507577105059730294L, l)
        .invoke(null, MemberLookup.args((short) messageHigh, messageMiddle, messageLow,
                                        decodeString(1222752030 - (char) -23801, -1222752030 - -(char) -22501, (int) l),
                                        new Object[0]));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Picks the row icon. A row whose isSelectedItem result is true gets whatever iconsByProductCode
   * yields for the product code taken from the action, and any other row gets the application icon
   * at 40 pixels. The plugin logo replaces it for the static-field action with non-negative l, or
   * when no icon was found. A disabled badge is layered on last.
   */
  private Icon getPluginIcon(ActionInfo action, boolean isDisabled, long l) {
    try {
      long key1 = 0x3B309C6F7DD3L ^ l;
      long key2 = 0xE18B4931F5L ^ l;
      int codeHigh = (int) (key2 >>> 48);
      int codeMiddle = (int) (key2 << 16 >>> 32);
      int codeLow = (int) (key2 << 48 >>> 48);
      SessionMarker[] markers = SessionLinkFactory.current();

      Icon icon;
      if (markers != null) {
        // the renderer is not an Icon, so this cast fails
        icon = (Icon) (Object) this;
      }
      else if (isSelectedItem(action, key1)) {
        Object productCode = MemberLookup.method(1653335564383516825L, l)
          .invoke(action, MemberLookup.args((short) codeHigh, codeMiddle, codeLow));
        icon = (Icon) MemberLookup.method(1650070242531317218L, l).invoke(iconsByProductCode, MemberLookup.args(productCode));
      }
      else {
        icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 40);
      }

      // For the action held in a static field, the plugin logo wins even over a cached icon.
      if (l >= 0L && action == (ActionInfo) MemberLookup.field(1556046201650680461L, l).get(null)) {
        icon = AllIcons.Plugins.PluginLogo;
      }

      // With markers null, a missing icon falls back to the plugin logo, for example when the map
      // has no entry for the product code yet.
      if (markers == null && icon == null) {
        icon = AllIcons.Plugins.PluginLogo;
      }

      if (isDisabled) {
        // Two layers: the base icon in layer 0 and the disabled badge drawn over it in layer 1.
        LayeredIcon layeredIcon = new LayeredIcon(2);
        layeredIcon.setIcon(icon, 0, 0);
        layeredIcon.setIcon(AllIcons.Plugins.Disabled, 1, 6);
        icon = layeredIcon;
      }

      return icon;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  private static JBColor getStatusColor(long l) {
    try {
      // A theme color looked up under a decoded key, with a fallback of 0xC7222D in light themes
      // and DarculaColors.RED in dark ones when the theme does not define it.
      JBColor result = JBColor.namedColor(decodeString(145356630 - (char) -5164, -145356630 - -(char) -15405, (int) l),
                                          new JBColor(new Color(0xC7222D), DarculaColors.RED));
      if (l > 0L && result == null) {
        MemberLookup.method(-7677588955833868632L, l).invoke(null, MemberLookup.args(1));
      }

      return result;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Plain pink, the same for every theme.
   */
  private static JBColor getPlaceholderColor() {
    return JBColor.PINK;
  }

  /**
   * Delivers plugins to the consumer. With a positive key, no markers and plugins already
   * initialized, it passes PluginManagerCore.getPlugins() through a static method and hands the
   * result over synchronously. With a negative key, or a zero key and no markers, it does nothing;
   * all other cases take the asynchronous path.
   */
  private static void collectPlugins(long key, Consumer consumer) {
    try {
      SessionMarker[] markers = SessionLinkFactory.current();

      if (key > 0L && markers == null) {
        if (PluginManagerCore.arePluginsInitialized()) {
          Object plugins = MemberLookup.method(-6515079203254428978L, key)
            .invoke(null, MemberLookup.args(PluginManagerCore.getPlugins()));
          MemberLookup.method(-6418708570567729362L, key).invoke(consumer, MemberLookup.args(plugins));
          return;
        }
      }
      else if (key < 0L || markers == null) {
        return;
      }

      // The enabled plugin list comes as a CompletableFuture; the Executor given with the consumer
      // runs each task later on the Swing event dispatch thread through invokeLater.
      CompletableFuture enabledPlugins = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
      MemberLookup.method(-6488520801280246564L, key)
        .invoke(enabledPlugins, MemberLookup.args(consumer, (Executor) runnable -> SwingUtilities.invokeLater(runnable)));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Swing's entry point; value must be an ActionInfo, or the cast throws ClassCastException. Both
   * XOR operands are positive and different, so the key passed on is positive, which decides the
   * many key sign tests in the helpers.
   */
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    long key = 18143016002978L;
    return createRowComponent(list, (ActionInfo) value, index, key ^ 0x7063E91A2A61L, isSelected,
                              cellHasFocus);
  }

  /**
   * Never returns normally: it throws IllegalStateException with a message formatted from a
   * decoded pattern and two decoded arguments. With no markers, the second argument depends on
   * whether code is 1 or any other value; otherwise it stays null.
   */
  private static void throwInvalidState(int code) {
    long key = 3528381035364L;
    SessionMarker[] markers = SessionLinkFactory.current();
    String format2 = decodeString(2082046950 + (char) -5100, -2082046950 + -(char) -28970, (int) key);
    Object[] args = new Object[2];
    args[0] = decodeString(2082046950 + (char) -5099, -2082046950 + -(char) -20240, (int) key);
    if (markers == null) {
      switch (code) {
        case 1:
          args[1] = decodeString(2082046950 + (char) -5121, -2082046950 + -(char) -3509, (int) key);
          break;
        default:
          args[1] = decodeString(2082046950 + (char) -5122, 2082046950 + (char) -27878, (int) key);
          break;
      }
    }
    String format = String.format(format2, args);
    throw new IllegalStateException(format);
  }

  /**
   * Throws any Throwable with no checked-exception declaration: T is inferred as RuntimeException
   * at call sites and the cast is erased, so the original object is thrown unchanged. The return
   * type only lets callers write throw rethrow(...) so the compiler sees that path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Returns the string in a computed slot, decoding the slot's encodedStrings entry on first
   * request and caching the interned result. v1 and cKey choose the slot, v2 and cKey seed the two
   * running keys, and the first stored character picks a table seed.
   */
  private static String decodeString(int v1, int v2, int cKey) {
    // The slot is the low 16 bits of v1 XOR cKey XOR a fixed constant, so the same v1 maps to a
    // different slot under a different cKey.
    int key1 = (v1 ^ cKey ^ 0xFFFF9C90) & 0xFFFF;

    // Each slot is decoded once, and later calls return the cached string, so a slot's text is
    // fixed by the v2 and cKey of its first caller.
    if (decodedStrings[key1] == null) {
      char[] charArray = encodedStrings[key1].toCharArray();

      int key;

      // Only the low byte of the first character counts when choosing one of the seed bytes below,
      // so 0x0005 and 0x0105 pick the same seed; 255 takes the default.
      switch ((int) charArray[0] & 0xFF) {
        case 0 : key = 0xbc; break;
        case 1 : key = 0x03; break;
        case 2 : key = 0x66; break;
        case 3 : key = 0x96; break;
        case 4 : key = 0x1b; break;
        case 5 : key = 0xe3; break;
        case 6 : key = 0xda; break;
        case 7 : key = 0xf0; break;
        case 8 : key = 0x9f; break;
        case 9 : key = 0x87; break;
        case 10 : key = 0x5f; break;
        case 11 : key = 0x8b; break;
        case 12 : key = 0x7f; break;
        case 13 : key = 0x14; break;
        case 14 : key = 0x22; break;
        case 15 : key = 0x3d; break;
        case 16 : key = 0x32; break;
        case 17 : key = 0xe6; break;
        case 18 : key = 0x9c; break;
        case 19 : key = 0xcd; break;
        case 20 : key = 0x89; break;
        case 21 : key = 0xbf; break;
        case 22 : key = 0xef; break;
        case 23 : key = 0xa4; break;
        case 24 : key = 0x49; break;
        case 25 : key = 0x1d; break;
        case 26 : key = 0xd7; break;
        case 27 : key = 0xc9; break;
        case 28 : key = 0xf3; break;
        case 29 : key = 0xf5; break;
        case 30 : key = 0x50; break;
        case 31 : key = 0xb8; break;
        case 32 : key = 0xdc; break;
        case 33 : key = 0x85; break;
        case 34 : key = 0x6a; break;
        case 35 : key = 0x36; break;
        case 36 : key = 0xed; break;
        case 37 : key = 0x08; break;
        case 38 : key = 0x52; break;
        case 39 : key = 0x59; break;
        case 40 : key = 0x7e; break;
        case 41 : key = 0x1a; break;
        case 42 : key = 0x8c; break;
        case 43 : key = 0xbb; break;
        case 44 : key = 0x68; break;
        case 45 : key = 0xd2; break;
        case 46 : key = 0x43; break;
        case 47 : key = 0xfd; break;
        case 48 : key = 0x30; break;
        case 49 : key = 0x6b; break;
        case 50 : key = 0xb7; break;
        case 51 : key = 0x57; break;
        case 52 : key = 0x42; break;
        case 53 : key = 0x07; break;
        case 54 : key = 0xf7; break;
        case 55 : key = 0x5e; break;
        case 56 : key = 0x3c; break;
        case 57 : key = 0x2d; break;
        case 58 : key = 0x4b; break;
        case 59 : key = 0x20; break;
        case 60 : key = 0xdf; break;
        case 61 : key = 0xf6; break;
        case 62 : key = 0xdd; break;
        case 63 : key = 0xec; break;
        case 64 : key = 0xaa; break;
        case 65 : key = 0x65; break;
        case 66 : key = 0x45; break;
        case 67 : key = 0xc4; break;
        case 68 : key = 0x6c; break;
        case 69 : key = 0x0d; break;
        case 70 : key = 0xb1; break;
        case 71 : key = 0x28; break;
        case 72 : key = 0xbd; break;
        case 73 : key = 0xa6; break;
        case 74 : key = 0xb5; break;
        case 75 : key = 0x61; break;
        case 76 : key = 0x6d; break;
        case 77 : key = 0x4d; break;
        case 78 : key = 0x73; break;
        case 79 : key = 0x19; break;
        case 80 : key = 0xf8; break;
        case 81 : key = 0xd1; break;
        case 82 : key = 0x0e; break;
        case 83 : key = 0x56; break;
        case 84 : key = 0xcc; break;
        case 85 : key = 0x23; break;
        case 86 : key = 0x0b; break;
        case 87 : key = 0x33; break;
        case 88 : key = 0xb3; break;
        case 89 : key = 0xac; break;
        case 90 : key = 0x81; break;
        case 91 : key = 0x9a; break;
        case 92 : key = 0x39; break;
        case 93 : key = 0x35; break;
        case 94 : key = 0x53; break;
        case 95 : key = 0xe8; break;
        case 96 : key = 0x5b; break;
        case 97 : key = 0xaf; break;
        case 98 : key = 0xd6; break;
        case 99 : key = 0xc7; break;
        case 100 : key = 0xee; break;
        case 101 : key = 0x75; break;
        case 102 : key = 0x5a; break;
        case 103 : key = 0x80; break;
        case 104 : key = 0xc5; break;
        case 105 : key = 0x5c; break;
        case 106 : key = 0x70; break;
        case 107 : key = 0xa0; break;
        case 108 : key = 0x1c; break;
        case 109 : key = 0x1e; break;
        case 110 : key = 0xd4; break;
        case 111 : key = 0x0a; break;
        case 112 : key = 0xa9; break;
        case 113 : key = 0xdb; break;
        case 114 : key = 0x97; break;
        case 115 : key = 0x4c; break;
        case 116 : key = 0x78; break;
        case 117 : key = 0x2e; break;
        case 118 : key = 0x92; break;
        case 119 : key = 0x2b; break;
        case 120 : key = 0x84; break;
        case 121 : key = 0x29; break;
        case 122 : key = 0x21; break;
        case 123 : key = 0xfc; break;
        case 124 : key = 0xba; break;
        case 125 : key = 0x72; break;
        case 126 : key = 0x4f; break;
        case 127 : key = 0x9e; break;
        case 128 : key = 0x8f; break;
        case 129 : key = 0x3b; break;
        case 130 : key = 0x2c; break;
        case 131 : key = 0x41; break;
        case 132 : key = 0x05; break;
        case 133 : key = 0x71; break;
        case 134 : key = 0xe7; break;
        case 135 : key = 0xd8; break;
        case 136 : key = 0xf4; break;
        case 137 : key = 0x86; break;
        case 138 : key = 0x3e; break;
        case 139 : key = 0xff; break;
        case 140 : key = 0xe1; break;
        case 141 : key = 0xb6; break;
        case 142 : key = 0xca; break;
        case 143 : key = 0x18; break;
        case 144 : key = 0x79; break;
        case 145 : key = 0xc8; break;
        case 146 : key = 0x91; break;
        case 147 : key = 0x64; break;
        case 148 : key = 0x40; break;
        case 149 : key = 0x7d; break;
        case 150 : key = 0x38; break;
        case 151 : key = 0x6f; break;
        case 152 : key = 0x8d; break;
        case 153 : key = 0xd3; break;
        case 154 : key = 0x90; break;
        case 155 : key = 0x6e; break;
        case 156 : key = 0x13; break;
        case 157 : key = 0xe4; break;
        case 158 : key = 0xc3; break;
        case 159 : key = 0x9b; break;
        case 160 : key = 0x11; break;
        case 161 : key = 0xc1; break;
        case 162 : key = 0x77; break;
        case 163 : key = 0xad; break;
        case 164 : key = 0xc6; break;
        case 165 : key = 0x82; break;
        case 166 : key = 0x7a; break;
        case 167 : key = 0xd0; break;
        case 168 : key = 0x58; break;
        case 169 : key = 0x15; break;
        case 170 : key = 0x0c; break;
        case 171 : key = 0xc0; break;
        case 172 : key = 0x7b; break;
        case 173 : key = 0x2a; break;
        case 174 : key = 0xb0; break;
        case 175 : key = 0x2f; break;
        case 176 : key = 0x98; break;
        case 177 : key = 0x00; break;
        case 178 : key = 0xf9; break;
        case 179 : key = 0xcb; break;
        case 180 : key = 0x67; break;
        case 181 : key = 0x1f; break;
        case 182 : key = 0x06; break;
        case 183 : key = 0x93; break;
        case 184 : key = 0x76; break;
        case 185 : key = 0x99; break;
        case 186 : key = 0x47; break;
        case 187 : key = 0xde; break;
        case 188 : key = 0xce; break;
        case 189 : key = 0x0f; break;
        case 190 : key = 0xb9; break;
        case 191 : key = 0x51; break;
        case 192 : key = 0x04; break;
        case 193 : key = 0x94; break;
        case 194 : key = 0xa2; break;
        case 195 : key = 0xd9; break;
        case 196 : key = 0x01; break;
        case 197 : key = 0xab; break;
        case 198 : key = 0x46; break;
        case 199 : key = 0x95; break;
        case 200 : key = 0x10; break;
        case 201 : key = 0xfa; break;
        case 202 : key = 0x44; break;
        case 203 : key = 0x62; break;
        case 204 : key = 0x24; break;
        case 205 : key = 0x25; break;
        case 206 : key = 0xa8; break;
        case 207 : key = 0x7c; break;
        case 208 : key = 0x17; break;
        case 209 : key = 0x55; break;
        case 210 : key = 0x26; break;
        case 211 : key = 0xfb; break;
        case 212 : key = 0xe2; break;
        case 213 : key = 0x37; break;
        case 214 : key = 0xb4; break;
        case 215 : key = 0x83; break;
        case 216 : key = 0x27; break;
        case 217 : key = 0xeb; break;
        case 218 : key = 0x16; break;
        case 219 : key = 0x69; break;
        case 220 : key = 0x48; break;
        case 221 : key = 0xbe; break;
        case 222 : key = 0xc2; break;
        case 223 : key = 0x8a; break;
        case 224 : key = 0x63; break;
        case 225 : key = 0xa7; break;
        case 226 : key = 0x31; break;
        case 227 : key = 0x5d; break;
        case 228 : key = 0x4a; break;
        case 229 : key = 0xcf; break;
        case 230 : key = 0xa3; break;
        case 231 : key = 0x4e; break;
        case 232 : key = 0xe5; break;
        case 233 : key = 0xa5; break;
        case 234 : key = 0xb2; break;
        case 235 : key = 0x3a; break;
        case 236 : key = 0x88; break;
        case 237 : key = 0x34; break;
        case 238 : key = 0x54; break;
        case 239 : key = 0xe9; break;
        case 240 : key = 0x60; break;
        case 241 : key = 0x09; break;
        case 242 : key = 0x02; break;
        case 243 : key = 0xf2; break;
        case 244 : key = 0xfe; break;
        case 245 : key = 0x3f; break;
        case 246 : key = 0x9d; break;
        case 247 : key = 0xea; break;
        case 248 : key = 0xae; break;
        case 249 : key = 0xd5; break;
        case 250 : key = 0x8e; break;
        case 251 : key = 0x74; break;
        case 252 : key = 0x12; break;
        case 253 : key = 0xf1; break;
        case 254 : key = 0xe0; break;
        default : key = 0xa1;
      }

      int keyA = key;
      int keyB;
      // adj starts as the low byte of v2 XOR cKey minus the seed, and mask as the next byte minus
      // the seed, each wrapped into 0 to 255; a low byte 0x10 with seed 0x20 gives 16 - 32 = -16,
      // which becomes 240.
      int adj = ((keyB = v2 ^ cKey) & 0xFF) - keyA;

      if (adj < 0) {
        adj += 256;
      }

      int mask = ((keyB & 0xFFFF) >>> 8) - keyA;

      if (mask < 0) {
        mask += 256;
      }

      // Even positions are XORed with adj and odd ones with mask. After each step the used key is
      // rotated right by 3 bits within a byte and XORed with the resulting character, so each
      // character depends on all earlier ones of the same parity; adj 0x01, for example, rotates
      // to 0x20.
      for (int i = 0; i < charArray.length; ++i) {
        if (i % 2 == 0) {
          charArray[i] ^= adj;
          int rotated = (adj >>> 3) & 0xFF;
          int part = (adj << 5) & 0xFF;
          rotated = rotated | part;
          adj = (rotated ^ charArray[i]) & 0xFF;
        } else {
          charArray[i] ^= mask;
          int rotated = (mask >>> 3) & 0xFF;
          int part = (mask << 5) & 0xFF;
          rotated = rotated | part;
          mask = (rotated ^ charArray[i]) & 0xFF;
        }
      }

      // Interned, so equal decoded strings share one instance.
      decodedStrings[key1] = new String(charArray).intern();
    }

    return decodedStrings[key1];
  }

  /**
   * Entries filled in by the static initializer; decodeString reads them by slot.
   */
  private static final String[] encodedStrings;

  static {
    // Splits each packed text into length-prefixed chunks, unmasks every character and stores the
    // chunks in order in an 18-slot array. Two texts are processed, each with its own first chunk
    // length and mask.
    String[] decodedArray = new String[18];
    int arrayIndex = 0;
    String text = "";
    int textLength = text.length();
    // position starts at -1 because the loop increments it before each read, so the first chunk
    // starts at index 0 and each later increment skips the length character.
    int index = 4;
    int position = -1;
    int mask = 48;
    boolean lastPart = false;

    while (true) {
      position++;
      char[] charArray = text.substring(position, position + index).toCharArray();
      int i = 0;

      do {
        int salt;
        // Each character is XORed with mask combined with one of seven salts chosen by position
        // modulo 7, so character 7 reuses character 0's salt.
        switch (i % 7) {
          case 0 :
            salt = 44;
            break;
          case 1 :
            salt = 58;
            break;
          case 2 :
            salt = 9;
            break;
          case 3 :
            salt = 61;
            break;
          case 4 :
            salt = 103;
            break;
          case 5 :
            salt = 63;
            break;
          default :
            salt = 118;
        }

        charArray[i] = (char) (charArray[i] ^ (mask ^ salt));
      } while (++i < charArray.length);

      decodedArray[arrayIndex++] = new String(charArray).intern();

      // each chunk is followed by the length of the next one
      if ((position += index) < textLength) {
        index = text.charAt(position);
        continue;
      }

      if (lastPart) {
        break;
      }

      // When the first text runs out, a second pass starts on new text with a first chunk length
      // of 17 and mask 18; lastPart ends the loop after that pass.
      text = "";
      textLength = text.length();
      index = 17;
      position = -1;
      mask = 18;
      lastPart = true;
    }

    // The cache gets the same 18 slots as the entries, all null until decodeString fills them.
    encodedStrings = decodedArray;
    decodedStrings = new String[18];
  }

  /**
   * Assigned in the static block above, which Java allows for a final field declared later when it
   * is assigned by its simple name; class initialization completes before any outside call to
   * decodeString can read it.
   */
  private static final String[] decodedStrings;
}
