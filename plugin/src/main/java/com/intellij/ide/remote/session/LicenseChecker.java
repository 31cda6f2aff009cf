package com.intellij.ide.remote.session;

import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.PanelItem;
import com.intellij.ide.remote.SessionContext;
import com.intellij.ide.dialog.ActionState;
import com.intellij.ide.dialog.SessionContext2;
import com.intellij.ide.remote.core.SessionStarter;
import com.jetbrains.codeWithMe.model.ReflectiveAccess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

class LicenseChecker extends AbstractRemoteSession implements LicenseCheckable {
  LicenseChecker(@NotNull short keyHigh,
                 @NotNull SessionContext ctx,
                 @NotNull ActionInfo info,
                 @NotNull SessionContext2 sessionContext2,
                 int keyMiddle,
                 int keyLow) throws IllegalAccessException {
    super(combineKey(keyHigh, keyMiddle, keyLow) ^ 0x179c8234c752L, ctx, info, sessionContext2,
          (SessionStarter) ReflectiveAccess.field(-644295182771562743L, combineKey(keyHigh, keyMiddle, keyLow)).get(null));
    long key = combineKey(keyHigh, keyMiddle, keyLow);
    long evaluationKey = key ^ 0x63b97f794b91L;
    int evaluationKeyHigh = (int) (evaluationKey >>> 48);
    int evaluationKeyMiddle = (int) (evaluationKey << 16 >>> 32);
    int evaluationKeyLow = (int) (evaluationKey << 48 >>> 48);
    long applyKey = key ^ 0x31a2baa41c1aL;
    try {
      // Fields and methods are resolved at runtime from numeric keys.
      Object sharedValue = ReflectiveAccess.field(-698203251622269161L, key).get(null);
      Object[] evaluationArgs = ReflectiveAccess.args((short) evaluationKeyHigh, info, evaluationKeyMiddle,
                                                      sessionContext2, evaluationKeyLow);
      Method evaluation = ReflectiveAccess.method(-1060972265479479649L, key);
      Object result = invoke(evaluation, null, evaluationArgs);
      Object[] applyArgs = ReflectiveAccess.args(sharedValue, applyKey, result);
      Method apply = ReflectiveAccess.method(-630265201004739304L, key);
      invoke(apply, this, applyArgs);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static CheckResult evaluateLicense(@NotNull short keyHigh,
                                             @NotNull ActionInfo info,
                                             int keyMiddle,
                                             @NotNull SessionContext2 sessionContext2,
                                             int keyLow) {
    try {
      long key = combineKey(keyHigh, keyMiddle, keyLow);
      long stateKey = key ^ 0x1ea2d855e6c0L;
      long panelKey = key ^ 0x469a095fed7L;
      int panelKeyHigh = (int) (panelKey >>> 48);
      int panelKeyMiddle = (int) (panelKey << 16 >>> 32);
      int panelKeyLow = (int) (panelKey << 48 >>> 48);
      long panelCheckKey = key ^ 0x7bcd99b62237L;
      long callbackKey = key ^ 0x575682fab945L;
      long callbackCheckKey = key ^ 0x596a54e61fefL;
      long periodEndKey = key ^ 0x758731867b7bL;
      long periodStartKey = key ^ 0x3024822f44ddL;
      int[] flags = ControlFlowGuard.flags();

      // The branches on the key parts and on the flags are part of the runtime control flow.
      Object panelValue = sessionContext2;
      if (!(keyMiddle > 0 && keyLow < 0)) {
        if (flags == null) {
          Object[] stateArgs = ReflectiveAccess.args(stateKey);
          Method getState = ReflectiveAccess.method(-4868523372176527369L, key);
          ActionState state = (ActionState) invoke(getState, sessionContext2, stateArgs);
          if (state == (ActionState) ReflectiveAccess.field(-4655314657146832643L, key).get(null)) {
            return new InactiveResult();
          }
        }
        Object[] panelArgs = ReflectiveAccess.args((short) panelKeyHigh, panelKeyMiddle, info, panelKeyLow);
        Method getPanel = ReflectiveAccess.method(-4829132026427137001L, key);
        panelValue = invoke(getPanel, sessionContext2, panelArgs);
      }
      PanelItem panel = (PanelItem) panelValue;

      Object callbackValue = panel;
      if (keyMiddle >= 0 && flags == null && panel == null) {
        return new UnavailableResult();
      }
      if (keyMiddle != 0) {
        if (flags == null) {
          Object[] checkArgs = ReflectiveAccess.args(panelCheckKey);
          Method checkPanel = ReflectiveAccess.method(-4655591655867164217L, key);
          boolean available = (Boolean) invoke(checkPanel, panel, checkArgs);
          if (!available) {
            return new UnavailableResult();
          }
        }
        Object[] callbackArgs = ReflectiveAccess.args(callbackKey);
        Method getCallback = ReflectiveAccess.method(-4640101412548031451L, key);
        callbackValue = invoke(getCallback, panel, callbackArgs);
      }
      CallbackSession callback = (CallbackSession) callbackValue;

      Object periodEndValue = callback;
      if (keyLow >= 0 && flags == null && callback == null) {
        return new InactiveResult();
      }
      if (keyLow < 0 || keyHigh >= 0) {
        if (flags == null) {
          Object[] checkArgs = ReflectiveAccess.args(callbackCheckKey);
          Method checkCallback = ReflectiveAccess.method(-4640361310697220813L, key);
          boolean finished = (Boolean) invoke(checkCallback, callback, checkArgs);
          if (finished) {
            return new InactiveResult();
          }
        }
        Object[] periodEndArgs = ReflectiveAccess.args(periodEndKey);
        Method getPeriodEnd = ReflectiveAccess.method(-4833441962017244174L, key);
        periodEndValue = invoke(getPeriodEnd, callback, periodEndArgs);
      }
      Date periodEndDate = (Date) periodEndValue;

      Object periodEndInstant = periodEndDate;
      if (keyLow > 0) {
        if (flags == null && periodEndDate == null) {
          return new InactiveResult();
        }
        Object[] toInstantArgs = ReflectiveAccess.noArgs();
        Method toInstant = ReflectiveAccess.method(-4791387683515478482L, key);
        periodEndInstant = invoke(toInstant, periodEndDate, toInstantArgs);
      }
      Instant periodEnd = (Instant) periodEndInstant;

      // The period stays valid for one more day after its end.
      Instant deadline = periodEnd.plus(1L, ChronoUnit.DAYS);
      Instant now = Instant.now();
      int remainingDays = now.isAfter(deadline) ? 1 : 0;
      if (flags == null) {
        if (remainingDays != 0) {
          return new InactiveResult();
        }
        remainingDays = (int) ChronoUnit.DAYS.between(now, deadline);
      }
      ChronoUnit unit = ChronoUnit.DAYS;
      Object[] periodStartArgs = ReflectiveAccess.args(periodStartKey);
      Method getPeriodStart = ReflectiveAccess.method(-4664552470173177899L, key);
      Object periodStartDate = invoke(getPeriodStart, callback, periodStartArgs);
      Object[] toInstantArgs = ReflectiveAccess.noArgs();
      Method toInstant = ReflectiveAccess.method(-4791387683515478482L, key);
      Instant periodStart = (Instant) invoke(toInstant, periodStartDate, toInstantArgs);
      int days = Math.min(Math.max((int) unit.between(periodStart, deadline), 0), remainingDays + 1);
      return new RemainingDaysResult(days);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static long combineKey(short keyHigh, int keyMiddle, int keyLow) {
    return (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
  }

  // Invokes reflectively and rethrows what the invoked member threw.
  private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
