/*
 * Answers tree queries about ActionInfo nodes by looking up the component or dispatcher stored for
 * a node and forwarding the work to it. The forwarding goes through Method and field objects that
 * ReflectionBridge resolves from a numeric id and a long key. The constructor fills a field-held
 * map from the components of the given StringTable, and every later query reads that map first, so
 * construction must finish before any query. Each entry point takes a key, whole or split into
 * short, int and int parts, and XORs it with fixed constants to build the keys it passes on.
 * Reflective failures are unwrapped and rethrown unchecked through sneakyThrow.
 */
package com.intellij.ide.remote;

import com.intellij.ide.remote.ActionContext;
import com.intellij.ide.remote.ActionDescription;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.PanelItem;
import com.intellij.ide.dialog.ActionModel;
import com.intellij.ide.dialog.SessionContext;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.jbaccount.callback.CallbackSession;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the same table and renderer to BaseSession and implements SessionContext. The long key
 * arguments the methods receive are never kept; they only steer the reflective lookups and the
 * derived keys of that call.
 */
final class RemoteTreeModel extends BaseSession implements SessionContext {
  /**
   * Set once from the constructor's owner argument and never reassigned, since it is final.
   */
  private final ActionInfo owner;
  /**
   * Holds a non-null value: the constructor calls newFormattedException(0) before any field is
   * assigned when the argument is null, and that method always ends by throwing.
   */
  @NotNull
  private final ActionModel rootDescriptor;
  /**
   * Caller-supplied description, marked as a detailed description context; assigned once in the
   * constructor.
   */
  private final ActionDescription context;

  /**
   * A HashMap, so lookups use the keys' equals and hashCode and a null key is allowed. It does no
   * locking of its own, so writes from several threads need outside coordination.
   */
  private final Map<ActionInfo, NodeComponent> nodeMap = new HashMap<>();

  /**
   * The same table handed to the BaseSession constructor. It is package-private and final, so
   * classes in this package can read it but not replace it.
   */
  final StringTable stringTable;

  /**
   * Raw entries produced once by the static initializer. decryptString reads one entry by index
   * and never writes to this array.
   */
  private static final String[] encodedStrings;
  /**
   * Lazy cache parallel to encodedStrings, with eight slots. decryptString fills a slot on first
   * request, and a null slot means that entry has not been computed yet.
   */
  private static final String[] decodedStrings;

  // Decodes the packed string table; the cache is filled lazily by decryptString.
  static {
    // Holds up to eight chunks; count is the next free slot, so the packed sources may yield at
    // most eight chunks in total.
    String[] strings = new String[8];
    int count = 0;
    String packed = "";
    // The length is read once per source, and the outer loop stops reading chunks once the offset
    // reaches it.
    int packedLength = ""
        .length();
    // The first chunk length is this char's numeric value. Each later length is read from the
    // packed text itself, at the position just past the previous chunk.
    char chunkLength = '>';
    // Starts at -1 because each outer iteration increments before slicing. That increment also
    // steps over the length char that precedes every later chunk.
    int offset = -1;
    decode:
    while (true) {
      // XOR seed for the current source: 33 while reading the first source, then 53 after the
      // switch further down.
      int seed = 33;
      offset++;
      // Each chunk is an independent substring, so decoding one chunk never touches the chars of
      // another.
      String chunk = packed.substring(offset, offset + chunkLength);
      // -1 marks the first source and 0 the second. The completion switch below uses it to decide
      // whether running out of text means switching sources or finishing.
      int phase = -1;
      while (true) {
        int currentPhase = phase;
        // toCharArray gives a fresh array, so the XOR loop edits that array in place and the
        // packed text is left as it was.
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        int position = 0;
        int xorSeed = seed;
        int ready;
        // ready switches between checking for completion and transforming the next char. A chunk
        // of more than one char starts in the checking state.
        if (length <= 1) {
          ready = 0;
        } else {
          ready = 1;
        }
        while (true) {
          if (ready != 0) {
            if (length <= position) {
              // Interning makes each decoded chunk share one instance with any equal String
              // constant in the JVM.
              String decoded = new String(chars).intern();
              // Phase 0 (second source) stores the chunk and either reads the next length or ends
              // the whole decode. Any other phase stores the chunk and either continues with the
              // same source or switches to the second one.
              switch (currentPhase) {
                case 0:
                  strings[count++] = decoded;
                  // The offset moves past the chunk just stored. If text remains, the char found
                  // there is the next chunk's length.
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  break decode;
                default:
                  strings[count++] = decoded;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue decode;
                  }
                  // First source used up: the source, its length, the chunk length and the offset
                  // are all reset so that the second source is read from its start.
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\u001a';
                  offset = -1;
                  break;
              }
              // The second source's first chunk is set up right here, because this path falls out
              // of the switch instead of taking the labeled continue.
              seed = 53;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              phase = 0;
              break;
            }
            ready = 0;
            continue;
          }
          // The key for the current char is the chunk's seed, combined below with a mask that
          // depends only on the char's position in the chunk.
          int xorKey = xorSeed;
          char[] target = chars;
          int index = position;
          while (true) {
            char original = target[index];
            int mask;
            // Seven masks repeat by position modulo 7. For example, position 8 gives 8 % 7 = 1 and
            // mask 123; with seed 33 the char is XORed with 33 ^ 123 = 90.
            switch (position % 7) {
              case 0:
                mask = 73;
                break;
              case 1:
                mask = 123;
                break;
              case 2:
                mask = 69;
                break;
              case 3:
                mask = 10;
                break;
              case 4:
                mask = 104;
                break;
              case 5:
                mask = 79;
                break;
              default:
                mask = 20;
                break;
            }
            // XOR is its own inverse, so applying the same seed and mask sequence a second time
            // restores the original chars.
            target[index] = (char) (original ^ (xorKey ^ mask));
            position++;
            // The seed is 33 or 53 and so is never zero. After every char, control therefore
            // returns to the completion check.
            if (xorSeed != 0) {
              ready = 1;
              break;
            }
            xorKey = xorSeed;
            target = chars;
            index = xorSeed;
          }
        }
      }
    }
    // The arrays are assigned only after both sources are read; decryptString relies on both being
    // set.
    encodedStrings = strings;
    decodedStrings = new String[8];
  }

  /**
   * Passes the table and renderer to BaseSession, then registers each component of the table in a
   * map held in a field of this object. Each component is stored under a key that the component
   * computes itself. pid is the key for every ReflectionBridge lookup in this constructor.
   */
  RemoteTreeModel(StringTable stringTable, @NotNull ActionInfo owner, ActionModel rootDescriptor,
                  @NlsContexts.DetailedDescription ActionDescription context, String renderer, long pid) {
    super(stringTable, renderer);
    this.stringTable = stringTable;
    // mapKey is pid XORed with a constant. It is the only argument passed to each component's key
    // method, so every component gets the same input.
    long mapKey = pid ^ 0x41172e6eb5afL;
    String[] flags = StringTable.getFlags();
    // Checked before any field is assigned. newFormattedException(0) throws, so a null descriptor
    // never reaches the final field.
    if (rootDescriptor == null) {
      newFormattedException(0);
    }
    try {
      this.owner = owner;
      this.rootDescriptor = rootDescriptor;
      this.context = context;
      // The field is read from stringTable rather than from this object. The object it holds is
      // asked for an Iterator in the next step.
      Object components = ReflectionBridge.field(1574898749124385317L, pid).get(stringTable);
      Object[] iteratorArgs = ReflectionBridge.noArgs();
      Method iteratorMethod = ReflectionBridge.method(1519015685347139692L, pid);
      Iterator iterator;
      // Every reflective call is wrapped the same way: InvocationTargetException is unwrapped, so
      // the caller sees the callee's own exception rather than the reflection wrapper.
      try {
        iterator = (Iterator) iteratorMethod.invoke(components, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      do {
        // hasNext and next are resolved again on every pass rather than once before the loop.
        Object[] hasNextArgs = ReflectionBridge.noArgs();
        Method hasNextMethod = ReflectionBridge.method(1519921395688478029L, pid);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // An exhausted iterator returns from the constructor; this is the regular exit from the
        // loop.
        if (!hasNext) {
          return;
        }
        Object[] nextArgs = ReflectionBridge.noArgs();
        Method nextMethod = ReflectionBridge.method(1518868969282893399L, pid);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Each element must be a NodeComponent; any other element type ends construction with a
        // ClassCastException.
        NodeComponent component = (NodeComponent) next;
        // The map is read from a field of this instance on every pass, and the component is stored
        // through a method that receives the component's key and the component itself.
        Object map = ReflectionBridge.field(1554176028097009803L, pid).get(this);
        Object[] keyArgs = ReflectionBridge.args(mapKey);
        Method keyMethod = ReflectionBridge.method(1573642711178369014L, pid);
        Object nodeKey;
        try {
          nodeKey = keyMethod.invoke(component, keyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The argument order is key first, then component.
        Object[] putArgs = ReflectionBridge.args(nodeKey, component);
        Method putMethod = ReflectionBridge.method(1519073207189280074L, pid);
        try {
          putMethod.invoke(map, putArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } while (flags != null);
    } catch (Throwable thrown) {
      // Any Throwable, checked ones included, leaves the constructor with its own type, because
      // sneakyThrow rethrows it without wrapping.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns the value held in a field of this object. When that value is null and getFlags is
   * non-null, it returns the result of a method of this object called with key XOR a constant
   * instead.
   */
  @Override
  public ActionInfo getOwnerNode(long key) {
    try {
      // ownerKey is computed up front but is used only by the fallback call.
      long ownerKey = key ^ 0x48b1632aa0cdL;
      String[] flags = StringTable.getFlags();
      ActionInfo stored = (ActionInfo) ReflectionBridge.field(-6077487824626573197L, key).get(this);
      try {
        // With getFlags null, the stored value is returned even when it is null, so the fallback
        // runs only when getFlags is non-null.
        if (flags == null) {
          return stored;
        }
        if (stored != null) {
          return stored;
        }
      } catch (IllegalArgumentException e) {
        // identity returns its argument, so this rethrows the same IllegalArgumentException
        // object; the outer catch then passes it through sneakyThrow.
        throw identity(e);
      }
      Object[] resolveArgs = ReflectionBridge.args(ownerKey);
      Method resolveMethod = ReflectionBridge.method(-6077459385328702270L, key);
      try {
        return (ActionInfo) resolveMethod.invoke(this, resolveArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Reads the delegate from a field of this object. For a non-negative key and a null value, it
   * first calls a static method with the argument 1, and then returns the value it read.
   */
  @Override
  @NotNull
  public ActionModel getDelegate(long key) {
    try {
      try {
        ActionModel model = (ActionModel) ReflectionBridge.field(-464521224987340568L, key).get(this);
        // A negative key skips that call and returns whatever the field holds, null included.
        if (key >= 0L && model == null) {
          Object[] reportArgs = ReflectionBridge.args(1);
          Method reportMethod = ReflectionBridge.method(-464779741006045695L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return model;
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns null for every key, so callers get no fallback node from this model.
   */
  @Override
  public ActionInfo getFallbackNode(long key) {
    return null;
  }

  /**
   * Returns what a static method produces from the result of a no-argument method of the
   * field-held map. The split key only resolves the field and the two methods.
   */
  @Override
  public Collection getChildren(short keyHigh, int keyMiddle, int keyLow) {
    try {
      // The key is rebuilt from its three parts.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      // This map is read with a field id of its own; each method here reaches its fields through
      // its own ids and key.
      Object map = ReflectionBridge.field(-1744879230636217646L, key).get(this);
      Object[] valuesArgs = ReflectionBridge.noArgs();
      Method valuesMethod = ReflectionBridge.method(-1749891400014742906L, key);
      Object values;
      try {
        values = valuesMethod.invoke(map, valuesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The values object is the single argument of the static call, and the call's result is
      // returned as the Collection.
      Object[] copyArgs = ReflectionBridge.args(values);
      Method copyMethod = ReflectionBridge.method(-1749692246787569068L, key);
      try {
        return (Collection) copyMethod.invoke(null, copyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public PanelItem createDescriptor(short keyHigh, int keyMiddle, ActionInfo node, int keyLow) {
    try {
      // keyHigh 1, keyMiddle 2 and keyLow 3 give 0x0001000000020003. keyHigh fills bits 48–63, the
      // low 32 bits of keyMiddle fill bits 16–47, and only the low 16 bits of keyLow survive in
      // bits 0–15. A keyLow of -1 therefore contributes 0xFFFF.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      // The context key is passed as a whole long, while the three keys below are split back into
      // parts for their callees.
      long contextKey = key ^ 0x4005801fe904L;
      long stateKey = key ^ 0xd43d98adfa0L;
      // The reverse split takes bits 48–63, 16–47 and 0–15, so 0x0001000000020003 splits back into
      // 1, 2 and 3. The high part lies in 0..65535 and is narrowed to short when it is passed on.
      int stateHigh = (int) (stateKey >>> 48);
      int stateMiddle = (int) (stateKey << 16 >>> 32);
      int stateLow = (int) (stateKey << 48 >>> 48);
      long flagKey = key ^ 0x504d55d0b269L;
      int flagHigh = (int) (flagKey >>> 48);
      int flagMiddle = (int) (flagKey << 16 >>> 32);
      int flagLow = (int) (flagKey << 48 >>> 48);
      long itemKey = key ^ 0x458918b2edc1L;
      int itemHigh = (int) (itemKey >>> 48);
      int itemMiddle = (int) (itemKey << 16 >>> 32);
      int itemLow = (int) (itemKey << 48 >>> 48);
      // The node is the lookup argument for the field-held map. A node with no entry yields null,
      // and the method then returns null without building an item.
      Object map = ReflectionBridge.field(4748390184179272959L, key).get(this);
      Object[] lookupArgs = ReflectionBridge.args(node);
      Method lookupMethod = ReflectionBridge.method(4707775218886427217L, key);
      Object found;
      try {
        found = lookupMethod.invoke(map, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The cast assumes the map holds only NodeComponent values, which the constructor ensures
      // for what it stores.
      NodeComponent component = (NodeComponent) found;
      try {
        if (component != null) {
          short itemType = (short) itemHigh;
          Object[] contextArgs = ReflectionBridge.args(contextKey);
          Method contextMethod = ReflectionBridge.method(4725555802567032888L, key);
          ActionContext actionContext;
          try {
            actionContext = (ActionContext) contextMethod.invoke(component, contextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The state object comes from the component, and the item's boolean comes from a method
          // of that state. Both calls must succeed before an item is created.
          Object[] stateArgs = ReflectionBridge.args((short) stateHigh, stateMiddle, stateLow);
          Method stateMethod = ReflectionBridge.method(4727815982045454864L, key);
          Object state;
          try {
            state = stateMethod.invoke(component, stateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] flagArgs = ReflectionBridge.args((short) flagHigh, flagMiddle, flagLow);
          Method flagMethod = ReflectionBridge.method(4727673671649918411L, key);
          boolean flag;
          try {
            flag = (Boolean) flagMethod.invoke(state, flagArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Builds the item from the split itemKey parts around the node and context, with true in
          // the fifth position and the state's boolean last.
          return new PanelItem(itemType, node, itemMiddle, actionContext, true, itemLow, flag);
        }
        return null;
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Looks up the node's component and returns a boolean from a method of that component, called
   * with key XOR a constant.
   */
  @Override
  public boolean isVisible(long key, ActionInfo node) {
    try {
      // The derived key is used only when the key is non-negative.
      long visibleKey = key ^ 0x8390b5c18e1L;
      String[] flags = StringTable.getFlags();
      Object map = ReflectionBridge.field(3710874935025696357L, key).get(this);
      Object[] lookupArgs = ReflectionBridge.args(node);
      Method lookupMethod = ReflectionBridge.method(3733315037535842507L, key);
      Object found;
      try {
        found = lookupMethod.invoke(map, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      NodeComponent component = (NodeComponent) found;
      NodeComponent target;
      Object[] callArgs;
      lookup:
      {
        try {
          target = component;
          callArgs = flags;
          // A negative key skips the null-component check and the derived-key argument, and uses
          // the getFlags array as the argument array.
          if (key < 0L) {
            break lookup;
          }
          if (callArgs != null) {
            // With getFlags non-null, a node without a component is reported as not visible
            // without any further call.
            if (target == null) {
              return false;
            }
            target = component;
          }
        } catch (IllegalArgumentException e) {
          throw identity(e);
        }
        try {
          callArgs = ReflectionBridge.args(visibleKey);
        } catch (IllegalArgumentException e) {
          throw identity(e);
        }
      }
      try {
        Method visibleMethod = ReflectionBridge.method(3676872773119770342L, key);
        boolean visible;
        try {
          visible = (Boolean) visibleMethod.invoke(target, callArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // When getFlags is null the result is returned as is; otherwise the same boolean is
        // returned through explicit branches.
        if (flags == null) {
          return visible;
        }
        if (!visible) {
          return false;
        }
        return true;
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Finds the node's ClientDispatcher and returns the collection that one of its methods produces
   * for key XOR a constant. When the dispatcher is missing, it returns a List from a no-argument
   * static method instead.
   */
  @Override
  @NotNull
  public Collection collectChildren(ActionInfo node, short keyHigh, int keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long childKey = key ^ 0x2df7caf8a7cfL;
      String[] flags = StringTable.getFlags();
      Object map = ReflectionBridge.field(8147205839753264138L, key).get(this);
      Object[] lookupArgs = ReflectionBridge.args(node);
      Method lookupMethod = ReflectionBridge.method(8187680063183057572L, key);
      Object found;
      try {
        found = lookupMethod.invoke(map, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Unlike the other lookups, the map value is cast to ClientDispatcher here, not
      // NodeComponent.
      ClientDispatcher dispatcher = (ClientDispatcher) found;
      Collection children;
      resolved:
      {
        ClientDispatcher target;
        Object[] callArgs;
        direct:
        {
          keyed:
          {
            try {
              target = dispatcher;
              callArgs = flags;
              // A keyLow of zero or below skips the derived key and the null check, and calls the
              // dispatcher with the getFlags array as the argument array.
              if (keyLow <= 0) {
                break direct;
              }
              if (callArgs == null) {
                break keyed;
              }
              // A present dispatcher and a null getFlags both lead to the keyed call. Only a
              // missing dispatcher with getFlags non-null reaches the static fallback.
              if (target != null) {
                target = dispatcher;
                break keyed;
              }
            } catch (IllegalArgumentException e) {
              throw identity(e);
            }
            // The fallback result is stored as the method's result and skips the dispatcher call
            // entirely.
            Object[] emptyArgs = ReflectionBridge.noArgs();
            Method emptyMethod = ReflectionBridge.method(8169725916424371293L, key);
            try {
              children = (List) emptyMethod.invoke(null, emptyArgs);
              break resolved;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          callArgs = ReflectionBridge.args(childKey);
        }
        Method childrenMethod = ReflectionBridge.method(8164459065868321272L, key);
        try {
          children = (Collection) childrenMethod.invoke(target, callArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        // A null collection with a non-negative keyLow triggers a static call with the argument 2
        // before the null is returned.
        if (keyLow >= 0 && children == null) {
          Object[] reportArgs = ReflectionBridge.args(2);
          Method reportMethod = ReflectionBridge.method(8149145210393777818L, key);
          try {
            reportMethod.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return children;
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Resolves a label object from the node's component and reads its text. When that text is null
   * and getFlags is non-null, it falls back to a method of the node itself.
   */
  @Override
  public String getPresentableName(ActionInfo node) {
    try {
      // This method has no key parameter, so it starts from a fixed base key and derives the
      // label, text and fallback keys from it by XOR.
      long key = 140183317464557L;
      long labelKey = key ^ 0x78ddfbebda7bL;
      int labelHigh = (int) (labelKey >>> 48);
      int labelMiddle = (int) (labelKey << 16 >>> 32);
      int labelLow = (int) (labelKey << 48 >>> 48);
      long textKey = key ^ 0x4bce1493b4d6L;
      long fallbackKey = key ^ 0x75af32b74670L;
      String name = null;
      String[] flags = StringTable.getFlags();
      Object map = ReflectionBridge.field(4917612109813254436L, key).get(this);
      Object[] lookupArgs = ReflectionBridge.args(node);
      Method lookupMethod = ReflectionBridge.method(4939908932198844298L, key);
      Object found;
      try {
        found = lookupMethod.invoke(map, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      NodeComponent component = (NodeComponent) found;
      lookup:
      {
        NodeComponent target;
        try {
          target = component;
          // With getFlags non-null and no component, both label calls are skipped and name stays
          // null, which sends control to the node fallback below.
          if (flags != null) {
            if (target == null) {
              break lookup;
            }
            target = component;
          }
        } catch (IllegalArgumentException e) {
          throw identity(e);
        }
        Object[] labelArgs = ReflectionBridge.args((short) labelHigh, labelMiddle, labelLow);
        Method labelMethod = ReflectionBridge.method(4920154040217298891L, key);
        Object label;
        try {
          label = labelMethod.invoke(target, labelArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The text call needs the label returned just before, so these two calls must run in this
        // order.
        Object[] textArgs = ReflectionBridge.args(textKey);
        Method textMethod = ReflectionBridge.method(4919781295076753042L, key);
        try {
          name = (String) textMethod.invoke(label, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        // With getFlags null, even a null name is returned; the node fallback applies only when
        // getFlags is non-null.
        if (flags == null) {
          return name;
        }
        if (name != null) {
          return name;
        }
      } catch (IllegalArgumentException e) {
        throw identity(e);
      }
      // The fallback is invoked on the node, not on a component, so it works for nodes absent from
      // the map.
      Object[] fallbackArgs = ReflectionBridge.args(fallbackKey);
      Method fallbackMethod = ReflectionBridge.method(4929585820051470695L, key);
      try {
        return (String) fallbackMethod.invoke(node, fallbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Runs an update for the node's component through an updater held in a field. When the update
   * reports a change, it applies the context to the component and makes two more calls on that
   * updater. In every case, the method ends by building a descriptor through a method of this
   * object.
   */
  @Override
  public PanelItem updateDescriptor(ActionInfo node, long key, ActionContext actionContext) {
    try {
      long updateKey = key ^ 0x4b8df2ecd0e2L;
      long resultKey = key ^ 0x5796b6e1f664L;
      long applyKey = key ^ 0x7f8a170f840eL;
      int applyHigh = (int) (applyKey >>> 48);
      int applyMiddle = (int) (applyKey << 16 >>> 32);
      int applyLow = (int) (applyKey << 48 >>> 48);
      long commitKey = key ^ 0x2da2ed5eb93bL;
      long flushKey = key ^ 0x72b9d14da08eL;
      long fallbackKey = key ^ 0x228109429a9bL;
      int fallbackHigh = (int) (fallbackKey >>> 48);
      int fallbackMiddle = (int) (fallbackKey << 16 >>> 32);
      int fallbackLow = (int) (fallbackKey << 48 >>> 48);
      String[] flags = StringTable.getFlags();
      // The map field and the updater field have different ids, so they are separate objects.
      Object map = ReflectionBridge.field(-2630514258999798172L, key).get(this);
      Object[] lookupArgs = ReflectionBridge.args(node);
      Method lookupMethod = ReflectionBridge.method(-2608074431454619446L, key);
      Object found;
      try {
        found = lookupMethod.invoke(map, lookupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      NodeComponent component = (NodeComponent) found;
      RemoteTreeModel target;
      Object[] callArgs;
      fallback:
      {
        rebuild:
        {
          update:
          {
            try {
              // With no component, the update is skipped and only the descriptor-building call at
              // the end runs.
              if (component == null) {
                break update;
              }
              target = this;
              callArgs = flags;
              // A negative key leaves the update out and makes the final call with the getFlags
              // array as its argument array.
              if (key < 0L) {
                break fallback;
              }
              // With getFlags null, the update is skipped and the descriptor is built from the
              // split fallbackKey.
              if (callArgs == null) {
                break rebuild;
              }
            } catch (IllegalArgumentException e) {
              throw identity(e);
            }
            // The updater receives the component, the context, null and updateKey, and returns an
            // UpdateResult whose boolean decides whether anything is applied.
            Object updater = ReflectionBridge.field(-2630442473470989640L, key).get(target);
            Object[] updateArgs = ReflectionBridge.args(component, actionContext, null, updateKey);
            Method updateMethod = ReflectionBridge.method(-2664332148825574267L, key);
            UpdateResult result;
            try {
              result = (UpdateResult) updateMethod.invoke(updater, updateArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            try {
              Object[] resultArgs = ReflectionBridge.args(resultKey);
              Method resultMethod = ReflectionBridge.method(-2654960390027197171L, key);
              boolean changed;
              try {
                changed = (Boolean) resultMethod.invoke(result, resultArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Order matters: the component is changed first, then the commit call receives
              // commitKey, true and null, and then the flush call runs with flushKey. Each of the
              // three calls reads the updater field again.
              if (changed) {
                Object[] applyArgs = ReflectionBridge.args((short) applyHigh, applyMiddle, actionContext, true, applyLow);
                Method applyMethod = ReflectionBridge.method(-2634922893841294229L, key);
                try {
                  applyMethod.invoke(component, applyArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object committer = ReflectionBridge.field(-2630442473470989640L, key).get(this);
                Object[] commitArgs = ReflectionBridge.args(commitKey, true, null);
                Method commitMethod = ReflectionBridge.method(-2650649265278418601L, key);
                try {
                  commitMethod.invoke(committer, commitArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object flusher = ReflectionBridge.field(-2630442473470989640L, key).get(this);
                Object[] flushArgs = ReflectionBridge.args(flushKey);
                Method flushMethod = ReflectionBridge.method(-2664504796270191702L, key);
                try {
                  flushMethod.invoke(flusher, flushArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            } catch (IllegalArgumentException e) {
              throw identity(e);
            }
          }
          target = this;
        }
        // The final call takes arguments of shape (short, int, node, int), the same as
        // createDescriptor's parameters, built from the split fallbackKey.
        callArgs = ReflectionBridge.args((short) fallbackHigh, fallbackMiddle, node, fallbackLow);
      }
      Method createMethod = ReflectionBridge.method(-2631849404981540350L, key);
      try {
        return (PanelItem) createMethod.invoke(target, callArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Fetches the node's children through a method of this object, makes two passes over them, and
   * then calls a field-held object with finishKey.
   */
  @Override
  public void refreshChildren(short keyHigh, ActionInfo node, int keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long collectKey = key ^ 0x65fbeb87c66dL;
      int collectHigh = (int) (collectKey >>> 48);
      int collectMiddle = (int) (collectKey << 16 >>> 32);
      int collectLow = (int) (collectKey << 48 >>> 48);
      long resetKey = key ^ 0x189730248861L;
      long prepareKey = key ^ 0x6c55d29bbb3eL;
      long checkKey = key ^ 0x23c55f7a17a0L;
      long handleKey = key ^ 0x5c47a24b6c03L;
      long finishKey = key ^ 0x2efe7306cc8dL;
      String[] flags = StringTable.getFlags();
      // The argument order (node, short, int, int) matches the parameter shape of collectChildren;
      // the split collectKey supplies the three parts.
      Object[] collectArgs = ReflectionBridge.args(node, (short) collectHigh, collectMiddle, collectLow);
      Method collectMethod = ReflectionBridge.method(-5225730590038740194L, key);
      Collection children;
      try {
        children = (Collection) collectMethod.invoke(this, collectArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      scan:
      {
        try {
          // The first pass uses this iterator; the second pass asks the same collection for a new
          // one.
          Object[] iteratorArgs = ReflectionBridge.noArgs();
          Method iteratorMethod = ReflectionBridge.method(-5192119059525510210L, key);
          Object iterator;
          try {
            iterator = (Iterator) iteratorMethod.invoke(children, iteratorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // First pass: one call per child, failures are ignored.
          while (true) {
            Object[] hasNextArgs = ReflectionBridge.noArgs();
            Method hasNextMethod = ReflectionBridge.method(-5189404782080706655L, key);
            boolean hasNext;
            try {
              hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object element = null;
            int firstPassDone;
            if (hasNext) {
              Object[] nextArgs = ReflectionBridge.noArgs();
              Method nextMethod = ReflectionBridge.method(-5190322794258049861L, key);
              try {
                element = nextMethod.invoke(iterator, nextArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              firstPassDone = 0;
            } else {
              firstPassDone = 1;
            }
            while (true) {
              Object hasMore = null;
              int step;
              secondPass:
              {
                // firstPassDone 0 means element holds the child just read. 1 means the first
                // iterator is exhausted and the code moves on to a fresh iterator.
                if (firstPassDone == 0) {
                  ActionContext child = (ActionContext) element;
                  resetDone:
                  {
                    try {
                      Object[] resetArgs = ReflectionBridge.args(resetKey);
                      Method resetMethod = ReflectionBridge.method(-5257979839895282629L, key);
                      try {
                        resetMethod.invoke(child, resetArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    } catch (Throwable ignored) {
                      break resetDone;
                    }
                    // With getFlags non-null and keyMiddle not negative, control leaves both
                    // blocks and the outer loop reads the next child.
                    hasMore = flags;
                    if (keyMiddle < 0) {
                      step = 1;
                      break secondPass;
                    }
                    if (hasMore == null) {
                      step = 0;
                      break secondPass;
                    }
                  }
                  if (flags == null) {
                    firstPassDone = 1;
                    continue;
                  }
                  break;
                }
                // A second Iterator is taken from the same collection, so the second pass starts
                // again from its first element.
                Object[] restartArgs = ReflectionBridge.noArgs();
                Method restartMethod = ReflectionBridge.method(-5192119059525510210L, key);
                try {
                  element = (Iterator) restartMethod.invoke(children, restartArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (keyLow <= 0) {
                  firstPassDone = 0;
                  continue;
                }
                // From here on, iterator refers to the new iterator, and step 0 makes the next
                // loop ask hasNext first.
                iterator = element;
                step = 0;
              }
              // Second pass: the first child whose session fails the check goes to the handler.
              while (true) {
                // step 0 means hasNext must be asked next. step 1 means hasMore holds that answer
                // and a child may be read.
                if (step != 0) {
                  boolean more = (Boolean) hasMore;
                  if (more) {
                    Object[] nextArgs = ReflectionBridge.noArgs();
                    Method nextMethod = ReflectionBridge.method(-5190322794258049861L, key);
                    Object next;
                    try {
                      next = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    ActionContext child = (ActionContext) next;
                    // Each child is prepared before its session is requested, so the session is
                    // read after that call has run.
                    Object[] prepareArgs = ReflectionBridge.args(prepareKey);
                    Method prepareMethod = ReflectionBridge.method(-5250793173927376386L, key);
                    try {
                      prepareMethod.invoke(child, prepareArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] sessionArgs = ReflectionBridge.noArgs();
                    Method sessionMethod = ReflectionBridge.method(-5250593527504102296L, key);
                    CallbackSession session;
                    try {
                      session = (CallbackSession) sessionMethod.invoke(child, sessionArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    nextChild:
                    {
                      if (flags == null) {
                        return;
                      }
                      CallbackSession target = session;
                      Object[] checkArgs = flags;
                      // For a non-negative keyLow, a null session skips the check, and the loop
                      // moves on to the next child.
                      if (keyLow >= 0) {
                        if (checkArgs != null) {
                          if (target == null) {
                            break nextChild;
                          }
                        }
                        checkArgs = ReflectionBridge.args(checkKey);
                      }
                      Method checkMethod = ReflectionBridge.method(-5200138773782782596L, key);
                      boolean accepted;
                      try {
                        accepted = (Boolean) checkMethod.invoke(target, checkArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                      if (!accepted) {
                        // The handler receives the node, handleKey and the rejected child, in that
                        // order.
                        Object[] handleArgs = ReflectionBridge.args(node, handleKey, child);
                        Method handleMethod = ReflectionBridge.method(-5225855976378060144L, key);
                        try {
                          handleMethod.invoke(this, handleArgs);
                        } catch (InvocationTargetException e) {
                          throw e.getTargetException();
                        }
                        // A positive keyMiddle ends the scan and leads on to the finish call;
                        // otherwise the method returns right after the handler.
                        if (keyMiddle > 0) {
                          if (flags == null) {
                            break nextChild;
                          }
                          break;
                        }
                        return;
                      }
                    }
                    if (flags == null) {
                      break;
                    }
                    // An accepted child resets step so that hasNext is asked before the next child
                    // is read.
                    step = 0;
                    continue;
                  }
                  break;
                }
                Object[] hasMoreArgs = ReflectionBridge.noArgs();
                Method hasMoreMethod = ReflectionBridge.method(-5189404782080706655L, key);
                try {
                  hasMore = hasMoreMethod.invoke(iterator, hasMoreArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                step = 1;
              }
              break scan;
            }
          }
        } catch (Throwable e) {
          // On a failure during the scan, the finish call still runs and the original throwable is
          // then rethrown. If the finish call fails too, its exception replaces the original.
          Object finisher = ReflectionBridge.field(-5224854213705464133L, key).get(this);
          Object[] finishArgs = ReflectionBridge.args(finishKey);
          Method finishMethod = ReflectionBridge.method(-5258344786171594839L, key);
          try {
            finishMethod.invoke(finisher, finishArgs);
          } catch (InvocationTargetException e1) {
            throw e1.getTargetException();
          }
          throw e;
        }
      }
      // Normal end of the scan: the same field, method and finishKey are used as on the failure
      // path.
      Object finisher = ReflectionBridge.field(-5224854213705464133L, key).get(this);
      Object[] finishArgs = ReflectionBridge.args(finishKey);
      Method finishMethod = ReflectionBridge.method(-5258344786171594839L, key);
      try {
        finishMethod.invoke(finisher, finishArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Hands a Runnable that calls performRefresh(immediate) to a method invoked on the application
   * executor service. The rebuilt key only resolves that method.
   */
  @Override
  public void scheduleRefresh(short keyHigh, int keyMiddle, int keyLow, boolean immediate) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
      // The lambda captures immediate and this, so the refresh later runs against this model's
      // fields.
      Object[] submitArgs = ReflectionBridge.args((Runnable) () -> performRefresh(immediate));
      Method submitMethod = ReflectionBridge.method(7876315798877911001L, key);
      try {
        submitMethod.invoke(appExecutorService, submitArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Works against a StringTable held in a field. A prepare call's result is started, then either a
   * single immediate call is made or a filter, select and optional fail sequence runs. A finish
   * call that also receives another field's value closes the sequence.
   */
  private void performRefresh(boolean immediate) {
    try {
      // There is no key parameter, so a fixed base key drives every lookup and derived key here.
      long key = 1618928212144L;
      long prepareKey = key ^ 0x5e97be3bc4c4L;
      long startKey = key ^ 0x3920cf4f4a35L;
      long immediateKey = key ^ 0x335282f26671L;
      long filterKey = key ^ 0x4bbd10e7b26L;
      long selectKey = key ^ 0x783e886f7ea0L;
      long failKey = key ^ 0x371391336efL;
      long finishKey = key ^ 0x6e4db541ff07L;
      String[] flags = StringTable.getFlags();
      Object outer = ReflectionBridge.field(1829556119693535397L, key).get(this);
      Object[] prepareArgs = ReflectionBridge.args(prepareKey);
      Method prepareMethod = ReflectionBridge.method(1809661705850134675L, key);
      Object prepared;
      try {
        prepared = prepareMethod.invoke(outer, prepareArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The start call runs on the object that the prepare call returned, not on the table.
      Object[] startArgs = ReflectionBridge.args(startKey);
      Method startMethod = ReflectionBridge.method(1809742052388384972L, key);
      try {
        startMethod.invoke(prepared, startArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      StringTable table;
      RemoteTreeModel source;
      done:
      {
        Throwable failure;
        failed:
        {
          boolean succeeded;
          checked:
          {
            checking:
            {
              try {
                // succeeded starts as immediate, and with getFlags null it stays that way into the
                // check below.
                succeeded = immediate;
                if (flags == null) {
                  break checked;
                }
                // immediate true with getFlags non-null makes one call on the table with
                // immediateKey and then returns before the filter and finish steps.
                if (succeeded) {
                  Object target = ReflectionBridge.field(1829556119693535397L, key).get(this);
                  Object[] immediateArgs = ReflectionBridge.args(immediateKey);
                  Method immediateMethod = ReflectionBridge.method(1859669902236147523L, key);
                  try {
                    immediateMethod.invoke(target, immediateArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (flags != null) {
                    return;
                  }
                }
                break checking;
              } catch (IllegalArgumentException e) {
                throw identity(e);
              }
            }
            try {
              // The field value is cast to StringTable, so the field read in these steps holds the
              // table.
              table = (StringTable) ReflectionBridge.field(1829556119693535397L, key).get(this);
              source = this;
              if (flags == null) {
                break done;
              }
              Object target = ReflectionBridge.field(1829556119693535397L, key).get(source);
              // The filter call receives filterKey, false and isSpecialNode as a Predicate over
              // CallbackSession; its result becomes the second argument of the select call on the
              // same table.
              Object[] filterArgs = ReflectionBridge.args(filterKey, false,
                  (Predicate<CallbackSession>) RemoteTreeModel::isSpecialNode);
              Method filterMethod = ReflectionBridge.method(1813307499676091210L, key);
              Object filtered;
              try {
                filtered = filterMethod.invoke(target, filterArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] selectArgs = ReflectionBridge.args(selectKey, filtered);
              Method selectMethod = ReflectionBridge.method(1806289863269349513L, key);
              Object selection;
              try {
                selection = selectMethod.invoke(table, selectArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] resultArgs = ReflectionBridge.noArgs();
              // The select result answers a no-argument boolean method, and that answer becomes
              // succeeded.
              Method resultMethod = ReflectionBridge.method(1859544896116276479L, key);
              try {
                succeeded = (Boolean) resultMethod.invoke(selection, resultArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable e) {
              failure = e;
              break failed;
            }
          }
          try {
            // An unsuccessful selection leads to one more call on the table with failKey.
            if (!succeeded) {
              Object target = ReflectionBridge.field(1829556119693535397L, key).get(this);
              Object[] failArgs = ReflectionBridge.args(failKey);
              Method failMethod = ReflectionBridge.method(1809874129405679212L, key);
              try {
                failMethod.invoke(target, failArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          } catch (Throwable e) {
            failure = e;
            break failed;
          }
          table = (StringTable) ReflectionBridge.field(1829556119693535397L, key).get(this);
          source = this;
          break done;
        }
        // Failure path: the finish call runs before the saved throwable is rethrown, so a failed
        // filter, select or fail call still reaches it.
        Object target = ReflectionBridge.field(1829556119693535397L, key).get(this);
        Object[] finishArgs = ReflectionBridge.args(ReflectionBridge.field(1829923662794778135L,
            key).get(this), finishKey);
        Method finishMethod = ReflectionBridge.method(1835482057698792018L, key);
        try {
          finishMethod.invoke(target, finishArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        throw failure;
      }
      // Success path: table and source were set on the way here, and the finish call takes the
      // other field's value together with finishKey.
      Object[] finishArgs = ReflectionBridge.args(ReflectionBridge.field(1829923662794778135L,
          key).get(source), finishKey);
      Method finishMethod = ReflectionBridge.method(1835482057698792018L, key);
      try {
        finishMethod.invoke(table, finishArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Predicate for the filter in performRefresh. With getFlags non-null, any session that is not a
   * Channel passes, and a Channel passes only when its boolean method, called with the split
   * checkKey, returns true.
   */
  private static boolean isSpecialNode(CallbackSession session) {
    try {
      long key = 14849728847744L;
      long checkKey = key ^ 0x2a826e8390f9L;
      int checkHigh = (int) (checkKey >>> 48);
      int checkMiddle = (int) (checkKey << 16 >>> 32);
      int checkLow = (int) (checkKey << 48 >>> 48);
      String[] flags = StringTable.getFlags();
      boolean result = session instanceof Channel;
      // With getFlags null, only the instanceof test decides, so a non-Channel or null session is
      // rejected in that case.
      if (flags == null) {
        return result;
      }
      if (!result) {
        return true;
      }
      Channel channel = (Channel) session;
      // The check key is split into parts and passed as a short and two ints, like the other split
      // keys.
      Object[] checkArgs = ReflectionBridge.args((short) checkHigh, checkMiddle, checkLow);
      Method checkMethod = ReflectionBridge.method(2167361401863784433L, key);
      try {
        result = (Boolean) checkMethod.invoke(channel, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flags == null) {
        return result;
      }
      if (result) {
        return true;
      }
      return false;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Builds a message with String.format from table strings and then throws: IllegalStateException
   * for index 1 or 2, and IllegalArgumentException otherwise. It never returns normally.
   */
  private static void newFormattedException(int index) {
    try {
      long key = 40332472926143L;
      String[] flags = StringTable.getFlags();
      String format;
      // Indices 1 and 2 share one format string; every other index, 0 included, uses a second one.
      switch (index) {
        case 1:
        case 2:
          format = decryptString(-1564975800 - -20596, 1564975800 - (char) -24961, (int) key);
          break;
        default:
          format = decryptString(-1564975800 - -20597, -1564975800 - -(char) -32276, (int) key);
          break;
      }
      int size;
      sized:
      {
        // With getFlags non-null, indices 1 and 2 get two format arguments and every other index
        // gets three, so the constructor's index 0 fills three slots.
        size = index;
        if (flags == null) {
          break sized;
        }
        switch (size) {
          case 1:
          case 2:
            size = 2;
            break sized;
          default:
            break;
        }
        size = 3;
      }
      Object[] formatArgs;
      firstSet:
      {
        firstState:
        {
          formatArgs = new Object[size];
          if (flags == null) {
            break firstSet;
          }
          // First argument: indices 1 and 2 take the entry assigned after this block; other
          // indices take the entry assigned inside it.
          switch (index) {
            case 1:
            case 2:
              break firstState;
            default:
              break;
          }
          formatArgs[0] = decryptString(-1564975800 - -20599, 1564975800 - 14750, (int) key);
          if (flags == null) {
            break firstState;
          }
          break firstSet;
        }
        formatArgs[0] = decryptString(-1564975800 - -20598, -1564975800 - -9391, (int) key);
      }
      secondSet:
      {
        secondState:
        {
          // Second argument: index 1, index 2 and all other indices each pick their own table
          // entry.
          switch (index) {
            case 1:
              break;
            case 2:
              break secondState;
            default:
              formatArgs[1] = decryptString(-1564975800 - -20593, 1564975800 - 27466, (int) key);
              if (flags == null) {
                break;
              }
              break secondSet;
          }
          formatArgs[1] = decryptString(-1564975800 - -20592, 1564975800 - 13599, (int) key);
          if (flags == null) {
            break secondState;
          }
          break secondSet;
        }
        formatArgs[1] = decryptString(-1564975800 - -20595, 1564975800 - 29032, (int) key);
      }
      switch (index) {
        case 1:
        case 2:
          break;
        default:
          // Only the three-argument form gets a third value.
          formatArgs[2] = decryptString(-1564975800 - -20594, -1564975800 - -13969, (int) key);
          break;
      }
      // String.format takes the arguments positionally, so the slot order above must match the
      // format string's placeholders.
      String message = String.format(format, formatArgs);
      RuntimeException exception;
      switch (index) {
        case 1:
        case 2:
          exception = new IllegalStateException(message);
          break;
        default:
          exception = new IllegalArgumentException(message);
          break;
      }
      throw exception;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Returns its argument unchanged. It is used as throw identity(e), so the caught exception is
   * rethrown as the same object.
   */
  private static Throwable identity(Throwable e) {
    return e;
  }

  // Decodes the string at the index derived from the keys and caches it.
  private static String decryptString(int key1, int key2, int key3) {
    // The index mixes key1 and key3 with 0x1202 and keeps 16 bits. Both arrays hold eight entries,
    // so only combinations that give 0 to 7 are valid.
    int index = (key1 ^ key3 ^ 0x1202) & 0xffff;
    // Each slot is decoded once, and later calls return the cached string. There is no lock, so
    // two racing threads may each decode the slot and store an equal interned string.
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      // The low byte of the first stored char selects one of 256 shift values. That first char is
      // then decoded along with the rest.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 52;
          break;
        case 1:
          shift = 205;
          break;
        case 2:
          shift = 138;
          break;
        case 3:
          shift = 65;
          break;
        case 4:
          shift = 39;
          break;
        case 5:
          shift = 107;
          break;
        case 6:
          shift = 156;
          break;
        case 7:
          shift = 64;
          break;
        case 8:
          shift = 206;
          break;
        case 9:
          shift = 33;
          break;
        case 10:
          shift = 50;
          break;
        case 11:
          shift = 66;
          break;
        case 12:
          shift = 128;
          break;
        case 13:
          shift = 198;
          break;
        case 14:
          shift = 246;
          break;
        case 15:
          shift = 235;
          break;
        case 16:
          shift = 93;
          break;
        case 17:
          shift = 88;
          break;
        case 18:
          shift = 4;
          break;
        case 19:
          shift = 75;
          break;
        case 20:
          shift = 137;
          break;
        case 21:
          shift = 178;
          break;
        case 22:
          shift = 140;
          break;
        case 23:
          shift = 165;
          break;
        case 24:
          shift = 15;
          break;
        case 25:
          shift = 76;
          break;
        case 26:
          shift = 217;
          break;
        case 27:
          shift = 17;
          break;
        case 28:
          shift = 245;
          break;
        case 29:
          shift = 12;
          break;
        case 30:
          shift = 123;
          break;
        case 31:
          shift = 247;
          break;
        case 32:
          shift = 112;
          break;
        case 33:
          shift = 223;
          break;
        case 34:
          shift = 103;
          break;
        case 35:
          shift = 119;
          break;
        case 36:
          shift = 124;
          break;
        case 37:
          shift = 55;
          break;
        case 38:
          shift = 182;
          break;
        case 39:
          shift = 49;
          break;
        case 40:
          shift = 45;
          break;
        case 41:
          shift = 238;
          break;
        case 42:
          shift = 89;
          break;
        case 43:
          shift = 179;
          break;
        case 44:
          shift = 200;
          break;
        case 45:
          shift = 23;
          break;
        case 46:
          shift = 150;
          break;
        case 47:
          shift = 101;
          break;
        case 48:
          shift = 187;
          break;
        case 49:
          shift = 129;
          break;
        case 50:
          shift = 188;
          break;
        case 51:
          shift = 72;
          break;
        case 52:
          shift = 241;
          break;
        case 53:
          shift = 176;
          break;
        case 54:
          shift = 186;
          break;
        case 55:
          shift = 63;
          break;
        case 56:
          shift = 11;
          break;
        case 57:
          shift = 29;
          break;
        case 58:
          shift = 229;
          break;
        case 59:
          shift = 16;
          break;
        case 60:
          shift = 67;
          break;
        case 61:
          shift = 157;
          break;
        case 62:
          shift = 38;
          break;
        case 63:
          shift = 152;
          break;
        case 64:
          shift = 132;
          break;
        case 65:
          shift = 193;
          break;
        case 66:
          shift = 180;
          break;
        case 67:
          shift = 207;
          break;
        case 68:
          shift = 7;
          break;
        case 69:
          shift = 56;
          break;
        case 70:
          shift = 21;
          break;
        case 71:
          shift = 109;
          break;
        case 72:
          shift = 118;
          break;
        case 73:
          shift = 167;
          break;
        case 74:
          shift = 189;
          break;
        case 75:
          shift = 35;
          break;
        case 76:
          shift = 159;
          break;
        case 77:
          shift = 221;
          break;
        case 78:
          shift = 46;
          break;
        case 79:
          shift = 77;
          break;
        case 80:
          shift = 98;
          break;
        case 81:
          shift = 252;
          break;
        case 82:
          shift = 34;
          break;
        case 83:
          shift = 114;
          break;
        case 84:
          shift = 215;
          break;
        case 85:
          shift = 116;
          break;
        case 86:
          shift = 71;
          break;
        case 87:
          shift = 32;
          break;
        case 88:
          shift = 237;
          break;
        case 89:
          shift = 53;
          break;
        case 90:
          shift = 0;
          break;
        case 91:
          shift = 60;
          break;
        case 92:
          shift = 249;
          break;
        case 93:
          shift = 243;
          break;
        case 94:
          shift = 57;
          break;
        case 95:
          shift = 164;
          break;
        case 96:
          shift = 3;
          break;
        case 97:
          shift = 145;
          break;
        case 98:
          shift = 214;
          break;
        case 99:
          shift = 70;
          break;
        case 100:
          shift = 209;
          break;
        case 101:
          shift = 155;
          break;
        case 102:
          shift = 161;
          break;
        case 103:
          shift = 82;
          break;
        case 104:
          shift = 242;
          break;
        case 105:
          shift = 236;
          break;
        case 106:
          shift = 41;
          break;
        case 107:
          shift = 87;
          break;
        case 108:
          shift = 174;
          break;
        case 109:
          shift = 231;
          break;
        case 110:
          shift = 10;
          break;
        case 111:
          shift = 22;
          break;
        case 112:
          shift = 6;
          break;
        case 113:
          shift = 14;
          break;
        case 114:
          shift = 147;
          break;
        case 115:
          shift = 120;
          break;
        case 116:
          shift = 121;
          break;
        case 117:
          shift = 102;
          break;
        case 118:
          shift = 2;
          break;
        case 119:
          shift = 96;
          break;
        case 120:
          shift = 136;
          break;
        case 121:
          shift = 183;
          break;
        case 122:
          shift = 51;
          break;
        case 123:
          shift = 27;
          break;
        case 124:
          shift = 253;
          break;
        case 125:
          shift = 83;
          break;
        case 126:
          shift = 218;
          break;
        case 127:
          shift = 202;
          break;
        case 128:
          shift = 149;
          break;
        case 129:
          shift = 233;
          break;
        case 130:
          shift = 105;
          break;
        case 131:
          shift = 148;
          break;
        case 132:
          shift = 58;
          break;
        case 133:
          shift = 42;
          break;
        case 134:
          shift = 48;
          break;
        case 135:
          shift = 158;
          break;
        case 136:
          shift = 154;
          break;
        case 137:
          shift = 175;
          break;
        case 138:
          shift = 201;
          break;
        case 139:
          shift = 208;
          break;
        case 140:
          shift = 151;
          break;
        case 141:
          shift = 169;
          break;
        case 142:
          shift = 54;
          break;
        case 143:
          shift = 162;
          break;
        case 144:
          shift = 91;
          break;
        case 145:
          shift = 225;
          break;
        case 146:
          shift = 197;
          break;
        case 147:
          shift = 254;
          break;
        case 148:
          shift = 86;
          break;
        case 149:
          shift = 18;
          break;
        case 150:
          shift = 9;
          break;
        case 151:
          shift = 92;
          break;
        case 152:
          shift = 108;
          break;
        case 153:
          shift = 228;
          break;
        case 154:
          shift = 199;
          break;
        case 155:
          shift = 139;
          break;
        case 156:
          shift = 213;
          break;
        case 157:
          shift = 24;
          break;
        case 158:
          shift = 117;
          break;
        case 159:
          shift = 211;
          break;
        case 160:
          shift = 61;
          break;
        case 161:
          shift = 240;
          break;
        case 162:
          shift = 133;
          break;
        case 163:
          shift = 190;
          break;
        case 164:
          shift = 30;
          break;
        case 165:
          shift = 203;
          break;
        case 166:
          shift = 68;
          break;
        case 167:
          shift = 173;
          break;
        case 168:
          shift = 125;
          break;
        case 169:
          shift = 44;
          break;
        case 170:
          shift = 31;
          break;
        case 171:
          shift = 97;
          break;
        case 172:
          shift = 26;
          break;
        case 173:
          shift = 210;
          break;
        case 174:
          shift = 135;
          break;
        case 175:
          shift = 37;
          break;
        case 176:
          shift = 172;
          break;
        case 177:
          shift = 78;
          break;
        case 178:
          shift = 219;
          break;
        case 179:
          shift = 47;
          break;
        case 180:
          shift = 95;
          break;
        case 181:
          shift = 160;
          break;
        case 182:
          shift = 144;
          break;
        case 183:
          shift = 1;
          break;
        case 184:
          shift = 20;
          break;
        case 185:
          shift = 8;
          break;
        case 186:
          shift = 191;
          break;
        case 187:
          shift = 227;
          break;
        case 188:
          shift = 130;
          break;
        case 189:
          shift = 216;
          break;
        case 190:
          shift = 168;
          break;
        case 191:
          shift = 222;
          break;
        case 192:
          shift = 100;
          break;
        case 193:
          shift = 181;
          break;
        case 194:
          shift = 111;
          break;
        case 195:
          shift = 143;
          break;
        case 196:
          shift = 5;
          break;
        case 197:
          shift = 73;
          break;
        case 198:
          shift = 69;
          break;
        case 199:
          shift = 94;
          break;
        case 200:
          shift = 226;
          break;
        case 201:
          shift = 122;
          break;
        case 202:
          shift = 171;
          break;
        case 203:
          shift = 79;
          break;
        case 204:
          shift = 36;
          break;
        case 205:
          shift = 62;
          break;
        case 206:
          shift = 239;
          break;
        case 207:
          shift = 230;
          break;
        case 208:
          shift = 13;
          break;
        case 209:
          shift = 251;
          break;
        case 210:
          shift = 248;
          break;
        case 211:
          shift = 232;
          break;
        case 212:
          shift = 194;
          break;
        case 213:
          shift = 184;
          break;
        case 214:
          shift = 177;
          break;
        case 215:
          shift = 163;
          break;
        case 216:
          shift = 90;
          break;
        case 217:
          shift = 134;
          break;
        case 218:
          shift = 25;
          break;
        case 219:
          shift = 106;
          break;
        case 220:
          shift = 113;
          break;
        case 221:
          shift = 126;
          break;
        case 222:
          shift = 195;
          break;
        case 223:
          shift = 166;
          break;
        case 224:
          shift = 19;
          break;
        case 225:
          shift = 28;
          break;
        case 226:
          shift = 250;
          break;
        case 227:
          shift = 224;
          break;
        case 228:
          shift = 146;
          break;
        case 229:
          shift = 81;
          break;
        case 230:
          shift = 115;
          break;
        case 231:
          shift = 255;
          break;
        case 232:
          shift = 99;
          break;
        case 233:
          shift = 204;
          break;
        case 234:
          shift = 84;
          break;
        case 235:
          shift = 59;
          break;
        case 236:
          shift = 170;
          break;
        case 237:
          shift = 80;
          break;
        case 238:
          shift = 43;
          break;
        case 239:
          shift = 234;
          break;
        case 240:
          shift = 153;
          break;
        case 241:
          shift = 244;
          break;
        case 242:
          shift = 196;
          break;
        case 243:
          shift = 40;
          break;
        case 244:
          shift = 131;
          break;
        case 245:
          shift = 142;
          break;
        case 246:
          shift = 127;
          break;
        case 247:
          shift = 141;
          break;
        case 248:
          shift = 74;
          break;
        case 249:
          shift = 185;
          break;
        case 250:
          shift = 212;
          break;
        case 251:
          shift = 110;
          break;
        case 252:
          shift = 104;
          break;
        case 253:
          shift = 85;
          break;
        case 254:
          shift = 192;
          break;
        default:
          shift = 220;
          break;
      }
      // key2 ^ key3 supplies two bytes: the low byte seeds even positions and the next byte seeds
      // odd ones, each reduced by the shift modulo 256. For example, a low byte of 16 with a shift
      // of 52 gives 16 - 52 = -36, which wraps to 220.
      int mixed = key2 ^ key3;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Each position is XORed with its running key, which is then rotated right by 3 within 8
      // bits and XORed with the char just produced; for example, 0x01 rotates to 0x20 before that
      // XOR. Because each next key depends on an output char, the chars must be processed in order
      // from index 0.
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning lets the cached value share one instance with any equal String constant.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Rethrows any Throwable without declaring it. T is inferred as RuntimeException at each throw
   * sneakyThrow(...) site, and the cast to T is unchecked and erased, so checked exceptions pass
   * through unwrapped. The declared return type only lets callers write throw in front of the
   * call.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
