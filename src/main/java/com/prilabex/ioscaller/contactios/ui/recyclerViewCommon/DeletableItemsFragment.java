/*
 * A tab fragment that loads rows from a cursor through a loader, turns each row into an item, and
 * shows the items through a subclass-made adapter whose rows have delete controls. Rows call back
 * here with their adapter position. This class keeps the edit-mode flag and the set of item IDs
 * whose confirm button is shown, and notifies the adapter with payloads so rows animate between
 * states. Each new cursor rebuilds the item list, creating the adapter on the first load and
 * swapping its data afterwards.
 */
package com.prilabex.ioscaller.contactios.ui.recyclerViewCommon;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ui.tabbedFragments.TabbedFragment;

import java.util.ArrayList;

public abstract class DeletableItemsFragment<ITEMTYPE extends ContentItemBase, HEADER>
        extends TabbedFragment<HEADER>
        implements DeletableViewHolder.DeletableViewHolderCallback<ITEMTYPE>, LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "DeletableItemsFragment";

    private boolean isEditModeOn = false;
    /**
     * IDs of items showing the confirm-delete button; an empty set is made on entering edit mode,
     * and the field is null otherwise.
     */
    private ArraySet<Long> unconfirmedDeleteItems;

    /**
     * The data of the fragment
     */
    protected Cursor cursor;

    /**
     * main items
     */
    protected ArrayList<ITEMTYPE> items;

    /**
     * The adapter of RecyclerView
     */
    protected UpdateableAdapter.DeletableAdapter<ITEMTYPE, ? extends DeletableViewHolder<ITEMTYPE>> adapter;

    /**
     * Pixel widths read in onCreate and handed to rows through the callback getters.
     */
    int deleteButtonPxSize;
    int deleteConfirmSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deleteButtonPxSize = getResources().getDimensionPixelSize(R.dimen.delete_button_size);
        deleteConfirmSize = getResources().getDimensionPixelSize(R.dimen.delete_confirm_size);

        // The loader is started only while no cursor is held; its result arrives in
        // onLoadFinished.
        if (cursor == null) {
            getLoaderManager().initLoader(0, null, this);

        }
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Attaches an adapter built before the view existed; when none exists yet, onLoadFinished
        // attaches it once data arrives.
        if (adapter != null) {
            if (getRecyclerView() == null) {
                throw new NullPointerException("Must initialize RecyclerView during OnCreateContentView!");
            }

            getRecyclerView().setAdapter(adapter);
        }

    }

    protected abstract UpdateableAdapter.DeletableAdapter<ITEMTYPE, ? extends DeletableViewHolder<ITEMTYPE>> createAdapter(ArrayList<ITEMTYPE> items);

    /**
     * @return the RecyclerView, or null if it is not created yet
     */
    protected abstract @Nullable
    RecyclerView getRecyclerView();

    protected abstract ITEMTYPE createItemFromCursor(Cursor cursor);

    protected abstract void performDeleteItem(ITEMTYPE itemToDelete);

    /**
     * The flag and set change before the notify because rows read both back through the callback
     * when they rebind. Entering edit mode drops any pending confirmations. Leaving sends
     * ConfirmDelete, which with edit mode off hides both buttons on every row.
     */
    protected void setEditMode(boolean isEditModeOn) {
        this.isEditModeOn = isEditModeOn;
        if (isEditModeOn) {
            unconfirmedDeleteItems = new ArraySet<>();
            if (getRecyclerView() != null && adapter != null) {
                adapter.notifyChange(ContentItemBase.Payload.EditMode);
            }
        } else {
            unconfirmedDeleteItems = null;
            if (getRecyclerView() != null && adapter != null) {
                adapter.notifyChange(ContentItemBase.Payload.ConfirmDelete);
            }
        }

    }


    @Override
    public int getDeleteButtonWidth() {
        return deleteButtonPxSize;
    }

    @Override
    public int getConfirmDeleteButtonWidth() {
        return deleteConfirmSize;
    }

    @Override
    public void showConfirmDelete(int position) {
        if (!isEditModeOn) {
            throw new IllegalStateException("Can only delete during edit mode!");
        }
        // A row being removed or rebound has no position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ContentItemBase item = items.get(position);

        if (item == null) {
            Log.e(TAG, "showConfirmDelete: could not get item for this position? " + position);
            return;
        }

        // Toggles membership. If ID 7 is not yet in the set, add stores it and the row shows its
        // confirm button; on a second tap 7 is already present, add returns false, and it is
        // removed.
        if (!unconfirmedDeleteItems.add(item.get_ID())) {
            // already there
            unconfirmedDeleteItems.remove(item.get_ID());
        }
        adapter.notifyItemChanged(position, ContentItemBase.Payload.ConfirmDelete);
    }

    @Override
    public void confirmDelete(int position) {
        if (!isEditModeOn) {
            throw new IllegalStateException("Can only delete during edit mode!");
        }

        if (position == RecyclerView.NO_POSITION) {
            return;
        }


        ITEMTYPE item = items.get(position);

        if (item == null) {
            Log.e(TAG, "confirmDelete: could not get item for this position? " + position);
            return;
        }
        // Neither items nor the adapter change here; what follows is left to performDeleteItem.
        performDeleteItem(item);
    }

    @Override
    public void hideConfirmDelete(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ContentItemBase item = items.get(position);

        if (item == null) {
            Log.e(TAG, "hideConfirmDelete: could not get item for this position? " + position);
            return;
        }
        // Only a row that shows its confirm button is rebound; tapping any other row in edit mode
        // does nothing.
        if (unconfirmedDeleteItems.contains(item.get_ID())) { // remove if already present
            unconfirmedDeleteItems.remove(item.get_ID());
            adapter.notifyItemChanged(position, ContentItemBase.Payload.ConfirmDelete);
        }
    }

    @Override
    public boolean isEditModeOn() {
        return isEditModeOn;
    }

    @Override
    public boolean isUnconfirmedDelete(ITEMTYPE item) {
        return unconfirmedDeleteItems.contains(item.get_ID());
    }

    @Override
    public void onTabDeselected() {
        super.onTabDeselected();
        setEditMode(false);
    }

    @Override
    public boolean onBackPressed() {
        // While editing, the back press is consumed and only ends edit mode.
        if (isEditModeOn) {
            setEditMode(false);
            return true;
        } else { // propagate as usual
            return super.onBackPressed();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // The cursor this fragment already read is ignored. Another one, also one that a fragment
        // before a rotation read, is read from its start.
        if (cursor == this.cursor) return; // cursor was already read

        this.cursor = cursor;
        ArrayList<ITEMTYPE> items = new ArrayList<>();
        // Rewinding to before the first row makes the loop read every row, even from a cursor that
        // was already moved.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            items.add(createItemFromCursor(cursor));
        }
        if (adapter == null) {
            adapter = createAdapter(items);
            if (getRecyclerView() != null) {
                getRecyclerView().setAdapter(adapter);
            }
        } else {
            // The diff animation runs only when a RecyclerView exists; otherwise the list is
            // replaced without notifications.
            adapter.swapData(items, getRecyclerView() != null);
        }
        // Row positions index into this list, so it is replaced together with the adapter's data.
        this.items = items;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the cursor is dropped; items and the adapter keep their last data.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

}
