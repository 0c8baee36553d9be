/*
 * Loads contacts that have a phone number through a CursorLoader and shows their display names in
 * a ListView through a SimpleCursorAdapter that exists before the view does. Each cursor the
 * loader delivers is swapped into the adapter. A tap reads the lookup key from the tapped row and
 * opens a ContactFragment in the tab's overlay container, with the contacts string as its
 * back-button title.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.contacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.tab_fragments.contactDetails.ContactFragment;
import com.prilabex.ioscaller.contactios.ui.tabbedFragments.TabbedFragment;

/**
 * Contacts tab: the contacts that have a phone number, by name. A tap opens the contact's card
 * over the tab.
 */
public class ContactsFragment extends TabbedFragment<View> implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    /**
     * Order must match the indices read in onItemClick.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
    };

    private SimpleCursorAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with no cursor in onCreate so the list can attach it as soon as its view exists;
        // rows appear once onLoadFinished delivers a cursor. CursorAdapter needs an _id column,
        // which PROJECTION supplies.
        adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, null,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0);
        // Loader id 0; when the fragment is recreated, initLoader reconnects to the existing
        // loader instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ListView lstContacts = (ListView) view.findViewById(R.id.lstContacts);
        lstContacts.setAdapter(adapter);
        lstContacts.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        // Moves the adapter's cursor to the tapped row; index 1 is LOOKUP_KEY in PROJECTION.
        cursor.moveToPosition(position);
        addOverlayFragment(ContactFragment.newInstance(cursor.getString(1), R.string.contacts));
    }

    @Override
    protected int getOverlayContainer() {
        // The view id that addOverlayFragment places contact cards into.
        return R.id.layContactsOverlay;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only rows with HAS_PHONE_NUMBER equal to 1, sorted by DISPLAY_NAME as the provider
        // orders it.
        return new CursorLoader(
                getContext(),
                ContactsContract.Contacts.CONTENT_URI,
                PROJECTION,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?",
                new String[]{"1"},
                ContactsContract.Contacts.DISPLAY_NAME
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader owns the cursor, so the old one is swapped out, not closed.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the list never reads a closed cursor.
        adapter.swapCursor(null);
    }
}
