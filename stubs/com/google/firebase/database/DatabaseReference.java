// Stand-in for the Firebase Realtime Database client: an in-process tree, for running the app here.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCount;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, join(this.path, path));
    }

    /** A child with a new key: 8 characters of time, then 12 of a counter, so keys sort by creation. */
    public DatabaseReference push() {
        long time;
        long count;
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            // A new millisecond resets the counter to zero, so the last 12 characters are
            // predictable. The Firebase client instead starts each millisecond from random
            // characters.
            if (now > lastPushTime) {
                lastPushTime = now;
                pushCount = 0;
            } else {
                pushCount++;
            }
            time = lastPushTime;
            count = pushCount;
        }
        return child(encode(time, 8) + encode(count, 12));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        try {
            writes.put(path, toStored(value));
        } catch (IllegalArgumentException e) {
            // A value that cannot be stored gives a failed Task here, whereas the Firebase client
            // throws DatabaseException from the call itself.
            return Tasks.forException(e);
        }
        return database.write(writes);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                writes.put(join(path, entry.getKey()), toStored(entry.getValue()));
            }
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        return database.write(writes);
    }

    private static String encode(long value, int width) {
        char[] chars = new char[width];
        for (int i = width - 1; i >= 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % 64));
            value /= 64;
        }
        return new String(chars);
    }

    /** String, Number, Boolean as they are; a Map or a bean (public getters and fields) as a TreeMap. */
    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putStored(map, String.valueOf(entry.getKey()), entry.getValue());
                }
                return map.isEmpty() ? null : map;
            }
            boolean bean = false;
            for (Method method : value.getClass().getMethods()) {
                String name = propertyName(method);
                if (name != null) {
                    bean = true;
                    putStored(map, name, method.invoke(value));
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    bean = true;
                    putStored(map, field.getName(), field.get(value));
                }
            }
            if (!bean) {
                throw new IllegalArgumentException("Firebase Database error: cannot store a " + value.getClass().getName());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Firebase Database error: cannot read " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putStored(Map<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }

    /** "getFoo()" and boolean "isFoo()" give "foo"; anything else gives null. */
    private static String propertyName(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
            return null;
        }
        String property;
        if (name.startsWith("get") && name.length() > 3) {
            property = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
            property = name.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }
}
