/*
 * Builds a remote-session action group and prepares IDE action runs. Most steps are reflective
 * calls whose Method or Field ReflectionBridge looks up from a numeric handle and a 64-bit key
 * packed from three ids. The constructor first lets resolveScope check its arguments and supply
 * the superclass scope, then builds a group of zero or one menu items and registers the group, the
 * ActionInfo and a name mapping on the new instance. The static helpers query or close the focused
 * dialog, turn an action id into a Runnable and choose a project DataContext, and several of them
 * branch on the array returned by Channel.getFlags. Text comes from a table unpacked in the static
 * initializer and decoded per slot on first use by decode, and failures are rethrown unchecked
 * through sneakyThrow.
 */
package com.intellij.ide.remote.session;

import com.intellij.ide.DataManager;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.dialog.CodeWithMeDialog;
import com.intellij.ide.dialog.SessionContext;
import com.intellij.ide.remote.session.SessionScope;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.util.PlatformUtils;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends RemoteInvoker and implements ClientActionListener. The constructor stores its values
 * through reflective instance calls made on this, while every other method is static and keeps no
 * per-instance state.
 */
@SuppressWarnings("unused")
class ClientActionRunner extends RemoteInvoker implements ClientActionListener {
  /**
   * Assigned as the last step of the static initializer, after both string arrays exist.
   */
  private static final Logger logger;
  /**
   * Raw table filled by the static initializer. decode indexes it by slot, so a slot must be below
   * its length of 12.
   */
  private static final String[] encodedStrings;
  /**
   * Per-slot cache of decoded strings, all null until decode fills a slot on first use. A filled
   * entry is reused for every later call to that slot, whatever seed is passed then.
   */
  private static final String[] decodedStrings;

  /**
   * Packs the three ids into one key, hands the superclass a scope and a key-derived value, then
   * builds a group holding at most one item and registers it on this instance. Every reflective
   * call unwraps InvocationTargetException so the callee's own exception escapes, and the outer
   * catch rethrows anything unchecked.
   */
  ClientActionRunner(@NotNull short sessionId, @NotNull ActionInfo actionInfo, int projectId, int windowId, @NotNull SessionContext ctx) {
    // The scope comes from resolveScope, which also performs the null checks, so they run before
    // any code in this constructor body. The second argument is the packed key XORed with a fixed
    // constant.
    super(resolveScope(sessionId, actionInfo, projectId, windowId, ctx),
        ((long) sessionId << 48 | (long) projectId << 32 >>> 16 | (long) windowId << 48 >>> 48) ^ 0x59e07d303ee2L);
    try {
      // Layout: sessionId in bits 48-63, the low 32 bits of projectId in bits 16-47, the low 16
      // bits of windowId in bits 0-15. Example: sessionId 1, projectId 2 and windowId 3 give
      // 0x0001_0000_0002_0003.
      long key = (long) sessionId << 48 | (long) projectId << 32 >>> 16 | (long) windowId << 48 >>> 48;
      // Each derived key XORs the packed key with its own constant, so each call site gets
      // differently masked fields that the same shifts can still split apart.
      long runnableKey = key ^ 0x71689937f52dL;
      long titleKey = key ^ 0xea579a26218L;
      long valueKey = key ^ 0x37c58d94391cL;
      long mappingKey = key ^ 0x53fc6a243effL;
      // Unpacks runnableKey with the reverse shifts: >>>48 for the top short, <<16>>>32 for the
      // middle int and <<48>>>48 for the low field. The low field comes back in 0..65535, so only
      // non-negative 16-bit window values keep their value through the round trip.
      Object[] runnableArgs = ReflectionBridge.args((short) (runnableKey >>> 48), (int) (runnableKey << 16 >>> 32),
          decode(-845794710 + -(char) -18142, -845794710 + -(char) -4608, (int) key), (int) (runnableKey << 48 >>> 48));
      Method runnableMethod = ReflectionBridge.method(-3199258283032467138L, key);
      Runnable runnable;
      try {
        // Static call (receiver null) that yields the Runnable. A null result means the group
        // below is built with no items.
        runnable = (Runnable) runnableMethod.invoke(null, runnableArgs);
      } catch (InvocationTargetException e) {
        // Rethrows the callee's own exception rather than the reflection wrapper, and the outer
        // catch passes it on with its type unchanged.
        throw e.getTargetException();
      }
      ActionMenuItem item;
      if (runnable != null) {
        // Same static method handle as the group title below, with titleKey unpacked and an empty
        // trailing array. Only the decoded table entry differs between the two calls.
        Object[] titleArgs = ReflectionBridge.args((short) (titleKey >>> 48), (int) (titleKey << 16 >>> 32), (int) (titleKey << 48 >>> 48),
            decode(-845794710 + -(char) -18143, -845925780 - -(char) -10233, (int) key), new Object[0]);
        Method titleMethod = ReflectionBridge.method(-3381585479632718729L, key);
        String title;
        try {
          title = (String) titleMethod.invoke(null, titleArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The handler closes over runnable. The reflective callback runs first, and if it throws,
        // runnable is never run.
        item = new ActionMenuItem(title, event -> {
          try {
            // callbackKey is a fixed constant, not derived from the ids, so this callback receives
            // the same argument for every instance.
            long callbackKey = 132976256474937L;
            Object[] callbackArgs = ReflectionBridge.args(callbackKey ^ 0x5179bdcabecfL);
            Method callback = ReflectionBridge.method(-2537751437063053960L, callbackKey);
            try {
              callback.invoke(null, callbackArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            runnable.run();
          } catch (Throwable t) {
            // Lets the lambda throw checked exceptions it cannot declare.
            throw sneakyThrow(t);
          }
        });
      } else {
        item = null;
      }
      // Zero or one element. The group itself is still created when no runnable was produced.
      final ActionMenuItem[] array = item != null ? new ActionMenuItem[]{item} : new ActionMenuItem[0];
      Object[] groupTitleArgs = ReflectionBridge.args((short) (titleKey >>> 48), (int) (titleKey << 16 >>> 32), (int) (titleKey << 48 >>> 48),
          decode(-845794710 + -(char) -18144, 845794710 + (char) -11705, (int) key), new Object[0]);
      Method groupTitleMethod = ReflectionBridge.method(-3381585479632718729L, key);
      String groupTitle;
      try {
        groupTitle = (String) groupTitleMethod.invoke(null, groupTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The group is built from the title, the false flag and the array exactly as prepared above.
      final ActionGroupItem f = new ActionGroupItem(groupTitle, false, array);
      // The first argument is read from a static field. putInfo below reuses the same
      // instance-method handle with a different field, so one method stores both the group and
      // actionInfo, each under valueKey.
      Object[] groupArgs = ReflectionBridge.args(ReflectionBridge.field(-3312738630445810574L, key).get(null), valueKey, f);
      Method putGroup = ReflectionBridge.method(-3294700591457853410L, key);
      try {
        putGroup.invoke(this, groupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] infoArgs = ReflectionBridge.args(ReflectionBridge.field(-3311175856440499912L, key).get(null), valueKey, actionInfo);
      Method putInfo = ReflectionBridge.method(-3294700591457853410L, key);
      try {
        putInfo.invoke(this, infoArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // value2 reads the same static field that supplied putInfo's first argument, so the mapping
      // below is registered under the value that actionInfo was stored with.
      final Object value = ReflectionBridge.field(-3247191535973415242L, key).get(null);
      final Object value2 = ReflectionBridge.field(-3311175856440499912L, key).get(null);
      Object[] contextArgs = ReflectionBridge.args(ctx);
      Method contextMethod = ReflectionBridge.method(-3245210704332119400L, key);
      try {
        // Static call that receives only the session context. It runs before the mapping
        // registration that captures ctx.
        contextMethod.invoke(null, contextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The function calls ctx.getPresentableName each time it is applied, so ctx stays reachable
      // for as long as the mapping is held.
      Object[] mappingArgs = ReflectionBridge.args(value, value2,
          (Function<ActionInfo, String>) info -> ctx.getPresentableName(info), mappingKey);
      Method mappingMethod = ReflectionBridge.method(-3249988498857279051L, key);
      try {
        // Invoked on this, like the two put calls, and mappingKey is derived from the packed ids.
        mappingMethod.invoke(this, mappingArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      // Any throwable leaves the constructor with its original type, so callers can receive
      // checked exceptions that are not declared here.
      throw sneakyThrow(t);
    }
  }

  // Runs the not-null checks before the superclass is built and looks up its scope.
  private static SessionScope resolveScope(short sessionId, ActionInfo actionInfo, int projectId, int windowId, SessionContext ctx) {
    // Both null checks call reportNull, which never returns normally, so the scope field is read
    // only when actionInfo and ctx are non-null. The ids play no part in the checks and only feed
    // the key used to resolve the field.
    try {
      long key = (long) sessionId << 48 | (long) projectId << 32 >>> 16 | (long) windowId << 48 >>> 48;
      if (actionInfo == null) {
        // Index 0 makes reportNull take its default branches, and index 1 below selects its case-1
        // first argument.
        reportNull(0);
      }
      if (ctx == null) {
        reportNull(1);
      }
      return (SessionScope) ReflectionBridge.field(-3243050955903703527L, key).get(null);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns null when flags is null and the focused dialog is not a CodeWithMeDialog, which
   * includes having no dialog at all, because instanceof fails on null. Otherwise it asks the
   * focused dialog, through an instance method resolved from the packed key, and returns its
   * answer. When flags is non-null the instanceof check is skipped and the cast is applied to
   * whatever DialogWrapper has focus.
   */
  @Nullable
  private static Boolean isFocusedDialogOfType(short sessionId, int projectId, int windowId) {
    try {
      long key = (long) sessionId << 48 | (long) projectId << 32 >>> 16 | (long) windowId << 48 >>> 48;
      long queryKey = key ^ 0xc3938ab22e4L;
      final int[] flags = Channel.getFlags();
      final DialogWrapper findInstanceFromFocus = DialogWrapper.findInstanceFromFocus();
      if (flags == null) {
        if (!(findInstanceFromFocus instanceof CodeWithMeDialog)) {
          return null;
        }
      }
      CodeWithMeDialog dialog = (CodeWithMeDialog) findInstanceFromFocus;
      Object[] args = ReflectionBridge.args(queryKey);
      Method method = ReflectionBridge.method(4041025934353953394L, key);
      boolean result;
      try {
        // The reflective result is unboxed to a primitive and boxed again on return, so this path
        // yields TRUE or FALSE, never null.
        result = (Boolean) method.invoke(dialog, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Asks a static reflective check, passing the three fields of hostId XORed with a constant. Only
   * an explicit FALSE stops it, so a null answer lets the close go ahead. The focused
   * DialogWrapper is then closed with exit code 0 and isOk true, which is DialogWrapper's OK exit.
   */
  private static void closeFocusedDialog(long hostId) {
    try {
      final long n = hostId ^ 0x77462b415a0dL;
      final int[] flags = Channel.getFlags();
      Object[] args = ReflectionBridge.args((short) (n >>> 48), (int) (n << 16 >>> 32), (int) (n << 48 >>> 48));
      Method method = ReflectionBridge.method(7063381952979654964L, hostId);
      Boolean allowed;
      try {
        allowed = (Boolean) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Boolean.FALSE.equals handles a null answer without unboxing it.
      if (Boolean.FALSE.equals(allowed)) {
        return;
      }
      final DialogWrapper findInstanceFromFocus = DialogWrapper.findInstanceFromFocus();
      // When flags is null, a missing focused dialog ends the call without closing anything.
      if (flags == null) {
        if (findInstanceFromFocus == null) {
          return;
        }
      }
      findInstanceFromFocus.close(0, true);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a Runnable for actionId through a static reflective factory, with hostId, sessionId and
   * windowId packed as in the constructor. An Exception from the factory, including its unwrapped
   * target exception, is logged through a Logger read from a static field and becomes a null
   * result. An Error escapes that catch and leaves through sneakyThrow.
   */
  @Nullable
  private static Runnable createLoggedRunnable(@NotNull short hostId, int sessionId, @NotNull String actionId, int windowId) {
    try {
      final long key = (long) hostId << 48 | (long) sessionId << 32 >>> 16 | (long) windowId << 48 >>> 48;
      final long n2 = key ^ 0x58f1f65e536aL;
      final int[] flags = Channel.getFlags();
      // This extra static call, with the constant 2, is made only when both flags and actionId are
      // null. If it returns, execution continues to the factory call.
      if (flags == null && actionId == null) {
        Object[] args = ReflectionBridge.args(2);
        Method method = ReflectionBridge.method(2786405571201116772L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        // n2 is split into the short and two ints, and actionId is placed between the short and
        // the ints.
        Object[] args = ReflectionBridge.args((short) (n2 >>> 48), actionId, (int) (n2 << 16 >>> 32), (int) (n2 << 48 >>> 48));
        Method method = ReflectionBridge.method(2786543642625972144L, key);
        try {
          return (Runnable) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (Exception ex) {
        ((Logger) ReflectionBridge.field(2786098113816062807L, key).get(null)).error(ex);
        // Null tells the caller that no runnable exists, and the failure shows only in the log.
        return null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Resolves actionId to an AnAction, builds one AnActionEvent up front and returns a Runnable
   * that performs the action, or null when a gate fails. actionId comes second and sessionId third
   * here, unlike in createLoggedRunnable, though the key packing is the same. The sign of hostId
   * chooses the path: non-negative values go through a reflective permission check and a
   * reflective data context, negative values skip both.
   */
  @Nullable
  private static Runnable createActionRunner(@NotNull short hostId, @NotNull String actionId, int sessionId, int windowId) {
    try {
      final long key = (long) hostId << 48 | (long) sessionId << 32 >>> 16 | (long) windowId << 48 >>> 48;
      final long n = key ^ 0x1c01390f4dcaL;
      final long n2 = key ^ 0x3dd7667b99bfL;
      final int[] flags = Channel.getFlags();
      // A null actionId triggers a static call with the constant 3. If that call returns,
      // execution continues.
      if (actionId == null) {
        Object[] args = ReflectionBridge.args(3);
        Method method = ReflectionBridge.method(8485087273778608398L, key);
        try {
          method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // A positive windowId requires a running application, and zero or negative windowId skips
      // this check.
      if (windowId > 0 && ApplicationManager.getApplication() == null) {
        return null;
      }
      // skipAction starts true on a JetBrains client. For hostId >= 0 with flags null, a client
      // returns at once, otherwise the reflective answer decides and only an explicit FALSE skips
      // the action. Example: not a client and an answer of null, so skipAction becomes false and
      // the action proceeds.
      boolean skipAction = PlatformUtils.isJetBrainsClient();
      if (hostId >= 0 && flags == null) {
        if (skipAction) {
          return null;
        }
        Object[] args = ReflectionBridge.args((short) (n >>> 48), (int) (n << 16 >>> 32), (int) (n << 48 >>> 48));
        Method method = ReflectionBridge.method(8485141450568224499L, key);
        Boolean dialogResult;
        try {
          dialogResult = (Boolean) method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        skipAction = Boolean.FALSE.equals(dialogResult);
      }
      if (skipAction) {
        return null;
      }
      // An unknown id gives null here, and both paths then return null. A non-negative hostId
      // checks it directly, while a negative hostId reaches the dataContext null check because
      // contextSource is the action itself.
      final AnAction action = ActionManager.getInstance().getAction(actionId);
      Object contextSource = action;
      if (hostId >= 0) {
        if (action == null) {
          return null;
        }
        Object[] args = ReflectionBridge.args(n2);
        // For hostId >= 0 the data context comes from a static call with n2. For a negative
        // hostId, contextSource stays the action object and is cast to DataContext as it is.
        Method method = ReflectionBridge.method(8485309402375389877L, key);
        try {
          contextSource = method.invoke(null, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      final DataContext dataContext = (DataContext) contextSource;
      // A null context from either source means there is nothing to run.
      if (dataContext == null) {
        return null;
      }
      // The event is created once, here, and the returned Runnable reuses it, so it carries the
      // data context captured now rather than at run time. The place string comes from the table.
      final AnActionEvent build = AnActionEvent.createEvent(action, dataContext, null,
          decode(-1560519420 - -(char) -32248, -1560519420 - -(char) -32051, (int) key), ActionUiKind.NONE, null);
      // Example cases: a negative hostId checks the presentation without updating it, a
      // non-negative hostId with flags null updates and then checks, and a non-negative hostId
      // with flags set does neither and always yields a Runnable.
      if (hostId < 0 || flags == null) {
        if (hostId >= 0) {
          ActionUtil.updateAction(action, build);
        }
        if (!build.getPresentation().isEnabledAndVisible()) {
          return null;
        }
      }
      // performAction runs only when the caller invokes the returned Runnable.
      return () -> ActionUtil.performAction(action, build);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Picks a project for a project-level DataContext, normally the project of the most recently
   * focused window. It falls back to the first open project only when id is positive. Example: id
   * 0 with no focused project returns null, while id 5 in the same state uses openProjects[0], or
   * returns null when no project is open. A disposed project also yields null when flags is null.
   */
  @Nullable
  private static DataContext getProjectDataContext(long id) {
    Project project = null;
    final int[] flags = Channel.getFlags();
    final Window mostRecentFocusedWindow = WindowManager.getInstance().getMostRecentFocusedWindow();
    // With flags set, the window object is cast to Project directly and the later null and
    // disposed checks are skipped.
    if (flags != null) {
      project = (Project) mostRecentFocusedWindow;
    } else if (mostRecentFocusedWindow != null) {
      // Reads PROJECT from the window's data context. A window without a project leaves project
      // null for the fallback below.
      project = CommonDataKeys.PROJECT.getData(DataManager.getInstance().getDataContext(mostRecentFocusedWindow));
    }
    if (id > 0L) {
      if (flags == null) {
        if (project == null) {
          final Project[] openProjects = ProjectManager.getInstance().getOpenProjects();
          if (openProjects.length == 0) {
            return null;
          }
          project = openProjects[0];
        }
      }
    }
    if (flags == null) {
      if (project == null || project.isDisposed()) {
        return null;
      }
    }
    return SimpleDataContext.getProjectContext(project);
  }

  /**
   * Never returns normally: it fills a three-element argument array for the format string b and
   * throws IllegalArgumentException. Element 0 depends on n (case 1, cases 2 and 3, or any other
   * value), element 1 is fixed, and element 2 depends on n (2, 3 or any other). When flags is set,
   * elements 0 and 2 stay null.
   */
  private static void reportNull(final int n) {
    // Every decode in this method uses the low 32 bits of this constant as its salt, so all of its
    // entries share one salt.
    final long n2 = 67430492758897L;
    final int[] flags = Channel.getFlags();
    final String b = decode(493740690 + (char) -6215, -493740690 + -(char) -21411, (int) n2);
    final Object[] a = new Object[3];
    if (flags == null) {
      switch (n) {
        case 1: {
          a[0] = decode(493740690 + (char) -6217, 493740690 + (char) -11428, (int) n2);
          break;
        }
        case 2:
        case 3: {
          a[0] = decode(493740690 + (char) -6218, 493740690 + (char) -9445, (int) n2);
          break;
        }
        default: {
          a[0] = decode(493740690 + (char) -6216, -493740690 + -(char) -10590, (int) n2);
          break;
        }
      }
    }
    a[1] = decode(493740690 + (char) -6219, 493740690 + (char) -21686, (int) n2);
    if (flags == null) {
      switch (n) {
        case 2: {
          a[2] = decode(493740690 + (char) -6221, 493740690 + (char) -20807, (int) n2);
          break;
        }
        case 3: {
          a[2] = decode(493740690 + (char) -6222, -493871760 - -(char) -294, (int) n2);
          break;
        }
        default: {
          a[2] = decode(493740690 + (char) -6220, 493740690 + (char) -7323, (int) n2);
          break;
        }
      }
    }
    throw new IllegalArgumentException(String.format(b, a));
  }

  /**
   * Returns the given exception itself, with no wrapping.
   */
  private static Exception passThrough(final Exception ex) {
    return ex;
  }

  // Unpacks the encoded string table; the chunks are XOR-masked with a rotating key.
  static {
    // In each pass, the character just before a chunk gives that chunk's length (the first length
    // is a constant). Each chunk character is XORed with key ^ mask, and the interned result goes
    // into the next array slot. After the first pass, the loop restarts once with a new first
    // length and key 5, and secondPart ends the loop after that pass.
    final String[] array = new String[12];
    int length = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u001a';
    int position = -1;
    int key = 57;
    boolean secondPart = false;
    while (true) {
      position++;
      final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: {
            mask = 127;
            break;
          }
          case 1: {
            mask = 22;
            break;
          }
          case 2: {
            mask = 99;
            break;
          }
          case 3: {
            mask = 121;
            break;
          }
          case 4: {
            mask = 38;
            break;
          }
          case 5: {
            mask = 121;
            break;
          }
          default: {
            mask = 97;
            break;
          }
        }
        // key stays fixed for a whole pass and only mask changes with index, so the XOR pattern
        // within a chunk repeats every 7 characters.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // length counts entries across both passes and must stay within the 12 slots of array.
      array[length++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0015';
      position = -1;
      key = 5;
      secondPart = true;
    }
    // decodedStrings starts empty with the same 12 slots, so each decode slot lines up with its
    // encoded entry.
    encodedStrings = array;
    decodedStrings = new String[12];
    logger = Logger.getInstance(ClientActionRunner.class);
  }

  // Decodes the table entry selected by index and salt and caches the result.
  private static String decode(final int index, final int seed, final int salt) {
    // slot mixes index, salt and a fixed mask and keeps the low 16 bits, and it must land below 12
    // to stay inside the table. Once a slot is filled, later calls return the cached string
    // without using seed.
    final int slot = (index ^ salt ^ 0xFFFFA93E) & 0xFFFF;
    if (ClientActionRunner.decodedStrings[slot] == null) {
      final char[] charArray = ClientActionRunner.encodedStrings[slot].toCharArray();
      int offset;
      // The low byte of the first character picks an offset from a fixed table, with 255 falling
      // to the default of 224. The offset is subtracted from both starting keys below.
      switch (charArray[0] & 0xFF) {
        default: {
          offset = 224;
          break;
        }
        case 0: {
          offset = 200;
          break;
        }
        case 1: {
          offset = 142;
          break;
        }
        case 2: {
          offset = 202;
          break;
        }
        case 3: {
          offset = 186;
          break;
        }
        case 4: {
          offset = 213;
          break;
        }
        case 5: {
          offset = 30;
          break;
        }
        case 6: {
          offset = 90;
          break;
        }
        case 7: {
          offset = 172;
          break;
        }
        case 8: {
          offset = 124;
          break;
        }
        case 9: {
          offset = 237;
          break;
        }
        case 10: {
          offset = 21;
          break;
        }
        case 11: {
          offset = 185;
          break;
        }
        case 12: {
          offset = 160;
          break;
        }
        case 13: {
          offset = 33;
          break;
        }
        case 14: {
          offset = 107;
          break;
        }
        case 15: {
          offset = 155;
          break;
        }
        case 16: {
          offset = 137;
          break;
        }
        case 17: {
          offset = 115;
          break;
        }
        case 18: {
          offset = 247;
          break;
        }
        case 19: {
          offset = 199;
          break;
        }
        case 20: {
          offset = 123;
          break;
        }
        case 21: {
          offset = 227;
          break;
        }
        case 22: {
          offset = 248;
          break;
        }
        case 23: {
          offset = 132;
          break;
        }
        case 24: {
          offset = 238;
          break;
        }
        case 25: {
          offset = 177;
          break;
        }
        case 26: {
          offset = 225;
          break;
        }
        case 27: {
          offset = 101;
          break;
        }
        case 28: {
          offset = 65;
          break;
        }
        case 29: {
          offset = 165;
          break;
        }
        case 30: {
          offset = 70;
          break;
        }
        case 31: {
          offset = 31;
          break;
        }
        case 32: {
          offset = 135;
          break;
        }
        case 33: {
          offset = 75;
          break;
        }
        case 34: {
          offset = 190;
          break;
        }
        case 35: {
          offset = 206;
          break;
        }
        case 36: {
          offset = 50;
          break;
        }
        case 37: {
          offset = 67;
          break;
        }
        case 38: {
          offset = 32;
          break;
        }
        case 39: {
          offset = 149;
          break;
        }
        case 40: {
          offset = 145;
          break;
        }
        case 41: {
          offset = 157;
          break;
        }
        case 42: {
          offset = 129;
          break;
        }
        case 43: {
          offset = 43;
          break;
        }
        case 44: {
          offset = 16;
          break;
        }
        case 45: {
          offset = 156;
          break;
        }
        case 46: {
          offset = 131;
          break;
        }
        case 47: {
          offset = 223;
          break;
        }
        case 48: {
          offset = 180;
          break;
        }
        case 49: {
          offset = 204;
          break;
        }
        case 50: {
          offset = 163;
          break;
        }
        case 51: {
          offset = 98;
          break;
        }
        case 52: {
          offset = 191;
          break;
        }
        case 53: {
          offset = 80;
          break;
        }
        case 54: {
          offset = 89;
          break;
        }
        case 55: {
          offset = 209;
          break;
        }
        case 56: {
          offset = 150;
          break;
        }
        case 57: {
          offset = 62;
          break;
        }
        case 58: {
          offset = 164;
          break;
        }
        case 59: {
          offset = 63;
          break;
        }
        case 60: {
          offset = 3;
          break;
        }
        case 61: {
          offset = 49;
          break;
        }
        case 62: {
          offset = 207;
          break;
        }
        case 63: {
          offset = 128;
          break;
        }
        case 64: {
          offset = 175;
          break;
        }
        case 65: {
          offset = 104;
          break;
        }
        case 66: {
          offset = 106;
          break;
        }
        case 67: {
          offset = 36;
          break;
        }
        case 68: {
          offset = 7;
          break;
        }
        case 69: {
          offset = 208;
          break;
        }
        case 70: {
          offset = 108;
          break;
        }
        case 71: {
          offset = 73;
          break;
        }
        case 72: {
          offset = 196;
          break;
        }
        case 73: {
          offset = 127;
          break;
        }
        case 74: {
          offset = 48;
          break;
        }
        case 75: {
          offset = 197;
          break;
        }
        case 76: {
          offset = 59;
          break;
        }
        case 77: {
          offset = 56;
          break;
        }
        case 78: {
          offset = 53;
          break;
        }
        case 79: {
          offset = 188;
          break;
        }
        case 80: {
          offset = 112;
          break;
        }
        case 81: {
          offset = 10;
          break;
        }
        case 82: {
          offset = 85;
          break;
        }
        case 83: {
          offset = 226;
          break;
        }
        case 84: {
          offset = 217;
          break;
        }
        case 85: {
          offset = 2;
          break;
        }
        case 86: {
          offset = 253;
          break;
        }
        case 87: {
          offset = 119;
          break;
        }
        case 88: {
          offset = 236;
          break;
        }
        case 89: {
          offset = 144;
          break;
        }
        case 90: {
          offset = 203;
          break;
        }
        case 91: {
          offset = 19;
          break;
        }
        case 92: {
          offset = 117;
          break;
        }
        case 93: {
          offset = 114;
          break;
        }
        case 94: {
          offset = 17;
          break;
        }
        case 95: {
          offset = 189;
          break;
        }
        case 96: {
          offset = 95;
          break;
        }
        case 97: {
          offset = 64;
          break;
        }
        case 98: {
          offset = 51;
          break;
        }
        case 99: {
          offset = 195;
          break;
        }
        case 100: {
          offset = 133;
          break;
        }
        case 101: {
          offset = 61;
          break;
        }
        case 102: {
          offset = 82;
          break;
        }
        case 103: {
          offset = 66;
          break;
        }
        case 104: {
          offset = 222;
          break;
        }
        case 105: {
          offset = 243;
          break;
        }
        case 106: {
          offset = 134;
          break;
        }
        case 107: {
          offset = 183;
          break;
        }
        case 108: {
          offset = 35;
          break;
        }
        case 109: {
          offset = 126;
          break;
        }
        case 110: {
          offset = 158;
          break;
        }
        case 111: {
          offset = 97;
          break;
        }
        case 112: {
          offset = 167;
          break;
        }
        case 113: {
          offset = 171;
          break;
        }
        case 114: {
          offset = 192;
          break;
        }
        case 115: {
          offset = 12;
          break;
        }
        case 116: {
          offset = 26;
          break;
        }
        case 117: {
          offset = 220;
          break;
        }
        case 118: {
          offset = 148;
          break;
        }
        case 119: {
          offset = 8;
          break;
        }
        case 120: {
          offset = 242;
          break;
        }
        case 121: {
          offset = 92;
          break;
        }
        case 122: {
          offset = 23;
          break;
        }
        case 123: {
          offset = 54;
          break;
        }
        case 124: {
          offset = 170;
          break;
        }
        case 125: {
          offset = 141;
          break;
        }
        case 126: {
          offset = 4;
          break;
        }
        case 127: {
          offset = 130;
          break;
        }
        case 128: {
          offset = 34;
          break;
        }
        case 129: {
          offset = 187;
          break;
        }
        case 130: {
          offset = 44;
          break;
        }
        case 131: {
          offset = 99;
          break;
        }
        case 132: {
          offset = 52;
          break;
        }
        case 133: {
          offset = 214;
          break;
        }
        case 134: {
          offset = 251;
          break;
        }
        case 135: {
          offset = 81;
          break;
        }
        case 136: {
          offset = 39;
          break;
        }
        case 137: {
          offset = 244;
          break;
        }
        case 138: {
          offset = 57;
          break;
        }
        case 139: {
          offset = 254;
          break;
        }
        case 140: {
          offset = 84;
          break;
        }
        case 141: {
          offset = 215;
          break;
        }
        case 142: {
          offset = 14;
          break;
        }
        case 143: {
          offset = 211;
          break;
        }
        case 144: {
          offset = 250;
          break;
        }
        case 145: {
          offset = 230;
          break;
        }
        case 146: {
          offset = 18;
          break;
        }
        case 147: {
          offset = 91;
          break;
        }
        case 148: {
          offset = 109;
          break;
        }
        case 149: {
          offset = 218;
          break;
        }
        case 150: {
          offset = 151;
          break;
        }
        case 151: {
          offset = 159;
          break;
        }
        case 152: {
          offset = 6;
          break;
        }
        case 153: {
          offset = 83;
          break;
        }
        case 154: {
          offset = 147;
          break;
        }
        case 155: {
          offset = 71;
          break;
        }
        case 156: {
          offset = 139;
          break;
        }
        case 157: {
          offset = 252;
          break;
        }
        case 158: {
          offset = 221;
          break;
        }
        case 159: {
          offset = 45;
          break;
        }
        case 160: {
          offset = 232;
          break;
        }
        case 161: {
          offset = 140;
          break;
        }
        case 162: {
          offset = 110;
          break;
        }
        case 163: {
          offset = 1;
          break;
        }
        case 164: {
          offset = 168;
          break;
        }
        case 165: {
          offset = 77;
          break;
        }
        case 166: {
          offset = 198;
          break;
        }
        case 167: {
          offset = 100;
          break;
        }
        case 168: {
          offset = 193;
          break;
        }
        case 169: {
          offset = 228;
          break;
        }
        case 170: {
          offset = 42;
          break;
        }
        case 171: {
          offset = 78;
          break;
        }
        case 172: {
          offset = 166;
          break;
        }
        case 173: {
          offset = 179;
          break;
        }
        case 174: {
          offset = 212;
          break;
        }
        case 175: {
          offset = 28;
          break;
        }
        case 176: {
          offset = 105;
          break;
        }
        case 177: {
          offset = 37;
          break;
        }
        case 178: {
          offset = 219;
          break;
        }
        case 179: {
          offset = 181;
          break;
        }
        case 180: {
          offset = 162;
          break;
        }
        case 181: {
          offset = 239;
          break;
        }
        case 182: {
          offset = 58;
          break;
        }
        case 183: {
          offset = 234;
          break;
        }
        case 184: {
          offset = 143;
          break;
        }
        case 185: {
          offset = 74;
          break;
        }
        case 186: {
          offset = 125;
          break;
        }
        case 187: {
          offset = 9;
          break;
        }
        case 188: {
          offset = 255;
          break;
        }
        case 189: {
          offset = 113;
          break;
        }
        case 190: {
          offset = 169;
          break;
        }
        case 191: {
          offset = 201;
          break;
        }
        case 192: {
          offset = 103;
          break;
        }
        case 193: {
          offset = 136;
          break;
        }
        case 194: {
          offset = 88;
          break;
        }
        case 195: {
          offset = 13;
          break;
        }
        case 196: {
          offset = 86;
          break;
        }
        case 197: {
          offset = 240;
          break;
        }
        case 198: {
          offset = 121;
          break;
        }
        case 199: {
          offset = 79;
          break;
        }
        case 200: {
          offset = 47;
          break;
        }
        case 201: {
          offset = 29;
          break;
        }
        case 202: {
          offset = 249;
          break;
        }
        case 203: {
          offset = 118;
          break;
        }
        case 204: {
          offset = 231;
          break;
        }
        case 205: {
          offset = 194;
          break;
        }
        case 206: {
          offset = 68;
          break;
        }
        case 207: {
          offset = 87;
          break;
        }
        case 208: {
          offset = 120;
          break;
        }
        case 209: {
          offset = 69;
          break;
        }
        case 210: {
          offset = 152;
          break;
        }
        case 211: {
          offset = 25;
          break;
        }
        case 212: {
          offset = 245;
          break;
        }
        case 213: {
          offset = 210;
          break;
        }
        case 214: {
          offset = 241;
          break;
        }
        case 215: {
          offset = 138;
          break;
        }
        case 216: {
          offset = 176;
          break;
        }
        case 217: {
          offset = 154;
          break;
        }
        case 218: {
          offset = 94;
          break;
        }
        case 219: {
          offset = 182;
          break;
        }
        case 220: {
          offset = 96;
          break;
        }
        case 221: {
          offset = 27;
          break;
        }
        case 222: {
          offset = 205;
          break;
        }
        case 223: {
          offset = 146;
          break;
        }
        case 224: {
          offset = 72;
          break;
        }
        case 225: {
          offset = 111;
          break;
        }
        case 226: {
          offset = 0;
          break;
        }
        case 227: {
          offset = 235;
          break;
        }
        case 228: {
          offset = 46;
          break;
        }
        case 229: {
          offset = 55;
          break;
        }
        case 230: {
          offset = 76;
          break;
        }
        case 231: {
          offset = 102;
          break;
        }
        case 232: {
          offset = 38;
          break;
        }
        case 233: {
          offset = 116;
          break;
        }
        case 234: {
          offset = 173;
          break;
        }
        case 235: {
          offset = 93;
          break;
        }
        case 236: {
          offset = 24;
          break;
        }
        case 237: {
          offset = 22;
          break;
        }
        case 238: {
          offset = 178;
          break;
        }
        case 239: {
          offset = 5;
          break;
        }
        case 240: {
          offset = 216;
          break;
        }
        case 241: {
          offset = 229;
          break;
        }
        case 242: {
          offset = 20;
          break;
        }
        case 243: {
          offset = 60;
          break;
        }
        case 244: {
          offset = 161;
          break;
        }
        case 245: {
          offset = 174;
          break;
        }
        case 246: {
          offset = 153;
          break;
        }
        case 247: {
          offset = 11;
          break;
        }
        case 248: {
          offset = 15;
          break;
        }
        case 249: {
          offset = 246;
          break;
        }
        case 250: {
          offset = 122;
          break;
        }
        case 251: {
          offset = 184;
          break;
        }
        case 252: {
          offset = 40;
          break;
        }
        case 253: {
          offset = 233;
          break;
        }
        case 254: {
          offset = 41;
          break;
        }
      }
      // Both starting keys come from seed ^ salt: evenKey from bits 0-7 and oddKey from bits 8-15,
      // each minus offset and wrapped into 0..255. Example: bits 0x1234 with offset 0x40 give
      // evenKey 0x34 - 0x40 = -12, wrapped to 244, and oddKey 0x12 - 0x40 = -46, wrapped to 210.
      final int bits = seed ^ salt;
      int evenKey = (bits & 0xFF) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((bits & 0xFFFF) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Characters at even positions use evenKey and odd ones use oddKey. After each XOR the key
      // is rotated right by 3 within 8 bits and mixed with the decoded character, so each output
      // depends on the earlier ones in its lane. Example: a key of 0x01 rotates to 0x20 before
      // that XOR. The first character is decoded too, even though its raw value chose the offset.
      for (int i = 0; i < charArray.length; i++) {
        if (i % 2 == 0) {
          charArray[i] = (char) (charArray[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[i]) & 0xFF;
        } else {
          charArray[i] = (char) (charArray[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[i]) & 0xFF;
        }
      }
      // Interned, so every later call for this slot returns the same String instance.
      ClientActionRunner.decodedStrings[slot] = new String(charArray).intern();
    }
    return ClientActionRunner.decodedStrings[slot];
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
    // RuntimeException return type only lets callers write throw sneakyThrow(t), so the compiler
    // treats that path as ending there.
    throw (T) thrown;
  }
}
