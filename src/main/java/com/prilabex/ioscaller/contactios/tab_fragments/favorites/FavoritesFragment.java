/*
 * Shows favourites on top of the deletable-items fragment. onCreateLoader queries phone rows whose
 * STARRED is 1, sorted by display name, and createItemFromCursor turns each row into a
 * FavoriteContact for FavoritesAdapter. The header's edit button toggles edit mode and its own
 * label. Row taps come back from the view holder into onItemClick. Deleting updates the contact
 * row, not the phone row, and then restarts loader 0 with this fragment as callbacks so the list
 * is read again.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.favorites;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.ui.recyclerViewCommon.DeletableItemsFragment;

import java.util.ArrayList;

/**
 * Favourites tab: the numbers of starred contacts, by name. A tap calls the number; in edit mode
 * a favourite is removed after its confirm button, which clears the contact's starred flag and
 * leaves the contact.
 */
public class FavoritesFragment extends DeletableItemsFragment<FavoriteContact, View> implements View.OnClickListener {

    private static final String TAG = "FavoritesFragment";

    private RecyclerView recRecycler;
    private TextView btnEdit;

    @Nullable
    @Override
    protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        // The null parent is used because the activity adds the header to its own container later.
        // As a result, the root's layout attributes from the XML are not applied here.
        View v = inflater.inflate(R.layout.header_favorites, null);
        btnEdit = (TextView) v.findViewById(R.id.btnFavoritesHeaderEdit);
        btnEdit.setOnClickListener(this);
        return v;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        recRecycler = (RecyclerView) view.findViewById(R.id.recFavorites);
        // Sharing the pool lets rows of this list reuse views from other tabs' lists with the same
        // layout id, which is why the adapter's view types are layout ids.
        DialerActivity.attachRecyclerToSharedRecycledPool(recRecycler);
        recRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Nullable
    @Override
    protected RecyclerView getRecyclerView() {
        return recRecycler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not hold the old view tree between onDestroyView and a new
        // onCreateView.
        recRecycler = null;
    }

    @Override
    public void onClick(View v) {
        if (v == btnEdit) {
            // Only the header's button is handled; setEditMode below relabels it.
            setEditMode(!isEditModeOn());
        }
    }

    @Override
    protected void setEditMode(boolean onOff) {
        super.setEditMode(onOff);
        // The label is swapped on every call, so it always matches the mode just set: gotowe while
        // editing, edycja otherwise.
        btnEdit.setText(onOff ? R.string.gotowe : R.string.edycja);
    }

    void onItemClick(int adapterPosition) {
        // ACTION_CALL places the call at once instead of opening the dialer, which on Android
        // requires the CALL_PHONE permission.
        FavoriteContact clicked = items.get(adapterPosition);
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + clicked.getNumber())));
    }

    /**
     * Clears the contact's starred flag; the contact itself stays.
     */
    @Override
    protected void performDeleteItem(FavoriteContact item) {
        // STARRED is written on the aggregate contact, so every number of that contact leaves the
        // list together.
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 0);
        // update returns how many rows changed. Zero means no contact with that id matched, and
        // the list is then left as it was.
        if (getContext().getContentResolver().update(
                ContactsContract.Contacts.CONTENT_URI,
                values,
                ContactsContract.Contacts._ID + " = ?",
                new String[]{String.valueOf(item.getContactId())}) == 0) {
            Log.e(TAG, "performDeleteItem: Failed to remove favourite! " + item.getContactId());
        } else {
            // The list is read from the phone numbers, so it is reloaded here rather than waiting
            // for a change notice on the contacts.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // "1" is bound as the selection argument, so only phone rows of starred contacts are
        // returned. Their columns come in PROJECTION order, which the FavoriteContact constructor
        // reads by index.
        return new CursorLoader(
                getContext(),
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                FavoriteContact.PROJECTION,
                ContactsContract.CommonDataKinds.Phone.STARRED + " = ?",
                new String[]{"1"},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        );
    }

    @Override
    protected FavoritesAdapter createAdapter(ArrayList<FavoriteContact> items) {
        return new FavoritesAdapter(this, items);
    }

    @Override
    protected FavoriteContact createItemFromCursor(Cursor cursor) {
        return new FavoriteContact(cursor);
    }
}
