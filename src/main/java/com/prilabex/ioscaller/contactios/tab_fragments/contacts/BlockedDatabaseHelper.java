/*
 * Stores blocked contact ids in a single SQLite table whose only column is the integer primary
 * key. block ignores an id already present, unblock deletes its row, isBlocked tests whether a row
 * exists and getBlockedContacts returns every id in ascending order. Each method gets the database
 * from the helper at the time of the call.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the ids of blocked saved contacts, each id once.
 */
public class BlockedDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "blocked.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BLOCKED = "blocked_contacts";
    private static final String COLUMN_CONTACT_ID = "contact_id";

    public BlockedDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes the id the rowid, so a second insert of the same id conflicts.
        db.execSQL("CREATE TABLE " + TABLE_BLOCKED + " (" + COLUMN_CONTACT_ID + " INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void block(int contactId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTACT_ID, contactId);
        // CONFLICT_IGNORE turns a duplicate block into a no-op: blocking 42 twice still leaves one
        // row.
        getWritableDatabase().insertWithOnConflict(TABLE_BLOCKED, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void unblock(Integer contactId) {
        // Deleting an id that was never blocked removes no rows and raises no error.
        getWritableDatabase().delete(TABLE_BLOCKED, COLUMN_CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)});
    }

    public boolean isBlocked(int contactId) {
        Cursor cursor = getReadableDatabase().query(TABLE_BLOCKED, new String[]{COLUMN_CONTACT_ID},
                COLUMN_CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null, null, null);
        try {
            // True when a matching row exists; the primary key allows at most one.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public ArrayList<Integer> getBlockedContacts() {
        ArrayList<Integer> contacts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_BLOCKED, new String[]{COLUMN_CONTACT_ID},
                null, null, null, null, COLUMN_CONTACT_ID);
        try {
            while (cursor.moveToNext()) {
                contacts.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
