/*
 * Builds an abstract base whose constructor wires a fixed chain of reflective calls on itself.
 * Each step builds an argument array with q.a, resolves a Method with q.d from a constant and a
 * key XOR-derived from the seed, invokes it, and rethrows the invoked method's own exception. The
 * constructor registers a combining function, two subscribers and three mapping functions, and
 * binds the item last. The mappings call back into the z overloads, which turn an item into a k or
 * into text through a zH. Several methods take one long key split into a short, an int and an int,
 * and several paths shorten when z2.z() returns non-null.
 */
package com.intellij.ide.F.I.F;

import com.intellij.ide.F.B;
import com.intellij.ide.F.I.zH;
import com.intellij.ide.F.I.zX;
import com.intellij.ide.F.d;
import com.intellij.ide.F.j.H;
import com.intellij.ide.F.o;
import com.jetbrains.codeWithMe.model.q;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Being abstract, it is only built through a subclass constructor, which passes the seed from
 * which every key in the constructor is derived.
 */
public abstract class j extends I {
  /**
   * Assigned once from the constructor argument before any reflective step runs, and final after
   * that.
   */
  protected final @NotNull d b;
  /**
   * Holds the zH given to the constructor; the description mapping registered there captures the
   * describer parameter directly rather than reading this field.
   */
  protected final zH j;

  private boolean O;

  /**
   * The super key and each per-step key come from seed by XOR with a fixed constant, so one seed
   * always yields the same set of lookups.
   */
  protected j(@NotNull long seed, @NotNull d b, @NotNull o item, @NotNull zH describer, @NotNull zX parent) {
    super(parent, seed ^ 0x481bc834dcb6L);
    long packed = seed ^ 0x735584544a5fL;
    // The top 16 bits become the high part, bits 16 to 47 the middle and the bottom 16 bits the
    // low part; for example packed 0x0001_00000002_0003 gives high 1, middle 2 and low 3, which
    // the three-part methods rebuild with shifts.
    int packedHigh = (int) (packed >>> 48);
    int packedMiddle = (int) (packed << 16 >>> 32);
    int packedLow = (int) (packed << 48 >>> 48);
    long bindKey = seed ^ 0x263e3890db48L;
    long combineKey = seed ^ 0x646e459b6552L;
    long subscribeKey = seed ^ 0x32c3cc730cbcL;
    long mapKey = seed ^ 0x4207df20dcabL;
    try {
      // Both fields are set before the first reflective call, so any later step that reads them
      // sees the constructor's arguments.
      this.b = b;
      this.j = describer;

      // The first two calls go to the same resolved method, each with a different static value,
      // the split key and null in the fourth slot.
      Object[] args = q.a(q.c(3482797137891760794L, seed).get(null), (short) packedHigh, packedMiddle, null, packedLow);
      Method method = q.d(3483908495332765843L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      args = q.a(q.c(3507853916154731976L, seed).get(null), (short) packedHigh, packedMiddle, null, packedLow);
      method = q.d(3483908495332765843L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // A bind step with a static value, bindKey and null; the same method runs twice more below,
      // once more with null and last with item.
      args = q.a(q.c(3482083230756429350L, seed).get(null), bindKey, null);
      method = q.d(3464058383435711050L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Registers a combining function over the two values used by the first two calls; besides
      // choosing a value it sets a boolean on this recording whether the current value was
      // present.
      args = q.a(q.c(3485118007206045399L, seed).get(null), q.c(3507853916154731976L, seed).get(null),
          q.c(3482797137891760794L, seed).get(null), (BiFunction<zb, zb, zb>) (previous, current) -> {
            try {
              long combineFieldKey = 51687600120431L;
              // When z2.z() returns non-null, the current value passes through and the boolean is
              // left untouched.
              int[] combineFlags = z2.z();
              if (combineFlags != null) {
                return current;
              }
              // A present current value wins and raises the flag; otherwise the previous value is kept.
              if (current != null) {
                q.c(7375431672048834128L, combineFieldKey).setBoolean(this, true);
                return current;
              }
              q.c(7375431672048834128L, combineFieldKey).setBoolean(this, false);
              return previous;
            } catch (Throwable t) {
              throw sneakyThrow(t);
            }
          }, combineKey);
      method = q.d(3510484890681314086L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Subscribes to the combined value; the handler does nothing for a non-null value and acts
      // only on null.
      args = q.a(subscribeKey, q.c(3485118007206045399L, seed).get(null), (Consumer<zb>) value -> {
        try {
          long valueKey = 73961683233903L;
          long packedValue = valueKey ^ 0x4abd88e15412L;
          int valueHigh = (int) (packedValue >>> 48);
          int valueMiddle = (int) (packedValue << 16 >>> 32);
          int valueLow = (int) (packedValue << 48 >>> 48);
          if (value != null) {
            return;
          }
          z2 state;
          // A boolean read from this picks which of two static z2 values is passed, with the key
          // split into three parts, to a method on this.
          if (q.c(2907812712928155728L, valueKey).getBoolean(this)) {
            state = (z2) q.c(3321501908895270103L, valueKey).get(null);
          } else {
            state = (z2) q.c(3378649033540666245L, valueKey).get(null);
          }
          Object[] stateArgs = q.a(state, (short) valueHigh, valueMiddle, null, valueLow);
          Method stateSetter = q.d(3320399468409614046L, valueKey);
          try {
            stateSetter.invoke(this, stateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      method = q.d(3488795873616754796L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Maps the value that item is later bound to into another value through the instance z
      // overload, turning each item into a k.
      args = q.a(q.c(3480638980979591045L, seed).get(null), q.c(3483612246855598956L, seed).get(null),
          (Function<o, k>) this::z, mapKey);
      method = q.d(3508771772680184801L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Binds a second source value to null; the Runnable mapping below reads from this source.
      args = q.a(q.c(3483562183006102133L, seed).get(null), bindKey, null);
      method = q.d(3464058383435711050L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Subscribes to the value produced by the item-to-k mapping.
      args = q.a(subscribeKey, q.c(3480638980979591045L, seed).get(null), (Consumer<k>) entry -> {
        try {
          long entryKey = 127541699660104L;
          long checkKey = entryKey ^ 0x71863a974ec1L;
          long valueKey = entryKey ^ 0x57b907eebd5L;
          long notifyKey = entryKey ^ 0x2f6d224d2022L;
          int[] entryFlags = z2.z();
          Object current = entry;
          // With no flags the entry is first asked whether to skip and otherwise replaced by a
          // value read from it; with flags present the entry itself is what gets tested for null.
          if (entryFlags == null) {
            Object[] checkArgs = q.a(checkKey);
            Method check = q.d(-3802817645721022244L, entryKey);
            boolean skip;
            try {
              skip = (Boolean) check.invoke(entry, checkArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (skip) {
              return;
            }
            Object[] valueArgs = q.a(valueKey);
            Method valueGetter = q.d(-3803194004515481066L, entryKey);
            try {
              current = valueGetter.invoke(entry, valueArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // Only a non-null result triggers the call on this, which carries a static value,
          // notifyKey and null.
          if (current != null) {
            Object[] notifyArgs = q.a(q.c(-3804961098465158881L, entryKey).get(null), notifyKey, null);
            Method notifier = q.d(-3785055670190229216L, entryKey);
            try {
              notifier.invoke(this, notifyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      method = q.d(3488795873616754796L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Maps the null-bound source into a Runnable: a null source gives a null Runnable, any other
      // gives one that calls a method on this with a single derived key.
      args = q.a(q.c(3590532179787652839L, seed).get(null), q.c(3483562183006102133L, seed).get(null),
          (Function<com.intellij.jbaccount.C.j, Runnable>) target -> target != null ? () -> {
            try {
              long runKey = 19223928394293L;
              Object[] runArgs = q.a(runKey ^ 0x10f4f548222eL);
              Method runner = q.d(6197883882456503073L, runKey);
              try {
                runner.invoke(this, runArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable t) {
              throw sneakyThrow(t);
            }
          } : null, mapKey);
      method = q.d(3508771772680184801L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The item is bound only after both mappings that read from this value have been registered,
      // using the same bind method as the two null bindings.
      args = q.a(q.c(3483612246855598956L, seed).get(null), bindKey, item);
      method = q.d(3464058383435711050L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The last mapping turns the bound item into text through the static three-part z overload,
      // passing describer and the key split into high, middle and low parts.
      args = q.a(q.c(3511604273096074466L, seed).get(null), q.c(3483612246855598956L, seed).get(null),
          (Function<o, String>) target -> {
            try {
              long describeKey = 122828230222062L;
              long packedDescribe = describeKey ^ 0x4ee1ebcf7dbL;
              Object[] describeArgs = q.a(target, (short) (int) (packedDescribe >>> 48), describer,
                  (int) (packedDescribe << 16 >>> 32), (int) (packedDescribe << 48 >>> 48));
              Method describe = q.d(-1956731719994200276L, describeKey);
              try {
                return (String) describe.invoke(null, describeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable t) {
              throw sneakyThrow(t);
            }
          }, mapKey);
      method = q.d(3508771772680184801L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Passes the item, a derived key and a value read from this to one static call, then hands its
   * result to a second static call whose return is cast to k.
   */
  protected final k<com.intellij.jbaccount.C.j> z(@NotNull o item) {
    try {
      long key = 119520420473681L;
      Object[] args = q.a(item, key ^ 0x185f2af78f3L, q.c(-6259550524643201669L, key).get(this));
      Method method = q.d(-6300249959151924954L, key);
      Object created;
      try {
        created = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = q.a(created);
      Method wrap = q.d(-6259897735468883701L, key);
      try {
        return (k) wrap.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static @Nullable com.intellij.jbaccount.C.j z(@NotNull o item, @NotNull long key, @NotNull zH describer) {
    try {
      long packed = key ^ 0x67d12c2d9394L;
      int packedHigh = (int) (packed >>> 48);
      int packedMiddle = (int) (packed << 16 >>> 32);
      int packedLow = (int) (packed << 48 >>> 48);
      int[] flags = z2.z();
      Object result = describer;
      if (flags == null) {
        Object[] args = q.a((short) packedHigh, packedMiddle, item, packedLow);
        Method method = q.d(-3334887239764063916L, key);
        Object described;
        try {
          described = method.invoke(describer, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] wrapArgs = q.a(described);
        Method wrap = q.d(-3317715404943679269L, key);
        Object wrapped;
        try {
          wrapped = wrap.invoke(null, wrapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] mapArgs = q.a((Function<B, com.intellij.jbaccount.C.j>) entry -> {
          try {
            long entryKey = 112386628434624L;
            Object[] entryArgs = q.a(entryKey ^ 0x3fe8f5c9bd64L);
            Method getter = q.d(-4919508699506391036L, entryKey);
            try {
              return (com.intellij.jbaccount.C.j) getter.invoke(entry, entryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
        Method map = q.d(-3317488900294543025L, key);
        Object mapped;
        try {
          mapped = map.invoke(wrapped, mapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] fallbackArgs = q.a(null);
        Method unwrap = q.d(-3407405826967430220L, key);
        try {
          result = unwrap.invoke(mapped, fallbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (com.intellij.jbaccount.C.j) result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * The key is rebuilt from its parts: high shifted up 48, middle shifted up 32 and back down 16
   * into bits 16 to 47, and low kept to 16 bits by the shift pair, so sign bits of a negative
   * short or int never reach other parts; only the item is then passed to describer.
   */
  protected static String z(o item, @NotNull short high, @NotNull zH describer, int middle, int low) {
    try {
      long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
      Object[] args = q.a(item);
      Method method = q.d(1515214563295894450L, key);
      try {
        return (String) method.invoke(describer, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads one static value first, looks up a C.j on this using a second static value, converts it
   * through a static call, then makes two calls to the same method on this: the first stores the
   * converted result under the first value, the second passes the second value with null.
   */
  private void f(long key) {
    try {
      long lookupKey = key ^ 0x5dc5aca2156eL;
      long updateKey = key ^ 0x5d1da1da9971L;
      Object first = q.c(8247442861178537404L, key).get(null);
      Object[] args = q.a(lookupKey, q.c(8241977072920715340L, key).get(null));
      Method method = q.d(8238334330102669677L, key);
      Object found;
      try {
        found = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The lookup and conversion come before both update calls because the converted result is an
      // argument of the first one.
      args = q.a((com.intellij.jbaccount.C.j) found);
      method = q.d(8244416456281438785L, key);
      Object converted;
      try {
        converted = method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = q.a(first, updateKey, converted);
      method = q.d(8226868828234842227L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      args = q.a(q.c(8241977072920715340L, key).get(null), updateKey, null);
      method = q.d(8226868828234842227L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Compares a value looked up on this against one read through a getter on an instance holder,
   * both treated as o.
   */
  boolean F_3(long key) {
    try {
      long lookupKey = key ^ 0x30056ec5d4bfL;
      long getterKey = key ^ 0xfb15dfabb7aL;
      Object[] args = q.a(lookupKey, q.c(-5498807171369222012L, key).get(null));
      Method method = q.d(-5510967041998511940L, key);
      Object found;
      try {
        found = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      o current = (o) found;
      Object holder = q.c(-5495909912875681824L, key).get(this);
      args = q.a(getterKey);
      method = q.d(-5488958981155753089L, key);
      o other;
      try {
        other = (o) method.invoke(holder, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The looked-up value must be non-null here, since equals is called on it directly.
      return current.equals(other);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Takes the key in three parts, rebuilds it as in the describe overload, and starts from a
   * boolean check made on this.
   */
  public boolean C_4(short high, int middle, int low) {
    try {
      long key = (long) high << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
      long checkKey = key ^ 0x5ab451b80b6fL;
      int[] flags = z2.z();
      Object[] args = q.a(checkKey);
      Method method = q.d(-5128384798967046891L, key);
      boolean result;
      try {
        result = (Boolean) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second check only runs for a non-negative middle part and when no flags are set.
      if (middle >= 0 && flags == null) {
        // Inside that branch a false first result returns at once, so the holder's check runs only
        // after the first one passed; outside the branch the first result is returned as is.
        if (!result) {
          return false;
        }
        Object holder = q.c(-5128285292741532409L, key).get(this);
        args = q.d();
        method = q.d(-5132023850906590238L, key);
        try {
          result = (Boolean) method.invoke(holder, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Sends handler through a method on this along with a target chosen by the key's sign and the
   * flags.
   */
  void z(@NotNull long key, @NotNull H handler) {
    try {
      long checkKey = key ^ 0x76d733e70ea6L;
      long sendKey = key ^ 0x460a505a5606L;
      int[] flags = z2.z();
      Object target = flags;
      // Only a positive key leads to the check and to the static target; a zero or negative key
      // sends the z2.z() result itself, which may be null, as the target.
      if (key > 0L) {
        if (flags == null) {
          Object[] checkArgs = q.a(checkKey);
          Method check = q.d(-4819558238425884452L, key);
          boolean allowed;
          try {
            allowed = (Boolean) check.invoke(this, checkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A false check ends the call without sending the handler.
          if (!allowed) {
            return;
          }
        }
        target = q.c(-4825167368023842665L, key).get(null);
      }
      Object[] args = q.a(target, sendKey, handler);
      Method method = q.d(-4801771188627124476L, key);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * The cast to T is erased, so the original Throwable is rethrown unchanged even when checked;
   * the RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
   * treats the path as ending there.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
