package com.intellij.ide.F.I.F;

import com.intellij.icons.AllIcons;
import com.intellij.ide.F.I.zX;
import com.intellij.openapi.util.Pair;
import com.jetbrains.codeWithMe.model.q;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class h extends b implements R {
  private static final @NotNull z2<@NotNull Boolean> e;
  private static final @NotNull z2<@NotNull Boolean> d;
  private @Nullable f A;
  private static final String[] c;
  private static final String[] f;

  // Unpacks the encrypted string table that a(int, int, int) decodes lazily.
  static {
    String[] table = new String[11];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0019';
    int position = -1;
    int key = 113;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int charCount = chars.length;
      int index = 0;
      do {
        int salt;
        switch (index % 7) {
          case 0:
            salt = 35;
            break;
          case 1:
            salt = 122;
            break;
          case 2:
            salt = 85;
            break;
          case 3:
            salt = 35;
            break;
          case 4:
            salt = 101;
            break;
          case 5:
            salt = 51;
            break;
          default:
            salt = 62;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ salt));
        index++;
      } while (index < charCount);
      table[count++] = new String(chars).intern();
      if ((position += segmentLength) < packedLength) {
        segmentLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      segmentLength = '\u0006';
      position = -1;
      key = 17;
      lastBlock = true;
    }
    c = table;
    f = new String[11];
    e = new z2<>();
    d = new z2<>();
  }

  h(@NotNull com.intellij.ide.F.d context,
    @NotNull com.intellij.ide.F.o descriptor,
    @NotNull long seed,
    @NotNull com.intellij.ide.F.I.zH sessionContext,
    @NotNull com.intellij.ide.F.b.o configSource,
    @NotNull zX suite) {
    super(context, descriptor, seed ^ 0x3232706e47bfL, sessionContext, configSource, suite);
    long setupKey = seed ^ 0x40977dec0c3aL;
    try {
      // Members are reached through the reflective lookup table in q.
      Object[] args = q.a(setupKey);
      Method method = q.d(-1996893656775754917L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void w(long seed) {
    try {
      long propertyKey = seed ^ 0x57c9ada002f7L;
      long lookupKey = seed ^ 0x3b65b123c935L;
      long messageKey = seed ^ 0x6ea9599659f3L;
      int messageHigh = (int) (messageKey >>> 48);
      int messageMiddle = (int) (messageKey << 16 >>> 32);
      int messageLow = (int) (messageKey << 48 >>> 48);
      long linkKey = seed ^ 0x64401e1da927L;
      long filterKey = seed ^ 0x33f04a100514L;
      long visibilityKey = seed ^ 0x1599d0abbcedL;
      long listenerKey = seed ^ 0x43345943d503L;
      long updateKey = seed ^ 0x4e44f467dacdL;
      int updateHigh = (int) (updateKey >>> 48);
      int updateMiddle = (int) (updateKey << 16 >>> 32);
      int updateLow = (int) (updateKey << 48 >>> 48);
      Object[] args;
      Method method;

      args = q.a(q.c(-1640972320959473283L, seed).get(null), propertyKey, Boolean.valueOf(false));
      method = q.d(-1608419173714191371L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      args = q.a(q.c(-1697432265872047331L, seed).get(null), propertyKey, Boolean.valueOf(false));
      method = q.d(-1608419173714191371L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      args = q.a(q.c(-1697302128706822798L, seed).get(null), propertyKey, Boolean.valueOf(false));
      method = q.d(-1608419173714191371L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object property = q.c(-1640628840075010557L, seed).get(null);
      args = q.d();
      method = q.d(-1559933405602990558L, seed);
      Object value;
      try {
        value = method.invoke(null, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      args = q.a(property, propertyKey, value);
      method = q.d(-1608419173714191371L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object owner = q.c(-1590337907822793289L, seed).get(this);
      args = q.a(lookupKey);
      method = q.d(-1696419115916913060L, seed);
      Object items;
      try {
        items = method.invoke(owner, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      args = q.a(items);
      method = q.d(-1600329277906577180L, seed);
      Object sequence;
      try {
        sequence = method.invoke(null, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      args = q.a((Function<com.intellij.ide.F.I.s, String>) com.intellij.ide.F.I.s::j);
      method = q.d(-1600309457829412496L, seed);
      Object mapped;
      try {
        mapped = method.invoke(sequence, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      args = q.a("");
      method = q.d(-1690802459858459765L, seed);
      Object joined;
      try {
        joined = method.invoke(mapped, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      String details = (String) joined;

      Object linkProperty = q.c(-1642236711011347878L, seed).get(null);
      args = q.a((short) messageHigh, messageMiddle, messageLow,
          a(308276640 - (char) -3760, 308145570 + (char) -23099, (int) seed), new Object[0]);
      method = q.d(-1515089776767971428L, seed);
      String label;
      try {
        label = (String) method.invoke(null, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      args = q.a(linkProperty, propertyKey, new V(linkKey, label, AllIcons.Ide.External_link_arrow, details));
      method = q.d(-1608419173714191371L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      Object groupProperty = q.c(-1641336924533646347L, seed).get(null);
      args = q.a(q.c(-1623763180345635620L, seed).get(null), q.c(-1623705306122970124L, seed).get(null),
          q.c(-1623642365153878068L, seed).get(null), q.c(-1623605917652101389L, seed).get(null));
      method = q.d(-1714139586544935293L, seed);
      Object group;
      try {
        group = method.invoke(null, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      args = q.a(groupProperty, propertyKey, group);
      method = q.d(-1608419173714191371L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      args = q.a(q.c(-1640894377831730208L, seed).get(null), q.c(-1640628840075010557L, seed).get(null),
          (Function<Set, Boolean>) selection -> {
            try {
              long lambdaSeed = 81178498676502L;
              int[] guard = z2.z();
              Object[] callArgs = q.d();
              Method call = q.d(-5302946130562051239L, lambdaSeed);
              boolean result;
              try {
                result = (Boolean) call.invoke(selection, callArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              if (guard == null) {
                result = !result;
              }
              return result;
            } catch (Throwable thrown) {
              throw rethrow(thrown);
            }
          }, filterKey);
      method = q.d(-1653145823678694818L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      args = q.a(q.c(-1640972320959473283L, seed).get(null), q.c(-1593408067755205824L, seed).get(null),
          q.c(-1640628840075010557L, seed).get(null),
          (BiFunction<k, Set, Boolean>) (item, selection) -> {
            try {
              long lambdaSeed = 24160672940208L;
              long checkKey = lambdaSeed ^ 0x1780ff708739L;
              long kindKey = lambdaSeed ^ 0x637d5599222dL;
              int[] guard = z2.z();
              Object kind = item;
              if (guard == null) {
                if (item == null) {
                  return false;
                }
                Object[] callArgs = q.a(checkKey);
                Method call = q.d(198663579616008484L, lambdaSeed);
                boolean rejected;
                try {
                  rejected = (Boolean) call.invoke(item, callArgs);
                } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
                }
                if (rejected) {
                  return false;
                }
                callArgs = q.a(kindKey);
                call = q.d(198212488264831982L, lambdaSeed);
                try {
                  kind = call.invoke(item, callArgs);
                } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
                }
              }
              if (kind != (com.intellij.ide.F.b.f) q.c(213114455387507521L, lambdaSeed).get(null)) {
                return false;
              }
              Object[] callArgs = q.d();
              Method call = q.d(130176381326107903L, lambdaSeed);
              boolean result;
              try {
                result = (Boolean) call.invoke(selection, callArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              if (guard != null) {
                return result;
              }
              return !result;
            } catch (Throwable thrown) {
              throw rethrow(thrown);
            }
          }, visibilityKey);
      method = q.d(-1654845679834541415L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      args = q.a(listenerKey, q.c(-1651475509846979232L, seed).get(null), (Consumer<zR>) target -> {
        try {
          long lambdaSeed = 10277554583801L;
          long handlerKey = lambdaSeed ^ 0x4137a6e04667L;
          int[] guard = z2.z();
          if (guard == null && target == null) {
            return;
          }
          Object[] callArgs = q.a(handlerKey, q.c(8825761691157030374L, lambdaSeed).get(null),
              (Consumer<f>) node -> {
                try {
                  long innerSeed = 74712706618316L;
                  long attachKey = innerSeed ^ 0x3730c059ba93L;
                  long detachKey = innerSeed ^ 0x5bb2353ef144L;
                  int detachHigh = (int) (detachKey >>> 48);
                  int detachMiddle = (int) (detachKey << 16 >>> 32);
                  int detachLow = (int) (detachKey << 48 >>> 48);
                  int[] innerGuard = z2.z();
                  if (innerGuard == null && node instanceof R) {
                    Object[] innerArgs = q.a(attachKey);
                    Method innerCall = q.d(-8060498186401604131L, innerSeed);
                    try {
                      innerCall.invoke(this, innerArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                  } else {
                    Object[] innerArgs = q.a((short) detachHigh, detachMiddle, detachLow);
                    Method innerCall = q.d(-8060554345201165748L, innerSeed);
                    try {
                      innerCall.invoke(this, innerArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                  }
                  q.c(-8061068230254603081L, innerSeed).set(this, node);
                } catch (Throwable thrown) {
                  throw rethrow(thrown);
                }
              });
          Method call = q.d(8835621631437387678L, lambdaSeed);
          try {
            call.invoke(target, callArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      method = q.d(-1597158651054349869L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }

      args = q.a(q.c(-1640972320959473283L, seed).get(null), (short) updateHigh, updateMiddle, updateLow,
          q.c(-1697432265872047331L, seed).get(null), (Consumer<Pair>) pair -> {
            try {
              long lambdaSeed = 34044831523626L;
              long checkKey = lambdaSeed ^ 0x42bc1c90865fL;
              long refreshKey = lambdaSeed ^ 0x7698d99c3bcL;
              int[] guard = z2.z();
              boolean accepted = (Boolean) pair.getFirst();
              if (guard == null) {
                if (!accepted) {
                  return;
                }
                accepted = (Boolean) pair.getSecond();
                if (!accepted) {
                  return;
                }
                Object[] callArgs = q.a(checkKey, q.c(-2249850270691207739L, lambdaSeed).get(null));
                Method call = q.d(-2205235405943573924L, lambdaSeed);
                Object checked;
                try {
                  checked = call.invoke(this, callArgs);
                } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
                }
                accepted = (Boolean) checked;
              }
              if (!accepted) {
                return;
              }
              Object[] callArgs = q.a(refreshKey);
              Method call = q.d(-2250639379269889847L, lambdaSeed);
              try {
                call.invoke(this, callArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
            } catch (Throwable thrown) {
              throw rethrow(thrown);
            }
          });
      method = q.d(-1602303573455424226L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void S(long seed) {
    try {
      long propertyKey = seed ^ 0x285117f1c035L;
      long lookupKey = seed ^ 0x28891a894c2aL;
      long kindKey = seed ^ 0x247a5c20bc2L;
      int[] guard = z2.z();
      boolean special = q.c(3076629349209042468L, seed).get(this) instanceof C;
      Object[] args;
      Method method;
      z2 flag = (z2) q.c(3076951595078623152L, seed).get(null);
      if (guard == null) {
        args = q.a(flag, propertyKey, Boolean.valueOf(true));
        method = q.d(3129932266680572215L, seed);
        try {
          method.invoke(this, args);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        if (!special) {
          Object property = q.c(3168615883157314753L, seed).get(null);
          args = q.d();
          method = q.d(2925227929477936352L, seed);
          Object value;
          try {
            value = method.invoke(null, args);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          args = q.a(property, propertyKey, value);
          method = q.d(3129932266680572215L, seed);
          try {
            method.invoke(this, args);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        flag = (z2) q.c(3107884331287468418L, seed).get(null);
      }
      args = q.a(lookupKey, flag);
      method = q.d(3102984678752630825L, seed);
      Object found;
      try {
        found = method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      k item = (k) found;
      boolean matches;
      if (seed >= 0L && guard == null && item == null) {
        matches = false;
      } else {
        Object current = item;
        Object expected = guard;
        if (seed >= 0L) {
          if (guard == null) {
            args = q.a(kindKey);
            method = q.d(3111793896268069377L, seed);
            try {
              current = method.invoke(item, args);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          }
          expected = q.c(3105868891579261614L, seed).get(null);
        }
        matches = current == (com.intellij.ide.F.b.f) expected;
      }
      z2 target = (z2) q.c(3077081972577190367L, seed).get(null);
      boolean state = matches;
      if (guard == null) {
        state = !state;
      }
      args = q.a(target, propertyKey, Boolean.valueOf(state));
      method = q.d(3129932266680572215L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private void p(short offset, int middle, int low) {
    try {
      long seed = (long) offset << 48 | (long) middle << 32 >>> 16 | (long) low << 48 >>> 48;
      Object[] args = q.a(q.c(7017993254773511271L, seed).get(null), seed ^ 0x44d3e2968be2L, Boolean.valueOf(false));
      Method method = q.d(6969509894963598048L, seed);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void z(@NotNull X key, long key_dk, boolean value_dk) {
    try {
      long readKey = key_dk ^ 0x593653335967L;
      long writeKey = key_dk ^ 0x59ee5e4bd578L;
      int[] guard = z2.z();
      Object[] args = q.a(readKey, q.c(4518340663145302412L, key_dk).get(null));
      Method method = q.d(4493877330174651748L, key_dk);
      Object current;
      try {
        current = method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      HashSet set = new HashSet<>((Collection) current);
      if (guard == null) {
        if (value_dk) {
          args = q.a(key);
          method = q.d(4611603726763555178L, key_dk);
          try {
            method.invoke(set, args);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          if (key_dk <= 0L) {
            return;
          }
        } else {
          args = q.a(key);
          method = q.d(4611649026128552527L, key_dk);
          try {
            ((Boolean) method.invoke(set, args)).booleanValue();
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
      }
      args = q.a(q.c(4518340663145302412L, key_dk).get(null), writeKey, set);
      method = q.d(4477336071859686522L, key_dk);
      try {
        method.invoke(this, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void i(long seed) {
    try {
      long lookupKey = seed ^ 0x43bd20395c2eL;
      long registerKey = seed ^ 0x28b67c154498L;
      int[] guard = z2.z();
      Object[] args = q.a(this, lookupKey);
      Method method = q.d(2555902097693575305L, seed);
      zR target;
      try {
        target = (zR) method.invoke(null, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      if (seed <= 0L) {
        return;
      }
      if (guard == null && target == null) {
        return;
      }
      args = q.a(registerKey);
      method = q.d(2555958248730731487L, seed);
      try {
        method.invoke(target, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Decodes the table entry selected by offset and key, caching the result.
  private static String a(int offset, int len, int key) {
    int idx = (offset ^ key ^ 0x17cd) & 0xffff;
    if (f[idx] == null) {
      char[] chars = c[idx].toCharArray();
      char keyVal = 127;
      switch (chars[0] & 255) {
        case 0:
          keyVal = (char) 214;
          break;
        case 1:
          keyVal = (char) 42;
          break;
        case 2:
          keyVal = (char) 49;
          break;
        case 3:
          keyVal = (char) 225;
          break;
        case 4:
          keyVal = (char) 170;
          break;
        case 5:
          keyVal = (char) 93;
          break;
        case 6:
          keyVal = (char) 89;
          break;
        case 7:
          keyVal = (char) 245;
          break;
        case 8:
          keyVal = (char) 10;
          break;
        case 9:
          keyVal = (char) 108;
          break;
        case 10:
          keyVal = (char) 181;
          break;
        case 11:
          keyVal = (char) 63;
          break;
        case 12:
          keyVal = (char) 139;
          break;
        case 13:
          keyVal = (char) 8;
          break;
        case 14:
          keyVal = (char) 28;
          break;
        case 15:
          keyVal = (char) 182;
          break;
        case 16:
          keyVal = (char) 30;
          break;
        case 17:
          keyVal = (char) 218;
          break;
        case 18:
          keyVal = (char) 103;
          break;
        case 19:
          keyVal = (char) 149;
          break;
        case 20:
          keyVal = (char) 56;
          break;
        case 21:
          keyVal = (char) 22;
          break;
        case 22:
          keyVal = (char) 65;
          break;
        case 23:
          keyVal = (char) 217;
          break;
        case 24:
          keyVal = (char) 220;
          break;
        case 25:
          keyVal = (char) 101;
          break;
        case 26:
          keyVal = (char) 14;
          break;
        case 27:
          keyVal = (char) 255;
          break;
        case 28:
          keyVal = (char) 64;
          break;
        case 29:
          keyVal = (char) 113;
          break;
        case 30:
          keyVal = (char) 144;
          break;
        case 31:
          keyVal = (char) 236;
          break;
        case 32:
          keyVal = (char) 177;
          break;
        case 33:
          keyVal = (char) 106;
          break;
        case 34:
          keyVal = (char) 235;
          break;
        case 35:
          keyVal = (char) 71;
          break;
        case 36:
          keyVal = (char) 145;
          break;
        case 37:
          keyVal = (char) 133;
          break;
        case 38:
          keyVal = (char) 53;
          break;
        case 39:
          keyVal = (char) 179;
          break;
        case 40:
          keyVal = (char) 98;
          break;
        case 41:
          keyVal = (char) 70;
          break;
        case 42:
          keyVal = (char) 91;
          break;
        case 43:
          keyVal = (char) 138;
          break;
        case 44:
          keyVal = (char) 96;
          break;
        case 45:
          keyVal = (char) 78;
          break;
        case 46:
          keyVal = (char) 97;
          break;
        case 47:
          keyVal = (char) 104;
          break;
        case 48:
          keyVal = (char) 90;
          break;
        case 49:
          keyVal = (char) 55;
          break;
        case 50:
          keyVal = (char) 40;
          break;
        case 51:
          keyVal = (char) 211;
          break;
        case 52:
          keyVal = (char) 159;
          break;
        case 53:
          keyVal = (char) 88;
          break;
        case 54:
          keyVal = (char) 5;
          break;
        case 55:
          keyVal = (char) 141;
          break;
        case 56:
          keyVal = (char) 45;
          break;
        case 57:
          keyVal = (char) 209;
          break;
        case 58:
          keyVal = (char) 192;
          break;
        case 59:
          keyVal = (char) 158;
          break;
        case 60:
          keyVal = (char) 58;
          break;
        case 61:
          keyVal = (char) 191;
          break;
        case 62:
          keyVal = (char) 95;
          break;
        case 63:
          keyVal = (char) 86;
          break;
        case 64:
          keyVal = (char) 184;
          break;
        case 65:
          keyVal = (char) 213;
          break;
        case 66:
          keyVal = (char) 228;
          break;
        case 67:
          keyVal = (char) 194;
          break;
        case 68:
          keyVal = (char) 20;
          break;
        case 69:
          keyVal = (char) 203;
          break;
        case 70:
          keyVal = (char) 107;
          break;
        case 71:
          keyVal = (char) 46;
          break;
        case 72:
          keyVal = (char) 69;
          break;
        case 73:
          keyVal = (char) 200;
          break;
        case 74:
          keyVal = (char) 21;
          break;
        case 75:
          keyVal = (char) 131;
          break;
        case 76:
          keyVal = (char) 223;
          break;
        case 77:
          keyVal = (char) 73;
          break;
        case 78:
          keyVal = (char) 187;
          break;
        case 79:
          keyVal = (char) 180;
          break;
        case 80:
          keyVal = (char) 77;
          break;
        case 81:
          keyVal = (char) 197;
          break;
        case 82:
          keyVal = (char) 37;
          break;
        case 83:
          keyVal = (char) 128;
          break;
        case 84:
          keyVal = (char) 19;
          break;
        case 85:
          keyVal = (char) 59;
          break;
        case 86:
          keyVal = (char) 238;
          break;
        case 87:
          keyVal = (char) 201;
          break;
        case 88:
          keyVal = (char) 12;
          break;
        case 89:
          keyVal = (char) 146;
          break;
        case 90:
          keyVal = (char) 242;
          break;
        case 91:
          keyVal = (char) 79;
          break;
        case 92:
          keyVal = (char) 246;
          break;
        case 93:
          keyVal = (char) 199;
          break;
        case 94:
          keyVal = (char) 155;
          break;
        case 95:
          keyVal = (char) 202;
          break;
        case 96:
          keyVal = (char) 121;
          break;
        case 97:
          keyVal = (char) 31;
          break;
        case 98:
          keyVal = (char) 196;
          break;
        case 99:
          keyVal = (char) 33;
          break;
        case 100:
          keyVal = (char) 48;
          break;
        case 101:
          keyVal = (char) 18;
          break;
        case 102:
          keyVal = (char) 109;
          break;
        case 103:
          keyVal = (char) 224;
          break;
        case 104:
          keyVal = (char) 26;
          break;
        case 105:
          keyVal = (char) 173;
          break;
        case 106:
          keyVal = (char) 234;
          break;
        case 107:
          keyVal = (char) 9;
          break;
        case 108:
          keyVal = (char) 68;
          break;
        case 109:
          keyVal = (char) 122;
          break;
        case 110:
          keyVal = (char) 1;
          break;
        case 111:
          keyVal = (char) 137;
          break;
        case 112:
          keyVal = (char) 24;
          break;
        case 113:
          keyVal = (char) 36;
          break;
        case 114:
          keyVal = (char) 243;
          break;
        case 115:
          keyVal = (char) 87;
          break;
        case 116:
          keyVal = (char) 165;
          break;
        case 117:
          keyVal = (char) 60;
          break;
        case 118:
          keyVal = (char) 227;
          break;
        case 119:
          keyVal = (char) 226;
          break;
        case 120:
          keyVal = (char) 193;
          break;
        case 121:
          keyVal = (char) 230;
          break;
        case 122:
          keyVal = (char) 216;
          break;
        case 123:
          keyVal = (char) 119;
          break;
        case 124:
          keyVal = (char) 237;
          break;
        case 125:
          keyVal = (char) 189;
          break;
        case 126:
          keyVal = (char) 27;
          break;
        case 127:
          keyVal = (char) 185;
          break;
        case 128:
          keyVal = (char) 44;
          break;
        case 129:
          keyVal = (char) 172;
          break;
        case 130:
          keyVal = (char) 240;
          break;
        case 131:
          keyVal = (char) 154;
          break;
        case 132:
          keyVal = (char) 183;
          break;
        case 133:
          keyVal = (char) 135;
          break;
        case 134:
          keyVal = (char) 94;
          break;
        case 135:
          keyVal = (char) 62;
          break;
        case 136:
          keyVal = (char) 175;
          break;
        case 137:
          keyVal = (char) 32;
          break;
        case 138:
          keyVal = (char) 153;
          break;
        case 139:
          keyVal = (char) 171;
          break;
        case 140:
          keyVal = (char) 11;
          break;
        case 141:
          keyVal = (char) 176;
          break;
        case 142:
          keyVal = (char) 160;
          break;
        case 143:
          keyVal = (char) 23;
          break;
        case 144:
          keyVal = (char) 204;
          break;
        case 145:
          keyVal = (char) 120;
          break;
        case 146:
          keyVal = (char) 205;
          break;
        case 147:
          keyVal = (char) 41;
          break;
        case 148:
          keyVal = (char) 219;
          break;
        case 149:
          keyVal = (char) 66;
          break;
        case 150:
          keyVal = (char) 13;
          break;
        case 151:
          keyVal = (char) 85;
          break;
        case 152:
          keyVal = (char) 239;
          break;
        case 153:
          keyVal = (char) 140;
          break;
        case 154:
          keyVal = (char) 34;
          break;
        case 155:
          keyVal = (char) 208;
          break;
        case 156:
          keyVal = (char) 99;
          break;
        case 157:
          keyVal = (char) 222;
          break;
        case 158:
          keyVal = (char) 157;
          break;
        case 159:
          keyVal = (char) 221;
          break;
        case 160:
          keyVal = (char) 156;
          break;
        case 161:
          keyVal = (char) 254;
          break;
        case 162:
          keyVal = (char) 134;
          break;
        case 163:
          keyVal = (char) 111;
          break;
        case 164:
          keyVal = (char) 105;
          break;
        case 165:
          keyVal = (char) 166;
          break;
        case 166:
          keyVal = (char) 54;
          break;
        case 167:
          keyVal = (char) 117;
          break;
        case 168:
          keyVal = (char) 39;
          break;
        case 169:
          keyVal = (char) 147;
          break;
        case 170:
          keyVal = (char) 0;
          break;
        case 171:
          keyVal = (char) 110;
          break;
        case 172:
          keyVal = (char) 248;
          break;
        case 173:
          keyVal = (char) 15;
          break;
        case 174:
          keyVal = (char) 174;
          break;
        case 175:
          keyVal = (char) 215;
          break;
        case 176:
          keyVal = (char) 118;
          break;
        case 177:
          keyVal = (char) 38;
          break;
        case 178:
          keyVal = (char) 83;
          break;
        case 179:
          keyVal = (char) 80;
          break;
        case 180:
          keyVal = (char) 16;
          break;
        case 181:
          keyVal = (char) 74;
          break;
        case 182:
          keyVal = (char) 249;
          break;
        case 183:
          keyVal = (char) 76;
          break;
        case 184:
          keyVal = (char) 92;
          break;
        case 185:
          keyVal = (char) 61;
          break;
        case 186:
          keyVal = (char) 207;
          break;
        case 187:
          keyVal = (char) 126;
          break;
        case 188:
          keyVal = (char) 3;
          break;
        case 189:
          keyVal = (char) 142;
          break;
        case 190:
          keyVal = (char) 162;
          break;
        case 191:
          keyVal = (char) 132;
          break;
        case 192:
          keyVal = (char) 129;
          break;
        case 193:
          keyVal = (char) 178;
          break;
        case 194:
          keyVal = (char) 136;
          break;
        case 195:
          keyVal = (char) 75;
          break;
        case 196:
          keyVal = (char) 251;
          break;
        case 197:
          keyVal = (char) 233;
          break;
        case 198:
          keyVal = (char) 148;
          break;
        case 199:
          keyVal = (char) 67;
          break;
        case 200:
          keyVal = (char) 6;
          break;
        case 201:
          keyVal = (char) 247;
          break;
        case 202:
          keyVal = (char) 115;
          break;
        case 203:
          keyVal = (char) 84;
          break;
        case 204:
          keyVal = (char) 100;
          break;
        case 205:
          keyVal = (char) 102;
          break;
        case 206:
          keyVal = (char) 252;
          break;
        case 207:
          keyVal = (char) 151;
          break;
        case 208:
          keyVal = (char) 152;
          break;
        case 209:
          keyVal = (char) 114;
          break;
        case 210:
          keyVal = (char) 72;
          break;
        case 211:
          keyVal = (char) 188;
          break;
        case 212:
          keyVal = (char) 35;
          break;
        case 213:
          keyVal = (char) 167;
          break;
        case 214:
          keyVal = (char) 231;
          break;
        case 215:
          keyVal = (char) 244;
          break;
        case 216:
          keyVal = (char) 143;
          break;
        case 217:
          keyVal = (char) 125;
          break;
        case 218:
          keyVal = (char) 229;
          break;
        case 219:
          keyVal = (char) 52;
          break;
        case 220:
          keyVal = (char) 29;
          break;
        case 221:
          keyVal = (char) 169;
          break;
        case 222:
          keyVal = (char) 47;
          break;
        case 223:
          keyVal = (char) 17;
          break;
        case 224:
          keyVal = (char) 43;
          break;
        case 225:
          keyVal = (char) 212;
          break;
        case 226:
          keyVal = (char) 241;
          break;
        case 227:
          keyVal = (char) 163;
          break;
        case 228:
          keyVal = (char) 123;
          break;
        case 229:
          keyVal = (char) 232;
          break;
        case 230:
          keyVal = (char) 82;
          break;
        case 231:
          keyVal = (char) 116;
          break;
        case 232:
          keyVal = (char) 161;
          break;
        case 233:
          keyVal = (char) 195;
          break;
        case 234:
          keyVal = (char) 7;
          break;
        case 235:
          keyVal = (char) 2;
          break;
        case 236:
          keyVal = (char) 250;
          break;
        case 237:
          keyVal = (char) 164;
          break;
        case 238:
          keyVal = (char) 81;
          break;
        case 239:
          keyVal = (char) 168;
          break;
        case 240:
          keyVal = (char) 210;
          break;
        case 241:
          keyVal = (char) 130;
          break;
        case 242:
          keyVal = (char) 4;
          break;
        case 243:
          keyVal = (char) 51;
          break;
        case 244:
          keyVal = (char) 112;
          break;
        case 245:
          keyVal = (char) 50;
          break;
        case 246:
          keyVal = (char) 57;
          break;
        case 247:
          keyVal = (char) 190;
          break;
        case 248:
          keyVal = (char) 198;
          break;
        case 249:
          keyVal = (char) 186;
          break;
        case 250:
          keyVal = (char) 25;
          break;
        case 251:
          keyVal = (char) 124;
          break;
        case 252:
          keyVal = (char) 206;
          break;
        case 253:
          keyVal = (char) 253;
          break;
        case 254:
          keyVal = (char) 150;
          break;
      }
      int shift = keyVal;
      int mixed = len ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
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
      f[idx] = new String(chars).intern();
    }
    return f[idx];
  }

  // Throws the given throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
