/*
 * Builds and refreshes a remote-session consent panel whose members are reached by reflection. The
 * constructor passes a key-derived value to BaseComponent, gets a RemoteDispatcher from the
 * ServiceLocator and stores it, then makes one more call on this object with a key-derived
 * argument. addLinkActions adds up to three link entries, and two of them take their text from the
 * primary and secondary texts of the RemoteAppData items. refreshItems picks an item list, updates
 * visibility and a state value, and then sends a request while holding the SessionState lock. The
 * request's completion callback writes either result-derived values or an error description. Label
 * text comes from decode, which lazily fills decodedStrings from the table the static initializer
 * builds.
 */
package com.intellij.ide.remote.session;

import com.intellij.icons.AllIcons;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.SessionContext;
import com.intellij.ide.consent.ConfigSource;
import com.intellij.ide.remote.dialog.DialogContext;
import com.intellij.ide.remote.dialog.RemoteAppData;
import com.intellij.ide.dialog.RemoteDispatcher;
import com.intellij.ide.dialog.ServiceLocator;
import com.intellij.ide.remote.dialog.SessionState;
import com.intellij.shared.data.RemoteAppInfo;
import com.jetbrains.codeWithMe.model.ReflectionIndex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Final and package-private, so only this package can create it. refreshItems is the one
 * ConsentSettings method overridden here, and the constructor is the only place that pushes state
 * into BaseComponent.
 */
final class RemoteDelegate extends BaseComponent implements ConsentSettings {
    /**
     * Assigned first in the constructor, before any reflective call runs, so it is already set
     * when the later calls made on this object execute.
     */
    @NotNull
    private final Executor executor;
    /**
     * The RemoteDispatcher returned by the reflective call on the ServiceLocator. It is final,
     * assigned once, and set before the constructor's last call on this object.
     */
    @NotNull
    private final RemoteDispatcher remoteService;
    /**
     * Holds the raw Consumer argument as a Consumer<Boolean> through an unchecked assignment, so
     * nothing checks the element type when it is stored.
     */
    @NotNull
    private final Consumer<Boolean> resultConsumer;
    /**
     * Source table the static initializer fills, with up to 16 entries. decode reads an entry by
     * slot and never writes to this array.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache parallel to encryptedStrings with the same 16 slots. A null slot means that entry has
     * not been decoded yet, and decode fills each slot at most once with an interned String.
     */
    private static final String[] decodedStrings;

    // Unpacks the encrypted string table; entries are decoded lazily by decode().
    static {
        // Chunks are appended in order and count is the next free index, so chunk n of the
        // combined input lands in table[n].
        String[] table = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // A char used as a length is read as its int value, so '2' means a 50-character chunk.
        // Each later length is read from the input itself.
        char chunkLength = '2';
        // Starts at -1 because the chunks loop increments offset before taking the substring, so
        // the first chunk begins at 0. On later passes the same increment steps over the length
        // char that sits in front of each chunk.
        int offset = -1;
        chunks: while (true) {
            // Per-chunk key for the first stage. It is reset to 117 every time the chunks loop
            // restarts, while the second stage sets 11 at the bottom of the switch and stays on
            // the inner loop.
            int xorKey = 117;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            // Stage -1 routes finished chunks to the default branch. Stage 0 routes them to case
            // 0, which is the only branch that publishes the arrays and leaves the loop.
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                // buffer is the array from toCharArray, a fresh copy, so the in-place transform
                // below never touches chunk or packed.
                char[] buffer = chars;
                int keyValue = xorKey;
                int pending;
                // The flag only fixes which step runs first. With two or more chars the end check
                // runs before the first char is transformed, and otherwise a char is transformed
                // first; after that each pass alternates one char and one end check.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = keyValue;
                        limit = limitCopy;
                        // The chunk is complete once index reaches its length, meaning every char
                        // in buffer has been XORed exactly once.
                        if (limitCopy <= index) {
                            // Interning makes equal entries share one String instance in the
                            // table.
                            String decoded = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentStage) {
                                case 0:
                                    table[count++] = decoded;
                                    // After moving past the current chunk, offset points at the
                                    // next length char, and charAt reads it as the next chunk
                                    // length. Breaking the switch falls through to the code below,
                                    // which stays in stage 0 with key 11.
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    // Both arrays are published together and only when the second
                                    // input runs out, so decode sees a fully built table of 16
                                    // slots.
                                    encryptedStrings = table;
                                    decodedStrings = new String[16];
                                    break chunks;
                                default:
                                    table[count++] = decoded;
                                    // In the first stage, when more input remains, continue chunks
                                    // re-enters the outer loop, which restores xorKey 117 and
                                    // skips the length char.
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue chunks;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0018';
                                    offset = -1;
                                    break;
                            }
                            // Key for the second stage. Setting stage to 0 and breaking back to
                            // the middle loop makes every later chunk of this input use 11 and end
                            // in case 0.
                            xorKey = 11;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int maskKey = keyValue;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int slot = position;
                        int mask = maskKey;
                        char original = target[position];
                        int salt;
                        // The extra mask depends on the char position modulo 7. For example, index
                        // 9 gives 9 % 7 = 2, so that char is XORed with the current key combined
                        // with 114, and positions 2, 9 and 16 share that mask.
                        switch (index % 7) {
                            case 0:
                                salt = 12;
                                break;
                            case 1:
                                salt = 104;
                                break;
                            case 2:
                                salt = 114;
                                break;
                            case 3:
                                salt = 89;
                                break;
                            case 4:
                                salt = 69;
                                break;
                            case 5:
                                salt = 40;
                                break;
                            default:
                                salt = 96;
                                break;
                        }
                        // Each char is XORed in place with key ^ salt. Because XOR works bit by
                        // bit, the result depends only on the char, its position and the stage
                        // key, not on neighbouring chars.
                        targetChars[slot] = (char) (original ^ (mask ^ salt));
                        index++;
                        // xorKey is 117 or 11 here, so this test succeeds after every char and
                        // control returns to the end check. The reassignments below run only when
                        // keyValue is 0.
                        if (keyValue != 0) {
                            pending = 1;
                            break;
                        }
                        maskKey = keyValue;
                        target = buffer;
                        position = keyValue;
                    }
                }
            }
        }
    }

    /**
     * key is the single seed for every derived constant, both here and in the super call. consumer
     * is taken raw, which is why it can be stored as Consumer<Boolean> without a cast.
     */
    RemoteDelegate(@NotNull long key, @NotNull SessionContext context, @NotNull ActionInfo actionInfo,
            @NotNull SessionState state, @NotNull ConfigSource configSource, @NotNull Executor executor,
            @NotNull ServiceLocator serviceLocator, @NotNull Consumer consumer, @NotNull DialogContext dialogContext) {
        // BaseComponent receives its own number, obtained by XORing key with a fixed constant, so
        // it never sees key itself.
        super(context, actionInfo, key ^ 0x6059da82a341L, state, configSource, dialogContext);
        // The XOR with a separate constant gives the dispatcher call its own argument. The same
        // key therefore yields distinct values for super, the dispatcher call and the later call
        // on this object.
        long dispatcherKey = key ^ 0x352e0f9616fL;
        long linksKey = key ^ 0x75be138dde17L;
        try {
            this.executor = executor;
            // Members are resolved reflectively from numeric keys.
            Object[] dispatcherArgs = ReflectionIndex.args(dispatcherKey, configSource, state, actionInfo);
            // The Method is chosen by a numeric id together with the instance key. It runs on
            // serviceLocator with the dispatcher key, configSource, state and actionInfo, and its
            // result is cast to RemoteDispatcher, so a result of another type ends in a
            // ClassCastException that the outer catch passes on.
            Method createDispatcher = ReflectionIndex.method(84375276736794071L, key);
            RemoteDispatcher dispatcher;
            try {
                dispatcher = (RemoteDispatcher) createDispatcher.invoke(serviceLocator, dispatcherArgs);
            } catch (InvocationTargetException e) {
                // InvocationTargetException only wraps what the invoked method threw. Rethrowing
                // its target lets callers see the original exception type instead of the
                // reflection wrapper.
                throw e.getTargetException();
            }
            // remoteService and resultConsumer are both assigned before the call on this object
            // below, so that call and anything it reaches already see them set.
            remoteService = dispatcher;
            resultConsumer = consumer;
            Object[] linkArgs = ReflectionIndex.args(linksKey);
            // This method is invoked on this object and receives only linksKey, a value derived
            // from key. The return right after the call ends construction normally.
            Method addLinks = ReflectionIndex.method(50521017847250218L, key);
            try {
                addLinks.invoke(this, linkArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // The catch covers every Throwable from the reflective steps, including the rethrown
            // targets. The throw form satisfies Java's definite-assignment rules for the final
            // fields while sneakyThrow rethrows the same object unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Adds a first link, a second link built from the items' primary texts, and, only when
     * availability checks pass, a third link built from their secondary texts. Every step is a
     * reflective call keyed by the key argument, and any failure leaves through sneakyThrow.
     */
    private void addLinkActions(long key) {
        try {
            // labelKey is split into three parts that go to the label formatter. For example,
            // 0x0001_0000_0002_0003 gives high 1 from the top 16 bits, mid 2 from bits 16 to 47,
            // and low 3 from the bottom 16 bits.
            long labelKey = key ^ 0x9eb9d1b6f20L;
            int labelHigh = (int) (labelKey >>> 48);
            int labelMid = (int) (labelKey << 16 >>> 32);
            int labelLow = (int) (labelKey << 48 >>> 48);
            // linkKey goes into every LinkItem, and actionKey goes into every apply call on this,
            // so all three links and their flags share one key pair.
            long linkKey = key ^ 0x302da909ff4L;
            long actionKey = key ^ 0x308b692d3424L;
            long itemsKey = key ^ 0x5c2775aeffe6L;
            long availabilityKey = key ^ 0x5bd8bb8220aeL;
            // The same array feeds the availability decision further down as flagsCopy. A non-null
            // array skips the availability lookup and the enable step.
            int[] flags = ControlFlags.current();
            // Field.get(null) works only for a static field, so this first action object is a
            // class-level constant reached by id.
            Object firstAction = ReflectionIndex.field(-2402174597873557080L, key).get(null);
            // The formatter gets the short high part, the int mid and low parts, a string from
            // decode that takes the low 32 bits of key, and an empty argument array. Because it is
            // invoked with a null receiver, it is a static method.
            Object[] firstLabelArgs = ReflectionIndex.args((short) labelHigh, labelMid, labelLow,
                    decode(-690738900 + -(char) -28932, -690738900 + -(char) -28791, (int) key), new Object[0]);
            Method formatFirstLabel = ReflectionIndex.method(-2582191363434579633L, key);
            String firstLabel;
            try {
                firstLabel = (String) formatFirstLabel.invoke(null, firstLabelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The first LinkItem pairs the formatted label and the External_link_arrow icon with a
            // second decoded string. It is then applied through the same method id that later sets
            // the flags.
            Object[] firstLinkArgs = ReflectionIndex.args(firstAction, actionKey,
                    new LinkItem(linkKey, firstLabel, AllIcons.Ide.External_link_arrow,
                    decode(-690738900 + -(char) -28933, -690738900 - 24437, (int) key)));
            // One method id is reused for every apply step in this method. Only its first argument
            // (a static field) and its third argument (a LinkItem, Boolean or null) change.
            Method applyFirstLink = ReflectionIndex.method(-2342197217645056730L, key);
            try {
                applyFirstLink.invoke(this, firstLinkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            int[] flagsCopy = flags;
            // The first flag target is set to false right after its link is added. Nothing later
            // in this method sets it back.
            Object[] firstFlagArgs = ReflectionIndex.args(ReflectionIndex.field(-2402207566568698643L,
                    key).get(null), actionKey, Boolean.valueOf(false));
            Method applyFirstFlag = ReflectionIndex.method(-2342197217645056730L, key);
            try {
                applyFirstFlag.invoke(this, firstFlagArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // get(this) reads an instance field of this object, and the item list is fetched from
            // it with itemsKey.
            Object itemsOwner = ReflectionIndex.field(-2360278337136403612L, key).get(this);
            Object[] itemsArgs = ReflectionIndex.args(itemsKey);
            Method getItems = ReflectionIndex.method(-2403096395099004785L, key);
            Object itemList;
            try {
                itemList = getItems.invoke(itemsOwner, itemsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] streamArgs = ReflectionIndex.args(itemList);
            Method toStream = ReflectionIndex.method(-2370834854067196361L, key);
            Object itemStream;
            try {
                // A static call turns the list into the object that receives the mapping function
                // next.
                itemStream = toStream.invoke(null, streamArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The mapping function pulls each RemoteAppData's primary text. The next reflective
            // call's result is cast to String, so if the combining step yields a different type
            // the cast fails.
            Object[] mapArgs = ReflectionIndex.args((Function<RemoteAppData, String>) RemoteAppData::getPrimaryText);
            Method mapItems = ReflectionIndex.method(-2370608349408626781L, key);
            Object primaryTexts;
            try {
                primaryTexts = mapItems.invoke(itemStream, mapArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] joinArgs = ReflectionIndex.args("");
            Method join = ReflectionIndex.method(-2424494211319818920L, key);
            Object joinedPrimary;
            try {
                joinedPrimary = join.invoke(primaryTexts, joinArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String primaryText = (String) joinedPrimary;
            // Labelled block. Breaking out of it continues with the third link, while the return
            // inside it ends the method with no third link.
            links: {
                IllegalArgumentException failure;
                try {
                    Object secondAction = ReflectionIndex.field(-2403188662423843679L, key).get(null);
                    Object[] secondLabelArgs = ReflectionIndex.args((short) labelHigh, labelMid, labelLow,
                            decode(-690738900 + -(char) -28934, -690738900 + -(char) -27558, (int) key), new Object[0]);
                    Method formatSecondLabel = ReflectionIndex.method(-2582191363434579633L, key);
                    String secondLabel;
                    try {
                        secondLabel = (String) formatSecondLabel.invoke(null, secondLabelArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The second link carries the combined primary texts from above as its extra
                    // text, with the same icon and linkKey as the first.
                    Object[] secondLinkArgs = ReflectionIndex.args(secondAction, actionKey,
                            new LinkItem(linkKey, secondLabel, AllIcons.Ide.External_link_arrow, primaryText));
                    Method applySecondLink = ReflectionIndex.method(-2342197217645056730L, key);
                    try {
                        applySecondLink.invoke(this, secondLinkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // This flag target starts at false and turns true only in the enable step
                    // below, once availability is confirmed.
                    Object[] secondFlagArgs = ReflectionIndex.args(ReflectionIndex.field(-2402954040038332151L,
                            key).get(null), actionKey, Boolean.valueOf(false));
                    Method applySecondFlag = ReflectionIndex.method(-2342197217645056730L, key);
                    try {
                        applySecondFlag.invoke(this, secondFlagArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The target that later receives the third link is first applied with null, so
                    // it holds no link while availability is undecided.
                    Object[] clearArgs = ReflectionIndex.args(ReflectionIndex.field(-2403050935998311597L,
                            key).get(null), actionKey, null);
                    Method applyClear = ReflectionIndex.method(-2342197217645056730L, key);
                    try {
                        applyClear.invoke(this, clearArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object availability = flagsCopy;
                    // With a positive key and a non-null flags array, the lookup and the enable
                    // step are both skipped. With a positive key and null flags, a static call
                    // supplies the Boolean.
                    if (key > 0L) {
                        if (availability != null) {
                            break links;
                        }
                        Object[] availabilityArgs = ReflectionIndex.args(availabilityKey);
                        Method isAvailable = ReflectionIndex.method(-2375686819620289061L, key);
                        try {
                            availability = isAvailable.invoke(null, availabilityArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    // The value is unboxed, so a null result from the lookup ends in a
                    // NullPointerException. A false result returns early and leaves the second
                    // flag false and the third target null.
                    boolean available = (Boolean) availability;
                    if (!available) {
                        return;
                    }
                } catch (IllegalArgumentException e) {
                    try {
                        // passThrough returns the same exception object, so an
                        // IllegalArgumentException from any step above is rethrown as it was.
                        throw passThrough(e);
                    } catch (IllegalArgumentException rethrown) {
                        failure = rethrown;
                        throw passThrough(failure);
                    }
                }
                try {
                    // Reached only when availability is true. The flag set to false earlier is now
                    // set to true, and then control leaves the block to add the third link.
                    Object[] enableArgs = ReflectionIndex.args(ReflectionIndex.field(-2402954040038332151L,
                            key).get(null), actionKey, Boolean.valueOf(true));
                    Method applyEnable = ReflectionIndex.method(-2342197217645056730L, key);
                    try {
                        applyEnable.invoke(this, enableArgs);
                        break links;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (IllegalArgumentException e) {
                    failure = e;
                }
                // Reached only if the enable step threw an IllegalArgumentException, which is
                // rethrown unchanged.
                throw passThrough(failure);
            }
            // The third link goes to the same static field that was cleared with null inside the
            // block.
            Object thirdAction = ReflectionIndex.field(-2403050935998311597L, key).get(null);
            Object[] thirdLabelArgs = ReflectionIndex.args((short) labelHigh, labelMid, labelLow,
                    decode(-690738900 + -(char) -28935, 690738900 + (char) -30110, (int) key), new Object[0]);
            Method formatThirdLabel = ReflectionIndex.method(-2582191363434579633L, key);
            String thirdLabel;
            try {
                thirdLabel = (String) formatThirdLabel.invoke(null, thirdLabelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Icon icon = AllIcons.Ide.External_link_arrow;
            // The item list is fetched again rather than reused, so the secondary texts come from
            // whatever the owner field returns at this point.
            Object secondaryOwner = ReflectionIndex.field(-2360278337136403612L, key).get(this);
            Object[] secondaryItemsArgs = ReflectionIndex.args(itemsKey);
            Method getSecondaryItems = ReflectionIndex.method(-2403096395099004785L, key);
            Object secondaryItemList;
            try {
                secondaryItemList = getSecondaryItems.invoke(secondaryOwner, secondaryItemsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] secondaryStreamArgs = ReflectionIndex.args(secondaryItemList);
            Method toSecondaryStream = ReflectionIndex.method(-2370834854067196361L, key);
            Object secondaryStream;
            try {
                secondaryStream = toSecondaryStream.invoke(null, secondaryStreamArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Same three steps as for the primary texts, but each RemoteAppData contributes its
            // secondary text.
            Object[] secondaryMapArgs = ReflectionIndex.args((Function<RemoteAppData, String>) RemoteAppData::getSecondaryText);
            Method mapSecondaryItems = ReflectionIndex.method(-2370608349408626781L, key);
            Object secondaryTexts;
            try {
                secondaryTexts = mapSecondaryItems.invoke(secondaryStream, secondaryMapArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] secondaryJoinArgs = ReflectionIndex.args("");
            Method joinSecondary = ReflectionIndex.method(-2424494211319818920L, key);
            Object joinedSecondary;
            try {
                joinedSecondary = joinSecondary.invoke(secondaryTexts, secondaryJoinArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The third LinkItem uses the third formatted label, the same icon and the combined
            // secondary texts. The return after applying it ends the method normally.
            Object[] thirdLinkArgs = ReflectionIndex.args(thirdAction, actionKey,
                    new LinkItem(linkKey, thirdLabel, icon, (String) joinedSecondary));
            Method applyThirdLink = ReflectionIndex.method(-2342197217645056730L, key);
            try {
                applyThirdLink.invoke(this, thirdLinkArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // Any Throwable raised while adding links, checked ones included, reaches the caller
            // unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Chooses the item list, updates visibility and a pending state, and then sends a request
     * whose completion callback writes a value and hint or an error. The method's own constant key
     * replaces a caller key, so every derived value here is fixed.
     */
    @Override
    public void refreshItems() {
        try {
            // All ids and decode inputs in this method are tied to this constant. Changing it
            // changes every derived key below and the table slot decode selects.
            long key = 134834876232404L;
            long availabilityKey = key ^ 0x26eb0260d7a1L;
            long stateKey = key ^ 0x26330f185bbeL;
            long requestKey = key ^ 0x3bbdeace42d4L;
            List items;
            // items is definitely assigned on both exits of this block: the break after a
            // successful load, or the fallback call at its end.
            resolve: {
                try {
                    // The check runs on this object with availabilityKey and a static field value.
                    // The same check method is used again for visibility with a different static
                    // field.
                    Object[] checkArgs = ReflectionIndex.args(availabilityKey,
                            ReflectionIndex.field(-5677998672342703241L, key).get(null));
                    Method isAvailable = ReflectionIndex.method(-5720967622650092638L, key);
                    Object available;
                    try {
                        available = isAvailable.invoke(this, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The result is cast to Boolean and unboxed, so a null result ends in a
                    // NullPointerException, caught by the outer handler.
                    if ((Boolean) available) {
                        // When the check passes, items come from a static call that takes one
                        // decoded string built from this method's constants.
                        Object[] loadArgs = ReflectionIndex.args(decode(-1327083750 - -(char) -22892,
                                -1327083750 - -(char) -29418, (int) key));
                        Method loadItems = ReflectionIndex.method(-5723605517115908567L, key);
                        try {
                            items = (List) loadItems.invoke(null, loadArgs);
                            break resolve;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    throw passThrough(e);
                }
                // Reached when the check returns false. A static call with no arguments supplies
                // the list instead.
                Object[] fallbackArgs = ReflectionIndex.noArgs();
                Method fallbackItems = ReflectionIndex.method(-5514700540076343734L, key);
                try {
                    items = (List) fallbackItems.invoke(null, fallbackArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            List requestedItems = items;
            // The visibility target is an instance field. It receives the Boolean returned by the
            // second check.
            Object visibilityTarget = ReflectionIndex.field(-5675273608091923530L, key).get(this);
            Object[] visibilityCheckArgs = ReflectionIndex.args(availabilityKey,
                    ReflectionIndex.field(-5675405586542786925L, key).get(null));
            Method isVisible = ReflectionIndex.method(-5720967622650092638L, key);
            Object visible;
            try {
                visible = isVisible.invoke(this, visibilityCheckArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] visibleArgs = ReflectionIndex.args((Boolean) visible);
            Method setVisible = ReflectionIndex.method(-5503342248377316766L, key);
            try {
                setVisible.invoke(visibilityTarget, visibleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The state step reads a static target and a pending value from a static no-argument
            // call. It applies both on this object with stateKey before the request is sent.
            Object stateTarget = ReflectionIndex.field(-5711770786182592653L, key).get(null);
            Object[] pendingArgs = ReflectionIndex.noArgs();
            Method pendingValue = ReflectionIndex.method(-5715974148778559559L, key);
            Object pending;
            try {
                pending = pendingValue.invoke(null, pendingArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] stateArgs = ReflectionIndex.args(stateTarget, stateKey, pending);
            Method applyState = ReflectionIndex.method(-5700203963799911748L, key);
            try {
                applyState.invoke(this, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The lock is the SessionState object held in an instance field, so callers that lock
            // that object are kept out while the request is sent and the callback is registered.
            // The callback body takes no lock itself.
            synchronized ((SessionState) ReflectionIndex.field(-5718289616833202946L, key)
                    .get(this)) {
                // The request goes to another instance field with requestKey and the list chosen
                // above. The returned object receives the callback.
                Object service = ReflectionIndex.field(-5675356581573526714L, key).get(this);
                Object[] requestArgs = ReflectionIndex.args(requestKey, requestedItems);
                Method request = ReflectionIndex.method(-5675149372805563534L, key);
                Object future;
                try {
                    future = request.invoke(service, requestArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Inside the lambda, this still refers to this object, so the apply calls write to
                // its state. The callback's second registration argument comes from yet another
                // instance field.
                Object[] callbackArgs = ReflectionIndex.args((BiConsumer<RemoteAppInfo, Throwable>) (result, error) -> {
                    try {
                        // The callback has its own constant key, independent of refreshItems, and
                        // derives from it the keys for reset, check, value, hint and error.
                        long callbackKey = 121205954249378L;
                        long resetKey = callbackKey ^ 0x53d634ee21b3L;
                        long checkKey = callbackKey ^ 0x74a49a7dbdceL;
                        long valueKey = callbackKey ^ 0x32aeca27ebc8L;
                        long hintKey = callbackKey ^ 0x67c576e37adfL;
                        // hintKey and errorKey are split like the label key: top 16 bits as a
                        // short, bits 16 to 47 as the middle int, and the bottom 16 bits as the
                        // low int.
                        int hintHigh = (int) (hintKey >>> 48);
                        int hintMid = (int) (hintKey << 16 >>> 32);
                        int hintLow = (int) (hintKey << 48 >>> 48);
                        long errorKey = callbackKey ^ 0x262c94048e64L;
                        int errorHigh = (int) (errorKey >>> 48);
                        int errorMid = (int) (errorKey << 16 >>> 32);
                        int errorLow = (int) (errorKey << 48 >>> 48);
                        // A non-null array here sends control straight to the error-reporting
                        // steps after the showError block, whatever error holds.
                        int[] callbackFlags = ControlFlags.current();
                        showError: {
                            IllegalArgumentException outerFailure;
                            clearValue: {
                                IllegalArgumentException innerFailure;
                                failed: {
                                    try {
                                        if (callbackFlags != null) {
                                            break showError;
                                        }
                                        // A failed request jumps to the clearing steps: the value
                                        // target is cleared first and then the error is reported.
                                        if (error != null) {
                                            break clearValue;
                                        }
                                    } catch (IllegalArgumentException ex) {
                                        try {
                                            throw passThrough(ex);
                                        } catch (IllegalArgumentException rethrown) {
                                            innerFailure = rethrown;
                                            break failed;
                                        }
                                    }
                                    try {
                                        try {
                                            // Success path: a static reset call, a check on this,
                                            // and then the result is passed to a static call whose
                                            // return value goes to the value target.
                                            Object[] resetArgs = ReflectionIndex.args(resetKey);
                                            Method reset = ReflectionIndex.method(92415131852332127L, callbackKey);
                                            try {
                                                reset.invoke(null, resetArgs);
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            Object[] checkArgs = ReflectionIndex.args(checkKey,
                                                    ReflectionIndex.field(62530447784495356L, callbackKey).get(null));
                                            Method check = ReflectionIndex.method(61065667729106380L, callbackKey);
                                            try {
                                                check.invoke(this, checkArgs);
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            Object valueTarget = ReflectionIndex.field(57880657373542149L, callbackKey)
                                                    .get(null);
                                            Object[] wrapArgs = ReflectionIndex.args(result);
                                            Method wrap = ReflectionIndex.method(59499682958100728L, callbackKey);
                                            Object wrapped;
                                            try {
                                                wrapped = wrap.invoke(null, wrapArgs);
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            // The value target, the clearing path and the error
                                            // path all use one apply method id with valueKey, so
                                            // they overwrite the same slot.
                                            Object[] valueArgs = ReflectionIndex.args(valueTarget, valueKey, wrapped);
                                            Method applyValue = ReflectionIndex.method(41335245811839690L, callbackKey);
                                            try {
                                                applyValue.invoke(this, valueArgs);
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            // The hint call passes a null in third place between
                                            // the middle and low parts of hintKey. It targets the
                                            // same static field the error path later writes.
                                            Object[] hintArgs = ReflectionIndex.args(ReflectionIndex.field(60082931657222682L,
                                                    callbackKey).get(null), (short) hintHigh, hintMid, null, hintLow);
                                            Method applyHint = ReflectionIndex.method(61151270117916691L, callbackKey);
                                            try {
                                                applyHint.invoke(this, hintArgs);
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            // The last success step writes true to a separate
                                            // static field. The return below ends the callback
                                            // without touching the error target.
                                            Object[] doneArgs = ReflectionIndex.args(ReflectionIndex.field(62427218358895367L,
                                                    callbackKey).get(null), valueKey, Boolean.valueOf(true));
                                            Method applyDone = ReflectionIndex.method(41335245811839690L, callbackKey);
                                            try {
                                                applyDone.invoke(this, doneArgs);
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            if (callbackFlags != null) {
                                                break clearValue;
                                            }
                                            return;
                                        } catch (IllegalArgumentException ex) {
                                            innerFailure = ex;
                                        }
                                    } catch (IllegalArgumentException ex) {
                                        outerFailure = ex;
                                        throw passThrough(outerFailure);
                                    }
                                }
                                // Reached only from the inner failure label, and it rethrows the
                                // captured IllegalArgumentException unchanged.
                                try {
                                    throw passThrough(innerFailure);
                                } catch (IllegalArgumentException ex) {
                                    outerFailure = ex;
                                    throw passThrough(outerFailure);
                                }
                            }
                            try {
                                Object emptyTarget = ReflectionIndex.field(57880657373542149L, callbackKey).get(null);
                                // The same static call that wraps the result on success is given
                                // null here, and its output clears the value target before the
                                // error is shown.
                                Object[] emptyArgs = ReflectionIndex.args(null);
                                Method wrapEmpty = ReflectionIndex.method(59499682958100728L, callbackKey);
                                Object emptyValue;
                                try {
                                    emptyValue = wrapEmpty.invoke(null, emptyArgs);
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                                Object[] clearArgs = ReflectionIndex.args(emptyTarget, valueKey, emptyValue);
                                Method applyClear = ReflectionIndex.method(41335245811839690L, callbackKey);
                                try {
                                    applyClear.invoke(this, clearArgs);
                                    // After clearing, control leaves showError and continues to
                                    // the error reporting below.
                                    break showError;
                                } catch (InvocationTargetException ex) {
                                    throw ex.getTargetException();
                                }
                            } catch (IllegalArgumentException ex) {
                                outerFailure = ex;
                            }
                            // Reached only if clearing threw an IllegalArgumentException, which is
                            // rethrown unchanged.
                            throw passThrough(outerFailure);
                        }
                        Object errorTarget = ReflectionIndex.field(60082931657222682L, callbackKey).get(null);
                        // The error and the three parts of errorKey go to a static call, and its
                        // result is applied to the hint target with valueKey.
                        Object[] describeArgs = ReflectionIndex.args(error, (short) errorHigh, errorMid, errorLow);
                        Method describeError = ReflectionIndex.method(60971696244123823L, callbackKey);
                        Object errorValue;
                        try {
                            errorValue = describeError.invoke(null, describeArgs);
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                        Object[] errorArgs = ReflectionIndex.args(errorTarget, valueKey, errorValue);
                        Method applyError = ReflectionIndex.method(41335245811839690L, callbackKey);
                        try {
                            applyError.invoke(this, errorArgs);
                            return;
                        } catch (InvocationTargetException ex) {
                            throw ex.getTargetException();
                        }
                    } catch (Throwable thrown) {
                        // Exceptions inside the callback are rethrown through sneakyThrow. Where
                        // they end up depends on the object that runs the callback.
                        throw sneakyThrow(thrown);
                    }
                }, ReflectionIndex.field(-5675213291237122789L, key).get(this));
                // The callback is registered on the object the request returned, together with the
                // instance-field value read above. The method is again reached by id.
                Method whenComplete = ReflectionIndex.method(-5715815565164787685L, key);
                try {
                    whenComplete.invoke(future, callbackArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable thrown) {
            // Failures from any synchronous step, including reading the lock object, propagate
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Identity helper. Each call site throws the result, so the same IllegalArgumentException
     * leaves with its stack trace unchanged.
     */
    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    // Decodes and caches one entry of the string table.
    private static String decode(int id, int seed, int key) {
        // Only the low 16 bits of id ^ key ^ 0x477e select the slot. The char casts in callers'
        // arguments wrap negative literals into 0 to 65535 before negation, so each argument is a
        // fixed int, and a different key with the same id selects a different slot.
        int slot = (id ^ key ^ 0x477e) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            int shift;
            // The low byte of the first stored char picks the offset from a table of 256 values,
            // with 255 in the default case. This char is read before the loop transforms it.
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 127;
                    break;
                case 1:
                    shift = 112;
                    break;
                case 2:
                    shift = 153;
                    break;
                case 3:
                    shift = 113;
                    break;
                case 4:
                    shift = 208;
                    break;
                case 5:
                    shift = 81;
                    break;
                case 6:
                    shift = 102;
                    break;
                case 7:
                    shift = 168;
                    break;
                case 8:
                    shift = 3;
                    break;
                case 9:
                    shift = 210;
                    break;
                case 10:
                    shift = 223;
                    break;
                case 11:
                    shift = 111;
                    break;
                case 12:
                    shift = 209;
                    break;
                case 13:
                    shift = 130;
                    break;
                case 14:
                    shift = 5;
                    break;
                case 15:
                    shift = 115;
                    break;
                case 16:
                    shift = 245;
                    break;
                case 17:
                    shift = 235;
                    break;
                case 18:
                    shift = 25;
                    break;
                case 19:
                    shift = 21;
                    break;
                case 20:
                    shift = 32;
                    break;
                case 21:
                    shift = 63;
                    break;
                case 22:
                    shift = 44;
                    break;
                case 23:
                    shift = 179;
                    break;
                case 24:
                    shift = 74;
                    break;
                case 25:
                    shift = 16;
                    break;
                case 26:
                    shift = 114;
                    break;
                case 27:
                    shift = 182;
                    break;
                case 28:
                    shift = 189;
                    break;
                case 29:
                    shift = 42;
                    break;
                case 30:
                    shift = 201;
                    break;
                case 31:
                    shift = 195;
                    break;
                case 32:
                    shift = 23;
                    break;
                case 33:
                    shift = 227;
                    break;
                case 34:
                    shift = 221;
                    break;
                case 35:
                    shift = 247;
                    break;
                case 36:
                    shift = 26;
                    break;
                case 37:
                    shift = 22;
                    break;
                case 38:
                    shift = 129;
                    break;
                case 39:
                    shift = 91;
                    break;
                case 40:
                    shift = 246;
                    break;
                case 41:
                    shift = 109;
                    break;
                case 42:
                    shift = 214;
                    break;
                case 43:
                    shift = 120;
                    break;
                case 44:
                    shift = 133;
                    break;
                case 45:
                    shift = 157;
                    break;
                case 46:
                    shift = 43;
                    break;
                case 47:
                    shift = 188;
                    break;
                case 48:
                    shift = 64;
                    break;
                case 49:
                    shift = 48;
                    break;
                case 50:
                    shift = 180;
                    break;
                case 51:
                    shift = 167;
                    break;
                case 52:
                    shift = 139;
                    break;
                case 53:
                    shift = 169;
                    break;
                case 54:
                    shift = 100;
                    break;
                case 55:
                    shift = 186;
                    break;
                case 56:
                    shift = 172;
                    break;
                case 57:
                    shift = 206;
                    break;
                case 58:
                    shift = 93;
                    break;
                case 59:
                    shift = 205;
                    break;
                case 60:
                    shift = 243;
                    break;
                case 61:
                    shift = 181;
                    break;
                case 62:
                    shift = 82;
                    break;
                case 63:
                    shift = 136;
                    break;
                case 64:
                    shift = 83;
                    break;
                case 65:
                    shift = 226;
                    break;
                case 66:
                    shift = 148;
                    break;
                case 67:
                    shift = 162;
                    break;
                case 68:
                    shift = 154;
                    break;
                case 69:
                    shift = 176;
                    break;
                case 70:
                    shift = 45;
                    break;
                case 71:
                    shift = 61;
                    break;
                case 72:
                    shift = 138;
                    break;
                case 73:
                    shift = 183;
                    break;
                case 74:
                    shift = 140;
                    break;
                case 75:
                    shift = 131;
                    break;
                case 76:
                    shift = 36;
                    break;
                case 77:
                    shift = 99;
                    break;
                case 78:
                    shift = 212;
                    break;
                case 79:
                    shift = 174;
                    break;
                case 80:
                    shift = 239;
                    break;
                case 81:
                    shift = 40;
                    break;
                case 82:
                    shift = 123;
                    break;
                case 83:
                    shift = 96;
                    break;
                case 84:
                    shift = 149;
                    break;
                case 85:
                    shift = 62;
                    break;
                case 86:
                    shift = 108;
                    break;
                case 87:
                    shift = 224;
                    break;
                case 88:
                    shift = 92;
                    break;
                case 89:
                    shift = 35;
                    break;
                case 90:
                    shift = 1;
                    break;
                case 91:
                    shift = 132;
                    break;
                case 92:
                    shift = 197;
                    break;
                case 93:
                    shift = 27;
                    break;
                case 94:
                    shift = 144;
                    break;
                case 95:
                    shift = 194;
                    break;
                case 96:
                    shift = 175;
                    break;
                case 97:
                    shift = 60;
                    break;
                case 98:
                    shift = 251;
                    break;
                case 99:
                    shift = 33;
                    break;
                case 100:
                    shift = 137;
                    break;
                case 101:
                    shift = 49;
                    break;
                case 102:
                    shift = 191;
                    break;
                case 103:
                    shift = 72;
                    break;
                case 104:
                    shift = 87;
                    break;
                case 105:
                    shift = 207;
                    break;
                case 106:
                    shift = 122;
                    break;
                case 107:
                    shift = 24;
                    break;
                case 108:
                    shift = 31;
                    break;
                case 109:
                    shift = 6;
                    break;
                case 110:
                    shift = 105;
                    break;
                case 111:
                    shift = 19;
                    break;
                case 112:
                    shift = 213;
                    break;
                case 113:
                    shift = 196;
                    break;
                case 114:
                    shift = 216;
                    break;
                case 115:
                    shift = 163;
                    break;
                case 116:
                    shift = 70;
                    break;
                case 117:
                    shift = 220;
                    break;
                case 118:
                    shift = 118;
                    break;
                case 119:
                    shift = 166;
                    break;
                case 120:
                    shift = 119;
                    break;
                case 121:
                    shift = 101;
                    break;
                case 122:
                    shift = 254;
                    break;
                case 123:
                    shift = 89;
                    break;
                case 124:
                    shift = 4;
                    break;
                case 125:
                    shift = 236;
                    break;
                case 126:
                    shift = 185;
                    break;
                case 127:
                    shift = 39;
                    break;
                case 128:
                    shift = 52;
                    break;
                case 129:
                    shift = 51;
                    break;
                case 130:
                    shift = 56;
                    break;
                case 131:
                    shift = 2;
                    break;
                case 132:
                    shift = 58;
                    break;
                case 133:
                    shift = 110;
                    break;
                case 134:
                    shift = 187;
                    break;
                case 135:
                    shift = 97;
                    break;
                case 136:
                    shift = 15;
                    break;
                case 137:
                    shift = 104;
                    break;
                case 138:
                    shift = 88;
                    break;
                case 139:
                    shift = 107;
                    break;
                case 140:
                    shift = 55;
                    break;
                case 141:
                    shift = 0;
                    break;
                case 142:
                    shift = 240;
                    break;
                case 143:
                    shift = 117;
                    break;
                case 144:
                    shift = 234;
                    break;
                case 145:
                    shift = 217;
                    break;
                case 146:
                    shift = 10;
                    break;
                case 147:
                    shift = 95;
                    break;
                case 148:
                    shift = 145;
                    break;
                case 149:
                    shift = 135;
                    break;
                case 150:
                    shift = 228;
                    break;
                case 151:
                    shift = 7;
                    break;
                case 152:
                    shift = 156;
                    break;
                case 153:
                    shift = 90;
                    break;
                case 154:
                    shift = 193;
                    break;
                case 155:
                    shift = 47;
                    break;
                case 156:
                    shift = 164;
                    break;
                case 157:
                    shift = 143;
                    break;
                case 158:
                    shift = 249;
                    break;
                case 159:
                    shift = 255;
                    break;
                case 160:
                    shift = 202;
                    break;
                case 161:
                    shift = 237;
                    break;
                case 162:
                    shift = 198;
                    break;
                case 163:
                    shift = 184;
                    break;
                case 164:
                    shift = 199;
                    break;
                case 165:
                    shift = 66;
                    break;
                case 166:
                    shift = 57;
                    break;
                case 167:
                    shift = 147;
                    break;
                case 168:
                    shift = 121;
                    break;
                case 169:
                    shift = 158;
                    break;
                case 170:
                    shift = 190;
                    break;
                case 171:
                    shift = 75;
                    break;
                case 172:
                    shift = 252;
                    break;
                case 173:
                    shift = 8;
                    break;
                case 174:
                    shift = 78;
                    break;
                case 175:
                    shift = 30;
                    break;
                case 176:
                    shift = 242;
                    break;
                case 177:
                    shift = 65;
                    break;
                case 178:
                    shift = 50;
                    break;
                case 179:
                    shift = 253;
                    break;
                case 180:
                    shift = 231;
                    break;
                case 181:
                    shift = 229;
                    break;
                case 182:
                    shift = 173;
                    break;
                case 183:
                    shift = 68;
                    break;
                case 184:
                    shift = 125;
                    break;
                case 185:
                    shift = 211;
                    break;
                case 186:
                    shift = 80;
                    break;
                case 187:
                    shift = 71;
                    break;
                case 188:
                    shift = 41;
                    break;
                case 189:
                    shift = 59;
                    break;
                case 190:
                    shift = 134;
                    break;
                case 191:
                    shift = 219;
                    break;
                case 192:
                    shift = 238;
                    break;
                case 193:
                    shift = 160;
                    break;
                case 194:
                    shift = 37;
                    break;
                case 195:
                    shift = 38;
                    break;
                case 196:
                    shift = 128;
                    break;
                case 197:
                    shift = 46;
                    break;
                case 198:
                    shift = 17;
                    break;
                case 199:
                    shift = 218;
                    break;
                case 200:
                    shift = 230;
                    break;
                case 201:
                    shift = 150;
                    break;
                case 202:
                    shift = 73;
                    break;
                case 203:
                    shift = 79;
                    break;
                case 204:
                    shift = 85;
                    break;
                case 205:
                    shift = 215;
                    break;
                case 206:
                    shift = 170;
                    break;
                case 207:
                    shift = 76;
                    break;
                case 208:
                    shift = 204;
                    break;
                case 209:
                    shift = 94;
                    break;
                case 210:
                    shift = 192;
                    break;
                case 211:
                    shift = 28;
                    break;
                case 212:
                    shift = 244;
                    break;
                case 213:
                    shift = 248;
                    break;
                case 214:
                    shift = 142;
                    break;
                case 215:
                    shift = 77;
                    break;
                case 216:
                    shift = 12;
                    break;
                case 217:
                    shift = 171;
                    break;
                case 218:
                    shift = 178;
                    break;
                case 219:
                    shift = 67;
                    break;
                case 220:
                    shift = 69;
                    break;
                case 221:
                    shift = 250;
                    break;
                case 222:
                    shift = 84;
                    break;
                case 223:
                    shift = 161;
                    break;
                case 224:
                    shift = 232;
                    break;
                case 225:
                    shift = 14;
                    break;
                case 226:
                    shift = 146;
                    break;
                case 227:
                    shift = 152;
                    break;
                case 228:
                    shift = 9;
                    break;
                case 229:
                    shift = 124;
                    break;
                case 230:
                    shift = 116;
                    break;
                case 231:
                    shift = 11;
                    break;
                case 232:
                    shift = 155;
                    break;
                case 233:
                    shift = 54;
                    break;
                case 234:
                    shift = 98;
                    break;
                case 235:
                    shift = 225;
                    break;
                case 236:
                    shift = 200;
                    break;
                case 237:
                    shift = 13;
                    break;
                case 238:
                    shift = 18;
                    break;
                case 239:
                    shift = 106;
                    break;
                case 240:
                    shift = 177;
                    break;
                case 241:
                    shift = 34;
                    break;
                case 242:
                    shift = 141;
                    break;
                case 243:
                    shift = 203;
                    break;
                case 244:
                    shift = 165;
                    break;
                case 245:
                    shift = 241;
                    break;
                case 246:
                    shift = 159;
                    break;
                case 247:
                    shift = 20;
                    break;
                case 248:
                    shift = 53;
                    break;
                case 249:
                    shift = 233;
                    break;
                case 250:
                    shift = 86;
                    break;
                case 251:
                    shift = 29;
                    break;
                case 252:
                    shift = 222;
                    break;
                case 253:
                    shift = 103;
                    break;
                case 254:
                    shift = 126;
                    break;
                default:
                    shift = 151;
                    break;
            }
            int offset = shift;
            int mixed;
            // The even-position key is the low byte of seed ^ key minus the offset, moved back
            // into 0 to 255. For example, a low byte of 52 with offset 60 gives -8 and then 248.
            int evenKey = ((mixed = seed ^ key) & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses bits 8 to 15 of the same mix. For example, for 0x1234 that
            // byte is 18, so offset 60 gives -42 and then 214.
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Chars at even and odd positions use separate running keys, so each position's key
            // depends on all earlier output chars with the same parity.
            for (int index = 0; index < chars.length; index++) {
                int parity = index % 2;
                int position = index;
                char current = chars[position];
                if (parity == 0) {
                    chars[position] = (char) (current ^ evenKey);
                    // The key is rotated right by 3 within 8 bits and then XORed with the char
                    // just produced. For example, 248 (0xF8) rotates to 0x1F before that XOR, and
                    // masking keeps it in 0 to 255.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[position] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
                }
            }
            // The interned result is cached, so later calls for this slot skip the whole transform
            // and return the same instance.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked ones included, is rethrown
     * without wrapping. The method never returns, which lets callers write throw sneakyThrow(...)
     * where Java requires a value or a throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
