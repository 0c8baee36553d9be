package io.realm;

import java.util.AbstractList;

/**
 * Stand-in for Realm's RealmResults (the real Realm needs Android-only native libraries): a live
 * list that runs its query again on every read, so objects committed or deleted later show.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.matches().get(location);
    }

    @Override
    public int size() {
        return query.matches().size();
    }
}
