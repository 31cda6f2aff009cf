package com.intellij.ide.dialog;

import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.inproduct.SessionContext;
import com.intellij.ide.remote.ActionProvider;
import com.intellij.ide.remote.NotificationHolder;
import com.intellij.ide.inproduct.model.NotificationKind;
import com.intellij.ide.ui.InProductNotificationDialog;
import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;

import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.codec.ValidationResult;

public final class NotificationUtil {
  // Checked against null throughout this class.
  private static SessionContext[] flags;
  private static final String[] encryptedStrings;
  private static final String[] decodedStrings;

  // Builds the encrypted string table read by decodeString.
  static {
    String[] strings = new String[21];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    setFlags(null);
    char chunkLength = '\u000b';
    int index = -1;
    int key = 71;
    boolean lastPart = false;
    while (true) {
      index++;
      char[] chars = data.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 9;
            break;
          case 1:
            mask = 75;
            break;
          case 2:
            mask = 97;
            break;
          case 3:
            mask = 69;
            break;
          case 4:
            mask = 63;
            break;
          case 5:
            mask = 118;
            break;
          default:
            mask = 52;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      strings[count++] = new String(chars).intern();
      index += chunkLength;
      if (index < dataLength) {
        chunkLength = data.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\u0018';
      index = -1;
      key = 12;
      lastPart = true;
    }
    encryptedStrings = strings;
    decodedStrings = new String[21];
  }

  public static void applyFocusTraversalKeys(JTextArea textArea, long _k) {
    try {
      Object[] forwardArgs = ReflectionBridge.args(KeyStroke.getKeyStroke(decodeString(-942917580 - -5143, -942917580 - 2533, (int) _k)));
      Method forwardMethod = ReflectionBridge.findMethod(-1875706086489402981L, _k);
      Set<KeyStroke> forwardKeys;
      try {
        forwardKeys = (Set<KeyStroke>) forwardMethod.invoke(null, forwardArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
      textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

      Object[] backwardArgs = ReflectionBridge.args(KeyStroke.getKeyStroke(decodeString(-942917580 - -5142, -942917580 - 1985, (int) _k)));
      Method backwardMethod = ReflectionBridge.findMethod(-1875706086489402981L, _k);
      Set<KeyStroke> backwardKeys;
      try {
        backwardKeys = (Set<KeyStroke>) backwardMethod.invoke(null, backwardArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
      textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void showNotification(final @NlsContexts.NotificationTitle String title,
                                      final @NlsContexts.NotificationContent String message,
                                      long _k,
                                      final NotificationType type) {
    try {
      long parseKey = _k ^ 0x638bd19f6ca4L;
      long postKey = _k ^ 0x431009fb5090L;
      int postKeyHigh = (int) (postKey >>> 48);
      int postKeyMiddle = (int) (postKey << 16 >>> 32);
      int postKeyLow = (int) (postKey << 48 >>> 48);
      long kindKey = _k ^ 0x673cac15cde9L;
      long titleKey = _k ^ 0x2d367c61a100L;
      int titleKeyHigh = (int) (titleKey >>> 48);
      int titleKeyMiddle = (int) (titleKey << 16 >>> 32);
      int titleKeyLow = (int) (titleKey << 48 >>> 48);
      long contentKey = _k ^ 0x7f80d82ce852L;
      int contentKeyHigh = (int) (contentKey >>> 48);
      int contentKeyMiddle = (int) (contentKey << 16 >>> 32);
      int contentKeyLow = (int) (contentKey << 48 >>> 48);
      long typeKey = _k ^ 0x1d31f41913b0L;
      SessionContext[] flags = getFlags();

      Object[] parseArgs = ReflectionBridge.args(title, message, parseKey);
      Method parse = ReflectionBridge.findMethod(-169942235386477363L, _k);
      NotificationHolder notificationHolder;
      try {
        notificationHolder = (NotificationHolder) parse.invoke(null, parseArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      Object[] kindArgs;
      if (_k <= 0L) {
        kindArgs = flags;
      } else {
        if (flags == null && notificationHolder == null) {
          // Nothing parsed: post the notification as it is
          Object[] plainArgs = ReflectionBridge.args(title, (short) postKeyHigh, message, postKeyMiddle, type, postKeyLow,
                                                     (Function<Notification, Notification>) notification -> notification);
          Method post = ReflectionBridge.findMethod(-142861841326191437L, _k);
          try {
            post.invoke(null, plainArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
          return;
        }
        kindArgs = ReflectionBridge.args(kindKey);
      }

      Method getKind = ReflectionBridge.findMethod(-170328409830928335L, _k);
      NotificationKind kind;
      try {
        kind = (NotificationKind) getKind.invoke(notificationHolder, kindArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      Object[] titleArgs = ReflectionBridge.args((short) titleKeyHigh, titleKeyMiddle, titleKeyLow);
      Method getTitle = ReflectionBridge.findMethod(-169714086899577761L, _k);
      String notificationTitle;
      try {
        notificationTitle = (String) getTitle.invoke(notificationHolder, titleArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      Object[] contentArgs = ReflectionBridge.args((short) contentKeyHigh, contentKeyMiddle, contentKeyLow);
      Method getContent = ReflectionBridge.findMethod(-169656505017798371L, _k);
      String notificationContent;
      try {
        notificationContent = (String) getContent.invoke(notificationHolder, contentArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      NotificationType notificationType;
      if (_k > 0L && flags == null && kind == null) {
        notificationType = type;
      } else {
        Object[] typeArgs = _k > 0L ? ReflectionBridge.args(typeKey) : flags;
        Method getType = ReflectionBridge.findMethod(-169573510637427935L, _k);
        try {
          notificationType = (NotificationType) getType.invoke(kind, typeArgs);
        } catch (InvocationTargetException failure) {
          throw failure.getTargetException();
        }
      }

      Function<Notification, Notification> addActions = notification -> {
        try {
          long actionsLambdaKey = 33425856206762L;
          long actionsKey = actionsLambdaKey ^ 0x2d69948fefc1L;
          long actionKey = actionsLambdaKey ^ 0x7a2ff75545c1L;
          SessionContext[] lambdaFlags = getFlags();
          Object[] actionsArgs = ReflectionBridge.args(actionsKey);
          Method getActions = ReflectionBridge.findMethod(1551721173412510604L, actionsLambdaKey);
          Object actions;
          try {
            actions = getActions.invoke(notificationHolder, actionsArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
          Object[] iteratorArgs = ReflectionBridge.noArgs();
          Method iteratorMethod = ReflectionBridge.findMethod(1654379593337207482L, actionsLambdaKey);
          Iterator iterator;
          try {
            iterator = (Iterator) iteratorMethod.invoke(actions, iteratorArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
          while (true) {
            Object[] hasNextArgs = ReflectionBridge.noArgs();
            Method hasNext = ReflectionBridge.findMethod(1657304427296134821L, actionsLambdaKey);
            boolean more;
            try {
              more = (Boolean) hasNext.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            if (!more) {
              break;
            }
            Object[] nextArgs = ReflectionBridge.noArgs();
            Method nextMethod = ReflectionBridge.findMethod(1656250078887966143L, actionsLambdaKey);
            Object next;
            try {
              next = nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            ActionProvider provider = (ActionProvider) next;
            Object[] createArgs = ReflectionBridge.args(actionKey);
            Method createAction = ReflectionBridge.findMethod(1551776777859370902L, actionsLambdaKey);
            NotificationAction action;
            try {
              action = (NotificationAction) createAction.invoke(provider, createArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            Notification withAction = notification.addAction(action);
            if (lambdaFlags != null) {
              return withAction;
            }
          }
          return notification;
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      };

      Object[] postArgs = ReflectionBridge.args(notificationTitle, (short) postKeyHigh, notificationContent, postKeyMiddle,
                                                notificationType, postKeyLow, addActions);
      Method post = ReflectionBridge.findMethod(-142861841326191437L, _k);
      try {
        post.invoke(null, postArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static NotificationHolder parseNotification(@NlsContexts.NotificationTitle String title, String content, long _k) {
    SessionContext[] flags = getFlags();
    try {
      @NlsSafe Element root = JDOMUtil.load(content);

      if (decodeString(-189527220 + -(char) -11594, -189527220 + -(char) -28007, (int) _k).equals(root.getName())) {
        Namespace ns = root.getNamespace();
        String url = root.getChildText(decodeString(-189527220 + -(char) -11595, 189527220 + (char) -20956, (int) _k), ns);
        String description = url;
        if (flags == null) {
          if (description == null) {
            return null;
          }
          description = root.getChildText(decodeString(-189527220 + -(char) -11588, 189527220 + (char) -10425, (int) _k), ns);
        }
        String actionId = root.getChildText(decodeString(-189527220 + -(char) -11589, 189527220 + (char) -7341, (int) _k), ns);

        NotificationKind kind = null;
        boolean resolved = false;
        boolean matches = decodeString(-189527220 + -(char) -11590, -189527220 + -(char) -14927, (int) _k).equals(actionId);
        if (_k >= 0L && flags == null) {
          if (matches) {
            kind = (NotificationKind) ReflectionBridge.findField(-7996196136681226774L, _k).get(null);
            resolved = true;
          } else {
            matches = decodeString(-189527220 + -(char) -11591, 189527220 + (char) -907, (int) _k).equals(actionId);
          }
        }
        if (!resolved) {
          if (flags == null && matches) {
            kind = (NotificationKind) ReflectionBridge.findField(-7996399566037446524L, _k).get(null);
          } else {
            if (flags == null) {
              matches = decodeString(-189527220 + -(char) -11600, 189527220 + (char) -4209, (int) _k).equals(actionId);
            }
            if (matches) {
              kind = (NotificationKind) ReflectionBridge.findField(-7996294441622629578L, _k).get(null);
              resolved = flags == null;
            }
            if (!resolved) {
              kind = null;
            }
          }
        }

        Element actionsTag = root.getChild(decodeString(-189527220 + -(char) -11601, 189527220 + (char) -27895, (int) _k), ns);
        List actions = null;
        if (_k <= 0L) {
          actions = (List) actionsTag;
        } else {
          if (actionsTag != null) {
            List collected = new ArrayList<>();
            List children = actionsTag.getChildren(decodeString(-189527220 + -(char) -11602, 189527220 + (char) -14059, (int) _k), ns);
            Object[] iteratorArgs = ReflectionBridge.noArgs();
            Method iteratorMethod = ReflectionBridge.findMethod(-7893743648629233909L, _k);
            Iterator iterator;
            try {
              iterator = (Iterator) iteratorMethod.invoke(children, iteratorArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            boolean interrupted = false;
            while (true) {
              Object[] hasNextArgs = ReflectionBridge.noArgs();
              Method hasNext = ReflectionBridge.findMethod(-7894615283800829398L, _k);
              boolean more;
              try {
                more = (Boolean) hasNext.invoke(iterator, hasNextArgs);
              } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
              }
              if (!more) {
                break;
              }
              Object[] nextArgs = ReflectionBridge.noArgs();
              Method nextMethod = ReflectionBridge.findMethod(-7893840336985657040L, _k);
              Object next;
              try {
                next = nextMethod.invoke(iterator, nextArgs);
              } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
              }
              Element action = (Element) next;
              String actionTitle = action.getChildText(decodeString(-189527220 + -(char) -11603, 189527220 + (char) -6854, (int) _k), ns);
              if (flags != null) {
                interrupted = true;
                break;
              }
              if (actionTitle == null) {
                continue;
              }
              String actionUrl = action.getChildText(decodeString(-189527220 + -(char) -11596, -189527220 + -(char) -6707, (int) _k), ns);
              if (actionUrl != null) {
                Object[] addArgs = ReflectionBridge.args(new NotificationPair(actionTitle, actionUrl));
                Method add = ReflectionBridge.findMethod(-7887262430265310328L, _k);
                try {
                  add.invoke(collected, addArgs);
                } catch (InvocationTargetException failure) {
                  throw failure.getTargetException();
                }
              }
            }
            if (flags == null || interrupted) {
              actions = collected;
            }
          }
          if (actions == null) {
            Object[] emptyArgs = ReflectionBridge.noArgs();
            Method emptyList = ReflectionBridge.findMethod(-7888369800207786053L, _k);
            try {
              actions = (List) emptyList.invoke(null, emptyArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
          }
        }

        return new ParsedNotification(kind, description, title, url, actions);
      }
      return null;
    }
    catch (Throwable e) {
      return null;
    }
  }

  public static void showInProductNotification(final CallbackSession session, NotificationHolder context, long _k) {
    try {
      long sessionKey = _k ^ 0x518b14d51c84L;
      long dialogKey = _k ^ 0x4878c5a7fdafL;
      long titleKey = _k ^ 0x7d327a425dfcL;
      int titleKeyHigh = (int) (titleKey >>> 48);
      int titleKeyMiddle = (int) (titleKey << 16 >>> 32);
      int titleKeyLow = (int) (titleKey << 48 >>> 48);
      long contentKey = _k ^ 0x2f84de0f14aeL;
      int contentKeyHigh = (int) (contentKey >>> 48);
      int contentKeyMiddle = (int) (contentKey << 16 >>> 32);
      int contentKeyLow = (int) (contentKey << 48 >>> 48);
      long kindKey = _k ^ 0x3738aa363115L;
      long typeKey = _k ^ 0x4d35f23aef4cL;
      long postKey = _k ^ 0x13140fd8ac6cL;
      int postKeyHigh = (int) (postKey >>> 48);
      int postKeyMiddle = (int) (postKey << 16 >>> 32);
      int postKeyLow = (int) (postKey << 48 >>> 48);
      SessionContext[] flags = getFlags();

      Object[] sessionArgs = ReflectionBridge.args(sessionKey);
      Method isActive = ReflectionBridge.findMethod(103063893148726877L, _k);
      int state;
      try {
        state = ((Boolean) isActive.invoke(session, sessionArgs)) ? 1 : 0;
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      boolean checkDialog;
      boolean rawTitleArgs = false;
      if (flags != null) {
        checkDialog = true;
      } else if (state == 0) {
        checkDialog = false;
      } else if (_k <= 0L) {
        checkDialog = false;
        rawTitleArgs = true;
      } else {
        Object[] dialogArgs = ReflectionBridge.args(dialogKey);
        Method getDialogState = ReflectionBridge.findMethod(98770527622524507L, _k);
        try {
          state = (Integer) getDialogState.invoke(context, dialogArgs);
        } catch (InvocationTargetException failure) {
          throw failure.getTargetException();
        }
        checkDialog = true;
      }

      if (checkDialog) {
        boolean showDialog;
        if (_k >= 0L && state < 0) {
          showDialog = false;
        } else {
          if (_k >= 0L) {
            state = InProductNotificationDialog.enabled() ? 1 : 0;
          }
          showDialog = state != 0;
        }
        if (showDialog) {
          Application application = ApplicationManager.getApplication();
          Object[] laterArgs = ReflectionBridge.args((Runnable) () -> {
            try {
              long dialogLambdaKey = 106885777283805L;
              Object[] idArgs = ReflectionBridge.args(dialogLambdaKey ^ 0x5805519ea40fL);
              Method getId = ReflectionBridge.findMethod(6412834739598571515L, dialogLambdaKey);
              int submissionId;
              try {
                submissionId = (Integer) getId.invoke(context, idArgs);
              } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
              }
              Object[] pool = ReflectionBridge.noArgs();
              Method getSharedMeaningId = ReflectionBridge.findMethod(6580176057996089622L, dialogLambdaKey);
              long sharedMeaningId;
              try {
                sharedMeaningId = (Long) getSharedMeaningId.invoke(null, pool);
              } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
              }
              InProductNotificationDialog inProductNotificationDialog = new InProductNotificationDialog(null, submissionId, sharedMeaningId);
              inProductNotificationDialog.show();
              inProductNotificationDialog.handleAction();
            } catch (Throwable undeclared) {
              throw rethrow(undeclared);
            }
          }, ModalityState.nonModal());
          Method invokeLater = ReflectionBridge.findMethod(207671285345395440L, _k);
          try {
            invokeLater.invoke(application, laterArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
          if (flags == null) {
            return;
          }
        }
      }

      Object[] titleArgs = rawTitleArgs ? flags : ReflectionBridge.args((short) titleKeyHigh, titleKeyMiddle, titleKeyLow);
      Method getTitle = ReflectionBridge.findMethod(97212134871232675L, _k);
      Object notificationTitle;
      try {
        notificationTitle = getTitle.invoke(context, titleArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      Object[] contentArgs = ReflectionBridge.args((short) contentKeyHigh, contentKeyMiddle, contentKeyLow);
      Method getContent = ReflectionBridge.findMethod(97128979134647777L, _k);
      Object notificationContent;
      try {
        notificationContent = getContent.invoke(context, contentArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      Object[] kindArgs = ReflectionBridge.args(kindKey);
      Method getKind = ReflectionBridge.findMethod(98673689762802893L, _k);
      Object kind;
      try {
        kind = getKind.invoke(context, kindArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      Object[] typeArgs = ReflectionBridge.args(typeKey);
      Method getType = ReflectionBridge.findMethod(97352745291358173L, _k);
      Object notificationType;
      try {
        notificationType = getType.invoke(kind, typeArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }

      Object[] postArgs = ReflectionBridge.args(notificationTitle, (short) postKeyHigh, notificationContent, postKeyMiddle,
                                                notificationType, postKeyLow,
                                                (Function<Notification, Notification>) notification -> {
        try {
          long actionsLambdaKey = 19708559511011L;
          long actionsKey = actionsLambdaKey ^ 0x22e3c576b588L;
          long actionKey = actionsLambdaKey ^ 0x75a5a6ac1f88L;
          SessionContext[] lambdaFlags = getFlags();
          Object[] actionsArgs = ReflectionBridge.args(actionsKey);
          Method getActions = ReflectionBridge.findMethod(5747118303500640709L, actionsLambdaKey);
          Object actions;
          try {
            actions = getActions.invoke(context, actionsArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
          Object[] iteratorArgs = ReflectionBridge.noArgs();
          Method iteratorMethod = ReflectionBridge.findMethod(5529442823985537267L, actionsLambdaKey);
          Iterator iterator;
          try {
            iterator = (Iterator) iteratorMethod.invoke(actions, iteratorArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
          while (true) {
            Object[] hasNextArgs = ReflectionBridge.noArgs();
            Method hasNext = ReflectionBridge.findMethod(5527854163210423532L, actionsLambdaKey);
            boolean more;
            try {
              more = (Boolean) hasNext.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            if (!more) {
              break;
            }
            Object[] nextArgs = ReflectionBridge.noArgs();
            Method nextMethod = ReflectionBridge.findMethod(5527360546416701430L, actionsLambdaKey);
            Object next;
            try {
              next = nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            ActionProvider provider = (ActionProvider) next;
            Object[] createArgs = ReflectionBridge.args(actionKey);
            Method createAction = ReflectionBridge.findMethod(5746605544210912735L, actionsLambdaKey);
            NotificationAction action;
            try {
              action = (NotificationAction) createAction.invoke(provider, createArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            Notification withAction = notification.addAction(action);
            if (lambdaFlags != null) {
              return withAction;
            }
          }
          return notification;
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method post = ReflectionBridge.findMethod(213960485293830223L, _k);
      try {
        post.invoke(null, postArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void postNotification(@NlsContexts.NotificationTitle String title,
                                      @NlsContexts.NotificationContent short keyHigh,
                                      @NlsContexts.NotificationContent String message,
                                      int keyMiddle,
                                      NotificationType type,
                                      int keyLow,
                                      Function<Notification, Notification> onAdd) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;

      Object[] readyArgs = ReflectionBridge.args((ApplicationCallback) application -> {
        try {
          long callbackKey = 48693226642525L;
          long expireKey = callbackKey ^ 0x481da99ec9a8L;
          long notificationKey = callbackKey ^ 0x53077f2f66c2L;

          // Expire notifications equal to the one being posted
          Object[] expireArgs = ReflectionBridge.args(expireKey, (Predicate<Notification>) notification -> {
            try {
              long predicateKey = 47062455042837L;
              SessionContext[] flags = getFlags();
              Object[] typeArgs = ReflectionBridge.args(type, notification.getType());
              Method typeEquals = ReflectionBridge.findMethod(4801371050087406109L, predicateKey);
              boolean matches;
              try {
                matches = (Boolean) typeEquals.invoke(null, typeArgs);
              } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
              }
              if (flags == null) {
                if (!matches) {
                  return false;
                }
                Object[] titleArgs = ReflectionBridge.args(title, notification.getTitle());
                Method titleEquals = ReflectionBridge.findMethod(4801371050087406109L, predicateKey);
                try {
                  matches = (Boolean) titleEquals.invoke(null, titleArgs);
                } catch (InvocationTargetException failure) {
                  throw failure.getTargetException();
                }
                if (!matches) {
                  return false;
                }
                Object[] contentArgs = ReflectionBridge.args(message, notification.getContent());
                Method contentEquals = ReflectionBridge.findMethod(4801371050087406109L, predicateKey);
                try {
                  matches = (Boolean) contentEquals.invoke(null, contentArgs);
                } catch (InvocationTargetException failure) {
                  throw failure.getTargetException();
                }
              }
              return matches;
            } catch (Throwable undeclared) {
              throw rethrow(undeclared);
            }
          });
          Method expire = ReflectionBridge.findMethod(2196001933604139744L, callbackKey);
          try {
            expire.invoke(null, expireArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }

          Object[] notificationArgs = ReflectionBridge.args(new ManagedNotification(title, notificationKey, message, type));
          Method apply = ReflectionBridge.findMethod(2156817011798641801L, callbackKey);
          Object result;
          try {
            result = apply.invoke(onAdd, notificationArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
          Notifications.Bus.notify((Notification) result);
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      }, key ^ 0x6f3d11358e04L);
      Method whenReady = ReflectionBridge.findMethod(-5869400897891814859L, key);
      try {
        whenReady.invoke(null, readyArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void expireNotifications(long _k, Predicate condition) {
    try {
      ManagedNotification[] notifications =
        NotificationsManager.getNotificationsManager().getNotificationsOfType(ManagedNotification.class, null);
      SessionContext[] flags = getFlags();
      int length = notifications.length;
      int index = 0;

      while (index < length) {
        ManagedNotification notification = notifications[index];
        if (_k >= 0L && flags == null) {
          Object[] objects = ReflectionBridge.args(notification);
          Method test = ReflectionBridge.findMethod(-3145280769594532272L, _k);
          boolean matches;
          try {
            matches = (Boolean) test.invoke(condition, objects);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
          if (matches) {
            notification.expire();
          }
          index++;
        }
        if (flags != null) {
          break;
        }
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void scheduleConsumer(final Consumer<Runnable> schedule, long _k, final Runnable task) {
    try {
      Object[] objects = ReflectionBridge.args(new ConsumerRunnable(schedule, task), _k ^ 0x4356b72ea4bdL);
      Method whenReady = ReflectionBridge.findMethod(-8920893567554578292L, _k);
      try {
        whenReady.invoke(null, objects);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void invokeWhenReady(final @NotNull ApplicationCallback callback, long _k) {
    try {
      if (_k < 0L) {
        return;
      }

      SwingUtilities.invokeLater(() -> {
        try {
          long lambdaKey = 13321467700474L;
          long scheduleKey = lambdaKey ^ 0x388f5e6e0646L;
          long disposedKey = lambdaKey ^ 0x57b59b0289d7L;
          SessionContext[] flags = getFlags();
          Application application = ApplicationManager.getApplication();

          // Retry later while the application is missing or not ready yet
          if (flags != null || application == null || !LoadingState.APP_READY.isOccurred()) {
            Object[] args = ReflectionBridge.args(application == null ? 3000L : 100L, scheduleKey, (Runnable) () -> {
              try {
                long retryKey = 115058985887475L;
                Object[] retryArgs = ReflectionBridge.args(callback, retryKey ^ 0x65c783e647e6L);
                Method retry = ReflectionBridge.findMethod(7451689375145884631L, retryKey);
                try {
                  retry.invoke(null, retryArgs);
                } catch (InvocationTargetException failure) {
                  throw failure.getTargetException();
                }
              } catch (Throwable undeclared) {
                throw rethrow(undeclared);
              }
            });
            Method schedule = ReflectionBridge.findMethod(-6422296793148499505L, lambdaKey);
            try {
              schedule.invoke(null, args);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            if (flags == null) {
              return;
            }
          }

          if (application.isDisposed()) {
            Object[] disposedArgs = ReflectionBridge.args(disposedKey);
            Method onDisposed = ReflectionBridge.findMethod(-6422214567242883017L, lambdaKey);
            try {
              onDisposed.invoke(callback, disposedArgs);
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
            if (flags == null) {
              return;
            }
          }

          Object[] readyArgs = ReflectionBridge.args(application);
          Method onReady = ReflectionBridge.findMethod(-6544949661058322484L, lambdaKey);
          try {
            onReady.invoke(callback, readyArgs);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void executeInAppPool(@NotNull short keyHigh, final @NotNull Runnable task, int keyMiddle, int keyLow) {
    try {
      long _k = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;

      try {
        LoadingState state = LoadingState.APP_READY;
        if (keyHigh < 0) {
          return;
        }
        if (state.isOccurred()) {
          Application application = ApplicationManager.getApplication();
          if (keyLow <= 0) {
            return;
          }
          if (application != null) {
            ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
            Object[] args = ReflectionBridge.args(task);
            Method execute = ReflectionBridge.findMethod(982393247451993909L, _k);
            try {
              execute.invoke(appExecutorService, args);
              return;
            } catch (InvocationTargetException failure) {
              throw failure.getTargetException();
            }
          }
        }
      } catch (IllegalArgumentException f) {
        throw unwrap(f);
      }

      ScheduledExecutorService appScheduledExecutorService = AppExecutorUtil.getAppScheduledExecutorService();
      Object[] argpool = ReflectionBridge.args((Runnable) () -> {
        try {
          long retryKey = 40231890358548L;
          long callKey = retryKey ^ 0x6ac7896c9d73L;
          Object[] objects = ReflectionBridge.args((short) (int) (callKey >>> 48), task,
                                                   (int) (callKey << 16 >>> 32), (int) (callKey << 48 >>> 48));
          Method retry = ReflectionBridge.findMethod(-7848016409161793630L, retryKey);
          try {
            retry.invoke(null, objects);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      }, 3000L, TimeUnit.MILLISECONDS);
      Method schedule = ReflectionBridge.findMethod(940107164001816432L, _k);
      try {
        schedule.invoke(appScheduledExecutorService, argpool);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void runWhenAppStarted(final @NotNull Runnable task, long _k) {
    try {
      long scheduleKey = _k ^ 0x2b3a2276bd4L;

      LoadingState state = LoadingState.APP_READY;
      if (_k < 0L) {
        return;
      }
      if (state.isOccurred()) {
        Application application = ApplicationManager.getApplication();
        if (_k <= 0L || application != null) {
          if (_k > 0L) {
            application = ApplicationManager.getApplication();
            if (application.isDisposed()) {
              task.run();
              return;
            }
          }
          application.getMessageBus().simpleConnect().subscribe(AppLifecycleListener.TOPIC, new AppStartListener(task));
          return;
        }
      }

      Object[] args = ReflectionBridge.args(3000L, scheduleKey, (Runnable) () -> {
        try {
          long retryKey = 83535451334327L;
          Object[] objects = ReflectionBridge.args(task, retryKey ^ 0x7dd8c5f7efdfL);
          Method retry = ReflectionBridge.findMethod(2864699759071629019L, retryKey);
          try {
            retry.invoke(null, objects);
          } catch (InvocationTargetException failure) {
            throw failure.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method schedule = ReflectionBridge.findMethod(-3797289665308281763L, _k);
      try {
        schedule.invoke(null, args);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static boolean invokeLaterNonModal(Runnable runnable, long _k) {
    try {
      long key = _k ^ 0x20574574809bL;
      Object[] objects = ReflectionBridge.args((short) (int) (key >>> 48), runnable, ModalityState.nonModal(),
                                               (int) (key << 16 >>> 32), (int) (key << 48 >>> 48));
      Method method = ReflectionBridge.findMethod(1847485491223048887L, _k);
      try {
        return (Boolean) method.invoke(null, objects);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static boolean runOnEdtIfNeeded(short keyHigh,
                                         @NotNull final Runnable runnable,
                                         final @NotNull ModalityState state,
                                         int keyMiddle, int keyLow) {
    try {
      long _key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long key = _key ^ 0x22fab4fa7739L;
      long key2 = _key ^ 0x2974917f57bcL;

      final ValidationResult<Boolean> ready = new ValidationResult<>(key, Boolean.TRUE);

      Runnable action = () -> {
        try {
          long lambdaKey = 10038918041146L;
          long resultKey = lambdaKey ^ 0x17cd42fe7eb1L;
          SessionContext[] flags = getFlags();
          Application application = ApplicationManager.getApplication();
          try {
            if (application != null && !ModalityState.current().accepts(state)) {
              Object[] objects = ReflectionBridge.args(resultKey, Boolean.FALSE);
              Method set = ReflectionBridge.findMethod(-3729045099206863493L, lambdaKey);
              try {
                set.invoke(ready, objects);
              } catch (InvocationTargetException failure) {
                throw failure.getTargetException();
              }
              if (flags == null) {
                return;
              }
            }
          } catch (IllegalArgumentException f) {
            throw unwrap(f);
          }

          runnable.run();
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      };
      EdtInvocationManager.invokeAndWaitIfNeeded(action);

      Object[] resultArgs = ReflectionBridge.args(key2);
      Method get = ReflectionBridge.findMethod(-7282107520064805851L, _key);
      Object result;
      try {
        result = get.invoke(ready, resultArgs);
      } catch (InvocationTargetException failure) {
        throw failure.getTargetException();
      }
      return (Boolean) result;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static void setFlags(SessionContext[] value) {
    flags = value;
  }

  public static SessionContext[] getFlags() {
    return flags;
  }

  private static Throwable unwrap(Throwable failure) {
    return failure;
  }

  // Decodes and caches one entry of the string table.
  private static String decodeString(int outKey, int secKey, int _k) {
    int key = (outKey ^ _k ^ 0xffffabb1) & 0xffff;
    if (decodedStrings[key] == null) {
      char[] chars = encryptedStrings[key].toCharArray();
      int data = 0;
      switch (chars[0] & 0xff) {
        case 0: data = 0x83; break;
        case 1: data = 0x2d; break;
        case 2: data = 0x27; break;
        case 3: data = 0xb3; break;
        case 4: data = 0x7d; break;
        case 5: data = 0x4a; break;
        case 6: data = 0xd5; break;
        case 7: data = 0x1f; break;
        case 8: data = 0x3c; break;
        case 9: data = 0xd3; break;
        case 10: data = 0x62; break;
        case 11: data = 0xa4; break;
        case 12: data = 0x29; break;
        case 13: data = 0xca; break;
        case 14: data = 0x45; break;
        case 15: data = 0x5b; break;
        case 16: data = 0xb1; break;
        case 17: data = 0xb9; break;
        case 18: data = 0xf1; break;
        case 19: data = 0x4e; break;
        case 20: data = 0x65; break;
        case 21: data = 0x39; break;
        case 22: data = 0x6f; break;
        case 23: data = 0x12; break;
        case 24: data = 0x63; break;
        case 25: data = 0x5f; break;
        case 26: data = 0x5e; break;
        case 27: data = 0x1a; break;
        case 28: data = 0xfc; break;
        case 29: data = 0x59; break;
        case 30: data = 0xb8; break;
        case 31: data = 0xfa; break;
        case 32: data = 0x0f; break;
        case 33: data = 0x51; break;
        case 34: data = 0x4b; break;
        case 35: data = 0x81; break;
        case 36: data = 0xea; break;
        case 37: data = 0x8c; break;
        case 38: data = 0x05; break;
        case 39: data = 0x93; break;
        case 40: data = 0xe0; break;
        case 41: data = 0x52; break;
        case 42: data = 0xaa; break;
        case 43: data = 0x32; break;
        case 44: data = 0x31; break;
        case 45: data = 0x61; break;
        case 46: data = 0x71; break;
        case 47: data = 0xf5; break;
        case 48: data = 0x9b; break;
        case 49: data = 0xc0; break;
        case 50: data = 0x80; break;
        case 51: data = 0x25; break;
        case 52: data = 0x1c; break;
        case 53: data = 0x0e; break;
        case 54: data = 0x57; break;
        case 55: data = 0xe6; break;
        case 56: data = 0x0d; break;
        case 57: data = 0xad; break;
        case 58: data = 0x56; break;
        case 59: data = 0xa5; break;
        case 60: data = 0x10; break;
        case 61: data = 0x91; break;
        case 62: data = 0x7b; break;
        case 63: data = 0x07; break;
        case 64: data = 0xba; break;
        case 65: data = 0xf7; break;
        case 66: data = 0x8b; break;
        case 67: data = 0x99; break;
        case 68: data = 0x38; break;
        case 69: data = 0xf4; break;
        case 70: data = 0xb2; break;
        case 71: data = 0xb6; break;
        case 72: data = 0x28; break;
        case 73: data = 0xa0; break;
        case 74: data = 0xb4; break;
        case 75: data = 0xdf; break;
        case 76: data = 0x84; break;
        case 77: data = 0x4f; break;
        case 78: data = 0x82; break;
        case 79: data = 0xa3; break;
        case 80: data = 0xd4; break;
        case 81: data = 0xe2; break;
        case 82: data = 0x2b; break;
        case 83: data = 0xf2; break;
        case 84: data = 0x14; break;
        case 85: data = 0x7c; break;
        case 86: data = 0x78; break;
        case 87: data = 0xbe; break;
        case 88: data = 0x9d; break;
        case 89: data = 0xc9; break;
        case 90: data = 0xdd; break;
        case 91: data = 0x3e; break;
        case 92: data = 0x20; break;
        case 93: data = 0x8a; break;
        case 94: data = 0x4c; break;
        case 95: data = 0xe8; break;
        case 96: data = 0x70; break;
        case 97: data = 0xfd; break;
        case 98: data = 0xd9; break;
        case 99: data = 0x13; break;
        case 100: data = 0xae; break;
        case 101: data = 0x19; break;
        case 102: data = 0x3f; break;
        case 103: data = 0x98; break;
        case 104: data = 0xc4; break;
        case 105: data = 0x69; break;
        case 106: data = 0x3d; break;
        case 107: data = 0x7e; break;
        case 108: data = 0xd2; break;
        case 109: data = 0xed; break;
        case 110: data = 0x89; break;
        case 111: data = 0x11; break;
        case 112: data = 0x06; break;
        case 113: data = 0xe1; break;
        case 114: data = 0x48; break;
        case 115: data = 0x92; break;
        case 116: data = 0x08; break;
        case 117: data = 0x22; break;
        case 118: data = 0x15; break;
        case 119: data = 0x16; break;
        case 120: data = 0xb5; break;
        case 121: data = 0x6e; break;
        case 122: data = 0xf3; break;
        case 123: data = 0xcb; break;
        case 124: data = 0x3b; break;
        case 125: data = 0x00; break;
        case 126: data = 0xf9; break;
        case 127: data = 0xa6; break;
        case 128: data = 0x6a; break;
        case 129: data = 0x0b; break;
        case 130: data = 0xb7; break;
        case 131: data = 0x86; break;
        case 132: data = 0xe9; break;
        case 133: data = 0xdb; break;
        case 134: data = 0x30; break;
        case 135: data = 0xc2; break;
        case 136: data = 0xe3; break;
        case 137: data = 0x2f; break;
        case 138: data = 0xc5; break;
        case 139: data = 0x55; break;
        case 140: data = 0x2c; break;
        case 141: data = 0x72; break;
        case 142: data = 0x87; break;
        case 143: data = 0xef; break;
        case 144: data = 0xa7; break;
        case 145: data = 0x33; break;
        case 146: data = 0x90; break;
        case 147: data = 0x2e; break;
        case 148: data = 0x94; break;
        case 149: data = 0x47; break;
        case 150: data = 0x53; break;
        case 151: data = 0x40; break;
        case 152: data = 0x68; break;
        case 153: data = 0x42; break;
        case 154: data = 0x95; break;
        case 155: data = 0xc6; break;
        case 156: data = 0x1e; break;
        case 157: data = 0x0a; break;
        case 158: data = 0xeb; break;
        case 159: data = 0x96; break;
        case 160: data = 0x03; break;
        case 161: data = 0x9f; break;
        case 162: data = 0x58; break;
        case 163: data = 0xd8; break;
        case 164: data = 0xdc; break;
        case 165: data = 0xbb; break;
        case 166: data = 0xa8; break;
        case 167: data = 0x34; break;
        case 168: data = 0x5a; break;
        case 169: data = 0x02; break;
        case 170: data = 0xee; break;
        case 171: data = 0xfe; break;
        case 172: data = 0xbf; break;
        case 173: data = 0x7f; break;
        case 174: data = 0x37; break;
        case 175: data = 0xc1; break;
        case 176: data = 0xde; break;
        case 177: data = 0xab; break;
        case 178: data = 0x79; break;
        case 179: data = 0x97; break;
        case 180: data = 0xa2; break;
        case 181: data = 0x6c; break;
        case 182: data = 0x60; break;
        case 183: data = 0x66; break;
        case 184: data = 0xa9; break;
        case 185: data = 0x44; break;
        case 186: data = 0xcc; break;
        case 187: data = 0x01; break;
        case 188: data = 0x21; break;
        case 189: data = 0x43; break;
        case 190: data = 0x0c; break;
        case 191: data = 0xe7; break;
        case 192: data = 0x3a; break;
        case 193: data = 0xe4; break;
        case 194: data = 0x1d; break;
        case 195: data = 0x8d; break;
        case 196: data = 0x54; break;
        case 197: data = 0x75; break;
        case 198: data = 0x76; break;
        case 199: data = 0x5d; break;
        case 200: data = 0xd0; break;
        case 201: data = 0xec; break;
        case 202: data = 0xf6; break;
        case 203: data = 0xf0; break;
        case 204: data = 0x74; break;
        case 205: data = 0x9a; break;
        case 206: data = 0x24; break;
        case 207: data = 0xa1; break;
        case 208: data = 0x2a; break;
        case 209: data = 0x04; break;
        case 210: data = 0x9c; break;
        case 211: data = 0xda; break;
        case 212: data = 0xfb; break;
        case 213: data = 0x8f; break;
        case 214: data = 0x46; break;
        case 215: data = 0xe5; break;
        case 216: data = 0xd7; break;
        case 217: data = 0xd6; break;
        case 218: data = 0xc7; break;
        case 219: data = 0xd1; break;
        case 220: data = 0x23; break;
        case 221: data = 0xcf; break;
        case 222: data = 0x8e; break;
        case 223: data = 0xce; break;
        case 224: data = 0x26; break;
        case 225: data = 0x64; break;
        case 226: data = 0x85; break;
        case 227: data = 0x35; break;
        case 228: data = 0xc8; break;
        case 229: data = 0xcd; break;
        case 230: data = 0x9e; break;
        case 231: data = 0xac; break;
        case 232: data = 0x1b; break;
        case 233: data = 0x49; break;
        case 234: data = 0xc3; break;
        case 235: data = 0x17; break;
        case 236: data = 0x5c; break;
        case 237: data = 0x18; break;
        case 238: data = 0xaf; break;
        case 239: data = 0x09; break;
        case 240: data = 0x4d; break;
        case 241: data = 0x50; break;
        case 242: data = 0xbc; break;
        case 243: data = 0x36; break;
        case 244: data = 0x67; break;
        case 245: data = 0x41; break;
        case 246: data = 0xff; break;
        case 247: data = 0x88; break;
        case 248: data = 0x6d; break;
        case 249: data = 0x7a; break;
        case 250: data = 0xbd; break;
        case 251: data = 0xb0; break;
        case 252: data = 0x6b; break;
        case 253: data = 0x73; break;
        case 254: data = 0x77; break;
        default: data = 0xf8; break;
      }
      int offset = (_k ^ secKey) & 0xff;
      offset = offset - data;
      if (offset < 0) { offset += 256; }
      int offset2 = (((_k ^ secKey) & 0xffff) >>> 8) - data;
      if (offset2 < 0) { offset2 += 256; }

      for (int i = 0; i < chars.length; ++i) {
        switch (i % 2) {
          case 0:
            chars[i] = (char) (chars[i] ^ offset);
            offset = ((offset >>> 3 | offset << 5) ^ chars[i]) & 0xff;
            break;
          default:
            chars[i] = (char) (chars[i] ^ offset2);
            offset2 = ((offset2 >>> 3 | offset2 << 5) ^ chars[i]) & 0xff;
            break;
        }
      }
      decodedStrings[key] = (new String(chars)).intern();
    }
    return decodedStrings[key];
  }

  // Rethrows a checked throwable without declaring it.
  private static <X extends Throwable> RuntimeException rethrow(Throwable failure) throws X {
    throw (X) failure;
  }
}
