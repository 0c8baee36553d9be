package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (io.realm:realm-android, whose native libraries run on Android only): the
 * default Realm as an in-memory store kept for the life of the process. copyToRealm stores a copy
 * of the object, its fields read and written by reflection, and refuses a @PrimaryKey value that
 * is stored already. Changes are made inside one write transaction at a time and are seen at once
 * by every instance, query and RealmResults.
 */
public class Realm {

    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static boolean inTransaction;

    /**
     * The in-memory store needs no files or native setup, so there is nothing to prepare.
     */
    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Every commit is visible at once in memory, so there is never a newer version to move to.
     */
    public void refresh() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A write transaction is already in progress");
        }
        inTransaction = true;
    }

    /**
     * Ends the write transaction; whatever was stored or deleted in it stays, also when a
     * copyToRealm in it was refused.
     */
    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No write transaction in progress");
        }
        inTransaction = false;
    }

    /**
     * Stores a copy of the object and returns that copy.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        Class<E> clazz = (Class<E>) object.getClass();
        List<RealmObject> stored = stored(clazz);
        E copy;
        try {
            copy = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
        }
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = read(object, field);
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                for (RealmObject other : stored) {
                    Object otherValue = read(other, field);
                    if (otherValue == null ? value == null : otherValue.equals(value)) {
                        throw new RealmPrimaryKeyConstraintException(
                                "Primary key value already exists: " + value);
                    }
                }
            }
            try {
                field.set(copy, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        stored.add(copy);
        return copy;
    }

    static void delete(RealmObject object) {
        checkInTransaction();
        stored(object.getClass()).remove(object);
    }

    private static void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Realm data can only be changed inside a write transaction");
        }
    }

    static List<RealmObject> stored(Class<?> clazz) {
        List<RealmObject> list = STORE.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            STORE.put(clazz, list);
        }
        return list;
    }

    static Field field(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + name + " in " + clazz, e);
        }
    }

    static Object read(RealmObject object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
