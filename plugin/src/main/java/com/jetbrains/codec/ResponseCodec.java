package com.jetbrains.codec;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ResponseCode;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ResponseCodec {
  private static final ObjectPool<DocumentBuilder> documentBuilders;
  private static final Map<String, Class<?>> primitiveTypes;
  private static final String[] decodedStrings;
  private static final String[] decodedCache;

  public static String toText(short keyHigh, int keyMid, Object response, int keyLow) {
    try {
      long codecId = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      Object[] arguments = ReflectionBridge.args(codecId ^ 0x585465e10993L, response,
          ReflectionBridge.field(-6191670991123531777L, codecId).get(null));
      return (String) invoke(null, arguments, -6191601859390164500L, codecId);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static DocumentBuilder createDocumentBuilder(long codecId) {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newDefaultInstance();
    dbf.setIgnoringComments(true);
    dbf.setIgnoringElementContentWhitespace(true);
    try {
      dbf.setFeature(decodeString(-1326428400 + -(char) -29282, -1326428400 - 23516, (int) codecId), true);
      dbf.setFeature(decodeString(-1326428400 + -(char) -29283, -1326428400 + -(char) -23061, (int) codecId), false);
      dbf.setFeature(decodeString(-1326428400 + -(char) -29280, 1326428400 + 22514, (int) codecId), false);
      dbf.setFeature(decodeString(-1326428400 + -(char) -29281, -1326428400 - 24576, (int) codecId), true);
      dbf.setFeature(decodeString(-1326428400 + -(char) -29286, 1326428400 + 30220, (int) codecId), false);
      dbf.setXIncludeAware(false);
      dbf.setExpandEntityReferences(false);
      return dbf.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Object parseXmlResponse(short keyHigh, String s, int keyMid, int keyLow, String packagePrefix) {
    try {
      long codecId = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long acquireKey = codecId ^ 0x33bc69240731L;
      int acquireHigh = (int) (acquireKey >>> 48);
      int acquireMid = (int) (acquireKey << 16 >>> 32);
      int acquireLow = (int) (acquireKey << 48 >>> 48);
      long builderKey = codecId ^ 0x31906874b269L;
      long releaseKey = codecId ^ 0x148bbddf0f6cL;
      int releaseHigh = (int) (releaseKey >>> 48);
      int releaseMid = (int) (releaseKey << 16 >>> 32);
      int releaseLow = (int) (releaseKey << 48 >>> 48);
      long readKey = codecId ^ 0x4180a492cb36L;
      int readHigh = (int) (readKey >>> 48);
      int readMid = (int) (readKey << 16 >>> 32);
      int readLow = (int) (readKey << 48 >>> 48);
      try {
        Object docBuilders = ReflectionBridge.field(-5563092588943924203L, codecId).get(null);
        PooledObject dbfW = (PooledObject) invoke(docBuilders,
            ReflectionBridge.args((short) acquireHigh, acquireMid, acquireLow), -5564196594826402184L, codecId);

        Document doc;
        try {
          Object docBuilder = invoke(dbfW, ReflectionBridge.args(builderKey), -5564059677562428708L, codecId);
          doc = ((DocumentBuilder) docBuilder).parse(new InputSource(new StringReader(s)));
        } finally {
          invoke(dbfW, ReflectionBridge.args((short) releaseHigh, releaseMid, releaseLow), -5564033474593646137L, codecId);
        }

        return invoke(null, ReflectionBridge.args(doc.getDocumentElement(), (short) readHigh, readMid, packagePrefix, readLow),
            -5562140566332141645L, codecId);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Object readElement(Element e, short keyHigh, int keyMid, String packagePrefix, int keyLow) throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException {
    try {
      long codecId = (long) keyHigh << 48 | (long) keyMid << 32 >>> 16 | (long) keyLow << 48 >>> 48;
      long simpleTypeKey = codecId ^ 0x38c18d77f03eL;
      long textKey = codecId ^ 0x222d5af582d5L;
      long valueKey = codecId ^ 0x10579084067bL;
      long fieldsKey = codecId ^ 0x3c4d269e3657L;
      long nameKey = codecId ^ 0x2e9fe1895896L;
      long collectionKey = codecId ^ 0x5b04189be32cL;
      long childKey = codecId ^ 0L;
      int childHigh = (int) (childKey >>> 48);
      int childMid = (int) (childKey << 16 >>> 32);
      int childLow = (int) (childKey << 48 >>> 48);
      long typeKey = codecId ^ 0x6fdf4a851162L;
      int typeHigh = (int) (typeKey >>> 48);
      int typeMid = (int) (typeKey << 16 >>> 32);
      int typeLow = (int) (typeKey << 48 >>> 48);
      long setterKey = codecId ^ 0x5bb283095366L;

      String nodeName = e.getNodeName();
      // Known simple types are looked up by name, anything else is loaded from the package prefix
      Class<?> entityClass = ((Map) ReflectionBridge.field(8789314713896809884L, codecId).get(null)).containsKey(nodeName)
          ? (Class) ((Map) ReflectionBridge.field(8789314713896809884L, codecId).get(null)).get(nodeName)
          : Class.forName((String) invoke(null, ReflectionBridge.args(nodeName, packagePrefix), 8789199436436292327L, codecId));
      if ((Boolean) invoke(null, ReflectionBridge.args(entityClass, simpleTypeKey), 8789454723484250940L, codecId)) {
        Object text = invoke(null, ReflectionBridge.args(e.getTextContent(), textKey), 8789406702010069576L, codecId);
        return invoke(null, ReflectionBridge.args(text, entityClass, valueKey), 8789581849956164268L, codecId);
      }

      Object entity = entityClass.newInstance();
      List entityFields = (List) invoke(null, ReflectionBridge.args(fieldsKey, entityClass), 9182627255395559945L, codecId);
      Iterator iterator = entityFields.iterator();

      while (iterator.hasNext()) {
        EntityField f = (EntityField) iterator.next();
        Node firstChild = null;

        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (n.getNodeName().equals((String) invoke(f, ReflectionBridge.args(nameKey), 9182812857134369241L, codecId))) {
            firstChild = n;
            break;
          }
        }

        if (firstChild == null) {
          continue;
        }

        Object value;
        if ((Boolean) invoke(null, ReflectionBridge.args(collectionKey, f), 8789515168129836533L, codecId)) {
          List<Object> values = new ArrayList<>();
          for (Node child = firstChild.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
              values.add(invoke(null, ReflectionBridge.args((Element) child, (short) childHigh, childMid, packagePrefix, childLow),
                  8789072775695910021L, codecId));
            }
          }
          value = values;
        } else {
          Object fieldType = invoke(f, ReflectionBridge.args((short) typeHigh, typeMid, typeLow), 8789717602593262216L, codecId);
          if ((Boolean) invoke(null, ReflectionBridge.args(fieldType, simpleTypeKey), 8789454723484250940L, codecId)) {
            String text = (String) invoke(null, ReflectionBridge.args(firstChild.getTextContent(), textKey), 8789406702010069576L, codecId);
            Object type = invoke(f, ReflectionBridge.args((short) typeHigh, typeMid, typeLow), 8789717602593262216L, codecId);
            value = invoke(null, ReflectionBridge.args(text, type, valueKey), 8789581849956164268L, codecId);
          } else {
            if (firstChild.getChildNodes().item(0) == null) {
              throw new RuntimeException(decodeString(1066123380 - 7121, -1066123380 - 1971, (int) codecId) + firstChild);
            }
            value = invoke(null, ReflectionBridge.args((Element) firstChild.getChildNodes().item(0), (short) childHigh, childMid,
                packagePrefix, childLow), 8789072775695910021L, codecId);
          }
        }

        Object setter = invoke(f, ReflectionBridge.args(setterKey), 8789671089890872419L, codecId);
        invoke(setter, ReflectionBridge.args(entity, new Object[]{value}), 9204529412866793214L, codecId);
      }

      return entity;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String describeWith(long codecId, Object object, FieldFilter describer) {
    try {
      return (String) invoke(null, ReflectionBridge.args(codecId ^ 0x5e0ed6fb7a77L, object, describer), -6663937122034761053L, codecId);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String describeObject(long codecId, Object obj, FieldFilter describer) {
    try {
      long simpleTypeKey = codecId ^ 0x42ba98645036L;
      long formatKey = codecId ^ 0x2d8fbd71f2a0L;
      long escapeKey = codecId ^ 0x3127b6665ad0L;
      long fieldsKey = codecId ^ 0x4636338d965fL;
      long getterKey = codecId ^ 0x404b92bdac40L;
      long nameKey = codecId ^ 0x54e4f49af89eL;
      long collectionKey = codecId ^ 0x217f0d884324L;
      long nestedKey = codecId ^ 0L;
      long typeKey = codecId ^ 0x15a45f96b16aL;
      int typeHigh = (int) (typeKey >>> 48);
      int typeMid = (int) (typeKey << 16 >>> 32);
      int typeLow = (int) (typeKey << 48 >>> 48);
      try {
        StringBuilder builder = new StringBuilder();
        Class objClass = obj.getClass();
        String className = (String) invoke(null, ReflectionBridge.args(objClass.getName()), -2741575833691665065L, codecId);
        builder.append("").append(className).append("");

        if ((Boolean) invoke(null, ReflectionBridge.args(obj.getClass(), simpleTypeKey), -2742110549809835212L, codecId)) {
          Object formatted = invoke(null, ReflectionBridge.args(formatKey, obj), -2741521707439585343L, codecId);
          builder.append((String) invoke(null, ReflectionBridge.args(escapeKey, formatted), -2741448587942401378L, codecId));
        } else {
          List fields = (List) invoke(null, ReflectionBridge.args(fieldsKey, objClass), -2348833169291113983L, codecId);
          for (EntityField f : (List<EntityField>) fields) {
            if (!(Boolean) invoke(describer, ReflectionBridge.args(f), -2741370994691579377L, codecId)) {
              continue;
            }

            Object getter = invoke(f, ReflectionBridge.args(getterKey), -2348658667499016217L, codecId);
            Object value = invoke(getter, ReflectionBridge.args(obj, new Object[0]), -2326825261538148618L, codecId);
            // Null values and class references are not written
            if (value == null || value instanceof Class) {
              continue;
            }

            builder.append("").append((String) invoke(f, ReflectionBridge.args(nameKey), -2348735099522913839L, codecId)).append("");
            if ((Boolean) invoke(null, ReflectionBridge.args(collectionKey, f), -2741888425415490051L, codecId)) {
              for (Object item : (Collection) value) {
                builder.append((String) invoke(null, ReflectionBridge.args(nestedKey, item, describer), -2741655950779795244L, codecId));
              }
            } else {
              Object fieldType = invoke(f, ReflectionBridge.args((short) typeHigh, typeMid, typeLow), -2741808243440194944L, codecId);
              if ((Boolean) invoke(null, ReflectionBridge.args(fieldType, simpleTypeKey), -2742110549809835212L, codecId)) {
                Object formatted = invoke(null, ReflectionBridge.args(formatKey, value), -2741521707439585343L, codecId);
                builder.append((String) invoke(null, ReflectionBridge.args(escapeKey, formatted), -2741448587942401378L, codecId));
              } else {
                builder.append((String) invoke(null, ReflectionBridge.args(nestedKey, value, describer), -2741655950779795244L, codecId));
              }
            }

            builder.append(decodeString(714593640 + 12096, -714593640 - 24441, (int) codecId))
                .append((String) invoke(f, ReflectionBridge.args(nameKey), -2348735099522913839L, codecId)).append("");
          }
        }

        builder.append(decodeString(714593640 + 12097, 714593640 + 15952, (int) codecId)).append(className).append("");
        return builder.toString();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String formatValue(@NotNull long codecId, @NotNull Object value) {
    if (value instanceof Date) {
      return com.jetbrains.ls.DateFormats.getDateFormat().format(value);
    } else {
      return value.toString();
    }
  }

  private static boolean isCollectionType(long codecId, EntityField field) {
    try {
      long typeKey = codecId ^ 0x34db521ef24eL;
      int typeHigh = (int) (typeKey >>> 48);
      int typeMid = (int) (typeKey << 16 >>> 32);
      int typeLow = (int) (typeKey << 48 >>> 48);
      Class collectionClass = Collection.class;
      Class fieldType = (Class) invoke(field, ReflectionBridge.args((short) typeHigh, typeMid, typeLow), -7289354641860843100L, codecId);
      return collectionClass.isAssignableFrom(fieldType);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String simpleClassName(String name) {
    return name.substring(name.lastIndexOf("") + 1);
  }

  private static String prepend(String name, String prefix) {
    return prefix + "" + name;
  }

  private static boolean isSimpleType(Class clazz, long codecId) {
    try {
      return clazz.isEnum() || ((Map) ReflectionBridge.field(-8518607161434503774L, codecId).get(null)).containsValue(clazz);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static Object parseValue(String value, Class type, long codecId) {
    if (String.class.equals(type)) {
      return value;
    } else if (type.isEnum()) {
      return Enum.valueOf(type, value);
    } else if (long.class.equals(type) || Long.class.equals(type)) {
      return Long.parseLong(value);
    } else if (int.class.equals(type) || Integer.class.equals(type)) {
      return Integer.parseInt(value);
    } else if (short.class.equals(type) || Short.class.equals(type)) {
      return Short.parseShort(value);
    } else if (float.class.equals(type) || Float.class.equals(type)) {
      return Float.parseFloat(value);
    } else if (double.class.equals(type) || Double.class.equals(type)) {
      return Double.parseDouble(value);
    } else if (byte.class.equals(type) || Byte.class.equals(type)) {
      return Byte.parseByte(value);
    } else if (boolean.class.equals(type) || Boolean.class.equals(type)) {
      return Boolean.parseBoolean(value);
    } else if (Date.class.equals(type)) {
      try {
        return com.jetbrains.ls.DateFormats.getDateFormat().parse(value);
      } catch (ParseException e) {
        // reported by the exception below
      }
      throw new RuntimeException(decodeString(-1357885200 + -(char) -20973, -1357885200 - 28926, (int) codecId) + value + "");
    } else {
      String name = type.getName();
      throw new RuntimeException(decodeString(-1357885200 + -(char) -20972, -1357885200 - 24233, (int) codecId) + name
          + decodeString(-1357885200 + -(char) -20975, -1357885200 + -(char) -24949, (int) codecId) + value);
    }
  }

  private static String lookupString(long codecId, String key) {
    try {
      long lookupKey = codecId ^ 0x651e4b6960c3L;
      if (key == null) return null;

      Object cache = ReflectionBridge.field(-8996786509734647708L, codecId).get(null);
      return (String) invoke(cache, ReflectionBridge.args(key, lookupKey), -8996749202732319153L, codecId);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String escapeText(String text, long codecId) {
    try {
      long escapeKey = codecId ^ 0x1aaa6c6b998aL;
      int escapeHigh = (int) (escapeKey >>> 48);
      int escapeMid = (int) (escapeKey << 16 >>> 32);
      int escapeLow = (int) (escapeKey << 48 >>> 48);
      if (text == null) return null;

      Object escaper = ReflectionBridge.field(-348581298513833879L, codecId).get(null);
      return (String) invoke(escaper, ReflectionBridge.args((short) escapeHigh, text, escapeMid, escapeLow), -348971847006781518L, codecId);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static String invokeReflectiveString(long codecId, String text) {
    try {
      long extractKey = codecId ^ 0x1fd5321b0498L;
      String token = (String) invoke(null, ReflectionBridge.args(text, extractKey,
          decodeString(2072216700 - 350, 2072216700 + 5315, (int) codecId)), 6792496300012401177L, codecId);
      if (token != null) {
        return token;
      }

      // The tag is taken from the only String field of the response; more than one is ambiguous
      String tag = null;
      for (Field field : AbstractResponse.class.getDeclaredFields()) {
        Class fieldType = (Class) invoke(field, ReflectionBridge.noArgs(), 6467130367657561155L, codecId);
        if (String.class.equals(fieldType)) {
          if (tag != null) {
            return null;
          }
          tag = (String) invoke(field, ReflectionBridge.noArgs(), 6792458869770906977L, codecId);
        }
      }
      if (tag == null) return null;

      return (String) invoke(null, ReflectionBridge.args(text, extractKey, tag), 6792496300012401177L, codecId);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static ResponseCode findResponseCode(long codecId, String text) {
    long extractKey = codecId ^ 0x4444e3345661L;
    try {
      for (Field field : AbstractResponse.class.getDeclaredFields()) {
        Class fieldType = (Class) invoke(field, ReflectionBridge.noArgs(), 812485628258262714L, codecId);
        if (ResponseCode.class.equals(fieldType)) {
          Object tag = invoke(field, ReflectionBridge.noArgs(), 917312429779206040L, codecId);
          String value = (String) invoke(null, ReflectionBridge.args(text, extractKey, tag), 917204853334974688L, codecId);
          if (value == null) {
            return null;
          }
          return (ResponseCode) invoke(null, ReflectionBridge.args(value), 917467528450474341L, codecId);
        }
      }
      return null;
    } catch (Throwable e) {
      return null;
    }
  }

  private static String extractBetween(java.lang.String text, long codecId, java.lang.String tag) {
    java.lang.String startTag = "" + tag + "";
    int startIndex = text.indexOf(startTag);
    if (startIndex >= 0) {
      java.lang.String endTag = decodeString(1234679400 + (char) -12006, 1234679400 + (char) -9685, (int) codecId) + tag + "";
      int endIndex = text.indexOf(endTag, startIndex + startTag.length());
      if (endIndex > startIndex) {
        return text.substring(startIndex + startTag.length(), endIndex);
      }
    }

    return null;
  }

  private static String decodeString(int id, int salt, int codecKey) {
    int slot = (id ^ codecKey ^ 55570) & '\uffff';
    if (decodedCache[slot] == null) {
      char[] chars = decodedStrings[slot].toCharArray();
      int shift;
      switch((char)chars[0] & 255) {
        case 0 -> shift = 169;
        case 1 -> shift = 134;
        case 2 -> shift = 19;
        case 3 -> shift = 177;
        case 4 -> shift = 196;
        case 5 -> shift = 71;
        case 6 -> shift = 182;
        case 7 -> shift = 206;
        case 8 -> shift = 220;
        case 9 -> shift = 110;
        case 10 -> shift = 173;
        case 11 -> shift = 115;
        case 12 -> shift = 83;
        case 13 -> shift = 241;
        case 14 -> shift = 165;
        case 15 -> shift = 166;
        case 16 -> shift = 221;
        case 17 -> shift = 251;
        case 18 -> shift = 86;
        case 19 -> shift = 225;
        case 20 -> shift = 75;
        case 21 -> shift = 188;
        case 22 -> shift = 124;
        case 23 -> shift = 93;
        case 24 -> shift = 70;
        case 25 -> shift = 85;
        case 26 -> shift = 58;
        case 27 -> shift = 63;
        case 28 -> shift = 133;
        case 29 -> shift = 76;
        case 30 -> shift = 231;
        case 31 -> shift = 210;
        case 32 -> shift = 28;
        case 33 -> shift = 127;
        case 34 -> shift = 84;
        case 35 -> shift = 128;
        case 36 -> shift = 24;
        case 37 -> shift = 56;
        case 38 -> shift = 179;
        case 39 -> shift = 5;
        case 40 -> shift = 197;
        case 41 -> shift = 153;
        case 42 -> shift = 49;
        case 43 -> shift = 250;
        case 44 -> shift = 39;
        case 45 -> shift = 230;
        case 46 -> shift = 191;
        case 47 -> shift = 77;
        case 48 -> shift = 43;
        case 49 -> shift = 94;
        case 50 -> shift = 111;
        case 51 -> shift = 64;
        case 52 -> shift = 13;
        case 53 -> shift = 245;
        case 54 -> shift = 209;
        case 55 -> shift = 249;
        case 56 -> shift = 195;
        case 57 -> shift = 16;
        case 58 -> shift = 0;
        case 59 -> shift = 200;
        case 60 -> shift = 99;
        case 61 -> shift = 88;
        case 62 -> shift = 193;
        case 63 -> shift = 55;
        case 64 -> shift = 214;
        case 65 -> shift = 59;
        case 66 -> shift = 78;
        case 67 -> shift = 12;
        case 68 -> shift = 34;
        case 69 -> shift = 10;
        case 70 -> shift = 176;
        case 71 -> shift = 67;
        case 72 -> shift = 98;
        case 73 -> shift = 146;
        case 74 -> shift = 254;
        case 75 -> shift = 121;
        case 76 -> shift = 223;
        case 77 -> shift = 148;
        case 78 -> shift = 235;
        case 79 -> shift = 17;
        case 80 -> shift = 119;
        case 81 -> shift = 227;
        case 82 -> shift = 74;
        case 83 -> shift = 247;
        case 84 -> shift = 14;
        case 85 -> shift = 180;
        case 86 -> shift = 136;
        case 87 -> shift = 40;
        case 88 -> shift = 11;
        case 89 -> shift = 252;
        case 90 -> shift = 89;
        case 91 -> shift = 140;
        case 92 -> shift = 198;
        case 93 -> shift = 65;
        case 94 -> shift = 156;
        case 95 -> shift = 255;
        case 96 -> shift = 108;
        case 97 -> shift = 2;
        case 98 -> shift = 92;
        case 99 -> shift = 15;
        case 100 -> shift = 35;
        case 101 -> shift = 45;
        case 102 -> shift = 178;
        case 103 -> shift = 135;
        case 104 -> shift = 97;
        case 105 -> shift = 171;
        case 106 -> shift = 129;
        case 107 -> shift = 154;
        case 108 -> shift = 27;
        case 109 -> shift = 72;
        case 110 -> shift = 101;
        case 111 -> shift = 131;
        case 112 -> shift = 47;
        case 113 -> shift = 174;
        case 114 -> shift = 240;
        case 115 -> shift = 41;
        case 116 -> shift = 238;
        case 117 -> shift = 96;
        case 118 -> shift = 6;
        case 119 -> shift = 87;
        case 120 -> shift = 46;
        case 121 -> shift = 205;
        case 122 -> shift = 81;
        case 123 -> shift = 53;
        case 124 -> shift = 118;
        case 125 -> shift = 1;
        case 126 -> shift = 22;
        case 127 -> shift = 187;
        case 128 -> shift = 130;
        case 129 -> shift = 184;
        case 130 -> shift = 61;
        case 131 -> shift = 160;
        case 132 -> shift = 18;
        case 133 -> shift = 125;
        case 134 -> shift = 246;
        case 135 -> shift = 20;
        case 136 -> shift = 194;
        case 137 -> shift = 159;
        case 138 -> shift = 219;
        case 139 -> shift = 152;
        case 140 -> shift = 109;
        case 141 -> shift = 69;
        case 142 -> shift = 201;
        case 143 -> shift = 147;
        case 144 -> shift = 122;
        case 145 -> shift = 202;
        case 146 -> shift = 215;
        case 147 -> shift = 143;
        case 148 -> shift = 217;
        case 149 -> shift = 224;
        case 150 -> shift = 3;
        case 151 -> shift = 51;
        case 152 -> shift = 144;
        case 153 -> shift = 242;
        case 154 -> shift = 162;
        case 155 -> shift = 233;
        case 156 -> shift = 157;
        case 157 -> shift = 33;
        case 158 -> shift = 212;
        case 159 -> shift = 222;
        case 160 -> shift = 7;
        case 161 -> shift = 82;
        case 162 -> shift = 216;
        case 163 -> shift = 253;
        case 164 -> shift = 73;
        case 165 -> shift = 79;
        case 166 -> shift = 37;
        case 167 -> shift = 31;
        case 168 -> shift = 116;
        case 169 -> shift = 8;
        case 170 -> shift = 123;
        case 171 -> shift = 4;
        case 172 -> shift = 103;
        case 173 -> shift = 168;
        case 174 -> shift = 243;
        case 175 -> shift = 132;
        case 176 -> shift = 112;
        case 177 -> shift = 244;
        case 178 -> shift = 25;
        case 179 -> shift = 60;
        case 180 -> shift = 48;
        case 181 -> shift = 158;
        case 182 -> shift = 239;
        case 183 -> shift = 57;
        case 184 -> shift = 141;
        case 185 -> shift = 203;
        case 186 -> shift = 50;
        case 187 -> shift = 23;
        case 188 -> shift = 95;
        case 189 -> shift = 80;
        case 190 -> shift = 21;
        case 191 -> shift = 36;
        case 192 -> shift = 181;
        case 193 -> shift = 142;
        case 194 -> shift = 150;
        case 195 -> shift = 149;
        case 196 -> shift = 161;
        case 197 -> shift = 113;
        case 198 -> shift = 172;
        case 199 -> shift = 234;
        case 200 -> shift = 104;
        case 201 -> shift = 91;
        case 202 -> shift = 226;
        case 203 -> shift = 66;
        case 204 -> shift = 211;
        case 205 -> shift = 102;
        case 206 -> shift = 189;
        case 207 -> shift = 100;
        case 208 -> shift = 186;
        case 209 -> shift = 229;
        case 210 -> shift = 199;
        case 211 -> shift = 30;
        case 212 -> shift = 183;
        case 213 -> shift = 117;
        case 214 -> shift = 105;
        case 215 -> shift = 139;
        case 216 -> shift = 29;
        case 217 -> shift = 68;
        case 218 -> shift = 204;
        case 219 -> shift = 208;
        case 220 -> shift = 218;
        case 221 -> shift = 9;
        case 222 -> shift = 107;
        case 223 -> shift = 62;
        case 224 -> shift = 145;
        case 225 -> shift = 237;
        case 226 -> shift = 170;
        case 227 -> shift = 232;
        case 228 -> shift = 38;
        case 229 -> shift = 236;
        case 230 -> shift = 114;
        case 231 -> shift = 151;
        case 232 -> shift = 163;
        case 233 -> shift = 190;
        case 234 -> shift = 90;
        case 235 -> shift = 120;
        case 236 -> shift = 54;
        case 237 -> shift = 42;
        case 238 -> shift = 126;
        case 239 -> shift = 248;
        case 240 -> shift = 32;
        case 241 -> shift = 52;
        case 242 -> shift = 207;
        case 243 -> shift = 106;
        case 244 -> shift = 26;
        case 245 -> shift = 228;
        case 246 -> shift = 185;
        case 247 -> shift = 167;
        case 248 -> shift = 155;
        case 249 -> shift = 213;
        case 250 -> shift = 175;
        case 251 -> shift = 192;
        case 252 -> shift = 138;
        case 253 -> shift = 137;
        case 254 -> shift = 44;
        default -> shift = 164;
      }

      int base = shift;
      int mixed = (salt ^ codecKey) & '\uffff';
      int evenMask = (mixed & 255) - base;
      if (evenMask < 0) {
        evenMask += 256;
      }

      int oddMask = (mixed >>> 8) - base;
      if (oddMask < 0) {
        oddMask += 256;
      }

      for(int pos = 0; pos < chars.length; ++pos) {
        if (pos % 2 == 0) {
          chars[pos] ^= (char)evenMask;
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[pos]) & 255;
        } else {
          chars[pos] ^= (char)oddMask;
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[pos]) & 255;
        }
      }

      decodedCache[slot] = (new java.lang.String(chars)).intern();
    }

    return decodedCache[slot];
  }

  public static Object invokeReflective(java.lang.String xml, long codecId) {
    try {
      long parseKey = codecId ^ 0x267a030c2f4fL;
      Object[] arguments = ReflectionBridge.args((short) (int) (parseKey >>> 48), xml, (int) (parseKey << 16 >>> 32),
          (int) (parseKey << 48 >>> 48), decodeString(-1743493140 - -(char) -10001, -1743493140 - -(char) -7956, (int) codecId));
      return invoke(null, arguments, -7096362090742668836L, codecId);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Resolves a method by its id and calls it, rethrowing the target's own exception
  private static Object invoke(Object target, Object[] arguments, long methodId, long codecId) throws Throwable {
    Method method = ReflectionBridge.method(methodId, codecId);
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Rethrows any throwable without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Decodes the string table, then sets up the shared state
  static {
    long poolKey = 0x7aa0b5c47afcL ^ 0x5e9f44d64995L;
    String[] strings = new String[13];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\u001a';
    int offset = -1;
    int xorBase = 92;
    boolean secondBlock = false;

    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + partLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 57;
            break;
          case 1:
            mask = 10;
            break;
          case 2:
            mask = 75;
            break;
          case 3:
            mask = 50;
            break;
          case 4:
            mask = 8;
            break;
          case 5:
            mask = 3;
            break;
          default:
            mask = 8;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (xorBase ^ mask));
        pos++;
      } while (pos < chars.length);
      strings[count++] = new String(chars).intern();

      offset += partLength;
      if (offset < dataLength) {
        // each further part is preceded by its length
        partLength = data.charAt(offset);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      data = "";
      dataLength = "".length();
      partLength = '4';
      offset = -1;
      xorBase = 28;
    }

    decodedStrings = strings;
    decodedCache = new String[13];
    documentBuilders = new ObjectPool<>(1, poolKey, new DocumentBuilderProvider());
    primitiveTypes = Stream.<Class<?>>of(String.class, long.class, Long.class, int.class, Integer.class, short.class,
            Short.class, float.class, Float.class, double.class, Double.class, byte.class, Byte.class, boolean.class,
            Boolean.class, Date.class)
        .collect(Collectors.toMap(Class::getSimpleName, Function.identity()));
  }
}
