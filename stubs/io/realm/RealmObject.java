package io.realm;

/**
 * Stand-in for Realm's RealmObject (the real Realm needs Android-only native libraries): the base
 * of stored model classes.
 */
public abstract class RealmObject {

    /**
     * Removes this stored object; only inside a write transaction.
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
