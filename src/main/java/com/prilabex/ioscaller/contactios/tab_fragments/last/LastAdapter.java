/*
 * Supplies the call-log RecyclerView adapter: the deletable-list base class holds the calls and
 * host fragment, and this class only creates LastCallViewHolder rows from a single layout.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.last;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ui.recyclerViewCommon.UpdateableAdapter;

import java.util.ArrayList;

class LastAdapter extends UpdateableAdapter.DeletableAdapter<LastCall, LastCall.LastCallViewHolder> {

    LastAdapter(LastFragment fragment, ArrayList<LastCall> calls) {
        super(fragment, calls);
    }

    @Override
    public LastCall.LastCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // viewType is the layout resource id returned by getItemViewType, so it is inflated
        // directly; every row therefore uses R.layout.recycler_item_last.
        View view = layoutInflater.inflate(viewType, parent, false);
        return new LastCall.LastCallViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.recycler_item_last;
    }
}
