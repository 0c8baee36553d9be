/*
 * Holds one phone-number row of a starred contact and binds it into a row view that can be
 * deleted. FavoritesFragment's loader queries with PROJECTION and builds one FavoriteContact per
 * row through the cursor constructor. FavoriteViewHolder shows the name and number. A tap outside
 * edit mode goes back to the fragment by adapter position. The holder keeps the fragment from bind
 * until unbind.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.favorites;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ui.recyclerViewCommon.ContentItemBase;
import com.prilabex.ioscaller.contactios.ui.recyclerViewCommon.DeletableViewHolder;

/**
 * One number of a starred contact. The constructor reads columns by index, so it depends on the
 * order of PROJECTION.
 */
class FavoriteContact implements ContentItemBase {

    /**
     * Id of the phone data row, not of the contact. get_ID returns it to the shared deletable-list
     * code.
     */
    private final long _ID;
    /**
     * Id of the owning contact. A contact with several numbers gives several items with this same
     * id, and clearing its starred flag drops all of them on the next load.
     */
    private final long contactId;
    private final String name;
    private final String number;

    /**
     * Expects a cursor positioned on a row queried with PROJECTION: 0 _ID, 1 CONTACT_ID,
     * 2 DISPLAY_NAME, 3 NUMBER.
     */
    FavoriteContact(Cursor cursor) {
        _ID = cursor.getLong(0);
        contactId = cursor.getLong(1);
        name = cursor.getString(2);
        number = cursor.getString(3);
    }

    public long getContactId() {
        return contactId;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    static class FavoriteViewHolder extends DeletableViewHolder<FavoriteContact> {

        private FavoritesFragment hostFragment;
        private TextView txtName;
        private TextView txtNumber;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtRecyclerItemFavoriteName);
            txtNumber = (TextView) itemView.findViewById(R.id.txtRecyclerItemFavoriteNumber);
        }

        @Override
        public void bind(FavoriteContact item, DeletableViewHolderCallback<FavoriteContact> deletableViewHolderCallback) {
            super.bind(item, deletableViewHolderCallback);
            // The callback is cast to FavoritesFragment, so binding through any other callback
            // type throws ClassCastException. The reference is kept only for row clicks.
            hostFragment = (FavoritesFragment) deletableViewHolderCallback;
            txtName.setText(item.name);
            txtNumber.setText(item.number);
        }

        @Override
        protected int getDeleteButtonId() {
            return R.id.btnRecyclerItemFavoriteDelete;
        }

        @Override
        protected int getConfirmDeleteButtonId() {
            return R.id.btnRecyclerItemFavoriteConfirmDelete;
        }

        @Override
        protected void onItemViewNonEditClick() {
            // The position is read when the click happens, so it reflects rows that have moved
            // since bind. The fragment uses it as an index into its items.
            hostFragment.onItemClick(getAdapterPosition());
        }

        @Override
        public void unbind() {
            super.unbind();
            // Dropping the fragment means a recycled holder sitting in the shared pool does not
            // keep it reachable.
            hostFragment = null;
        }
    }

    /**
     * Phone rows of starred contacts. Order must match the indices read in FavoriteContact(Cursor).
     */
    static String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };
}
