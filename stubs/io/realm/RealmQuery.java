package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery (the real Realm needs Android-only native libraries): one
 * condition on a String field, read by reflection from the stored objects of a class.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private String fieldName;
    private String value;
    private boolean contains;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        this.fieldName = fieldName;
        this.value = value;
        this.contains = false;
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        this.fieldName = fieldName;
        this.value = value;
        this.contains = true;
        return this;
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A live result: it runs this query again on every read, so it shows later commits.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    List<E> matches() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : Realm.stored(clazz)) {
            if (fieldName == null || matches(Realm.read(object, Realm.field(clazz, fieldName)))) {
                found.add(clazz.cast(object));
            }
        }
        return found;
    }

    private boolean matches(Object stored) {
        if (contains) {
            return stored != null && value != null && stored.toString().contains(value);
        }
        return stored == null ? value == null : stored.equals(value);
    }
}
