/*
 * Holds one shared Realm and stores, finds and deletes BlockedNumber records keyed by phone
 * number. Adding and deleting each run in their own write transaction, while lookups read
 * directly. The blocked check and deletion both reuse getBlockedNumber, so all three match numbers
 * the same way.
 */
package com.prilabex.ioscaller.contactios.realm;

import android.content.Context;
import android.widget.Toast;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.realm.model.BlockedNumber;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

public class RealmController {

    private static RealmController instance;
    private final Realm realm = Realm.getDefaultInstance();

    /**
     * Created on the first call and reused afterwards, so every caller shares the one Realm opened
     * by the field initializer.
     */
    public static RealmController getInstance() {
        if (instance == null) {
            instance = new RealmController();
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    public void refresh() {
        realm.refresh();
    }

    public RealmResults<BlockedNumber> getBlockedNumbers() {
        return realm.where(BlockedNumber.class).findAll();
    }

    public boolean addBlockedNumber(String number, String name,Context context) {
        try {
            BlockedNumber object = new BlockedNumber();
            object.setNumber(number);
            object.setName(name);
            realm.beginTransaction();
            realm.copyToRealm(object);
        } catch (RealmPrimaryKeyConstraintException ex) {
            // copyToRealm raises this when the number already exists as a primary key; the user
            // sees a warning and false is returned.
            Toasty.warning(context, context.getString(R.string.blocked_number_already_exist),Toast.LENGTH_SHORT,true).show();
            return false;
        } finally {
            // Runs on both the success and the duplicate path, so the transaction begun above is
            // committed either way.
            realm.commitTransaction();
        }
        return true;
    }

    public BlockedNumber getBlockedNumber(String number) {
        // Numbers longer than six characters match any stored number containing them, and shorter
        // ones match only exactly: 5551234 finds +15551234, while 112 finds only 112. The first
        // hit or null is returned.
        return number.length() > 6
                ? realm.where(BlockedNumber.class).contains("number", number).findFirst()
                : realm.where(BlockedNumber.class).equalTo("number", number).findFirst();
    }

    public void deleteBlockedNumber(String number) {
        BlockedNumber num = getBlockedNumber(number);
        realm.beginTransaction();
        num.deleteFromRealm();
        realm.commitTransaction();
    }

    public boolean isNumberBlocked(String number) {
        BlockedNumber blockedNumber = getBlockedNumber(number);
        return blockedNumber != null;
    }
}
