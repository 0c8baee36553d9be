/*
 * Lists contacts accounts in a RecyclerView with a checkbox each and keeps each account's selected
 * flag in step with its checkbox. A user click on a checkbox writes the new state into that
 * ContactsAccount, then walks the whole list and hands the callback a new list of every selected
 * account, in list order. The adapter keeps the list it was given rather than a copy, so the
 * caller sees selection changes through the same ContactsAccount objects.
 */
package com.prilabex.ioscaller.contactios.account;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;

import java.util.ArrayList;

/**
 * One row per account with its name, type, contact count and a checkbox. Toggling a checkbox
 * reports every checked account to the callback.
 */
public class CheckableAccountListAdapter extends RecyclerView.Adapter<CheckableAccountListAdapter.AccountViewHolder> {

    public interface CheckedAccountCallback {
        void onAccountCheckedChanged(ArrayList<ContactsAccount> accounts);
    }

    private final ArrayList<ContactsAccount> accounts;
    private final CheckedAccountCallback callback;

    public CheckableAccountListAdapter(ArrayList<ContactsAccount> accounts, CheckedAccountCallback callback) {
        this.accounts = accounts;
        this.callback = callback;
    }

    /**
     * The row layout id doubles as the view type, so rows stay apart from other adapters' in the
     * shared recycled pool.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.recycler_item_account;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so it can be inflated directly
        // without a lookup.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        final ContactsAccount account = accounts.get(position);
        holder.tvName.setText(account.name);
        holder.tvType.setText(account.type);
        holder.tvCount.setText(holder.itemView.getContext().getString(R.string.settings_account_contacts, account.getContactCount()));
        // The checkbox is set from the model here; because the holder listens for clicks rather
        // than checked changes, this setChecked on a recycled row never reaches the callback.
        holder.chkSelected.setChecked(account.isSelected());
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    private void onAccountToggled(int position, boolean checked) {
        accounts.get(position).setSelected(checked);
        // Rebuilt on every toggle: with A already checked among A, B and C, checking C reports [A,
        // C]; unchecking the last checked account reports an empty list.
        final ArrayList<ContactsAccount> checkedAccounts = new ArrayList<>();
        for (ContactsAccount account : accounts) {
            if (account.isSelected()) checkedAccounts.add(account);
        }
        callback.onAccountCheckedChanged(checkedAccounts);
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvType;
        final TextView tvCount;
        final CheckBox chkSelected;

        AccountViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_account_name);
            tvType = (TextView) itemView.findViewById(R.id.tv_account_type);
            tvCount = (TextView) itemView.findViewById(R.id.tv_account_count);
            chkSelected = (CheckBox) itemView.findViewById(R.id.chk_account_selected);
            // Set once per holder; the position is read at click time because a recycled holder
            // moves between rows.
            chkSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAccountToggled(getAdapterPosition(), chkSelected.isChecked());
                }
            });
        }
    }
}
