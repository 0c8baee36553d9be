/*
 * Queries the contacts provider for every raw contact, sorted by account type and then account
 * name, and reads each row's account name and type by column position. SettingsFragment walks this
 * cursor to count contacts per account.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.settings;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

abstract class ContactAccountResolver {

    private static final String[] PROJECTION = new String[]{
            ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.Data.DISPLAY_NAME
    };

    static Cursor query(Context context) {
        return context.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                PROJECTION,
                null,
                null,
                ContactsContract.RawContacts.ACCOUNT_TYPE + " ASC, " +
                        ContactsContract.RawContacts.ACCOUNT_NAME + " ASC");
    }

    /**
     * Indexes 0 and 1 follow the order of PROJECTION, so reordering that array changes what these
     * two getters return.
     */
    static String getAccountName(Cursor cursor) {
        return cursor.getString(0);
    }

    static String getAccountType(Cursor cursor) {
        return cursor.getString(1);
    }
}
