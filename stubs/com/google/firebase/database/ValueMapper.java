// Part of the Firebase Realtime Database stand-in: turns beans into the tree's maps and back, by
// their getters and setters, as the real database's class mapper does.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ValueMapper {

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> tree = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfSet(tree, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            // Firebase stores a list as a list; here it becomes a map keyed by index as text,
            // which the tree sorts as strings, so an eleventh item keyed "10" is read back before
            // the one keyed "2".
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putIfSet(tree, String.valueOf(i++), toTree(item));
            }
        } else {
            // Only public getters are read; Firebase's mapper also reads public fields and honours
            // @Exclude and @PropertyName.
            for (Method method : value.getClass().getMethods()) {
                String name = propertyName(method.getName(), method.getParameterTypes().length == 0, "get", "is");
                if (name != null && !name.equals("class") && !Modifier.isStatic(method.getModifiers())) {
                    try {
                        putIfSet(tree, name, toTree(method.invoke(value)));
                    } catch (Exception e) {
                        // Firebase raises DatabaseException for mapping failures; this stub raises
                        // IllegalArgumentException here and below.
                        throw new IllegalArgumentException("Can't read " + method, e);
                    }
                }
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    static Object fromTree(Object tree, Type type) {
        Class<?> cls = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (tree == null) {
            return cls == boolean.class ? false : cls.isPrimitive() ? fromTree(0L, cls) : null;
        }
        if (cls == Object.class || cls.isInstance(tree) && !(tree instanceof Map)) {
            return tree;
        }
        if (tree instanceof Number) {
            Number n = (Number) tree;
            if (cls == long.class || cls == Long.class) return n.longValue();
            if (cls == int.class || cls == Integer.class) return n.intValue();
            if (cls == double.class || cls == Double.class) return n.doubleValue();
            if (cls == float.class || cls == Float.class) return n.floatValue();
            if (cls == Date.class) return new Date(n.longValue());
        }
        if (cls.isEnum() && tree instanceof String) {
            for (Object constant : cls.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(tree)) return constant;
            }
        }
        if (!(tree instanceof Map)) {
            throw new IllegalArgumentException("Can't convert " + tree + " to " + cls);
        }
        Map<?, ?> map = (Map<?, ?>) tree;
        if (Map.class.isAssignableFrom(cls)) {
            return map;
        }
        if (List.class.isAssignableFrom(cls)) {
            Type itemType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (Object item : map.values()) {
                list.add(fromTree(item, itemType));
            }
            return list;
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Method method : cls.getMethods()) {
                String name = propertyName(method.getName(), method.getParameterTypes().length == 1, "set");
                if (name != null && map.containsKey(name)) {
                    method.invoke(bean, fromTree(map.get(name), method.getGenericParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + cls, e);
        }
    }

    private static String propertyName(String methodName, boolean arityMatches, String... prefixes) {
        for (String prefix : prefixes) {
            if (arityMatches && methodName.startsWith(prefix) && methodName.length() > prefix.length()) {
                String rest = methodName.substring(prefix.length());
                return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
            }
        }
        return null;
    }

    private static void putIfSet(Map<String, Object> tree, String key, Object value) {
        if (value != null) {
            tree.put(key, value);
        }
    }
}
