package io.realm.exceptions;

/**
 * Stand-in for Realm's exception of the same name (the real Realm needs Android-only native
 * libraries): thrown by the stand-in Realm.copyToRealm when the @PrimaryKey value is stored
 * already.
 */
public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
