/*
 * Two lookups into the Android contacts provider, each filling a Contact from a fixed projection
 * read by column index. queryContactWithNumber matches a number through PhoneLookup's filter URI
 * and uses only the first match. If asked, it adds the blocked state from RealmController's number
 * list and BlockedDatabaseHelper's contact-id list. getContactDetails reads every phone row of one
 * contact id, taking the details from the first row and collecting all numbers. Both close their
 * cursors in finally blocks.
 */
package com.prilabex.ioscaller.contactios.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.prilabex.ioscaller.contactios.realm.RealmController;
import com.prilabex.ioscaller.contactios.tab_fragments.contacts.BlockedDatabaseHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks saved contacts up in the phone's contacts provider.
 */
public class ContactUtil {

    /**
     * queryContactWithNumber reads indices 0 to 4 in this order, so reordering the array changes
     * which value each field receives.
     */
    private static final String[] LOOKUP_PROJECTION = new String[]{
            ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.PhoneLookup.TYPE,
            ContactsContract.PhoneLookup.LABEL,
            ContactsContract.PhoneLookup.LOOKUP_KEY
    };

    /**
     * getContactDetails reads these by index: 0 name, 1 number, 2 type, 3 label, 4 lookup key.
     */
    private static final String[] DETAILS_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
    };

    /**
     * Returns the saved contact with this number. With checkBlocked, isBlocked() tells whether the
     * contact id or the number is blocked, and a blocked number of no saved contact gives a Contact
     * with an empty name. Otherwise, and for a null or empty number, null.
     */
    public static Contact queryContactWithNumber(Context context, String number, boolean checkBlocked) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        // Uri.encode makes the number a single path segment, so characters such as '/', '#' or
        // spaces do not split the URI. PhoneLookup then compares it as a phone number, not as
        // exact text.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, LOOKUP_PROJECTION, null, null, null);
        Contact contact = null;
        if (cursor != null) {
            try {
                // Only the first row is used. No sort order is given, so when several contacts
                // share the number the provider's order decides which one is returned.
                if (cursor.moveToFirst()) {
                    contact = new Contact();
                    contact.contactId = cursor.getInt(0);
                    contact.name = cursor.getString(1);
                    contact.type = typeLabel(context, cursor.getInt(2), cursor.getString(3));
                    contact.lookupKey = cursor.getString(4);
                    // The number passed in is stored, not the provider's copy, so it keeps the
                    // caller's formatting.
                    contact.number = number;
                }
            } finally {
                cursor.close();
            }
        }
        if (!checkBlocked) {
            return contact;
        }
        // Asked even when no contact matched, so an unsaved blocked number still yields a Contact.
        boolean numberBlocked = RealmController.getInstance().isNumberBlocked(number);
        if (contact == null) {
            if (!numberBlocked) {
                return null;
            }
            contact = new Contact();
            // Fields not set here keep their defaults: contactId 0, and type and lookupKey null.
            contact.name = "";
            contact.number = number;
            contact.blocked = true;
            return contact;
        }
        // Either source marks the contact as blocked. Because || short-circuits, the helper
        // database is only asked when the number list says no.
        contact.blocked = numberBlocked || new BlockedDatabaseHelper(context).isBlocked(contact.contactId);
        return contact;
    }

    /**
     * Returns the contact with all its numbers, or null when it has none.
     */
    public static Contact getContactDetails(int contactId, Context context) {
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                DETAILS_PROJECTION,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{String.valueOf(contactId)},
                null);
        if (cursor == null) {
            return null;
        }
        try {
            Contact contact = null;
            // Starting from before the first row, moveToNext visits every row. An empty cursor
            // leaves contact null, which is then returned.
            while (cursor.moveToNext()) {
                if (contact == null) {
                    contact = new Contact();
                    contact.contactId = contactId;
                    contact.name = cursor.getString(0);
                    // number is the first row's number. With no sort order, which number comes
                    // first depends on the provider.
                    contact.number = cursor.getString(1);
                    contact.type = typeLabel(context, cursor.getInt(2), cursor.getString(3));
                    contact.lookupKey = cursor.getString(4);
                }
                // Every row's number is added, the first one included, so rows "111" and "222"
                // give number "111" and numbers ["111", "222"].
                contact.numbers.add(cursor.getString(1));
            }
            return contact;
        } finally {
            cursor.close();
        }
    }

    private static String typeLabel(Context context, int type, String label) {
        // Returns the custom label for TYPE_CUSTOM and the localized standard name for other type
        // codes, converted to a String.
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, label).toString();
    }

    public static class Contact {
        private int contactId;
        private String name;
        private String number;
        private String type;
        private String lookupKey;
        private boolean blocked;
        private final List<String> numbers = new ArrayList<>();

        public int getContactId() {
            return contactId;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        /**
         * The phone type label of the number, e.g. "Mobile".
         */
        public String getType() {
            return type;
        }

        public String getLookupKey() {
            return lookupKey;
        }

        public boolean isBlocked() {
            return blocked;
        }

        /**
         * The contact's photo, or null when it has none.
         */
        public InputStream openPhotoAsStream(Context context) {
            // Opens the contact's thumbnail photo by contact id. The caller must close the
            // returned stream.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            return ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
        }

        /**
         * All numbers of the contact (from getContactDetails).
         */
        public List<String> getNumbers() {
            return numbers;
        }

        /**
         * All numbers of the contact, one a line.
         */
        public String printNumbersMultiline() {
            // Gives an empty string when numbers is empty, as for any Contact from
            // queryContactWithNumber, which never fills the list.
            return TextUtils.join("\n", numbers);
        }
    }
}
