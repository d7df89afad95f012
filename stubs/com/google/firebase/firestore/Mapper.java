// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Internal helpers: normalising written values, POJO to map and back (by getters and setters, as
 * Firestore does), copying stored values, and comparing values for queries.
 */
final class Mapper {

    private Mapper() {
    }

    /** Converts data (a Map or a POJO) into the fields of a document. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toFields(Object data, Date now) {
        Object value = normalize(data, now);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a Map or an object: " + data);
        }
        return (Map<String, Object>) value;
    }

    /**
     * Returns the stored form of a value: whole numbers as Long, decimals as Double, Date copies,
     * new List/Map copies, POJOs as maps, and serverTimestamp() as now.
     */
    static Object normalize(Object value, Date now) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof GeoPoint || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value == FieldValue.SERVER_TIMESTAMP) {
            return new Date(now.getTime());
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item, now));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), normalize(entry.getValue(), now));
            }
            return map;
        }
        return serialize(value, now);
    }

    /** A POJO as a map: one entry per public getX()/isX() getter, including null values. */
    private static Map<String, Object> serialize(Object pojo, Date now) {
        Map<String, Object> fields = new TreeMap<>();
        // Only public getters become fields; Firestore's own mapper also writes public fields,
        // which this stub leaves out, so a POJO that keeps its data in public fields is stored as
        // an empty or partial map.
        for (Method method : pojo.getClass().getMethods()) {
            String name = method.getName();
            String property;
            if (name.startsWith("get") && name.length() > 3) {
                property = propertyName(name.substring(3));
            } else if (name.startsWith("is") && name.length() > 2) {
                property = propertyName(name.substring(2));
            } else {
                continue;
            }
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getReturnType() == void.class || method.isBridge()
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            Object value;
            try {
                value = method.invoke(pojo);
            } catch (Exception e) {
                throw new RuntimeException("Could not read " + name + " of " + pojo.getClass(), e);
            }
            if (value == null && method.getReturnType() == Date.class
                    && (method.isAnnotationPresent(ServerTimestamp.class)
                    || hasServerTimestampField(pojo.getClass(), property))) {
                value = FieldValue.SERVER_TIMESTAMP;
            }
            fields.put(property, normalize(value, now));
        }
        return new LinkedHashMap<>(fields);
    }

    private static boolean hasServerTimestampField(Class<?> type, String property) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase(property)
                        && field.isAnnotationPresent(ServerTimestamp.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** "ASM" -> "asm", "Phonenumber" -> "phonenumber", "aNew" -> "aNew". */
    private static String propertyName(String accessorSuffix) {
        int upper = 0;
        while (upper < accessorSuffix.length()
                && Character.isUpperCase(accessorSuffix.charAt(upper))) {
            upper++;
        }
        return accessorSuffix.substring(0, upper).toLowerCase(Locale.US)
                + accessorSuffix.substring(upper);
    }

    /** Builds a T with its public no-arg constructor, then calls each setX whose field is present. */
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        T object;
        try {
            object = type.getConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(type + " needs a public no-argument constructor", e);
        }
        // A stored field with no matching setter is skipped silently, whether or not the class
        // carries IgnoreExtraProperties; Firestore logs a warning for such a field when that
        // annotation is absent.
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (!name.startsWith("set") || name.length() <= 3
                    || method.getParameterTypes().length != 1
                    || Modifier.isStatic(method.getModifiers()) || method.isBridge()) {
                continue;
            }
            String property = propertyName(name.substring(3));
            if (!data.containsKey(property)) {
                continue;
            }
            Class<?> parameterType = method.getParameterTypes()[0];
            Object value = data.get(property);
            if (value == null && parameterType.isPrimitive()) {
                continue;
            }
            try {
                method.invoke(object, convert(value, parameterType, property));
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException("Could not call " + name + " of " + type, e);
            }
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type, String property) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // A Long outside the int range is narrowed by intValue() and wraps, e.g. 3000000000
            // becomes -1294967296; Firestore throws for such a value instead.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
        }
        if (type == boolean.class && value instanceof Boolean) {
            return value;
        }
        if (type.isInstance(value)) {
            return copy(value);
        }
        if (value instanceof Map && !type.isPrimitive()) {
            return toObject((Map<String, Object>) value, type);
        }
        throw new RuntimeException("Could not convert field '" + property + "' of type "
                + value.getClass().getName() + " to " + type.getName());
    }

    /** Deep copy of a stored value (maps, lists and dates are copied; the rest is immutable). */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    static Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), copy(entry.getValue()));
        }
        return result;
    }

    /** Equality for whereEqualTo: numbers by numeric value, everything else by equals. */
    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compareValues(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Firestore value order: null < booleans < numbers < dates < strings < anything else. */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return ((Long) a).compareTo((Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // Values of rank 5 (GeoPoints, lists, maps) all compare as equal here, so an orderBy on
        // them falls back to document id; Firestore also orders these types, geopoints before
        // arrays before maps, and orders values of the same type among themselves.
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
