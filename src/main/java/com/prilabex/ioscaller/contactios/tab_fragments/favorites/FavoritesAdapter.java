package com.prilabex.ioscaller.contactios.tab_fragments.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ui.recyclerViewCommon.UpdateableAdapter;

import java.util.ArrayList;

/**
 * Adapter with a single row type for favourites; deletion is handled by the base class.
 */
class FavoritesAdapter extends UpdateableAdapter.DeletableAdapter<FavoriteContact, FavoriteContact.FavoriteViewHolder> {

    FavoritesAdapter(FavoritesFragment fragment, ArrayList<FavoriteContact> favorites) {
        super(fragment, favorites);
    }

    @Override
    public FavoriteContact.FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // viewType is the row layout id (see getItemViewType), as the shared recycled pool expects.
        View view = layoutInflater.inflate(viewType, parent, false);
        return new FavoriteContact.FavoriteViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.recycler_item_favorite;
    }
}
