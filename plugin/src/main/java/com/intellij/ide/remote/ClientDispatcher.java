package com.intellij.ide.remote;

import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.ide.remote.ActionContext;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.SessionHost;
import com.intellij.ide.remote.TicketService;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.codeWithMe.model.ReflectionSupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClientDispatcher {
  @NotNull private final SessionHost target;
  @NotNull private final Collection<ActionContext<?>> handlers;
  final StringTable stringTable;
  @Nullable private volatile ActionContext<?> cachedHandler;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Fills the encoded string table from two length-prefixed blocks.
  static {
    String[] strings = new String[15];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunkLength = '\u0003';
    int seed = 103;
    int position = -1;
    boolean firstBlock = true;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 104;
            break;
          case 1:
            mask = 80;
            break;
          case 2:
            mask = 100;
            break;
          case 3:
            mask = 112;
            break;
          case 4:
            mask = 18;
            break;
          case 5:
            mask = 125;
            break;
          default:
            mask = 114;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < length) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (!firstBlock) {
        break;
      }
      firstBlock = false;
      data = "";
      length = data.length();
      chunkLength = '\n';
      position = -1;
      seed = 89;
    }
    encodedStrings = strings;
    decodedStrings = new String[15];
  }

  ClientDispatcher(long typeId, @NotNull final StringTable stringTable, @NotNull final SessionHost target) {
    this(stringTable, checkTarget(target), (short)((typeId ^ 0x38f4ef3693b2L) >>> 48), List.of(
        new TicketClient(target, stringTable, typeId ^ 0x3702cf973d01L),
        new RequestHandler(stringTable, typeId ^ 0x2e063550eeafL, target),
        new EventHandler(target, stringTable, typeId ^ 0x121bf130e40fL),
        new StateHandler(typeId ^ 0x61695d00c04dL, target)
    ), (int)((typeId ^ 0x38f4ef3693b2L) << 16 >>> 32), (int)((typeId ^ 0x38f4ef3693b2L) << 48 >>> 48));
  }

  private static SessionHost checkTarget(final SessionHost target) {
    if (target == null) {
      throwInvalidState(0);
    }
    return target;
  }

  protected ClientDispatcher(@NotNull final StringTable stringTable, @NotNull final SessionHost target, short keyPart1, Collection candidates, int keyPart2, int keyPart3) {
    try {
      // Rebuilds the call key from its three parts.
      long key = (long) keyPart1 << 48 | (long) keyPart2 << 32 >>> 16 | (long) keyPart3 << 48 >>> 48;
      long hostKey = key ^ 0x792a8eac52ffL;
      long enabledKey = key ^ 0x2226ee4ed974L;
      long packedKey = key ^ 0x508e04fb48f8L;
      int packedHigh = (int) (packedKey >>> 48);
      int packedMiddle = (int) (packedKey << 16 >>> 32);
      int packedLow = (int) (packedKey << 48 >>> 48);
      long staticCheckKey = key ^ 0x2a5d5d58119bL;
      String[] flags = StringTable.controlFlags();
      if (target == null) {
        throwInvalidState(1);
      }
      if (candidates == null) {
        throwInvalidState(2);
      }
      this.stringTable = stringTable;
      this.target = target;
      Object[] hostArgs = ReflectionSupport.args(hostKey);
      Method hostMethod = ReflectionSupport.method(7579118228105316524L, key);
      Object host;
      try {
        host = hostMethod.invoke(target, hostArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] enabledArgs = ReflectionSupport.args(enabledKey);
      Method enabledMethod = ReflectionSupport.method(7605854887609533762L, key);
      boolean enabled;
      try {
        enabled = (Boolean) enabledMethod.invoke(host, enabledArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flags != null) {
        if (!enabled) {
          Collection source = candidates;
          Object[] streamArgs = ReflectionSupport.noArgs();
          Method streamMethod = ReflectionSupport.method(7605933391171599278L, key);
          Object stream;
          try {
            stream = streamMethod.invoke(source, streamArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] filterArgs = ReflectionSupport.args((Predicate<ActionContext>) ClientDispatcher::isNotTask);
          Method filterMethod = ReflectionSupport.method(7605767083805946651L, key);
          Object filtered;
          try {
            filtered = filterMethod.invoke(stream, filterArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] listArgs = ReflectionSupport.noArgs();
          Method listMethod = ReflectionSupport.method(7605981282868096506L, key);
          try {
            candidates = (List) listMethod.invoke(filtered, listArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] refreshedHostArgs = ReflectionSupport.args(hostKey);
        Method refreshedHostMethod = ReflectionSupport.method(7579118228105316524L, key);
        Object refreshedHost;
        try {
          refreshedHost = refreshedHostMethod.invoke(target, refreshedHostArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] packedArgs = ReflectionSupport.args((short) packedHigh, packedMiddle, packedLow);
        Method packedMethod = ReflectionSupport.method(7605472784577086919L, key);
        try {
          enabled = (Boolean) packedMethod.invoke(refreshedHost, packedArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (!enabled) {
        Collection source = candidates;
        Object[] streamArgs = ReflectionSupport.noArgs();
        Method streamMethod = ReflectionSupport.method(7605933391171599278L, key);
        Object stream;
        try {
          stream = streamMethod.invoke(source, streamArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] filterArgs = ReflectionSupport.args((Predicate<ActionContext>) ClientDispatcher::isNotRequest);
        Method filterMethod = ReflectionSupport.method(7605767083805946651L, key);
        Object filtered;
        try {
          filtered = filterMethod.invoke(stream, filterArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] listArgs = ReflectionSupport.noArgs();
        Method listMethod = ReflectionSupport.method(7605981282868096506L, key);
        try {
          candidates = (List) listMethod.invoke(filtered, listArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Collection result;
      Object[] checkedHostArgs = ReflectionSupport.args(hostKey);
      Method checkedHostMethod = ReflectionSupport.method(7579118228105316524L, key);
      Object checkedHost;
      try {
        checkedHost = checkedHostMethod.invoke(target, checkedHostArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] staticCheckArgs = ReflectionSupport.args(staticCheckKey, checkedHost);
      Method staticCheckMethod = ReflectionSupport.method(7605551285596867174L, key);
      boolean replaceAll;
      try {
        replaceAll = (Boolean) staticCheckMethod.invoke(null, staticCheckArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (replaceAll) {
        Object[] replacementArgs = ReflectionSupport.noArgs();
        Method replacementMethod = ReflectionSupport.method(7636028540040045765L, key);
        try {
          result = (List) replacementMethod.invoke(null, replacementArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        result = candidates;
      }
      handlers = result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public ActionInfo getSnapshot(long key) {
    try {
      long snapshotKey = key ^ 0x2f7a888d9b49L;
      Object source = ReflectionSupport.field(-6902849489363008979L, key).get(this);
      Object[] snapshotArgs = ReflectionSupport.args(snapshotKey);
      Method snapshotMethod = ReflectionSupport.method(-6874681543113703142L, key);
      ActionInfo snapshot;
      try {
        snapshot = (ActionInfo) snapshotMethod.invoke(source, snapshotArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key > 0L && snapshot == null) {
        Object[] errorArgs = ReflectionSupport.args(3);
        Method errorMethod = ReflectionSupport.method(-6901028107142094043L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return snapshot;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public String getName(long key) {
    try {
      long sourceKey = key ^ 0x3384ad00f734L;
      long nameKey = key ^ 0x53c88c6b5544L;
      Object[] sourceArgs = ReflectionSupport.args(sourceKey);
      Method sourceMethod = ReflectionSupport.method(6290896626953557357L, key);
      Object source;
      try {
        source = sourceMethod.invoke(this, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] nameArgs = ReflectionSupport.args(nameKey);
      Method nameMethod = ReflectionSupport.method(6295273928820812371L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(source, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key > 0L && name == null) {
        Object[] errorArgs = ReflectionSupport.args(4);
        Method errorMethod = ReflectionSupport.method(6273141526584349713L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return name;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public String getTitle() {
    try {
      long key = 130650037754510L;
      long sourceKey = key ^ 0x1c4ebe1cbb63L;
      long titleKey = key ^ 0x2668c4713cfeL;
      int titleHigh = (int) (titleKey >>> 48);
      int titleMiddle = (int) (titleKey << 16 >>> 32);
      int titleLow = (int) (titleKey << 48 >>> 48);
      Object[] sourceArgs = ReflectionSupport.args(sourceKey);
      Method sourceMethod = ReflectionSupport.method(1953136089075636538L, key);
      Object source;
      try {
        source = sourceMethod.invoke(this, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] titleArgs = ReflectionSupport.args((short) titleHigh, titleMiddle, titleLow);
      Method titleMethod = ReflectionSupport.method(2016193605640746386L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(source, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (title == null) {
        Object[] errorArgs = ReflectionSupport.args(5);
        Method errorMethod = ReflectionSupport.method(1970750559750428742L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return title;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public Date getTimestamp(long key) {
    try {
      long sourceKey = key ^ 0x1be05e36a1cL;
      long timestampKey = key ^ 0xcb4c04661b1L;
      Object[] sourceArgs = ReflectionSupport.args(sourceKey);
      Method sourceMethod = ReflectionSupport.method(-7177965699974520901L, key);
      Object source;
      try {
        source = sourceMethod.invoke(this, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] timestampArgs = ReflectionSupport.args(timestampKey);
      Method timestampMethod = ReflectionSupport.method(-7201023210802412939L, key);
      Date timestamp;
      try {
        timestamp = (Date) timestampMethod.invoke(source, timestampArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key >= 0L && timestamp == null) {
        Object[] errorArgs = ReflectionSupport.args(6);
        Method errorMethod = ReflectionSupport.method(-7201077552596967665L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return timestamp;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public SessionHost getHost(long key) {
    try {
      SessionHost host = (SessionHost) ReflectionSupport.field(-719984223795063781L, key).get(this);
      if (key > 0L && host == null) {
        Object[] errorArgs = ReflectionSupport.args(7);
        Method errorMethod = ReflectionSupport.method(-717018331314883309L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return host;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  public CallbackSession findProcessor(long key) {
    try {
      long lookupKey = key ^ 0x4577acf7a5f6L;
      String[] flags = StringTable.controlFlags();
      Object[] lookupArgs = ReflectionSupport.args(lookupKey);
      Method lookupMethod = ReflectionSupport.method(965615872244911306L, key);
      ActionContext<?> handler;
      try {
        handler = (ActionContext<?>) lookupMethod.invoke(this, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] processorArgs = flags;
      if (key > 0L) {
        if (flags != null && handler == null) {
          return null;
        }
        processorArgs = ReflectionSupport.noArgs();
      }
      Method processorMethod = ReflectionSupport.method(957119056237209090L, key);
      try {
        return (CallbackSession) processorMethod.invoke(handler, processorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  public ActionContext<?> getCurrent(long key) {
    try {
      return (ActionContext<?>) ReflectionSupport.field(-6275130678556979711L, key).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public void update(short keyPart1, int keyPart2, @Nullable final ActionContext<?> handler, boolean shouldUpdateCurrent, int keyPart3) {
    try {
      long key = (long) keyPart1 << 48 | (long) keyPart2 << 32 >>> 16 | (long) keyPart3 << 48 >>> 48;
      long ticketKey = key ^ 0x28d111d7dfffL;
      long reportKey = key ^ 0x410966002864L;
      long subjectKey = key ^ 0x3d762ff0ff4eL;
      long failureKey = key ^ 0x7f46f5d63dcbL;
      long subscriptionKey = key ^ 0x376c0046aa23L;
      long eventKey = key ^ 0x5efbc908919fL;
      long releaseKey = key ^ 0x5efbc908919fL;
      ActionContext<?> previous = (ActionContext<?>) ReflectionSupport.field(6880195022393080208L, key).get(this);
      String[] flags = StringTable.controlFlags();
      ReflectionSupport.field(6880195022393080208L, key).set(this, handler);
      boolean notify = shouldUpdateCurrent;
      if (flags != null && notify) {
        if (keyPart1 < 0) {
          return;
        }
        notify = handler instanceof TicketService;
      }
      if (notify) {
        Object[] sessionArgs = ReflectionSupport.noArgs();
        Method sessionMethod = ReflectionSupport.method(6858708234382079077L, key);
        CallbackSession session;
        try {
          session = (CallbackSession) sessionMethod.invoke(handler, sessionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        try {
          TicketService service = (TicketService) handler;
          Object[] ticketArgs = ReflectionSupport.args(session, ticketKey);
          Method ticketMethod = ReflectionSupport.method(6880120623671584533L, key);
          try {
            ticketMethod.invoke(service, ticketArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (RemoteCallException error) {
          Logger logger = (Logger) ReflectionSupport.field(6859065985682130573L, key).get(null);
          String message = error.getMessage();
          if (flags != null) {
            if (message == null) {
              message = decode(-990233850 - -(char) -8826, 990102780 + (char) -3698, (int) key);
            } else {
              message = error.getMessage();
            }
          }
          logger.error(decode(-990233850 - -(char) -8825, -990233850 - -(char) -1232, (int) key) + message, error);
          Object reportSource = ReflectionSupport.field(6880373622545444387L, key).get(this);
          Object[] reporterArgs = ReflectionSupport.args(reportKey);
          Method reporterMethod = ReflectionSupport.method(6856494309536323998L, key);
          Object reporter;
          try {
            reporter = reporterMethod.invoke(reportSource, reporterArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] subjectArgs = ReflectionSupport.args(subjectKey);
          Method subjectMethod = ReflectionSupport.method(6861181068149857559L, key);
          Object subject;
          try {
            subject = subjectMethod.invoke(this, subjectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] failureArgs = ReflectionSupport.args(failureKey, subject, error);
          Method failureMethod = ReflectionSupport.method(6880284728173175632L, key);
          try {
            failureMethod.invoke(reporter, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (keyPart2 >= 0 && flags != null && previous == handler) {
        return;
      }
      boolean matches = previous instanceof SubscriptionHandler;
      if (keyPart3 > 0 && flags != null) {
        if (matches) {
          SubscriptionHandler subscription = (SubscriptionHandler) previous;
          Object[] subscriptionArgs = ReflectionSupport.args(subscriptionKey);
          Method subscriptionMethod = ReflectionSupport.method(6879913220038607113L, key);
          try {
            subscriptionMethod.invoke(subscription, subscriptionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        matches = previous instanceof EventHandler;
      }
      if (keyPart1 >= 0 && flags != null) {
        if (matches) {
          EventHandler events = (EventHandler) previous;
          Object[] eventArgs = ReflectionSupport.args(eventKey, null);
          Method eventMethod = ReflectionSupport.method(6875897138978324008L, key);
          try {
            eventMethod.invoke(events, eventArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        matches = previous instanceof RequestHandler;
      }
      if (flags != null) {
        if (matches) {
          RequestHandler requests = (RequestHandler) previous;
          Object[] requestArgs = ReflectionSupport.args(releaseKey, null);
          Method requestMethod = ReflectionSupport.method(6847681707732548113L, key);
          try {
            requestMethod.invoke(requests, requestArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        if (keyPart2 < 0) {
          return;
        }
        matches = previous instanceof StateHandler;
      }
      if (!matches) {
        return;
      }
      StateHandler state = (StateHandler) previous;
      Object[] stateArgs = ReflectionSupport.args(releaseKey, null);
      Method stateMethod = ReflectionSupport.method(6847681707732548113L, key);
      try {
        stateMethod.invoke(state, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public Collection getItems(long key) {
    try {
      Collection items = (Collection) ReflectionSupport.field(-2966256805829282395L, key).get(this);
      if (key >= 0L && items == null) {
        Object[] errorArgs = ReflectionSupport.args(8);
        Method errorMethod = ReflectionSupport.method(-2964554067604122172L, key);
        try {
          errorMethod.invoke(null, errorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return items;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public ActionContext<?> findOfType(short keyPart1, int keyPart2, Class type, int keyPart3) {
    try {
      long key = (long) keyPart1 << 48 | (long) keyPart2 << 32 >>> 16 | (long) keyPart3 << 48 >>> 48;
      long itemsKey = key ^ 0x30c2800ffef2L;
      String[] flags = StringTable.controlFlags();
      Object[] itemsArgs = ReflectionSupport.args(itemsKey);
      Method itemsMethod = ReflectionSupport.method(2914076856615164101L, key);
      Object items;
      try {
        items = itemsMethod.invoke(this, itemsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] iteratorArgs = ReflectionSupport.noArgs();
      Method iteratorMethod = ReflectionSupport.method(2927792721416602862L, key);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(items, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object result;
      while (true) {
        Object[] hasNextArgs = ReflectionSupport.noArgs();
        Method hasNextMethod = ReflectionSupport.method(2930716455864183025L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          return null;
        }
        Object[] nextArgs = ReflectionSupport.noArgs();
        Method nextMethod = ReflectionSupport.method(2929657690098650091L, key);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        ActionContext<?> candidate = (ActionContext<?>) next;
        result = type;
        if (keyPart2 < 0) {
          break;
        }
        if (flags == null || type.isAssignableFrom(candidate.getClass())) {
          result = type.cast(candidate);
          break;
        }
      }
      return (ActionContext<?>) result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean isNotRequest(final ActionContext<?> actionContext) {
    long key = 49713408711341L;
    final String[] flags = StringTable.controlFlags();
    boolean result = actionContext instanceof RequestHandler;
    if (flags != null) {
      result = !result;
    }
    return result;
  }

  private static boolean isNotTask(final ActionContext<?> actionContext) {
    long key = 64144603373128L;
    final String[] flags = StringTable.controlFlags();
    boolean result = actionContext instanceof TicketClient;
    if (flags != null) {
      result = !result;
    }
    return result;
  }

  private static void throwInvalidState(final int i) {
    try {
      long key = 81753357845247L;
      final String[] flags = StringTable.controlFlags();
      boolean stateError = i >= 3 && i <= 8;
      String format;
      if (stateError) {
        format = decode(-1344647130 - -29869, 1344647130 - (char) -25993, (int) key);
      } else {
        format = decode(-1344647130 - -29868, 1344647130 - (char) -22197, (int) key);
      }
      Object[] args = new Object[flags == null ? i : (stateError ? 2 : 3)];
      if (flags != null) {
        if (i == 2) {
          args[0] = decode(-1344647130 - -29871, -1344647130 - -(char) -29493, (int) key);
        } else if (stateError) {
          args[0] = decode(-1344647130 - -29872, 1344647130 - 17125, (int) key);
        } else {
          args[0] = decode(-1344647130 - -29870, -1344647130 - -(char) -25907, (int) key);
        }
      }
      // Without flags every following entry is decoded in turn.
      switch (i) {
        default:
          args[1] = decode(-1344647130 - -29873, -1344647130 - -30483, (int) key);
          if (flags != null) {
            break;
          }
        case 3:
          args[1] = decode(-1344647130 - -29874, -1344647130 - -19487, (int) key);
          if (flags != null) {
            break;
          }
        case 4:
          args[1] = decode(-1344647130 - -29875, 1344647130 - (char) -24074, (int) key);
          if (flags != null) {
            break;
          }
        case 5:
          args[1] = decode(-1344647130 - -29876, 1344647130 - (char) -24812, (int) key);
          if (flags != null) {
            break;
          }
        case 6:
          args[1] = decode(-1344647130 - -29877, -1344647130 - -24424, (int) key);
          if (flags != null) {
            break;
          }
        case 7:
          args[1] = decode(-1344647130 - -29878, 1344647130 - 24701, (int) key);
          if (flags != null) {
            break;
          }
        case 8:
          args[1] = decode(-1344647130 - -29879, -1344647130 - -18272, (int) key);
      }
      if (!stateError) {
        args[2] = decode(-1344647130 - -29880, -1344647130 - -15081, (int) key);
      }
      String message = String.format(format, args);
      RuntimeException exception;
      if (stateError) {
        exception = new IllegalStateException(message);
      } else {
        exception = new IllegalArgumentException(message);
      }
      throw exception;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decodes an entry of the string table once and caches it.
  private static String decode(final int id, final int keyMix, final int key) {
    final int index = (id ^ key ^ 0x462f) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int offset;
      switch (chars[0] & 0xff) {
        case 0: offset = 15; break;
        case 1: offset = 251; break;
        case 2: offset = 191; break;
        case 3: offset = 196; break;
        case 4: offset = 106; break;
        case 5: offset = 157; break;
        case 6: offset = 244; break;
        case 7: offset = 92; break;
        case 8: offset = 3; break;
        case 9: offset = 84; break;
        case 10: offset = 59; break;
        case 11: offset = 54; break;
        case 12: offset = 202; break;
        case 13: offset = 61; break;
        case 14: offset = 117; break;
        case 15: offset = 225; break;
        case 16: offset = 163; break;
        case 17: offset = 158; break;
        case 18: offset = 37; break;
        case 19: offset = 177; break;
        case 20: offset = 85; break;
        case 21: offset = 218; break;
        case 22: offset = 0; break;
        case 23: offset = 21; break;
        case 24: offset = 217; break;
        case 25: offset = 19; break;
        case 26: offset = 159; break;
        case 27: offset = 132; break;
        case 28: offset = 231; break;
        case 29: offset = 64; break;
        case 30: offset = 148; break;
        case 31: offset = 31; break;
        case 32: offset = 91; break;
        case 33: offset = 120; break;
        case 34: offset = 213; break;
        case 35: offset = 165; break;
        case 36: offset = 103; break;
        case 37: offset = 128; break;
        case 38: offset = 195; break;
        case 39: offset = 12; break;
        case 40: offset = 188; break;
        case 41: offset = 250; break;
        case 42: offset = 22; break;
        case 43: offset = 140; break;
        case 44: offset = 29; break;
        case 45: offset = 246; break;
        case 46: offset = 129; break;
        case 47: offset = 141; break;
        case 48: offset = 226; break;
        case 49: offset = 71; break;
        case 50: offset = 50; break;
        case 51: offset = 95; break;
        case 52: offset = 42; break;
        case 53: offset = 6; break;
        case 54: offset = 249; break;
        case 55: offset = 187; break;
        case 56: offset = 14; break;
        case 57: offset = 219; break;
        case 58: offset = 197; break;
        case 59: offset = 207; break;
        case 60: offset = 104; break;
        case 61: offset = 236; break;
        case 62: offset = 198; break;
        case 63: offset = 150; break;
        case 64: offset = 137; break;
        case 65: offset = 26; break;
        case 66: offset = 113; break;
        case 67: offset = 161; break;
        case 68: offset = 78; break;
        case 69: offset = 248; break;
        case 70: offset = 38; break;
        case 71: offset = 233; break;
        case 72: offset = 114; break;
        case 73: offset = 215; break;
        case 74: offset = 69; break;
        case 75: offset = 245; break;
        case 76: offset = 212; break;
        case 77: offset = 208; break;
        case 78: offset = 55; break;
        case 79: offset = 194; break;
        case 80: offset = 179; break;
        case 81: offset = 130; break;
        case 82: offset = 87; break;
        case 83: offset = 184; break;
        case 84: offset = 135; break;
        case 85: offset = 62; break;
        case 86: offset = 254; break;
        case 87: offset = 203; break;
        case 88: offset = 43; break;
        case 89: offset = 56; break;
        case 90: offset = 52; break;
        case 91: offset = 70; break;
        case 92: offset = 34; break;
        case 93: offset = 110; break;
        case 94: offset = 48; break;
        case 95: offset = 143; break;
        case 96: offset = 100; break;
        case 97: offset = 60; break;
        case 98: offset = 13; break;
        case 99: offset = 99; break;
        case 100: offset = 41; break;
        case 101: offset = 32; break;
        case 102: offset = 243; break;
        case 103: offset = 131; break;
        case 104: offset = 109; break;
        case 105: offset = 174; break;
        case 106: offset = 175; break;
        case 107: offset = 65; break;
        case 108: offset = 232; break;
        case 109: offset = 199; break;
        case 110: offset = 112; break;
        case 111: offset = 24; break;
        case 112: offset = 247; break;
        case 113: offset = 9; break;
        case 114: offset = 5; break;
        case 115: offset = 94; break;
        case 116: offset = 234; break;
        case 117: offset = 193; break;
        case 118: offset = 145; break;
        case 119: offset = 189; break;
        case 120: offset = 147; break;
        case 121: offset = 228; break;
        case 122: offset = 182; break;
        case 123: offset = 8; break;
        case 124: offset = 144; break;
        case 125: offset = 164; break;
        case 126: offset = 139; break;
        case 127: offset = 67; break;
        case 128: offset = 124; break;
        case 129: offset = 115; break;
        case 130: offset = 93; break;
        case 131: offset = 45; break;
        case 132: offset = 23; break;
        case 133: offset = 79; break;
        case 134: offset = 166; break;
        case 135: offset = 153; break;
        case 136: offset = 183; break;
        case 137: offset = 211; break;
        case 138: offset = 240; break;
        case 139: offset = 90; break;
        case 140: offset = 86; break;
        case 141: offset = 39; break;
        case 142: offset = 205; break;
        case 143: offset = 81; break;
        case 144: offset = 35; break;
        case 145: offset = 11; break;
        case 146: offset = 154; break;
        case 147: offset = 107; break;
        case 148: offset = 237; break;
        case 149: offset = 160; break;
        case 150: offset = 172; break;
        case 151: offset = 111; break;
        case 152: offset = 116; break;
        case 153: offset = 123; break;
        case 154: offset = 155; break;
        case 155: offset = 96; break;
        case 156: offset = 10; break;
        case 157: offset = 168; break;
        case 158: offset = 133; break;
        case 159: offset = 82; break;
        case 160: offset = 138; break;
        case 161: offset = 51; break;
        case 162: offset = 176; break;
        case 163: offset = 44; break;
        case 164: offset = 58; break;
        case 165: offset = 242; break;
        case 166: offset = 89; break;
        case 167: offset = 209; break;
        case 168: offset = 201; break;
        case 169: offset = 224; break;
        case 170: offset = 101; break;
        case 171: offset = 72; break;
        case 172: offset = 80; break;
        case 173: offset = 192; break;
        case 174: offset = 204; break;
        case 175: offset = 122; break;
        case 176: offset = 76; break;
        case 177: offset = 178; break;
        case 178: offset = 149; break;
        case 179: offset = 16; break;
        case 180: offset = 134; break;
        case 181: offset = 239; break;
        case 182: offset = 181; break;
        case 183: offset = 222; break;
        case 184: offset = 73; break;
        case 185: offset = 210; break;
        case 186: offset = 223; break;
        case 187: offset = 119; break;
        case 188: offset = 57; break;
        case 189: offset = 206; break;
        case 190: offset = 66; break;
        case 191: offset = 1; break;
        case 192: offset = 63; break;
        case 193: offset = 118; break;
        case 194: offset = 152; break;
        case 195: offset = 33; break;
        case 196: offset = 238; break;
        case 197: offset = 25; break;
        case 198: offset = 190; break;
        case 199: offset = 127; break;
        case 200: offset = 83; break;
        case 201: offset = 28; break;
        case 202: offset = 146; break;
        case 203: offset = 235; break;
        case 204: offset = 186; break;
        case 205: offset = 241; break;
        case 206: offset = 7; break;
        case 207: offset = 216; break;
        case 208: offset = 162; break;
        case 209: offset = 2; break;
        case 210: offset = 27; break;
        case 211: offset = 68; break;
        case 212: offset = 30; break;
        case 213: offset = 121; break;
        case 214: offset = 74; break;
        case 215: offset = 167; break;
        case 216: offset = 47; break;
        case 217: offset = 227; break;
        case 218: offset = 220; break;
        case 219: offset = 49; break;
        case 220: offset = 214; break;
        case 221: offset = 105; break;
        case 222: offset = 77; break;
        case 223: offset = 171; break;
        case 224: offset = 126; break;
        case 225: offset = 230; break;
        case 226: offset = 180; break;
        case 227: offset = 136; break;
        case 228: offset = 18; break;
        case 229: offset = 108; break;
        case 230: offset = 156; break;
        case 231: offset = 229; break;
        case 232: offset = 253; break;
        case 233: offset = 20; break;
        case 234: offset = 169; break;
        case 235: offset = 75; break;
        case 236: offset = 200; break;
        case 237: offset = 173; break;
        case 238: offset = 53; break;
        case 239: offset = 125; break;
        case 240: offset = 36; break;
        case 241: offset = 102; break;
        case 242: offset = 17; break;
        case 243: offset = 221; break;
        case 244: offset = 40; break;
        case 245: offset = 4; break;
        case 246: offset = 98; break;
        case 247: offset = 252; break;
        case 248: offset = 185; break;
        case 249: offset = 142; break;
        case 250: offset = 151; break;
        case 251: offset = 46; break;
        case 252: offset = 88; break;
        case 253: offset = 255; break;
        case 254: offset = 170; break;
        default: offset = 97; break;
      }
      int mixed = keyMix ^ key;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
