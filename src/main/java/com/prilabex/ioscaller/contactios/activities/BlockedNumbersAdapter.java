/*
 * Feeds one RecyclerView from two sources that share one index range. Positions below
 * blockedContacts.size() are contact ids, shown through ContactUtil lookups. Later positions are
 * Realm BlockedNumber rows, taken at the position minus that size. Each row's delete icon removes
 * the entry from its own store and notifies the removal. The id list is shared with the calling
 * activity and changed in place when an entry is unblocked.
 */
package com.prilabex.ioscaller.contactios.activities;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.realm.RealmController;
import com.prilabex.ioscaller.contactios.realm.model.BlockedNumber;
import com.prilabex.ioscaller.contactios.tab_fragments.contacts.BlockedDatabaseHelper;
import com.prilabex.ioscaller.contactios.util.ContactUtil;

import io.realm.RealmResults;

import java.util.ArrayList;

class BlockedNumbersAdapter extends RecyclerView.Adapter<BlockedNumbersAdapter.BlockedNumberViewHolder>
{
    /**
     * The view-type constants tell bind and delete which source a position belongs to.
     */
    private static final int ROW_NUMBER = 1;
    private static final int ROW_CONTACT = 2;
    /**
     * Contact ids, kept in display order; unblocking removes entries from this list in place.
     */
    private final ArrayList<Integer> blockedContacts;
    private final RealmResults<BlockedNumber> blockedNumbers;
    Context context;

    public BlockedNumbersAdapter(ArrayList<Integer> contacts, RealmResults<BlockedNumber> numbers, Context context) {
        blockedContacts = contacts;
        blockedNumbers = numbers;
        this.context = context;
    }

    @Override
    public BlockedNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row types inflate the same layout and differ only in how their text is filled.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_number_item, parent, false);

        // Return a new holder instance
        BlockedNumberViewHolder viewHolder = new BlockedNumberViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 contact ids and 2 numbers, positions 0 to 2 are ROW_CONTACT and positions 3 and 4
        // are ROW_NUMBER.
        if(position < blockedContacts.size())
        {
            return ROW_CONTACT;
        }
        return ROW_NUMBER;
    }

    @Override
    public void onBindViewHolder(@NonNull BlockedNumberViewHolder holder, int position)
    {
        int itemViewType = holder.getItemViewType();
        switch (itemViewType)
        {
            case ROW_CONTACT:
                // Contact rows come first, so the position indexes blockedContacts directly.
                int id = blockedContacts.get(position);
                ContactUtil.Contact contactDetails = ContactUtil.getContactDetails(id, context);
                if(contactDetails != null)
                {
                    holder.tvName.setText(contactDetails.getName());
                    holder.tvNumber.setText(contactDetails.printNumbersMultiline());
                }
                else
                {
                    // Clearing both texts when the lookup returns null keeps a recycled holder
                    // from showing another contact's details.
                    holder.tvName.setText(null);
                    holder.tvNumber.setText(null);
                }
                break;
            case ROW_NUMBER:
                // The offset maps the shared position into the Realm results: with 3 contacts,
                // position 4 reads blockedNumbers index 1.
                holder.tvName.setText(blockedNumbers.get(position - blockedContacts.size()).getName());
                holder.tvNumber.setText(blockedNumbers.get(position - blockedContacts.size()).getNumber());
                break;
        }
    }


    @Override
    public int getItemCount()
    {
        // The row count is the two sizes added together, so it shrinks as soon as either source
        // loses an entry.
        return blockedNumbers.size() + blockedContacts.size();
    }
    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class BlockedNumberViewHolder extends RecyclerView.ViewHolder
    {
        final AppCompatTextView tvNumber;
        final AppCompatTextView tvName;
        final AppCompatImageView ivDelete;

        public BlockedNumberViewHolder(View itemView) {
            super(itemView);
            tvNumber = (AppCompatTextView)itemView.findViewById(R.id.tv_number);
            tvName = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
            ivDelete = (AppCompatImageView)itemView.findViewById(R.id.delete);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unblocknumber();
                }
            });
        }

        /**
         * The row type recorded when the holder was bound decides which store the delete goes to.
         */
        private void unblocknumber() {
            int itemViewType = getItemViewType();
            switch (itemViewType)
            {
                case ROW_CONTACT:
                    BlockedDatabaseHelper databaseHelper = new BlockedDatabaseHelper(context);
                    // The id is read from the list before the list entry is removed.
                    databaseHelper.unblock(blockedContacts.get(getAdapterPosition()));
                    // getAdapterPosition() returns an int, so ArrayList.remove(int) removes by
                    // index, not the Integer value equal to it.
                    blockedContacts.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    break;
                case ROW_NUMBER:
                    // The Realm row is looked up at the offset position and deleted by its number
                    // string; afterwards the row count again comes from blockedNumbers.size().
                    RealmController.getInstance().deleteBlockedNumber(blockedNumbers.get(getAdapterPosition() - blockedContacts.size()).getNumber());
                    notifyItemRemoved(getAdapterPosition());
                    break;
            }
        }
    }
}
