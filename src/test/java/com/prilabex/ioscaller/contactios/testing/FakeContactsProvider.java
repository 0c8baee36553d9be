/*
 * Serves the standard contacts and call-log URIs from an in-memory SQLite database while
 * Robolectric runs a test. register creates one instance under the contacts authority and maps the
 * call-log authority to the same object, so both share the db field built in onCreate. Tests seed
 * rows through the helper methods, which write to the tables directly. query maps each URI to a
 * table or view, adds id, lookup or mimetype conditions, and can filter rows by phone number in
 * Java. insert, update and delete write only to the calls or contacts table, and each one notifies
 * observers of the URI.
 */
package com.prilabex.ioscaller.contactios.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * Test stand-in for the phone's contacts and call-log providers: the standard ContactsContract and
 * CallLog URIs and columns over an in-memory SQLite database, so the app's own queries run as
 * written. Register with {@link #register()}, then add rows with the helpers below.
 */
public class FakeContactsProvider extends ContentProvider {

    /**
     * Created in onCreate, so the helpers work only after the provider is created, which register
     * does; both authorities read and write this one database.
     */
    private SQLiteDatabase db;

    public static FakeContactsProvider register() {
        FakeContactsProvider provider = Robolectric.buildContentProvider(FakeContactsProvider.class)
                .create(ContactsContract.AUTHORITY).get();
        // Without this second mapping, call-log URIs would resolve to no provider; using the same
        // instance keeps calls and contacts in one database.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, provider);
        return provider;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every row lasts only as long as this
        // provider instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                + " sort_key TEXT, starred INTEGER DEFAULT 0, has_phone_number INTEGER DEFAULT 0,"
                + " photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, photo BLOB)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, name TEXT,"
                + " date INTEGER, duration INTEGER DEFAULT 0, new INTEGER DEFAULT 1, numbertype INTEGER,"
                + " numberlabel TEXT)");
        String contactColumns = "c.display_name AS display_name, c.lookup AS lookup, c.starred AS starred,"
                + " c.has_phone_number AS has_phone_number, c.photo_id AS photo_id, c.photo_uri AS photo_uri,"
                + " c.photo_thumb_uri AS photo_thumb_uri, c.sort_key AS sort_key";
        // Joins each data row with its contact so a data query can project display_name, starred
        // and the photo columns; being an inner join, it drops data rows whose contact_id has no
        // contacts row.
        db.execSQL("CREATE VIEW v_data AS SELECT d._id AS _id, d.contact_id AS contact_id,"
                + " d.raw_contact_id AS raw_contact_id, d.mimetype AS mimetype, d.data1 AS data1,"
                + " d.data2 AS data2, d.data3 AS data3, " + contactColumns
                + " FROM data d JOIN contacts c ON d.contact_id = c._id");
        // Shows only phone rows and renames data1/data2/data3 to number/type/label; _id is the
        // contact's id, not the data row's.
        db.execSQL("CREATE VIEW v_lookup AS SELECT c._id AS _id, c._id AS contact_id, d.data1 AS number,"
                + " d.data2 AS type, d.data3 AS label, " + contactColumns
                + " FROM data d JOIN contacts c ON d.contact_id = c._id WHERE d.mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "'");
        // A LEFT JOIN keeps raw contacts that point to no contact, with a null display_name.
        db.execSQL("CREATE VIEW v_raw AS SELECT r._id AS _id, r.contact_id AS contact_id,"
                + " r.account_name AS account_name, r.account_type AS account_type, c.display_name AS display_name"
                + " FROM raw_contacts r LEFT JOIN contacts c ON r.contact_id = c._id");
        return true;
    }

    /** Adds a contact with one raw contact (no account) and its phone numbers; returns its id. */
    public long addContact(String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("sort_key", name);
        // 1 when at least one number is given, else 0.
        contact.put("has_phone_number", numbers.length > 0 ? 1 : 0);
        // The lookup key is built from the id, which exists only after the insert, so it takes a
        // second update; the first contact in a fresh provider gets "lookup-1".
        long id = db.insert("contacts", null, contact);
        contact.clear();
        contact.put("lookup", "lookup-" + id);
        db.update("contacts", contact, "_id = ?", new String[]{String.valueOf(id)});
        // The raw contact has null account name and type.
        long rawId = addRawContact(id, null, null);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("raw_contact_id", rawId);
            phone.put("mimetype", Phone.CONTENT_ITEM_TYPE);
            phone.put("data1", number);
            // Every number is stored with the mobile type, and no label.
            phone.put("data2", Phone.TYPE_MOBILE);
            db.insert("data", null, phone);
        }
        return id;
    }

    /**
     * Writes only the raw_contacts row and changes no flag on the contact; returns the new row id.
     */
    public long addRawContact(long contactId, String accountName, String accountType) {
        ContentValues raw = new ContentValues();
        raw.put("contact_id", contactId);
        raw.put("account_name", accountName);
        raw.put("account_type", accountType);
        return db.insert("raw_contacts", null, raw);
    }

    /** Sets a contact's column, e.g. starred or photo (a byte[] photo is served under contacts/#/photo). */
    public void setContactValue(long contactId, String column, Object value) {
        ContentValues values = new ContentValues();
        // A byte[] is stored as a blob so the photo URI can return the bytes; anything else goes
        // in as text, e.g. 1 for starred becomes "1", which SQLite's INTEGER affinity turns back
        // into 1.
        if (value instanceof byte[]) values.put(column, (byte[]) value);
        else values.put(column, value == null ? null : value.toString());
        db.update("contacts", values, "_id = ?", new String[]{String.valueOf(contactId)});
    }

    /** Adds a call-log row; returns its id. */
    public long addCall(String number, int type, long date, String cachedName) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.CACHED_NAME, cachedName);
        // duration and new take their column defaults of 0 and 1.
        return db.insert("calls", null, call);
    }

    public long count(String table, String where, String... args) {
        // An empty argument list becomes null, so a where clause without placeholders gets no bind
        // arguments; a null where counts every row.
        return android.database.DatabaseUtils.queryNumEntries(db, table, where, args.length == 0 ? null : args);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table;
        String where = null;
        String[] whereArgs = null;
        String numberFilter = null;
        boolean prefixFilter = false;
        // The authority is checked first, so every call-log URI reads calls whatever its path; for
        // contacts, the first path segment picks the view.
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            table = "calls";
        } else if (path.get(0).equals("phone_lookup")) {
            table = "v_lookup";
            // For phone_lookup/600 the number to match is "600"; the match is done later in
            // filterByNumber.
            numberFilter = uri.getLastPathSegment();
        } else if (path.get(0).equals("raw_contacts")) {
            table = "v_raw";
        } else if (path.get(0).equals("data")) {
            table = "v_data";
            // Any data URI with a second segment, such as data/phones, keeps phone rows only.
            if (path.size() > 1) {
                where = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
            }
            if (path.size() > 2 && path.get(2).equals("filter")) {
                // data/phones/filter/60 filters by the prefix "60"; with no segment after filter,
                // the empty filter matches no row.
                numberFilter = path.size() > 3 ? path.get(3) : "";
                prefixFilter = true;
            }
        } else if (path.size() > 2 && path.get(path.size() - 1).equals("photo")) {
            table = "contacts";
            projection = new String[]{"photo AS " + ContactsContract.Contacts.Photo.PHOTO};
            where = "photo IS NOT NULL AND _id = ?";
            whereArgs = new String[]{path.get(path.size() - 2)};
        } else {
            table = "contacts";
            // contacts/lookup/<key> matches by lookup key, contacts/<id> by id, and a bare
            // contacts URI returns every contact.
            if (path.size() > 2 && path.get(1).equals("lookup")) {
                where = "lookup = ?";
                whereArgs = new String[]{path.get(2)};
            } else if (path.size() > 1) {
                where = "_id = ?";
                whereArgs = new String[]{path.get(1)};
            }
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        if (where != null) builder.appendWhere(where);
        // The condition from appendWhere comes before the caller's selection in the final SQL, so
        // its arguments must come first in the array.
        String[] args = concat(whereArgs, selectionArgs);
        // A number filter reads the number column even when the projection leaves it out.
        Cursor cursor = builder.query(db, numberFilter != null ? null : projection, selection, args, null, null, sortOrder);
        if (numberFilter != null) {
            cursor = filterByNumber(cursor, numberFilter, prefixFilter, projection);
        }
        // Lets cursors see the notifyChange calls made by insert, update and delete on matching
        // URIs.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Keeps the rows whose number column matches: loosely equal (lookup) or starting with the digits (filter). */
    private Cursor filterByNumber(Cursor cursor, String filter, boolean prefix, String[] projection) {
        // With a null projection every column of the view is copied.
        String[] columns = projection == null ? cursor.getColumnNames() : projection;
        MatrixCursor result = new MatrixCursor(columns);
        // The prefix filter reads data1 from v_data and the lookup reads number from v_lookup; if
        // the column is missing the index is -1 and every row is skipped, giving an empty cursor.
        int numberColumn = cursor.getColumnIndex(prefix ? Phone.NUMBER : ContactsContract.PhoneLookup.NUMBER);
        while (cursor.moveToNext()) {
            String number = numberColumn < 0 ? null : cursor.getString(numberColumn);
            if (number == null) continue;
            boolean match = prefix
                    ? !filter.isEmpty() && PhoneNumberUtils.normalizeNumber(number).startsWith(PhoneNumberUtils.normalizeNumber(filter))
                    : PhoneNumberUtils.compare(number, filter);
            if (!match) continue;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < row.length; i++) {
                // A projected column that the view lacks makes this throw.
                int c = cursor.getColumnIndexOrThrow(columns[i]);
                // Blobs are copied as bytes; every other type is copied as a string, so numeric
                // columns come back as text.
                row[i] = cursor.getType(c) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(c) : cursor.getString(c);
            }
            result.addRow(row);
        }
        // The result holds copies, so the source cursor can be closed; rows keep the sort order of
        // the SQL query.
        cursor.close();
        return result;
    }

    /**
     * Returns one input unchanged when the other is null, and null when both are.
     */
    private static String[] concat(String[] first, String[] second) {
        if (first == null) return second;
        if (second == null) return first;
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    private String tableFor(Uri uri) {
        // Anything other than the call log goes to the contacts table, including data and
        // raw_contacts URIs.
        return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "contacts";
    }

    private String idWhere(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        String last = uri.getLastPathSegment();
        // A numeric last segment after at least one other segment adds an id clause, e.g. calls/5
        // gives "_id = 5" ANDed with any selection; the id is written inline, so selectionArgs
        // fill only the caller's own placeholders.
        if (path.size() > 1 && last != null && last.matches("\\d+")) {
            String idClause = "_id = " + Long.parseLong(last);
            return selection == null ? idClause : "(" + selection + ") AND " + idClause;
        }
        if (path.size() > 2 && path.get(1).equals("lookup")) {
            // contacts/lookup/<key> matches by the key, quoted by sqlEscapeString.
            String lookupClause = "lookup = " + android.database.DatabaseUtils.sqlEscapeString(path.get(2));
            return selection == null ? lookupClause : "(" + selection + ") AND " + lookupClause;
        }
        return selection;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(tableFor(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended to the URI; if db.insert fails it returns -1 and the URI ends
        // in "-1".
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(tableFor(uri), idWhere(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(tableFor(uri), values, idWhere(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
