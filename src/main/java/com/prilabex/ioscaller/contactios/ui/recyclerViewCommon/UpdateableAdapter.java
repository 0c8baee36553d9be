/*
 * A RecyclerView adapter over a list of items with stable IDs. It hands each holder its item and a
 * shared callback, and sends rebinds that carry payloads to the holder's update. swapData replaces
 * the list, optionally diffing old and new by ID so the view animates changes, and notifyChange
 * sends a payload to every row. DeletableAdapter fixes the callback type to the delete callback.
 */
package com.prilabex.ioscaller.contactios.ui.recyclerViewCommon;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class UpdateableAdapter<ITEMTYPE extends ContentItemBase, CALLBACK_TYPE, VIEWHOLDERTYPE extends ContentViewHolder<ITEMTYPE, CALLBACK_TYPE>> extends RecyclerView.Adapter<VIEWHOLDERTYPE> {

    protected ArrayList<ITEMTYPE> items;
    private final CALLBACK_TYPE callback;

    public UpdateableAdapter(CALLBACK_TYPE callback, ArrayList<ITEMTYPE> items) {
        this.callback = callback;
        this.items = items;
        // Item IDs from get_ID serve as stable IDs, so each must be unique within the list.
        setHasStableIds(true);
    }

    public void swapData(ArrayList<ITEMTYPE> items, boolean animate) {
        if (animate) {
            // The diff compares the old list before it is replaced, and updates are dispatched
            // only after the new list is in place, because dispatching makes RecyclerView query
            // this adapter.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCalculator<ITEMTYPE>(this.items, items), false);
            this.items = items;
            diffResult.dispatchUpdatesTo(this);
        } else {
            this.items = items;
        }
    }

    public void notifyChange(Object... payloads) {
        for (Object payload : payloads) {
            // Sends one range change per payload covering every row. With two payloads every row
            // gets two notifications, and an empty list gets a range of zero.
            notifyItemRangeChanged(0, items.size(), payload);
        }
    }

    @Override
    public void onBindViewHolder(VIEWHOLDERTYPE holder, int position) {
        holder.bind(items.get(position), callback);
    }

    @Override
    public void onBindViewHolder(VIEWHOLDERTYPE holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.size() < 1) {
            // don't use payload
            onBindViewHolder(holder, position);
        } else {
            holder.update(items.get(position), payloads);
        }
    }

    @Override
    public void onViewRecycled(VIEWHOLDERTYPE holder) {
        // Lets the holder drop its callback and stop its animations when it is recycled.
        holder.unbind();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).get_ID();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static abstract class DeletableAdapter<ITEMTYPE extends ContentItemBase, VIEWHOLDERTYPE extends DeletableViewHolder<ITEMTYPE>>
            extends UpdateableAdapter<ITEMTYPE, DeletableViewHolder.DeletableViewHolderCallback<ITEMTYPE>, VIEWHOLDERTYPE> {

        public DeletableAdapter(DeletableViewHolder.DeletableViewHolderCallback<ITEMTYPE> callback, ArrayList<ITEMTYPE> items) {
            super(callback, items);
        }
    }


    private static class DiffCalculator<ITEMTYPE extends ContentItemBase> extends DiffUtil.Callback {

        private final ArrayList<ITEMTYPE> oldList, newList;

        private DiffCalculator(ArrayList<ITEMTYPE> oldList, ArrayList<ITEMTYPE> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).get_ID() == newList.get(newItemPosition).get_ID();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents always count as equal and move detection is off in swapData, so the diff
            // yields only insertions and removals; a moved item shows as one of each.
            return true; // assume contents are the same
        }
    }
}
