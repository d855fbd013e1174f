/* Stand-in for the Firebase Realtime Database: a working in-memory tree in this process. */
package com.google.firebase.database;

import java.lang.reflect.*;
import java.math.BigDecimal;
import java.util.*;

/** Converts between Java values and stored nodes (String, Long, Double, Boolean, TreeMap). */
final class Values {
    /** Keys that are 32-bit integers come first in numeric order, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) return null;
        long v = Long.parseLong(key);
        return v == (int) v ? (int) v : null;
    }

    static void checkKey(String key, String where) {
        for (char ch : key.toCharArray()) {
            if (ch == '.' || ch == '#' || ch == '$' || ch == '[' || ch == ']' || ch == '/' || ch < 32 || ch == 127)
                throw new DatabaseException("Invalid key or path '" + where + "': it contains . # $ [ ] / or a control character");
        }
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    // ---- Java value -> node ----

    static Object toNode(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Character || v instanceof Enum) return v.toString(); // enums are written by name only
        if (v instanceof Number) {
            Number n = (Number) v;
            if (v instanceof Double || v instanceof Float || v instanceof BigDecimal) {
                double d = n.doubleValue();
                boolean integral = d == Math.rint(d) && Math.abs(d) < 9.0e18 && !(d == 0 && 1 / d < 0);
                return integral ? (Object) (long) d : (Object) d;
            }
            return n.longValue();
        }
        TreeMap<String, Object> map = newMap();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                checkKey(String.valueOf(e.getKey()), String.valueOf(e.getKey()));
                putNode(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (v instanceof Collection) {
            Object[] items = ((Collection<?>) v).toArray();
            for (int i = 0; i < items.length; i++) putNode(map, String.valueOf(i), items[i]);
        } else {
            // Reads no annotations, so a getter marked @Exclude is still written and @PropertyName
            // renames nothing, unlike the real client's mapper.
            Map<String, Method> getters = getters(v.getClass());
            for (Map.Entry<String, Method> e : getters.entrySet()) putNode(map, e.getKey(), access(e.getValue(), v, null, false));
            for (Field f : v.getClass().getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !hasIgnoreCase(getters, f.getName())) putNode(map, f.getName(), access(f, v, null, false));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNode(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) map.put(key, node);
    }

    /** Public instance getters getX()/isX() by property name ("getFooBar" -> "fooBar", "getURL" -> "url"). */
    private static Map<String, Method> getters(Class<?> c) {
        Map<String, Method> out = new LinkedHashMap<>();
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) continue;
            String n = m.getName();
            Class<?> rt = m.getReturnType();
            if (n.startsWith("get") && n.length() > 3 && rt != void.class) out.put(property(n.substring(3)), m);
            else if (n.startsWith("is") && n.length() > 2 && (rt == boolean.class || rt == Boolean.class)) out.put(property(n.substring(2)), m);
        }
        return out;
    }

    private static String property(String s) {
        int i = 0;
        while (i < s.length() && Character.isUpperCase(s.charAt(i))) i++;
        if (i > 1 && i < s.length()) i--; // "URLPath" -> "urlPath"
        return s.substring(0, i).toLowerCase() + s.substring(i);
    }

    private static boolean hasIgnoreCase(Map<String, ?> map, String key) {
        for (String k : map.keySet()) if (k.equalsIgnoreCase(key)) return true;
        return false;
    }

    // ---- node -> plain Java (getValue()) ----

    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
        return out;
    }

    // ---- node -> requested type (getValue(Class)) ----

    static Object convert(Object node, Type type) {
        if (node == null) return null;
        Class<?> c = raw(type);
        if (c == Object.class) return toPlain(node);
        if (c == String.class) {
            if (node instanceof Map) throw fail(node, c);
            // Any scalar becomes its text here, so Long 5 reads as "5"; the real mapper accepts
            // only a stored String and throws for numbers and booleans.
            return node.toString();
        }
        if (c == Boolean.class || c == boolean.class) {
            if (node instanceof Boolean) return node;
            // Also accepts the strings "true" and "false", which the real mapper rejects.
            if ("true".equals(node) || "false".equals(node)) return Boolean.valueOf((String) node);
            throw fail(node, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) return number(node, c);
        if (!(node instanceof Map)) throw fail(node, c);
        Map<?, ?> map = (Map<?, ?>) node;
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), args == null ? toPlain(e.getValue()) : convert(e.getValue(), args[1]));
            return out;
        }
        if (Collection.class.isAssignableFrom(c)) {
            List<Object> out = new ArrayList<>();
            for (Object v : map.values()) out.add(args == null ? toPlain(v) : convert(v, args[0]));
            return out;
        }
        return bean(map, c);
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) t).getRawType();
        return Object.class;
    }

    private static Object number(Object node, Class<?> c) {
        Number n;
        if (node instanceof Number) n = (Number) node;
        else if (node instanceof String) {
            try {
                n = new BigDecimal(((String) node).trim());
            } catch (NumberFormatException e) {
                throw fail(node, c);
            }
        } else throw fail(node, c);
        // Numeric strings are parsed, and out-of-range values wrap or truncate without error; for
        // example, Long 4294967296 read as int gives 0. The real mapper never parses strings and
        // throws outside the 32-bit range.
        if (c == Integer.class || c == int.class) return n.intValue();
        if (c == Long.class || c == long.class) return n.longValue();
        if (c == Double.class || c == double.class || c == Number.class) return n.doubleValue();
        if (c == Float.class || c == float.class) return n.floatValue();
        throw fail(node, c);
    }

    /** No-arg constructor, then per key a setter setX, else a field X that is public or has a public getter. */
    private static Object bean(Map<?, ?> map, Class<?> c) {
        Object obj;
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            obj = k.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor. " + e);
        }
        Map<String, Method> getters = getters(c);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            AccessibleObject m = member(c, (String) e.getKey(), getters);
            if (m == null) continue; // like the real client: unknown properties are ignored
            Type t = m instanceof Method ? ((Method) m).getGenericParameterTypes()[0] : ((Field) m).getGenericType();
            Object v = convert(e.getValue(), t);
            if (v != null || !raw(t).isPrimitive()) access(m, obj, v, true);
        }
        return obj;
    }

    /** Exact name first, then ignoring case; subclass before superclass; a setter before a field. */
    private static AccessibleObject member(Class<?> c, String key, Map<String, Method> getters) {
        boolean hasGetter = hasIgnoreCase(getters, key);
        for (int pass = 0; pass < 2; pass++) {
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    String n = m.getName();
                    if (n.startsWith("set") && n.length() > 3 && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                            && (pass == 0 ? property(n.substring(3)).equals(key) : n.substring(3).equalsIgnoreCase(key))) return m;
                }
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (Modifier.isPublic(mod) || hasGetter)
                            && (pass == 0 ? f.getName().equals(key) : f.getName().equalsIgnoreCase(key))) return f;
                }
            }
        }
        return null;
    }

    private static Object access(AccessibleObject m, Object target, Object value, boolean set) {
        try {
            m.setAccessible(true);
            if (m instanceof Method) return set ? ((Method) m).invoke(target, value) : ((Method) m).invoke(target);
            if (set) ((Field) m).set(target, value);
            return set ? null : ((Field) m).get(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DatabaseException("Could not access " + m + " on " + target.getClass().getName() + ": " + e);
        }
    }

    private static DatabaseException fail(Object node, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + c.getName());
    }
}
