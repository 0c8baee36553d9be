/*
 * Realm model that pairs a blocked phone number with a name.
 */
package com.prilabex.ioscaller.contactios.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BlockedNumber extends RealmObject {

    /**
     * As the primary key, a repeated number makes copyToRealm in RealmController throw a
     * constraint exception.
     */
    @PrimaryKey
    private String number;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
