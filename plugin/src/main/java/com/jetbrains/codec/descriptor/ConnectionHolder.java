/*
 * Builds an immutable descriptor from the child nodes of a DOM element. parse walks the nodes and
 * matches each element's tag name, ignoring case, against strings returned by decodeString. It
 * reads four text values and a list of ConfigEntry items by invoking methods that ReflectionBridge
 * resolves at runtime, and it throws an Exception when any of the four values is missing. The
 * getters read stored state back through ReflectionBridge.resolveField, so each one needs the
 * caller's key. The static initializer fills the encoded string table that decodeString turns into
 * cached plain strings; class initialization ensures the table exists before any decode runs.
 */
package com.jetbrains.codec.descriptor;

import com.intellij.ide.remote.session.ItemNode;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Instances come only from parse, and no field is reassigned after construction, so a descriptor
 * never changes once it is built.
 */
public class ConnectionHolder implements ItemNode {
    /**
     * The four strings below get parse's values by position: name from target, version from key3,
     * url from value and type from driver.
     */
    private final String name;
    private final String version;
    private final String url;
    private final String type;
    /**
     * Holds the read-only view made in the constructor, so callers that get this list cannot add
     * or remove entries.
     */
    private final List<ConfigEntry> entries;
    /**
     * Encoded strings, one per slot, filled once by the static initializer; decodeString reads a
     * slot only when its cache slot is still empty.
     */
    private static final String[] stringTable;
    /**
     * Decoded strings in the same 15 slots as stringTable; a null slot has not been decoded yet,
     * and a filled slot is returned as is on every later call.
     */
    private static final String[] stringCache;

    /**
     * Private, so parse is the only way to create a descriptor, and it calls this only after all
     * four strings have been found.
     */
    private ConnectionHolder(String name, String version, String url, String type, List<ConfigEntry> entries) {
        this.name = name;
        this.version = version;
        this.url = url;
        this.type = type;
        // Collections.unmodifiableList wraps the given list rather than copying it; parse hands
        // over its list and does not touch it again.
        this.entries = Collections.unmodifiableList(entries);
    }

    /**
     * Scans a node list and turns each matching element into a ConfigEntry, keeping document
     * order. Text, comment and other non-element nodes are skipped. Only the low 32 bits of key
     * reach decodeString because of the int cast, so two keys that differ only in their high bits
     * decode the same names.
     */
    private static List<ConfigEntry> parseEntries(long key, NodeList entryNodes) {
        List<ConfigEntry> entries = new ArrayList<>();
        for (int i = 0; i < entryNodes.getLength(); ++i) {
            Node node = entryNodes.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element)node;
            // The tag comparison ignores case, and elements with any other tag are skipped without
            // error.
            if (!decodeString(30408240 + (char) -15001, -30408240 + -(char) -20891, (int) key).equalsIgnoreCase(element.getTagName())) {
                continue;
            }
            // Under the DOM standard, getAttribute returns an empty string for an absent
            // attribute, so an element without this attribute passes the check below and is kept.
            String target = element.getAttribute(decodeString(30408240 + (char) -15002, -30408240 + -(char) -2533, (int) key));
            // An entry is skipped only when this attribute is set to something other than "true"
            if (target != null && !target.isEmpty() && !Boolean.parseBoolean(target)) {
                continue;
            }
            // Both attributes are read before the entry is built; under the DOM standard an absent
            // attribute comes back as an empty string, which is stored as is.
            String key2 = element.getAttribute(decodeString(30408240 + (char) -15003, 30408240 + (char) -14582, (int) key));
            String value = element.getAttribute(decodeString(30408240 + (char) -15004, 30408240 + (char) -24766, (int) key));
            // A null for either of these two attributes drops only this element; the loop goes on
            // with the next node.
            if (key2 == null || value == null) continue;
            // The constructor receives the first attribute, two more attributes read here, and the
            // value last; swapping these would silently mislabel every entry.
            entries.add(new ConfigEntry(key2, element.getAttribute(decodeString(30408240 + (char) -15005, -30408240 + -(char) -18540, (int) key)), element.getAttribute(decodeString(30408240 + (char) -15006, 30408240 + (char) -12914, (int) key)), value));
        }
        return entries;
    }

    /**
     * Walks the node list once and fills four strings and one list, then checks that all four
     * strings were found. id and entryKey come from key XORed with two fixed constants; for
     * example, key 1 gives an id of 0x8FAEB4F7938, one bit off the constant. Element order does
     * not matter, an unknown tag is ignored, and when a tag repeats the later element wins because
     * each branch overwrites its variable.
     */
    public static ConnectionHolder parse(long key, NodeList connections) throws Exception {
        long id = key ^ 0x8FAEB4F7939L;
        long entryKey = key ^ 0x564D214457ACL;
        String target = null;
        String key3 = null;
        String value = null;
        String driver = null;
        // Starts empty so that input without the entry-list element still yields a descriptor with
        // zero entries instead of failing.
        List<ConfigEntry> entries = new ArrayList<>();
        for (int i = 0; i < connections.getLength(); ++i) {
            Node node = connections.item(i);
            if (!(node instanceof Element)) continue;
            Element element = (Element)node;
            String tagName = element.getTagName();
            // decodeString fills its cache on the first call for each slot, so these repeated tag
            // checks only decode once per class load.
            if (decodeString(546561900 + (char) -19247, 546561900 + (char) -5754, (int) key).equalsIgnoreCase(tagName)) {
                // Arguments are packed from the element and id, and the method is invoked with a
                // null target, which for Method.invoke means a static method.
                Object[] args = ReflectionBridge.packElementArguments(element, id);
                Method method = ReflectionBridge.resolveMethod(-7266894648702689562L, key);
                try {
                    // The same method constant is used in all four text branches, so the four
                    // values differ only by which element they come from.
                    target = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the caller of parse sees the exception the
                    // target method threw, checked or not.
                    throw rethrow(e.getTargetException());
                }
                // Each element matches at most one tag, so the loop moves on as soon as a branch
                // has run.
                continue;
            }
            if (decodeString(546561900 + (char) -19248, 546692970 - (char) -2287, (int) key).equalsIgnoreCase(tagName)) {
                Object[] args = ReflectionBridge.packElementArguments(element, id);
                Method method = ReflectionBridge.resolveMethod(-7266894648702689562L, key);
                try {
                    key3 = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getTargetException());
                }
                continue;
            }
            if (decodeString(546561900 + (char) -19257, 546561900 + (char) -16859, (int) key).equalsIgnoreCase(tagName)) {
                Object[] args = ReflectionBridge.packElementArguments(element, id);
                Method method = ReflectionBridge.resolveMethod(-7266894648702689562L, key);
                try {
                    value = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getTargetException());
                }
                continue;
            }
            if (decodeString(546561900 + (char) -19258, 546692970 - (char) -5120, (int) key).equalsIgnoreCase(tagName)) {
                Object[] args = ReflectionBridge.packElementArguments(element, id);
                Method method = ReflectionBridge.resolveMethod(-7266894648702689562L, key);
                try {
                    driver = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getTargetException());
                }
                continue;
            }
            // Uses the inverse test so that any element not matching this last tag is skipped
            // before argument packing.
            if (!decodeString(546561900 + (char) -19259, -546561900 + -(char) -11214, (int) key).equalsIgnoreCase(tagName)) continue;
            // The entry list uses entryKey and the element's children, not id, and a method
            // resolved from a different constant than the text branches.
            Object[] args = ReflectionBridge.packNodeListArguments(entryKey, element.getChildNodes());
            Method method = ReflectionBridge.resolveMethod(-7266948211175384383L, key);
            try {
                // The raw List cast is unchecked, so a list holding something other than
                // ConfigEntry would only fail later when an item is read.
                entries = (List)method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw rethrow(e.getTargetException());
            }
        }
        // The checks run in this order, so when several values are missing only the first missing
        // one is reported; each message is a decoded string.
        if (target == null) {
            throw new Exception(decodeString(546561900 + (char) -19260, -546561900 + -(char) -23384, (int) key));
        }
        if (key3 == null) {
            throw new Exception(decodeString(546561900 + (char) -19253, -546561900 + -(char) -190, (int) key));
        }
        if (value == null) {
            throw new Exception(decodeString(546561900 + (char) -19254, 546561900 + (char) -22303, (int) key));
        }
        if (driver == null) {
            throw new Exception(decodeString(546561900 + (char) -19255, 546561900 + (char) -17155, (int) key));
        }
        // Arguments go in by position, so target lands in name, key3 in version, value in url and
        // driver in type.
        return new ConnectionHolder(target, key3, value, driver, entries);
    }

    /**
     * Returns the trimmed value of the element's first child only. For a first text child of "
     * abc " the result is "abc"; with no child, or a child whose node value is null (as DOM gives
     * for element children), the result is null.
     */
    private static String readText(Element parent, long key) {
        Node child = parent.getFirstChild();
        String result = child == null ? null : child.getNodeValue();
        return result != null ? result.trim() : null;
    }

    /**
     * Reads a field of this instance through the field resolved from a fixed constant and the
     * caller's key; any failure in resolving or reading is rethrown unchanged, checked exceptions
     * included.
     */
    public String getUrl(long key) {
        try {
            return (String) ReflectionBridge.resolveField(1565323467997641392L, key).get(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Works like getUrl with its own field constant; the key decides the resolution, so it must
     * match what ReflectionBridge expects.
     */
    public String getName(long key) {
        try {
            return (String) ReflectionBridge.resolveField(-5292234587517936304L, key).get(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Works like getUrl with its own field constant and rethrows any failure unchanged.
     */
    public String getVersion(long key) {
        try {
            return (String) ReflectionBridge.resolveField(3618530604571223413L, key).get(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Works like getUrl with its own field constant and rethrows any failure unchanged.
     */
    public String getType(long key) {
        try {
            return (String) ReflectionBridge.resolveField(-4625803905346862567L, key).get(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    public List<ConfigEntry> getEntries(short entry, int session, int key1) {
        try {
            // The three parts are combined into one 64-bit key
            return (List<ConfigEntry>) ReflectionBridge.resolveField(-275466100990180279L,
                    (long) entry << 48 | (long) session << 32 >>> 16 | (long) key1 << 48 >>> 48).get(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts one entry of the string table on first use and caches the result
    private static String decodeString(int index, int seed, int key) {
        int slot = (index ^ key ^ 0xa70) & 0xffff;
        if (stringCache[slot] == null) {
            char[] chars = stringTable[slot].toCharArray();
            int id;
            // The low byte of the first encoded character picks the starting value id; cases 0 to
            // 254 each set their own value and the default covers 255, the only remaining value
            // after masking.
            switch (chars[0] & 255) {
                case 0: {
                    id = 181;
                    break;
                }
                case 1: {
                    id = 69;
                    break;
                }
                case 2: {
                    id = 210;
                    break;
                }
                case 3: {
                    id = 59;
                    break;
                }
                case 4: {
                    id = 4;
                    break;
                }
                case 5: {
                    id = 87;
                    break;
                }
                case 6: {
                    id = 203;
                    break;
                }
                case 7: {
                    id = 200;
                    break;
                }
                case 8: {
                    id = 108;
                    break;
                }
                case 9: {
                    id = 58;
                    break;
                }
                case 10: {
                    id = 246;
                    break;
                }
                case 11: {
                    id = 168;
                    break;
                }
                case 12: {
                    id = 98;
                    break;
                }
                case 13: {
                    id = 99;
                    break;
                }
                case 14: {
                    id = 24;
                    break;
                }
                case 15: {
                    id = 167;
                    break;
                }
                case 16: {
                    id = 251;
                    break;
                }
                case 17: {
                    id = 44;
                    break;
                }
                case 18: {
                    id = 127;
                    break;
                }
                case 19: {
                    id = 103;
                    break;
                }
                case 20: {
                    id = 153;
                    break;
                }
                case 21: {
                    id = 183;
                    break;
                }
                case 22: {
                    id = 123;
                    break;
                }
                case 23: {
                    id = 89;
                    break;
                }
                case 24: {
                    id = 184;
                    break;
                }
                case 25: {
                    id = 42;
                    break;
                }
                case 26: {
                    id = 253;
                    break;
                }
                case 27: {
                    id = 170;
                    break;
                }
                case 28: {
                    id = 125;
                    break;
                }
                case 29: {
                    id = 110;
                    break;
                }
                case 30: {
                    id = 136;
                    break;
                }
                case 31: {
                    id = 102;
                    break;
                }
                case 32: {
                    id = 107;
                    break;
                }
                case 33: {
                    id = 140;
                    break;
                }
                case 34: {
                    id = 134;
                    break;
                }
                case 35: {
                    id = 71;
                    break;
                }
                case 36: {
                    id = 7;
                    break;
                }
                case 37: {
                    id = 178;
                    break;
                }
                case 38: {
                    id = 2;
                    break;
                }
                case 39: {
                    id = 142;
                    break;
                }
                case 40: {
                    id = 161;
                    break;
                }
                case 41: {
                    id = 94;
                    break;
                }
                case 42: {
                    id = 41;
                    break;
                }
                case 43: {
                    id = 144;
                    break;
                }
                case 44: {
                    id = 194;
                    break;
                }
                case 45: {
                    id = 160;
                    break;
                }
                case 46: {
                    id = 61;
                    break;
                }
                case 47: {
                    id = 165;
                    break;
                }
                case 48: {
                    id = 64;
                    break;
                }
                case 49: {
                    id = 211;
                    break;
                }
                case 50: {
                    id = 230;
                    break;
                }
                case 51: {
                    id = 172;
                    break;
                }
                case 52: {
                    id = 163;
                    break;
                }
                case 53: {
                    id = 240;
                    break;
                }
                case 54: {
                    id = 104;
                    break;
                }
                case 55: {
                    id = 16;
                    break;
                }
                case 56: {
                    id = 225;
                    break;
                }
                case 57: {
                    id = 237;
                    break;
                }
                case 58: {
                    id = 26;
                    break;
                }
                case 59: {
                    id = 92;
                    break;
                }
                case 60: {
                    id = 114;
                    break;
                }
                case 61: {
                    id = 249;
                    break;
                }
                case 62: {
                    id = 222;
                    break;
                }
                case 63: {
                    id = 201;
                    break;
                }
                case 64: {
                    id = 0;
                    break;
                }
                case 65: {
                    id = 173;
                    break;
                }
                case 66: {
                    id = 5;
                    break;
                }
                case 67: {
                    id = 90;
                    break;
                }
                case 68: {
                    id = 235;
                    break;
                }
                case 69: {
                    id = 248;
                    break;
                }
                case 70: {
                    id = 28;
                    break;
                }
                case 71: {
                    id = 242;
                    break;
                }
                case 72: {
                    id = 77;
                    break;
                }
                case 73: {
                    id = 239;
                    break;
                }
                case 74: {
                    id = 121;
                    break;
                }
                case 75: {
                    id = 11;
                    break;
                }
                case 76: {
                    id = 234;
                    break;
                }
                case 77: {
                    id = 195;
                    break;
                }
                case 78: {
                    id = 145;
                    break;
                }
                case 79: {
                    id = 138;
                    break;
                }
                case 80: {
                    id = 159;
                    break;
                }
                case 81: {
                    id = 158;
                    break;
                }
                case 82: {
                    id = 166;
                    break;
                }
                case 83: {
                    id = 216;
                    break;
                }
                case 84: {
                    id = 241;
                    break;
                }
                case 85: {
                    id = 14;
                    break;
                }
                case 86: {
                    id = 143;
                    break;
                }
                case 87: {
                    id = 180;
                    break;
                }
                case 88: {
                    id = 9;
                    break;
                }
                case 89: {
                    id = 97;
                    break;
                }
                case 90: {
                    id = 185;
                    break;
                }
                case 91: {
                    id = 224;
                    break;
                }
                case 92: {
                    id = 54;
                    break;
                }
                case 93: {
                    id = 150;
                    break;
                }
                case 94: {
                    id = 21;
                    break;
                }
                case 95: {
                    id = 88;
                    break;
                }
                case 96: {
                    id = 105;
                    break;
                }
                case 97: {
                    id = 135;
                    break;
                }
                case 98: {
                    id = 212;
                    break;
                }
                case 99: {
                    id = 141;
                    break;
                }
                case 100: {
                    id = 48;
                    break;
                }
                case 101: {
                    id = 193;
                    break;
                }
                case 102: {
                    id = 32;
                    break;
                }
                case 103: {
                    id = 122;
                    break;
                }
                case 104: {
                    id = 154;
                    break;
                }
                case 105: {
                    id = 223;
                    break;
                }
                case 106: {
                    id = 250;
                    break;
                }
                case 107: {
                    id = 18;
                    break;
                }
                case 108: {
                    id = 20;
                    break;
                }
                case 109: {
                    id = 187;
                    break;
                }
                case 110: {
                    id = 10;
                    break;
                }
                case 111: {
                    id = 1;
                    break;
                }
                case 112: {
                    id = 76;
                    break;
                }
                case 113: {
                    id = 213;
                    break;
                }
                case 114: {
                    id = 146;
                    break;
                }
                case 115: {
                    id = 233;
                    break;
                }
                case 116: {
                    id = 6;
                    break;
                }
                case 117: {
                    id = 43;
                    break;
                }
                case 118: {
                    id = 238;
                    break;
                }
                case 119: {
                    id = 133;
                    break;
                }
                case 120: {
                    id = 189;
                    break;
                }
                case 121: {
                    id = 33;
                    break;
                }
                case 122: {
                    id = 120;
                    break;
                }
                case 123: {
                    id = 52;
                    break;
                }
                case 124: {
                    id = 27;
                    break;
                }
                case 125: {
                    id = 232;
                    break;
                }
                case 126: {
                    id = 228;
                    break;
                }
                case 127: {
                    id = 40;
                    break;
                }
                case 128: {
                    id = 231;
                    break;
                }
                case 129: {
                    id = 198;
                    break;
                }
                case 130: {
                    id = 73;
                    break;
                }
                case 131: {
                    id = 130;
                    break;
                }
                case 132: {
                    id = 226;
                    break;
                }
                case 133: {
                    id = 152;
                    break;
                }
                case 134: {
                    id = 23;
                    break;
                }
                case 135: {
                    id = 49;
                    break;
                }
                case 136: {
                    id = 236;
                    break;
                }
                case 137: {
                    id = 155;
                    break;
                }
                case 138: {
                    id = 68;
                    break;
                }
                case 139: {
                    id = 55;
                    break;
                }
                case 140: {
                    id = 202;
                    break;
                }
                case 141: {
                    id = 35;
                    break;
                }
                case 142: {
                    id = 37;
                    break;
                }
                case 143: {
                    id = 220;
                    break;
                }
                case 144: {
                    id = 8;
                    break;
                }
                case 145: {
                    id = 95;
                    break;
                }
                case 146: {
                    id = 176;
                    break;
                }
                case 147: {
                    id = 57;
                    break;
                }
                case 148: {
                    id = 62;
                    break;
                }
                case 149: {
                    id = 156;
                    break;
                }
                case 150: {
                    id = 119;
                    break;
                }
                case 151: {
                    id = 139;
                    break;
                }
                case 152: {
                    id = 3;
                    break;
                }
                case 153: {
                    id = 204;
                    break;
                }
                case 154: {
                    id = 13;
                    break;
                }
                case 155: {
                    id = 80;
                    break;
                }
                case 156: {
                    id = 247;
                    break;
                }
                case 157: {
                    id = 30;
                    break;
                }
                case 158: {
                    id = 169;
                    break;
                }
                case 159: {
                    id = 74;
                    break;
                }
                case 160: {
                    id = 51;
                    break;
                }
                case 161: {
                    id = 83;
                    break;
                }
                case 162: {
                    id = 66;
                    break;
                }
                case 163: {
                    id = 199;
                    break;
                }
                case 164: {
                    id = 162;
                    break;
                }
                case 165: {
                    id = 219;
                    break;
                }
                case 166: {
                    id = 63;
                    break;
                }
                case 167: {
                    id = 209;
                    break;
                }
                case 168: {
                    id = 252;
                    break;
                }
                case 169: {
                    id = 196;
                    break;
                }
                case 170: {
                    id = 207;
                    break;
                }
                case 171: {
                    id = 65;
                    break;
                }
                case 172: {
                    id = 164;
                    break;
                }
                case 173: {
                    id = 197;
                    break;
                }
                case 174: {
                    id = 116;
                    break;
                }
                case 175: {
                    id = 118;
                    break;
                }
                case 176: {
                    id = 34;
                    break;
                }
                case 177: {
                    id = 22;
                    break;
                }
                case 178: {
                    id = 60;
                    break;
                }
                case 179: {
                    id = 93;
                    break;
                }
                case 180: {
                    id = 191;
                    break;
                }
                case 181: {
                    id = 84;
                    break;
                }
                case 182: {
                    id = 171;
                    break;
                }
                case 183: {
                    id = 218;
                    break;
                }
                case 184: {
                    id = 79;
                    break;
                }
                case 185: {
                    id = 132;
                    break;
                }
                case 186: {
                    id = 192;
                    break;
                }
                case 187: {
                    id = 72;
                    break;
                }
                case 188: {
                    id = 131;
                    break;
                }
                case 189: {
                    id = 190;
                    break;
                }
                case 190: {
                    id = 17;
                    break;
                }
                case 191: {
                    id = 128;
                    break;
                }
                case 192: {
                    id = 47;
                    break;
                }
                case 193: {
                    id = 46;
                    break;
                }
                case 194: {
                    id = 15;
                    break;
                }
                case 195: {
                    id = 113;
                    break;
                }
                case 196: {
                    id = 91;
                    break;
                }
                case 197: {
                    id = 29;
                    break;
                }
                case 198: {
                    id = 188;
                    break;
                }
                case 199: {
                    id = 111;
                    break;
                }
                case 200: {
                    id = 179;
                    break;
                }
                case 201: {
                    id = 214;
                    break;
                }
                case 202: {
                    id = 221;
                    break;
                }
                case 203: {
                    id = 229;
                    break;
                }
                case 204: {
                    id = 85;
                    break;
                }
                case 205: {
                    id = 245;
                    break;
                }
                case 206: {
                    id = 78;
                    break;
                }
                case 207: {
                    id = 39;
                    break;
                }
                case 208: {
                    id = 112;
                    break;
                }
                case 209: {
                    id = 124;
                    break;
                }
                case 210: {
                    id = 255;
                    break;
                }
                case 211: {
                    id = 25;
                    break;
                }
                case 212: {
                    id = 115;
                    break;
                }
                case 213: {
                    id = 137;
                    break;
                }
                case 214: {
                    id = 177;
                    break;
                }
                case 215: {
                    id = 36;
                    break;
                }
                case 216: {
                    id = 106;
                    break;
                }
                case 217: {
                    id = 254;
                    break;
                }
                case 218: {
                    id = 109;
                    break;
                }
                case 219: {
                    id = 82;
                    break;
                }
                case 220: {
                    id = 56;
                    break;
                }
                case 221: {
                    id = 38;
                    break;
                }
                case 222: {
                    id = 96;
                    break;
                }
                case 223: {
                    id = 227;
                    break;
                }
                case 224: {
                    id = 175;
                    break;
                }
                case 225: {
                    id = 244;
                    break;
                }
                case 226: {
                    id = 126;
                    break;
                }
                case 227: {
                    id = 174;
                    break;
                }
                case 228: {
                    id = 67;
                    break;
                }
                case 229: {
                    id = 45;
                    break;
                }
                case 230: {
                    id = 70;
                    break;
                }
                case 231: {
                    id = 243;
                    break;
                }
                case 232: {
                    id = 149;
                    break;
                }
                case 233: {
                    id = 53;
                    break;
                }
                case 234: {
                    id = 50;
                    break;
                }
                case 235: {
                    id = 217;
                    break;
                }
                case 236: {
                    id = 157;
                    break;
                }
                case 237: {
                    id = 117;
                    break;
                }
                case 238: {
                    id = 208;
                    break;
                }
                case 239: {
                    id = 86;
                    break;
                }
                case 240: {
                    id = 12;
                    break;
                }
                case 241: {
                    id = 151;
                    break;
                }
                case 242: {
                    id = 206;
                    break;
                }
                case 243: {
                    id = 182;
                    break;
                }
                case 244: {
                    id = 31;
                    break;
                }
                case 245: {
                    id = 81;
                    break;
                }
                case 246: {
                    id = 186;
                    break;
                }
                case 247: {
                    id = 205;
                    break;
                }
                case 248: {
                    id = 19;
                    break;
                }
                case 249: {
                    id = 148;
                    break;
                }
                case 250: {
                    id = 147;
                    break;
                }
                case 251: {
                    id = 75;
                    break;
                }
                case 252: {
                    id = 215;
                    break;
                }
                case 253: {
                    id = 129;
                    break;
                }
                case 254: {
                    id = 101;
                    break;
                }
                default: {
                    id = 100;
                }
            }
            // Both rolling keys come from seed ^ key and are reduced by id modulo 256. For
            // example, a low byte of 10 with id 20 gives -10, which the correction below turns
            // into 246.
            int mixed = seed ^ key;
            int key1 = (mixed & 255) - id;
            // Adding 256 keeps the key in 0 to 255 after the subtraction, as the per-character
            // step expects.
            if (key1 < 0) {
                key1 += 256;
            }
            // The second key uses bits 8 to 15 of the mixed value, the byte above the first key's.
            int key2 = ((mixed & 65535) >>> 8) - id;
            if (key2 < 0) {
                key2 += 256;
            }
            // Even and odd positions use separate rolling keys fed by the decoded characters
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    // XOR with a value in 0 to 255 only changes the low 8 bits of the character;
                    // higher bits pass through unchanged.
                    chars[i] = (char)(chars[i] ^ key1);
                    // Rotates the 8-bit key right by 3 and XORs in the just-decoded character; the
                    // & 255 keeps it a byte even when the character is above 255. For key1 = 1:
                    // 1>>>3 is 0, 1<<5 is 32, so before the XOR the key is 32.
                    key1 = ((key1 >>> 3 | key1 << 5) ^ chars[i]) & 255;
                    continue;
                }
                chars[i] = (char)(chars[i] ^ key2);
                // Same step as above for odd positions; each key depends only on characters of its
                // own parity, so changing one character alters every later character of that
                // parity.
                key2 = ((key2 >>> 3 | key2 << 5) ^ chars[i]) & 255;
            }
            // Interning makes equal decoded strings share one instance; storing it here means this
            // slot is never decoded again.
            stringCache[slot] = new String(chars).intern();
        }
        return stringCache[slot];
    }

    // Throws the given throwable as is, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to a type variable is erased, so the original throwable is thrown as
        // is. The declared RuntimeException return type lets callers write throw rethrow(...),
        // which the compiler accepts as ending the path, though the method itself never returns.
        throw (T) thrown;
    }

    // Splits two length-prefixed blobs into the string table and removes their first XOR layer
    static {
        // Fifteen slots, the same count as stringCache; each decoded piece goes into the next free
        // slot in the order it is read.
        String[] table = new String[15];
        int elem = 0;
        String stringToDecode = "";
        // charAmount is the length of the blob being read; reading stops once index reaches it.
        int charAmount = "".length();
        // c holds the length of the next piece; the first piece's length is set here, and after
        // that each piece is followed in the blob by a character giving the next piece's length.
        char c = '\b';
        int index = -1;
        Label_40750:
        while (true) {
            // Pieces from the first blob are XORed with 17 combined with the mask; the second blob
            // switches to 21 further down.
            int key3 = 17;
            ++index;
            // index is advanced past the length character before the cut, so the piece spans the c
            // characters right after it.
            String stringPart = stringToDecode.substring(index, index + c);
            // A key of -1 marks reading the first blob; it becomes 0 once the second blob starts.
            int key = -1;
            while (true) {
                char[] charArr = stringPart.toCharArray();
                int i = 0;
                do {
                    int mask;
                    // The mask repeats every 7 characters, so a piece's position decides which
                    // mask each character gets.
                    switch (i % 7) {
                        case 0: {
                            mask = 115;
                            break;
                        }
                        case 1: {
                            mask = 47;
                            break;
                        }
                        case 2: {
                            mask = 18;
                            break;
                        }
                        case 3: {
                            mask = 118;
                            break;
                        }
                        case 4: {
                            mask = 26;
                            break;
                        }
                        case 5: {
                            mask = 6;
                            break;
                        }
                        default: {
                            mask = 107;
                            break;
                        }
                    }
                    // Each character is XORed with key3 ^ mask. With key3 17 at position 0, 17 ^
                    // 115 is 98; with key3 21 at the same position it is 21 ^ 115, which is 102.
                    charArr[i] = (char)(charArr[i] ^ (key3 ^ mask));
                    ++i;
                } while (i < charArr.length);
                String decoded = new String(charArr).intern();
                // In the second blob the piece is stored and reading either ends, when the blob is
                // used up, or reads the next length character and falls through to the cut below.
                if (key == 0) {
                    table[elem++] = decoded;
                    if ((index += c) >= charAmount) {
                        break Label_40750;
                    }
                    c = stringToDecode.charAt(index);
                } else {
                    // In the first blob the piece is stored and, while characters remain, the
                    // outer loop starts over with key3 back at 17 for the next piece.
                    table[elem++] = decoded;
                    if ((index += c) < charAmount) {
                        c = stringToDecode.charAt(index);
                        continue Label_40750;
                    }
                    // When the first blob is used up, the reader switches to the second blob, with
                    // a first piece length of '%' and index reset to -1 so the increment below
                    // points it at position 0.
                    stringToDecode = "";
                    charAmount = "".length();
                    c = '%';
                    index = -1;
                }
                // From here on pieces use 21, and key 0 makes later pieces take the second-blob
                // branch above.
                key3 = 21;
                ++index;
                stringPart = stringToDecode.substring(index, index + c);
                key = 0;
            }
        }
        // Both arrays are assigned only after every piece is stored; the cache starts with all 15
        // slots null, so each slot decodes on its first use.
        stringTable = table;
        stringCache = new String[15];
    }
}
