package com.intellij.ide.codewithme.consent;

import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.dialog.LicenseController;
import com.intellij.ide.dialog.SessionContext;
import com.intellij.ide.dialog.SessionContext2;
import com.intellij.ide.remote.session.ItemNode;
import com.intellij.ide.remote.session.LicenseHost;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LicenseListPanel extends PanelBase<LicenseHost> implements LicenseCallbacks {

  private final @NotNull LicenseController controller;
  private final @NotNull DefaultListModel<ActionInfo> itemModel = new DefaultListModel<>();
  private final @NotNull LicenseItemList itemList;
  private final @NotNull JPanel mainPanel;
  private final @NotNull Disposable disposable;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Unpacks the two masked string tables read by decodeString.
  static {
    String[] table = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char pieceLength = '"';
    int mask = 25;
    boolean lastPart = false;
    int index = -1;
    while (true) {
      char[] chars = packed.substring(++index, index + pieceLength).toCharArray();
      int pos = 0;
      do {
        int salt = switch (pos % 7) {
          case 0 -> 65;
          case 1 -> 94;
          case 2 -> 4;
          case 3 -> 75;
          case 4 -> 50;
          case 5 -> 118;
          default -> 13;
        };
        chars[pos] = (char)(chars[pos] ^ (mask ^ salt));
        pos++;
      }
      while (pos < chars.length);
      table[count++] = new String(chars).intern();
      if ((index += pieceLength) < packedLength) {
        pieceLength = packed.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      pieceLength = '\u0006';
      mask = 27;
      lastPart = true;
      index = -1;
    }
    encodedStrings = table;
    decodedStrings = new String[9];
  }

  LicenseListPanel(@NotNull LicenseHost host, @NotNull SessionContext context, @NotNull LicenseController controller, long key) throws IllegalAccessException {
    super((SessionContext2)ReflectionBridge.field(8861780303169048092L, key).get(null), host, key ^ 0x7ff33e3fc1f8L);

    if (host == null) {
      throwInvalidArgument(0);
    }
    if (context == null) {
      throwInvalidArgument(1);
    }
    if (controller == null) {
      throwInvalidArgument(2);
    }
    long panelKey = key ^ 0x16d27b60b0cbL;
    long listKey = key ^ 0x31483e488735L;
    long installKey = key ^ 0x4b91a5d2136fL;
    long nameKey = key ^ 0xec8168dca1dL;
    int nameKeyHigh = (int)(nameKey >>> 48);
    int nameKeyMid = (int)(nameKey << 16 >>> 32);
    int nameKeyLow = (int)(nameKey << 48 >>> 48);
    long paneKey = key ^ 0x4149b69b8254L;
    int paneKeyHigh = (int)(paneKey >>> 48);
    int paneKeyMid = (int)(paneKey << 16 >>> 32);
    int paneKeyLow = (int)(paneKey << 48 >>> 48);
    long subscribeKey = key ^ 0x2355165846edL;
    try {
      Object[] panelArguments = ReflectionBridge.args(panelKey);
      Method panelFactory = ReflectionBridge.method(8856672830567730090L, key);
      JBPanel panel;
      try {
        panel = (JBPanel)panelFactory.invoke(null, panelArguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      mainPanel = panel;
      disposable = Disposer.newDisposable();
      this.controller = controller;
      this.itemList = new LicenseItemList((DefaultListModel)ReflectionBridge.field(8925822577684846461L, key).get(this), listKey, context);
      Object[] installArguments = ReflectionBridge.args(installKey, ReflectionBridge.field(8925763101567363370L, key).get(this));
      Method install = ReflectionBridge.method(8858382959729274447L, key);
      try {
        install.invoke(null, installArguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ((LicenseItemList)ReflectionBridge.field(8925763101567363370L, key).get(this)).setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      ((LicenseItemList)ReflectionBridge.field(8925763101567363370L, key).get(this)).setExpandableItemsEnabled(true);
      AccessibleContext accessibleContext = ((LicenseItemList)ReflectionBridge.field(8925763101567363370L, key).get(this)).getAccessibleContext();
      Object[] nameArguments = ReflectionBridge.args((short)nameKeyHigh, nameKeyMid, nameKeyLow,
                                                     decodeString(-1564844730 - -11439, 1564844730 - 20264, (int)key), new Object[0]);
      Method nameLookup = ReflectionBridge.method(8725497234716679282L, key);
      String accessibleName;
      try {
        accessibleName = (String)nameLookup.invoke(null, nameArguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      accessibleContext.setAccessibleName(accessibleName);
      Object[] paneArguments = ReflectionBridge.args((short)paneKeyHigh, paneKeyMid, paneKeyLow,
                                                     ReflectionBridge.field(8925763101567363370L, key).get(this));
      Method paneFactory = ReflectionBridge.method(8829347145072401026L, key);
      JScrollPane scrollPane;
      try {
        scrollPane = (JScrollPane)paneFactory.invoke(null, paneArguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setBorder(JBUI.Borders.compound(
        JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 1),
        JBUI.Borders.emptyTop(4)));
      ((JPanel)ReflectionBridge.field(8925504463442718487L, key).get(this)).setBorder(JBUI.Borders.compound(
        JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 0),
        JBUI.Borders.emptyRight(20)));
      var groupLayout = new GroupLayout(this);
      setLayout(groupLayout);
      var horizontalGroup = groupLayout.createSequentialGroup();
      var verticalGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
      groupLayout.setHorizontalGroup(horizontalGroup);
      groupLayout.setVerticalGroup(verticalGroup);
      horizontalGroup.addComponent(scrollPane, -2, -2, -2)
        .addComponent((JPanel)ReflectionBridge.field(8925504463442718487L, key).get(this));
      verticalGroup.addComponent(scrollPane)
        .addComponent((JPanel)ReflectionBridge.field(8925504463442718487L, key).get(this));
      ((LicenseItemList)ReflectionBridge.field(8925763101567363370L, key).get(this)).getSelectionModel().addListSelectionListener(event -> {
        try {
          long lambdaKey = 93541488271684L;
          Object[] arguments = ReflectionBridge.args(ReflectionBridge.field(2485029604471276282L, lambdaKey).get(null),
                                                     lambdaKey ^ 0x981ecd0c82eL,
                                                     ((LicenseItemList)ReflectionBridge.field(2515700647582330909L, lambdaKey).get(this)).getSelectedValue());
          Method method = ReflectionBridge.method(2534588948358953029L, lambdaKey);
          try {
            method.invoke(host, arguments);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Object[] itemsSubscription = ReflectionBridge.args(subscribeKey, ReflectionBridge.field(8883917765415130171L, key).get(null), (Consumer<List>)(items) -> {
        try {
          long lambdaKey = 83407738721180L;
          long itemsKey = lambdaKey ^ 0x300923d1f7f8L;
          String flow = SectionPanel.flowToken();
          List resolved = items;
          if (flow == null && resolved == null) {
            Object[] arguments = ReflectionBridge.noArgs();
            Method method = ReflectionBridge.method(5912505348992434499L, lambdaKey);
            try {
              resolved = (List)method.invoke(null, arguments);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] arguments = ReflectionBridge.args(resolved, itemsKey);
          Method method = ReflectionBridge.method(5778878185526815799L, lambdaKey);
          try {
            method.invoke(this, arguments);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method subscribeItems = ReflectionBridge.method(8796670734889727764L, key);
      try {
        subscribeItems.invoke(host, itemsSubscription);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] selectionSubscription = ReflectionBridge.args(subscribeKey, ReflectionBridge.field(8884378769007860685L, key).get(null), (Consumer<ActionInfo>)(item) -> {
        try {
          long lambdaKey = 70855384705079L;
          Object[] arguments = ReflectionBridge.args(item, lambdaKey ^ 0x5609501d2b3fL);
          Method method = ReflectionBridge.method(3136562905012840811L, lambdaKey);
          try {
            method.invoke(this, arguments);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method subscribeSelection = ReflectionBridge.method(8796670734889727764L, key);
      try {
        subscribeSelection.invoke(host, selectionSubscription);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sectionSubscription = ReflectionBridge.args(subscribeKey, ReflectionBridge.field(8884468793444591895L, key).get(null), (Consumer<ItemNode>)(section) -> {
        try {
          long lambdaKey = 63995451541988L;
          Object[] arguments = ReflectionBridge.args(lambdaKey ^ 0x6d5673130484L, section);
          Method method = ReflectionBridge.method(741955925762324676L, lambdaKey);
          try {
            method.invoke(this, arguments);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method subscribeSection = ReflectionBridge.method(8796670734889727764L, key);
      try {
        subscribeSection.invoke(host, sectionSubscription);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  void handleEvent(long key) {
  }

  @Override
  public void removeNotify() {
    try {
      Disposer.dispose((Disposable)ReflectionBridge.field(-3130252471759743026L, 71924850743072L).get(this));
      super.removeNotify();
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void refresh(long key) {
    try {
      long hostKey = key ^ 0x289337429500L;
      LicenseHost host = (LicenseHost)ReflectionBridge.field(878666984527023200L, key).get(this);
      Object[] arguments = ReflectionBridge.args(hostKey);
      Method method = ReflectionBridge.method(938487120648539859L, key);
      try {
        method.invoke(host, arguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void updateItems(@NotNull List items, long key) {
    try {
      long hostKey = key ^ 0x279871f4c111L;
      long refreshKey = key ^ 0x5c432d9badb6L;
      String flow = SectionPanel.flowToken();
      Object current;
      resolved:
      {
        current = items;
        if (flow != null) {
          break resolved;
        }
        if (current == null) {
          Object[] arguments = ReflectionBridge.args(3);
          Method method = ReflectionBridge.method(-6356143496095766644L, key);
          try {
            method.invoke(null, arguments);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        LicenseHost host = (LicenseHost)ReflectionBridge.field(-6414009381918775635L, key).get(this);
        Object[] arguments = ReflectionBridge.args(hostKey, ReflectionBridge.field(-6387028394515920934L, key).get(null));
        Method method = ReflectionBridge.method(-6484997419816653948L, key);
        try {
          current = method.invoke(host, arguments);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ActionInfo selected = (ActionInfo)current;
      ((DefaultListModel)ReflectionBridge.field(-6356280295848227990L, key).get(this)).clear();
      ((DefaultListModel)ReflectionBridge.field(-6356280295848227990L, key).get(this)).addAll(items);
      Object list = ReflectionBridge.field(-6356339767809804995L, key).get(this);
      Object[] refreshArguments = ReflectionBridge.args(refreshKey);
      Method refresh = ReflectionBridge.method(-6356211405533930413L, key);
      try {
        refresh.invoke(list, refreshArguments);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // When true, the first row is not selected as a fallback.
      boolean skipFirstSelection;
      decided:
      {
        Object result = selected;
        if (key > 0L) {
          if (result != null) {
            Object[] arguments = ReflectionBridge.args(selected);
            Method method = ReflectionBridge.method(-6454061259428806100L, key);
            try {
              skipFirstSelection = (Boolean)method.invoke(items, arguments);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (flow != null || key <= 0L) {
              break decided;
            }
            if (skipFirstSelection) {
              ((LicenseItemList)ReflectionBridge.field(-6356339767809804995L, key).get(this)).setSelectedValue(selected, true);
              return;
            }
          }
          Object[] arguments = ReflectionBridge.noArgs();
          Method method = ReflectionBridge.method(-6487278892528406071L, key);
          try {
            result = method.invoke(items, arguments);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        skipFirstSelection = (Boolean)result;
      }
      if (!skipFirstSelection) {
        ((LicenseItemList)ReflectionBridge.field(-6356339767809804995L, key).get(this)).setSelectedIndex(0);
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void selectItem(@Nullable ActionInfo item, long key) {
    try {
      Object target = item;
      if (key >= 0L) {
        if (target == null) {
          return;
        }
        target = ReflectionBridge.field(46675377932161617L, key).get(this);
      }
      ((LicenseItemList)target).setSelectedValue(item, true);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void rebuildSection(long key, @Nullable ItemNode section) {
    try {
      long panelKey = key ^ 0x157ec69a9bf9L;
      ((JPanel)ReflectionBridge.field(1067070937114139140L, key).get(this)).removeAll();
      String flow = SectionPanel.flowToken();
      var layout = new GroupLayout((JPanel)ReflectionBridge.field(1067070937114139140L, key).get(this));
      ((JPanel)ReflectionBridge.field(1067070937114139140L, key).get(this)).setLayout(layout);
      var horizontalGroup = layout.createSequentialGroup();
      var verticalGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      Object target;
      laidOut:
      {
        horizontalGroup.addGap(JBUI.scale(20));
        verticalGroup.addGap(JBUI.scale(20));
        if (flow != null) {
          return;
        }
        target = section;
        if (key < 0L) {
          break laidOut;
        }
        if (target != null) {
          Object[] arguments = ReflectionBridge.args(panelKey, section,
                                                     ReflectionBridge.field(1067305285392449804L, key).get(this),
                                                     ReflectionBridge.field(1067087021642485134L, key).get(this));
          Method method = ReflectionBridge.method(1023151745377992701L, key);
          SectionPanel panel;
          try {
            panel = (SectionPanel)method.invoke(null, arguments);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          horizontalGroup.addComponent(panel);
          verticalGroup.addComponent(panel);
        }
        verticalGroup.addGap(JBUI.scale(8));
        ((JPanel)ReflectionBridge.field(1067070937114139140L, key).get(this)).revalidate();
        target = ReflectionBridge.field(1067070937114139140L, key).get(this);
      }
      ((JPanel)target).repaint();
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void throwInvalidArgument(int index) {
    long key = 12675689877038L;
    String flow = SectionPanel.flowToken();
    String format = decodeString(-1241363970 - 19029, 1241363970 + 27985, (int)key);
    Object[] arguments = new Object[3];
    if (flow == null) {
      switch (index) {
        case 1 -> arguments[0] = decodeString(-1241363970 - 19027, 1241363970 + (char)-20700, (int)key);
        case 2 -> arguments[0] = decodeString(-1241363970 - 19026, -1241363970 + -(char)-31949, (int)key);
        case 3 -> arguments[0] = decodeString(-1241363970 - 19025, 1241363970 + (char)-30465, (int)key);
        default -> arguments[0] = decodeString(-1241363970 - 19028, -1241363970 + -(char)-24438, (int)key);
      }
    }
    arguments[1] = decodeString(-1241363970 - 19024, -1241363970 - 22043, (int)key);
    if (flow == null) {
      switch (index) {
        case 3 -> arguments[2] = decodeString(-1241363970 - 19038, -1241363970 - 21854, (int)key);
        default -> arguments[2] = decodeString(-1241363970 - 19023, -1241363970 - 19066, (int)key);
      }
    }
    throw new IllegalArgumentException(String.format(format, arguments));
  }

  private static String decodeString(int id, int seed, int key) {
    var slot = (id ^ key ^ 0xfffff186) & 0xffff;
    if (decodedStrings[slot] == null) {
      var chars = encodedStrings[slot].toCharArray();
      var offset = switch (chars[0] & 0xFF) {
        case 0 -> 190;
        case 1 -> 51;
        case 2 -> 255;
        case 3 -> 43;
        case 4 -> 109;
        case 5 -> 157;
        case 6 -> 125;
        case 7 -> 117;
        case 8 -> 118;
        case 9 -> 251;
        case 10 -> 66;
        case 11 -> 19;
        case 12 -> 133;
        case 13 -> 188;
        case 14 -> 228;
        case 15 -> 149;
        case 16 -> 169;
        case 17 -> 88;
        case 18 -> 78;
        case 19 -> 236;
        case 20 -> 75;
        case 21 -> 213;
        case 22 -> 196;
        case 23 -> 28;
        case 24 -> 174;
        case 25 -> 99;
        case 26 -> 189;
        case 27 -> 10;
        case 28 -> 93;
        case 29 -> 170;
        case 30 -> 247;
        case 31 -> 65;
        case 32 -> 80;
        case 33 -> 0;
        case 34 -> 150;
        case 35 -> 63;
        case 36 -> 202;
        case 37 -> 47;
        case 38 -> 221;
        case 39 -> 160;
        case 40 -> 24;
        case 41 -> 220;
        case 42 -> 167;
        case 43 -> 143;
        case 44 -> 89;
        case 45 -> 139;
        case 46 -> 200;
        case 47 -> 252;
        case 48 -> 73;
        case 49 -> 96;
        case 50 -> 177;
        case 51 -> 82;
        case 52 -> 209;
        case 53 -> 54;
        case 54 -> 132;
        case 55 -> 46;
        case 56 -> 95;
        case 57 -> 121;
        case 58 -> 161;
        case 59 -> 86;
        case 60 -> 49;
        case 61 -> 226;
        case 62 -> 2;
        case 63 -> 11;
        case 64 -> 92;
        case 65 -> 128;
        case 66 -> 35;
        case 67 -> 145;
        case 68 -> 233;
        case 69 -> 218;
        case 70 -> 91;
        case 71 -> 203;
        case 72 -> 144;
        case 73 -> 67;
        case 74 -> 20;
        case 75 -> 253;
        case 76 -> 168;
        case 77 -> 14;
        case 78 -> 57;
        case 79 -> 215;
        case 80 -> 216;
        case 81 -> 62;
        case 82 -> 81;
        case 83 -> 180;
        case 84 -> 184;
        case 85 -> 244;
        case 86 -> 127;
        case 87 -> 197;
        case 88 -> 107;
        case 89 -> 119;
        case 90 -> 18;
        case 91 -> 136;
        case 92 -> 156;
        case 93 -> 179;
        case 94 -> 39;
        case 95 -> 146;
        case 96 -> 227;
        case 97 -> 84;
        case 98 -> 250;
        case 99 -> 219;
        case 100 -> 153;
        case 101 -> 204;
        case 102 -> 71;
        case 103 -> 122;
        case 104 -> 182;
        case 105 -> 234;
        case 106 -> 42;
        case 107 -> 21;
        case 108 -> 164;
        case 109 -> 187;
        case 110 -> 211;
        case 111 -> 154;
        case 112 -> 13;
        case 113 -> 172;
        case 114 -> 5;
        case 115 -> 254;
        case 116 -> 130;
        case 117 -> 238;
        case 118 -> 112;
        case 119 -> 52;
        case 120 -> 6;
        case 121 -> 50;
        case 122 -> 249;
        case 123 -> 48;
        case 124 -> 222;
        case 125 -> 175;
        case 126 -> 192;
        case 127 -> 76;
        case 128 -> 7;
        case 129 -> 126;
        case 130 -> 166;
        case 131 -> 242;
        case 132 -> 137;
        case 133 -> 207;
        case 134 -> 217;
        case 135 -> 36;
        case 136 -> 72;
        case 137 -> 142;
        case 138 -> 22;
        case 139 -> 225;
        case 140 -> 34;
        case 141 -> 8;
        case 142 -> 224;
        case 143 -> 111;
        case 144 -> 165;
        case 145 -> 124;
        case 146 -> 59;
        case 147 -> 98;
        case 148 -> 123;
        case 149 -> 114;
        case 150 -> 56;
        case 151 -> 176;
        case 152 -> 61;
        case 153 -> 94;
        case 154 -> 131;
        case 155 -> 171;
        case 156 -> 232;
        case 157 -> 45;
        case 158 -> 243;
        case 159 -> 120;
        case 160 -> 185;
        case 161 -> 9;
        case 162 -> 230;
        case 163 -> 206;
        case 164 -> 173;
        case 165 -> 105;
        case 166 -> 79;
        case 167 -> 32;
        case 168 -> 17;
        case 169 -> 208;
        case 170 -> 27;
        case 171 -> 240;
        case 172 -> 163;
        case 173 -> 235;
        case 174 -> 115;
        case 175 -> 186;
        case 176 -> 116;
        case 177 -> 1;
        case 178 -> 135;
        case 179 -> 64;
        case 180 -> 15;
        case 181 -> 106;
        case 182 -> 181;
        case 183 -> 231;
        case 184 -> 241;
        case 185 -> 60;
        case 186 -> 194;
        case 187 -> 214;
        case 188 -> 162;
        case 189 -> 246;
        case 190 -> 223;
        case 191 -> 69;
        case 192 -> 53;
        case 193 -> 198;
        case 194 -> 12;
        case 195 -> 37;
        case 196 -> 155;
        case 197 -> 44;
        case 198 -> 147;
        case 199 -> 29;
        case 200 -> 183;
        case 201 -> 201;
        case 202 -> 104;
        case 203 -> 31;
        case 204 -> 90;
        case 205 -> 108;
        case 206 -> 3;
        case 207 -> 77;
        case 208 -> 101;
        case 209 -> 134;
        case 210 -> 41;
        case 211 -> 159;
        case 212 -> 100;
        case 213 -> 30;
        case 214 -> 158;
        case 215 -> 33;
        case 216 -> 58;
        case 217 -> 229;
        case 218 -> 25;
        case 219 -> 148;
        case 220 -> 68;
        case 221 -> 199;
        case 222 -> 85;
        case 223 -> 141;
        case 224 -> 195;
        case 225 -> 193;
        case 226 -> 113;
        case 227 -> 205;
        case 228 -> 138;
        case 229 -> 151;
        case 230 -> 237;
        case 231 -> 55;
        case 232 -> 16;
        case 233 -> 97;
        case 234 -> 40;
        case 235 -> 212;
        case 236 -> 152;
        case 237 -> 26;
        case 238 -> 83;
        case 239 -> 191;
        case 240 -> 210;
        case 241 -> 4;
        case 242 -> 74;
        case 243 -> 140;
        case 244 -> 248;
        case 245 -> 38;
        case 246 -> 178;
        case 247 -> 87;
        case 248 -> 245;
        case 249 -> 239;
        case 250 -> 129;
        case 251 -> 70;
        case 252 -> 103;
        case 253 -> 23;
        case 254 -> 102;
        default -> 110;
      };
      int mixed;
      var evenKey = ((mixed = seed ^ key) & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      var oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (var i = 0; i < chars.length; ++i) {
        if (i % 2 == 0) {
          chars[i] = (char)(chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char)(chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
