/*
 * Crosses AccountManager's accounts with the system's sync adapter types and returns one
 * ContactsAccount per qualifying account, in AccountManager's order, each unselected with a
 * contact count of zero.
 */
package com.prilabex.ioscaller.contactios.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class DefaultPhoneAccountUtil {

    /**
     * The device accounts whose contacts sync adapter can upload, i.e. the accounts new contacts
     * can be saved to.
     */
    public static ArrayList<ContactsAccount> getWriteableAccounts(Context context) {
        final ArrayList<ContactsAccount> accounts = new ArrayList<>();
        // Fetched once outside the loop and scanned again for each account.
        final SyncAdapterType[] syncAdapters = ContentResolver.getSyncAdapterTypes();
        for (Account account : AccountManager.get(context).getAccounts()) {
            for (SyncAdapterType syncAdapter : syncAdapters) {
                if (ContactsContract.AUTHORITY.equals(syncAdapter.authority)
                        && account.type.equals(syncAdapter.accountType)
                        && syncAdapter.supportsUploading()) {
                    accounts.add(new ContactsAccount(account.name, account.type));
                    // Stops at the first matching adapter, so an account with several matching
                    // adapters is still added only once.
                    break;
                }
            }
        }
        return accounts;
    }
}
