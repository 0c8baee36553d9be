package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (io.realm:realm-android, whose native libraries run on Android only): the
 * default Realm kept in the file default.realm of the app's files directory, as JSON written by
 * Gson. init points the default Realm at that file and loads what is stored there, every
 * commitTransaction writes the stored objects back, and getDefaultInstance before init throws, as
 * Realm does. copyToRealm stores a copy of the object, its fields read and written by reflection,
 * and refuses a @PrimaryKey value that is stored already. Changes are made inside one write
 * transaction at a time and are seen at once by every instance, query and RealmResults.
 */
public class Realm {

    private static final Gson GSON = new Gson();
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static File file;
    private static boolean inTransaction;

    /**
     * Sets the default Realm to the file in the app's files directory and loads its objects.
     */
    public static void init(Context context) {
        file = new File(context.getFilesDir(), "default.realm");
        STORE.clear();
        if (!file.isFile()) {
            return;
        }
        try (Reader in = new FileReader(file)) {
            for (Map.Entry<String, JsonElement> entry : GSON.fromJson(in, JsonObject.class).entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                for (JsonElement object : entry.getValue().getAsJsonArray()) {
                    stored(clazz).add((RealmObject) GSON.fromJson(object, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    public static Realm getDefaultInstance() {
        if (file == null) {
            throw new IllegalStateException("Realm.init has not run yet");
        }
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
     * Ends the write transaction and writes every stored object to the file; whatever was stored
     * or deleted in it stays, also when a copyToRealm in it was refused.
     */
    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("No write transaction in progress");
        }
        inTransaction = false;
        JsonObject json = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : STORE.entrySet()) {
            json.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
        }
        try (Writer out = new FileWriter(file)) {
            GSON.toJson(json, out);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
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
