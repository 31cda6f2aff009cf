package com.intellij.ide.codewithme.consent;

import com.intellij.icons.AllIcons;
import com.intellij.ide.dialog.ExpandLabel;
import com.intellij.ide.remote.session.EventSource;
import com.intellij.ide.remote.session.ItemEntry;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class OptionsListPanel extends JBPanel<OptionsListPanel> {
  @NotNull
  private final AtomicBoolean updating = new AtomicBoolean(false);
  @Nullable
  private ExpandLabel expandLabel;
  @Nullable
  private JEditorPane detailsPane;

  final ShareSettingsPanel owner;

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Builds the encoded string table; entries are decoded on demand by decrypt.
  static {
    String[] strings = new String[7];
    int count = 0;
    String data = "";
    int dataLength = ""
      .length();
    char chunkLength = '=';
    int offset = -1;
    int seed = 102;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 117;
            break;
          case 1:
            mask = 40;
            break;
          case 2:
            mask = 43;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 28;
            break;
          case 5:
            mask = 48;
            break;
          default:
            mask = 2;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
        pos++;
      } while (pos < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      data = "";
      dataLength = ""
        .length();
      chunkLength = '\u0006';
      offset = -1;
      seed = 53;
    }
    encodedStrings = strings;
    decodedStrings = new String[7];
  }

  OptionsListPanel(long key, @NotNull ShareSettingsPanel owner, @NotNull EventSource source) {
    super(new GridBagLayout());
    long initKey = key ^ 0x7d1a9d6066a9L;
    long subscribeKey = key ^ 0x18ae83ce3ce5L;
    int subscribeKeyHigh = (int) (subscribeKey >>> 48);
    int subscribeKeyMiddle = (int) (subscribeKey << 16 >>> 32);
    int subscribeKeyLow = (int) (subscribeKey << 48 >>> 48);
    if (source == null) {
      throwBadArgument(0);
    }
    this.owner = owner;
    try {
      Object[] initArgs = ReflectionBridge.args(initKey, this);
      Method initMethod = ReflectionBridge.method(1092539439990381449L, key);
      try {
        initMethod.invoke(null, initArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
      Object[] subscribeArgs = ReflectionBridge.args(ReflectionBridge.field(1057573722312746805L,
          key).get(null), (short) subscribeKeyHigh, subscribeKeyMiddle, subscribeKeyLow,
        ReflectionBridge.field(1057501519454173485L, key).get(null),
        (Consumer<Pair>) update -> refreshContent(source, update));
      Method subscribeMethod = ReflectionBridge.method(1094202499008233125L, key);
      try {
        subscribeMethod.invoke(source, subscribeArgs);
        return;
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void populate(@NotNull EventSource source, List entries, boolean isServer, long key) {
    try {
      long serverInfoKey = key ^ 0x68887e998e8fL;
      long ownerCallKey = key ^ 0x4f3664447644L;
      long checkBoxKey = key ^ 0x36a77be10597L;
      long selectionKey = key ^ 0x49c78b989c20L;
      long messageKey = key ^ 0x5a6ee2ce25faL;
      int messageKeyHigh = (int) (messageKey >>> 48);
      int messageKeyMiddle = (int) (messageKey << 16 >>> 32);
      int messageKeyLow = (int) (messageKey << 48 >>> 48);
      long paneKey = key ^ 0x702f557585cdL;
      int paneKeyHigh = (int) (paneKey >>> 48);
      int paneKeyMiddle = (int) (paneKey << 16 >>> 32);
      int paneKeyLow = (int) (paneKey << 48 >>> 48);
      long expandKey = key ^ 0x25fa279e9e94L;
      String state = BasePanel.getMarker();
      try {
        if (source == null) {
          Object[] badArgumentArgs = ReflectionBridge.args(1);
          Method badArgumentMethod = ReflectionBridge.method(-7721715352204233565L, key);
          try {
            badArgumentMethod.invoke(null, badArgumentArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
        }
      } catch (IllegalArgumentException failure) {
        throw passThrough(failure);
      }
      GridBag grid = new GridBag().setDefaultAnchor(18).setDefaultWeightX(1.0).setDefaultFill(2);
      IllegalArgumentException failure;
      IllegalArgumentException lastFailure;
      failed: {
        int status;
        String current;
        emptyChecked: {
          stateRead: {
            serverAdded: {
              IllegalArgumentException caught;
              try {
                status = isServer ? 1 : 0;
                current = state;
                if (key < 0L) {
                  break emptyChecked;
                }
                if (current != null) {
                  break stateRead;
                }
                if (status == 0) {
                  break serverAdded;
                }
              } catch (IllegalArgumentException inner) {
                try {
                  throw passThrough(inner);
                } catch (IllegalArgumentException rethrown) {
                  caught = rethrown;
                  throw passThrough(caught);
                }
              }
              try {
                Object ownerPanel = ReflectionBridge.field(-7721678170634527317L, key).get(this);
                Object[] serverInfoArgs = ReflectionBridge.args(serverInfoKey);
                Method serverInfoMethod = ReflectionBridge.method(-7721854137534786275L, key);
                JPanel panel;
                try {
                  panel = (JPanel) serverInfoMethod.invoke(ownerPanel, serverInfoArgs);
                } catch (InvocationTargetException inner) {
                  throw inner.getTargetException();
                }
                add(panel, grid.nextLine().insetBottom(20));
                break serverAdded;
              } catch (IllegalArgumentException inner) {
                caught = inner;
              }
              throw passThrough(caught);
            }
            Object[] emptyArgs = ReflectionBridge.noArgs();
            Method emptyMethod = ReflectionBridge.method(-7635630544859938247L, key);
            try {
              status = ((Boolean) emptyMethod.invoke(entries, emptyArgs)).booleanValue() ? 1 : 0;
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
          }
          try {
            current = state;
          } catch (IllegalArgumentException caught) {
            failure = caught;
            break failed;
          }
        }
        startIndexSet: {
          listFilled: {
            try {
              if (current != null) {
                break startIndexSet;
              }
              if (status == 0) {
                break listFilled;
              }
            } catch (IllegalArgumentException caught) {
              failure = caught;
              break failed;
            }
            try {
              Object ownerPanel = ReflectionBridge.field(-7721678170634527317L, key).get(this);
              Object ownerForField = ReflectionBridge.field(-7721678170634527317L, key).get(this);
              Object[] ownerArgs = ReflectionBridge.args(ReflectionBridge.field(-7721802693773803276L,
                  key).get(ownerForField), ownerCallKey);
              Method ownerMethod = ReflectionBridge.method(-7679813657299912404L, key);
              try {
                ownerMethod.invoke(ownerPanel, ownerArgs);
                return;
              } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
              }
            } catch (IllegalArgumentException caught) {
              lastFailure = caught;
              throw passThrough(lastFailure);
            }
          }
          status = 0;
        }
        int index = status;
        while (true) {
          int position = index;
          Object[] sizeArgs = ReflectionBridge.noArgs();
          Method sizeMethod = ReflectionBridge.method(-7659981613279887382L, key);
          int size;
          try {
            size = (Integer) sizeMethod.invoke(entries, sizeArgs);
          } catch (InvocationTargetException caught) {
            throw caught.getTargetException();
          }
          Object element = null;
          int exhausted;
          if (position < size) {
            Object[] getArgs = ReflectionBridge.args(index);
            Method getMethod = ReflectionBridge.method(-7660050825125242262L, key);
            try {
              element = getMethod.invoke(entries, getArgs);
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
            exhausted = 0;
          } else {
            exhausted = 1;
          }
          while (true) {
            Object infoText;
            infoTextReady: {
              detailsReady: {
                if (exhausted == 0) {
                  ItemEntry item = (ItemEntry) element;
                  Object[] textArgs = ReflectionBridge.noArgs();
                  Method textMethod = ReflectionBridge.method(-7721627141422602667L, key);
                  Object text;
                  try {
                    text = textMethod.invoke(item, textArgs);
                  } catch (InvocationTargetException caught) {
                    throw caught.getTargetException();
                  }
                  Object[] checkBoxArgs = ReflectionBridge.args(checkBoxKey, text);
                  Method checkBoxMethod = ReflectionBridge.method(-7695912282197122316L, key);
                  JCheckBox created;
                  try {
                    created = (JCheckBox) checkBoxMethod.invoke(null, checkBoxArgs);
                  } catch (InvocationTargetException caught) {
                    throw caught.getTargetException();
                  }
                  JCheckBox checkBox = created;
                  Object[] idArgs = ReflectionBridge.noArgs();
                  Method idMethod = ReflectionBridge.method(-7745745958644612015L, key);
                  Object id;
                  try {
                    id = idMethod.invoke(item, idArgs);
                  } catch (InvocationTargetException caught) {
                    throw caught.getTargetException();
                  }
                  Object[] selectedArgs = ReflectionBridge.args(id, selectionKey);
                  Method selectedMethod = ReflectionBridge.method(-7721996855688482427L, key);
                  boolean selected;
                  try {
                    selected = (Boolean) selectedMethod.invoke(source, selectedArgs);
                  } catch (InvocationTargetException caught) {
                    throw caught.getTargetException();
                  }
                  checkBox.setSelected(selected);
                  checkBox.addActionListener(event -> onItemToggled(source, item, checkBox, event));
                  GridBag constraints = grid.nextLine();
                  String latest;
                  nextItem: {
                    indexAdvanced: {
                      int row;
                      ownerChecked: {
                        IllegalArgumentException caught;
                        try {
                          infoText = state;
                          if (key <= 0L) {
                            break infoTextReady;
                          }
                          if (infoText != null) {
                            break detailsReady;
                          }
                          row = index;
                          if (key < 0L || state != null) {
                            break ownerChecked;
                          }
                        } catch (IllegalArgumentException inner) {
                          try {
                            throw passThrough(inner);
                          } catch (IllegalArgumentException rethrown) {
                            caught = rethrown;
                            throw passThrough(caught);
                          }
                        }
                        lastRow: {
                          try {
                            Object[] lastSizeArgs = ReflectionBridge.noArgs();
                            Method lastSizeMethod = ReflectionBridge.method(-7659981613279887382L,
                              key);
                            int lastSize;
                            try {
                              lastSize = (Integer) lastSizeMethod.invoke(entries, lastSizeArgs);
                            } catch (InvocationTargetException inner) {
                              throw inner.getTargetException();
                            }
                            if (row == lastSize - 1) {
                              break lastRow;
                            }
                          } catch (IllegalArgumentException inner) {
                            caught = inner;
                            throw passThrough(caught);
                          }
                          constraints = constraints.insetBottom(4);
                        }
                        try {
                          add(checkBox, constraints);
                          latest = state;
                          if (key >= 0L) {
                            if (latest == null) {
                              row = index;
                              break ownerChecked;
                            }
                            break indexAdvanced;
                          }
                          break nextItem;
                        } catch (IllegalArgumentException inner) {
                          throw passThrough(inner);
                        }
                      }
                      try {
                        if (row == 0) {
                          Object ownerPanel = ReflectionBridge.field(-7721678170634527317L,
                            key).get(this);
                          Object[] ownerArgs = ReflectionBridge.args(checkBox, ownerCallKey);
                          Method ownerMethod = ReflectionBridge.method(-7679813657299912404L,
                            key);
                          try {
                            ownerMethod.invoke(ownerPanel, ownerArgs);
                          } catch (InvocationTargetException caught) {
                            throw caught.getTargetException();
                          }
                        }
                      } catch (IllegalArgumentException caught) {
                        throw passThrough(caught);
                      }
                      index++;
                    }
                    latest = state;
                  }
                  if (latest != null) {
                    exhausted = 1;
                    continue;
                  }
                  break;
                }
                element = this;
                if (key < 0L) {
                  exhausted = 0;
                  continue;
                }
                Object[] detailsTextArgs = ReflectionBridge.args((short) messageKeyHigh, messageKeyMiddle, messageKeyLow,
                  decrypt(1459202310 - 25074, -1459202310 - -(char) -26231, (int) key), new Object[0]);
                Method messageMethod = ReflectionBridge.method(-7570439752483916907L, key);
                Object detailsText;
                try {
                  detailsText = messageMethod.invoke(null, detailsTextArgs);
                } catch (InvocationTargetException caught) {
                  throw caught.getTargetException();
                }
                Object[] detailsPaneArgs = ReflectionBridge.args(detailsText, (short) paneKeyHigh, JBUI.Fonts.label(),
                  paneKeyMiddle, paneKeyLow);
                Method paneMethod = ReflectionBridge.method(-7721930578565929901L, key);
                Object details;
                try {
                  details = paneMethod.invoke(null, detailsPaneArgs);
                } catch (InvocationTargetException caught) {
                  throw caught.getTargetException();
                }
                ReflectionBridge.field(-7721525297923316898L, key).set(element, details);
                ((JEditorPane) ReflectionBridge.field(-7721525297923316898L, key).get(this))
                  .addHyperlinkListener(new BrowserHyperlinkListener());
                ((JEditorPane) ReflectionBridge.field(-7721525297923316898L, key).get(this))
                  .setVisible(false);
                Object expanded = ReflectionBridge.field(-7721490020975576535L, key).get(this);
                Object[] resetArgs = ReflectionBridge.args(false);
                Method setMethod = ReflectionBridge.method(-7631714645959256413L, key);
                try {
                  setMethod.invoke(expanded, resetArgs);
                } catch (InvocationTargetException caught) {
                  throw caught.getTargetException();
                }
              }
              Object[] infoTextArgs = ReflectionBridge.args((short) messageKeyHigh, messageKeyMiddle, messageKeyLow,
                decrypt(1459202310 - 25073, -1459202310 - -19606, (int) key), new Object[0]);
              Method infoMessageMethod = ReflectionBridge.method(-7570439752483916907L, key);
              try {
                infoText = infoMessageMethod.invoke(null, infoTextArgs);
              } catch (InvocationTargetException caught) {
                throw caught.getTargetException();
              }
            }
            Object[] infoPaneArgs = ReflectionBridge.args(infoText, (short) paneKeyHigh, JBUI.Fonts.label(),
              paneKeyMiddle, paneKeyLow);
            Method infoPaneMethod = ReflectionBridge.method(-7721930578565929901L, key);
            JEditorPane createdPane;
            try {
              createdPane = (JEditorPane) infoPaneMethod.invoke(null, infoPaneArgs);
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
            JEditorPane infoPane = createdPane;
            infoPane.addHyperlinkListener(new PanelLinkListener(this));
            infoPane.setFont(JBUI.Fonts.smallFont());
            Object[] expandArgs = ReflectionBridge.args(null, AllIcons.General.ArrowRight, expandKey,
              (Runnable) this::toggleDetails);
            Method expandMethod = ReflectionBridge.method(-7722062894319273073L, key);
            Object label;
            try {
              label = expandMethod.invoke(null, expandArgs);
            } catch (InvocationTargetException caught) {
              throw caught.getTargetException();
            }
            ReflectionBridge.field(-7723643744375910396L, key).set(this, label);
            Box header = JBBox.createHorizontalBox();
            header.add((ExpandLabel) ReflectionBridge.field(-7723643744375910396L, key)
              .get(this));
            header.add(infoPane);
            add(header, grid.nextLine().insetTop(15));
            add((JEditorPane) ReflectionBridge.field(-7721525297923316898L, key).get(this),
              grid.nextLine().insetTop(10));
            return;
          }
        }
      }
      try {
        throw passThrough(failure);
      } catch (IllegalArgumentException caught) {
        lastFailure = caught;
      }
      throw passThrough(lastFailure);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void refreshExpansion(long key) {
    try {
      String state = BasePanel.getMarker();
      AtomicBoolean expandedFlag;
      boolean expanded;
      try {
        expandedFlag = (AtomicBoolean) ReflectionBridge.field(-1732016445367678712L, key).get(this);
        Object flagValue = ReflectionBridge.field(-1732016445367678712L, key).get(this);
        Object[] getArgs = ReflectionBridge.noArgs();
        Method getMethod = ReflectionBridge.method(-1887802700238282457L, key);
        try {
          expanded = (Boolean) getMethod.invoke(flagValue, getArgs);
        } catch (InvocationTargetException failure) {
          throw failure.getTargetException();
        }
        if (state == null) {
          expanded = !expanded;
        }
      } catch (IllegalArgumentException failure) {
        throw passThrough(failure);
      }
      Object target;
      repainting: {
        IllegalArgumentException failure;
        IllegalArgumentException lastFailure;
        secondFailure: {
          IllegalArgumentException pending;
          firstFailure: {
            String current;
            stateRead: {
              detailsDone: {
                detailsChecked: {
                  IllegalArgumentException caught;
                  try {
                    Object[] setArgs = ReflectionBridge.args(expanded);
                    Method setMethod = ReflectionBridge.method(-1929838127844907646L, key);
                    try {
                      setMethod.invoke(expandedFlag, setArgs);
                    } catch (InvocationTargetException inner) {
                      throw inner.getTargetException();
                    }
                    target = this;
                    current = state;
                    if (key < 0L) {
                      break stateRead;
                    }
                    if (current != null) {
                      break detailsDone;
                    }
                    if ((JEditorPane) ReflectionBridge.field(-1731981353640406913L, key)
                      .get(target) == null) {
                      break detailsChecked;
                    }
                  } catch (IllegalArgumentException inner) {
                    try {
                      throw passThrough(inner);
                    } catch (IllegalArgumentException rethrown) {
                      caught = rethrown;
                      throw passThrough(caught);
                    }
                  }
                  try {
                    JEditorPane pane = (JEditorPane) ReflectionBridge.field(-1731981353640406913L,
                      key).get(this);
                    Object flagValue = ReflectionBridge.field(-1732016445367678712L, key)
                      .get(this);
                    Object[] getArgs = ReflectionBridge.noArgs();
                    Method getMethod = ReflectionBridge.method(-1887802700238282457L, key);
                    boolean visible;
                    try {
                      visible = (Boolean) getMethod.invoke(flagValue, getArgs);
                    } catch (InvocationTargetException inner) {
                      throw inner.getTargetException();
                    }
                    pane.setVisible(visible);
                    break detailsChecked;
                  } catch (IllegalArgumentException inner) {
                    caught = inner;
                  }
                  throw passThrough(caught);
                }
                target = this;
              }
              try {
                if (key < 0L) {
                  break repainting;
                }
                current = state;
              } catch (IllegalArgumentException caught) {
                pending = caught;
                break firstFailure;
              }
            }
            revalidated: {
              Object revalidateTarget;
              ownerRead: {
                iconUpdated: {
                  try {
                    if (current != null) {
                      break revalidated;
                    }
                    revalidateTarget = (ExpandLabel) ReflectionBridge.field(-1733464280206859483L,
                      key).get(target);
                    if (key <= 0L) {
                      break ownerRead;
                    }
                    if (revalidateTarget == null) {
                      break iconUpdated;
                    }
                  } catch (IllegalArgumentException caught) {
                    pending = caught;
                    break firstFailure;
                  }
                  ExpandLabel label;
                  Icon icon;
                  iconChosen: {
                    collapsed: {
                      try {
                        try {
                          label = (ExpandLabel) ReflectionBridge.field(-1733464280206859483L,
                            key).get(this);
                          Object flagValue = ReflectionBridge.field(-1732016445367678712L,
                            key).get(this);
                          Object[] getArgs = ReflectionBridge.noArgs();
                          Method getMethod = ReflectionBridge.method(-1887802700238282457L,
                            key);
                          boolean expandedNow;
                          try {
                            expandedNow = (Boolean) getMethod.invoke(flagValue, getArgs);
                          } catch (InvocationTargetException inner) {
                            throw inner.getTargetException();
                          }
                          if (!expandedNow) {
                            break collapsed;
                          }
                        } catch (IllegalArgumentException inner) {
                          failure = inner;
                          break secondFailure;
                        }
                        icon = AllIcons.General.ArrowDown;
                        break iconChosen;
                      } catch (IllegalArgumentException inner) {
                        lastFailure = inner;
                        throw passThrough(lastFailure);
                      }
                    }
                    icon = AllIcons.General.ArrowRight;
                  }
                  label.setIcon(icon);
                }
                revalidateTarget = ReflectionBridge.field(-1732070454546420086L, key).get(this);
              }
              ((ShareSettingsPanel) revalidateTarget).revalidate();
              target = this;
            }
            target = ReflectionBridge.field(-1732070454546420086L, key).get(target);
            break repainting;
          }
          try {
            throw passThrough(pending);
          } catch (IllegalArgumentException caught) {
            failure = caught;
          }
        }
        try {
          throw passThrough(failure);
        } catch (IllegalArgumentException caught) {
          lastFailure = caught;
        }
        throw passThrough(lastFailure);
      }
      ((ShareSettingsPanel) target).repaint();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void toggleDetails() {
    try {
      long key = 121220682092531L;
      Object[] refreshArgs = ReflectionBridge.args(key ^ 0x34270d0beb46L);
      Method refreshMethod = ReflectionBridge.method(916385219792121184L, key);
      try {
        refreshMethod.invoke(this, refreshArgs);
        return;
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void onItemToggled(EventSource source, ItemEntry item, JCheckBox checkBox, ActionEvent event) {
    try {
      long key = 99320226603925L;
      long updateKey = key ^ 0x1e378fbf02cfL;
      Object[] idArgs = ReflectionBridge.noArgs();
      Method idMethod = ReflectionBridge.method(6953822664109060176L, key);
      Object id;
      try {
        id = idMethod.invoke(item, idArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
      Object[] updateArgs = ReflectionBridge.args(id, checkBox.isSelected(), updateKey);
      Method updateMethod = ReflectionBridge.method(6976405868420458886L, key);
      try {
        updateMethod.invoke(source, updateArgs);
        return;
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void refreshContent(EventSource source, Pair updatedInfo) {
    try {
      long key = 123371958135719L;
      long populateKey = key ^ 0x4fa86cbbfc33L;
      List entries = (List) updatedInfo.first;
      Boolean isServer = (Boolean) updatedInfo.second;
      removeAll();
      Object[] populateArgs = ReflectionBridge.args(source, entries, Boolean.TRUE.equals(isServer), populateKey);
      Method populateMethod = ReflectionBridge.method(7558160656684302294L, key);
      try {
        populateMethod.invoke(this, populateArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
      ((ShareSettingsPanel) ReflectionBridge.field(7558264159302525336L, key).get(this)).revalidate();
      ((ShareSettingsPanel) ReflectionBridge.field(7558264159302525336L, key).get(this)).repaint();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void throwBadArgument(int i) {
    long key = 4168533990010L;
    String state = BasePanel.getMarker();
    String txt = decrypt(1879281660 - (char) -31484, -1879281660 - -22384, (int) key);
    Object[] params = new Object[3];
    params[0] = decrypt(1879281660 - (char) -31485, 1879281660 - 31375, (int) key);
    params[1] = decrypt(1879281660 - (char) -31490, 1879281660 - 14904, (int) key);
    String method = null;
    if (state == null) {
      switch (i) {
        case 1:
          method = decrypt(1879281660 - (char) -31488, -1879281660 - -31260, (int) key);
          break;
        default:
          method = decrypt(1879281660 - (char) -31491, 1879281660 - 24311, (int) key);
          if (state != null) {
            method = decrypt(1879281660 - (char) -31488, -1879281660 - -31260, (int) key);
          }
          break;
      }
    }
    params[2] = method;
    String msg = String.format(txt, params);
    throw new IllegalArgumentException(msg);
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }

  private static String decrypt(int index, int mix, int key) {
    int slot = (index ^ key ^ 0xffffd080) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 75; break;
        case 1: shift = 161; break;
        case 2: shift = 97; break;
        case 3: shift = 18; break;
        case 4: shift = 176; break;
        case 5: shift = 40; break;
        case 6: shift = 126; break;
        case 7: shift = 107; break;
        case 8: shift = 118; break;
        case 9: shift = 125; break;
        case 10: shift = 16; break;
        case 11: shift = 56; break;
        case 12: shift = 145; break;
        case 13: shift = 147; break;
        case 14: shift = 175; break;
        case 15: shift = 119; break;
        case 16: shift = 95; break;
        case 17: shift = 204; break;
        case 18: shift = 151; break;
        case 19: shift = 124; break;
        case 20: shift = 87; break;
        case 21: shift = 243; break;
        case 22: shift = 241; break;
        case 23: shift = 58; break;
        case 24: shift = 5; break;
        case 25: shift = 127; break;
        case 26: shift = 74; break;
        case 27: shift = 81; break;
        case 28: shift = 55; break;
        case 29: shift = 168; break;
        case 30: shift = 67; break;
        case 31: shift = 138; break;
        case 32: shift = 32; break;
        case 33: shift = 79; break;
        case 34: shift = 160; break;
        case 35: shift = 152; break;
        case 36: shift = 197; break;
        case 37: shift = 13; break;
        case 38: shift = 15; break;
        case 39: shift = 72; break;
        case 40: shift = 212; break;
        case 41: shift = 70; break;
        case 42: shift = 48; break;
        case 43: shift = 3; break;
        case 44: shift = 173; break;
        case 45: shift = 54; break;
        case 46: shift = 129; break;
        case 47: shift = 239; break;
        case 48: shift = 99; break;
        case 49: shift = 105; break;
        case 50: shift = 186; break;
        case 51: shift = 163; break;
        case 52: shift = 103; break;
        case 53: shift = 130; break;
        case 54: shift = 225; break;
        case 55: shift = 69; break;
        case 56: shift = 144; break;
        case 57: shift = 216; break;
        case 58: shift = 24; break;
        case 59: shift = 185; break;
        case 60: shift = 139; break;
        case 61: shift = 181; break;
        case 62: shift = 128; break;
        case 63: shift = 223; break;
        case 64: shift = 214; break;
        case 65: shift = 28; break;
        case 66: shift = 246; break;
        case 67: shift = 106; break;
        case 68: shift = 187; break;
        case 69: shift = 10; break;
        case 70: shift = 198; break;
        case 71: shift = 203; break;
        case 72: shift = 255; break;
        case 73: shift = 230; break;
        case 74: shift = 140; break;
        case 75: shift = 123; break;
        case 76: shift = 66; break;
        case 77: shift = 2; break;
        case 78: shift = 201; break;
        case 79: shift = 121; break;
        case 80: shift = 171; break;
        case 81: shift = 219; break;
        case 82: shift = 221; break;
        case 83: shift = 96; break;
        case 84: shift = 172; break;
        case 85: shift = 59; break;
        case 86: shift = 184; break;
        case 87: shift = 218; break;
        case 88: shift = 238; break;
        case 89: shift = 229; break;
        case 90: shift = 156; break;
        case 91: shift = 0; break;
        case 92: shift = 192; break;
        case 93: shift = 21; break;
        case 94: shift = 36; break;
        case 95: shift = 166; break;
        case 96: shift = 211; break;
        case 97: shift = 46; break;
        case 98: shift = 213; break;
        case 99: shift = 85; break;
        case 100: shift = 68; break;
        case 101: shift = 100; break;
        case 102: shift = 51; break;
        case 103: shift = 98; break;
        case 104: shift = 227; break;
        case 105: shift = 153; break;
        case 106: shift = 9; break;
        case 107: shift = 17; break;
        case 108: shift = 207; break;
        case 109: shift = 34; break;
        case 110: shift = 217; break;
        case 111: shift = 224; break;
        case 112: shift = 193; break;
        case 113: shift = 38; break;
        case 114: shift = 222; break;
        case 115: shift = 202; break;
        case 116: shift = 122; break;
        case 117: shift = 195; break;
        case 118: shift = 247; break;
        case 119: shift = 170; break;
        case 120: shift = 63; break;
        case 121: shift = 22; break;
        case 122: shift = 165; break;
        case 123: shift = 50; break;
        case 124: shift = 90; break;
        case 125: shift = 14; break;
        case 126: shift = 86; break;
        case 127: shift = 108; break;
        case 128: shift = 88; break;
        case 129: shift = 232; break;
        case 130: shift = 6; break;
        case 131: shift = 199; break;
        case 132: shift = 115; break;
        case 133: shift = 23; break;
        case 134: shift = 94; break;
        case 135: shift = 83; break;
        case 136: shift = 142; break;
        case 137: shift = 194; break;
        case 138: shift = 210; break;
        case 139: shift = 61; break;
        case 140: shift = 29; break;
        case 141: shift = 116; break;
        case 142: shift = 154; break;
        case 143: shift = 215; break;
        case 144: shift = 64; break;
        case 145: shift = 182; break;
        case 146: shift = 134; break;
        case 147: shift = 249; break;
        case 148: shift = 158; break;
        case 149: shift = 20; break;
        case 150: shift = 7; break;
        case 151: shift = 27; break;
        case 152: shift = 253; break;
        case 153: shift = 242; break;
        case 154: shift = 191; break;
        case 155: shift = 62; break;
        case 156: shift = 174; break;
        case 157: shift = 111; break;
        case 158: shift = 254; break;
        case 159: shift = 77; break;
        case 160: shift = 157; break;
        case 161: shift = 164; break;
        case 162: shift = 155; break;
        case 163: shift = 102; break;
        case 164: shift = 73; break;
        case 165: shift = 231; break;
        case 166: shift = 120; break;
        case 167: shift = 43; break;
        case 168: shift = 31; break;
        case 169: shift = 183; break;
        case 170: shift = 65; break;
        case 171: shift = 84; break;
        case 172: shift = 93; break;
        case 173: shift = 104; break;
        case 174: shift = 252; break;
        case 175: shift = 208; break;
        case 176: shift = 47; break;
        case 177: shift = 245; break;
        case 178: shift = 177; break;
        case 179: shift = 200; break;
        case 180: shift = 237; break;
        case 181: shift = 136; break;
        case 182: shift = 196; break;
        case 183: shift = 188; break;
        case 184: shift = 57; break;
        case 185: shift = 248; break;
        case 186: shift = 1; break;
        case 187: shift = 12; break;
        case 188: shift = 179; break;
        case 189: shift = 189; break;
        case 190: shift = 39; break;
        case 191: shift = 206; break;
        case 192: shift = 82; break;
        case 193: shift = 112; break;
        case 194: shift = 76; break;
        case 195: shift = 45; break;
        case 196: shift = 33; break;
        case 197: shift = 41; break;
        case 198: shift = 30; break;
        case 199: shift = 101; break;
        case 200: shift = 250; break;
        case 201: shift = 141; break;
        case 202: shift = 178; break;
        case 203: shift = 52; break;
        case 204: shift = 35; break;
        case 205: shift = 226; break;
        case 206: shift = 37; break;
        case 207: shift = 135; break;
        case 208: shift = 114; break;
        case 209: shift = 167; break;
        case 210: shift = 143; break;
        case 211: shift = 44; break;
        case 212: shift = 4; break;
        case 213: shift = 19; break;
        case 214: shift = 42; break;
        case 215: shift = 233; break;
        case 216: shift = 49; break;
        case 217: shift = 150; break;
        case 218: shift = 190; break;
        case 219: shift = 169; break;
        case 220: shift = 137; break;
        case 221: shift = 235; break;
        case 222: shift = 240; break;
        case 223: shift = 25; break;
        case 224: shift = 162; break;
        case 225: shift = 132; break;
        case 226: shift = 91; break;
        case 227: shift = 53; break;
        case 228: shift = 8; break;
        case 229: shift = 236; break;
        case 230: shift = 234; break;
        case 231: shift = 110; break;
        case 232: shift = 26; break;
        case 233: shift = 244; break;
        case 234: shift = 92; break;
        case 235: shift = 220; break;
        case 236: shift = 117; break;
        case 237: shift = 209; break;
        case 238: shift = 146; break;
        case 239: shift = 205; break;
        case 240: shift = 11; break;
        case 241: shift = 71; break;
        case 242: shift = 109; break;
        case 243: shift = 133; break;
        case 244: shift = 131; break;
        case 245: shift = 149; break;
        case 246: shift = 180; break;
        case 247: shift = 251; break;
        case 248: shift = 148; break;
        case 249: shift = 228; break;
        case 250: shift = 78; break;
        case 251: shift = 159; break;
        case 252: shift = 80; break;
        case 253: shift = 113; break;
        case 254: shift = 89; break;
        default: shift = 60; break;
      }
      int seed;
      int evenKey = ((seed = mix ^ key) & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // even and odd positions use separate rolling keys
      for (int pos = 0; pos < chars.length; pos++) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
