/*
 * Shows the device call log as a deletable list with an all/missed filter, edit mode and a
 * delete-all action. A cursor loader queries the call log, filtered by mAllCallsShown, and the
 * base class turns rows into LastCall items via createItemFromCursor and shows them through
 * LastAdapter. Header buttons switch the filter, which restarts the loader, or toggle edit mode
 * and open the delete-all dialog. While resumed, a handler loop sends a Time payload every five
 * seconds so relative dates stay current. Row holders call back into onItemClick and onInfoClick
 * and read the red and black colours cached when the header is built.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.last;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.tab_fragments.contactDetails.ContactFragment;
import com.prilabex.ioscaller.contactios.ui.bottomDialog.BottomDialogClickableBuilder;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.ui.recyclerViewCommon.DeletableItemsFragment;
import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.google.common.base.Strings;

import java.util.ArrayList;

public class LastFragment extends DeletableItemsFragment<LastCall, View> implements View.OnClickListener {

    @BindView(R.id.recLastCalls)
    RecyclerView recRecycler;
    private Button btnAll;
    private Button btnMissed;
    private TextView btnEdit;
    private TextView btnDeleteAll;
    /**
     * Resolved colour values cached in onCreateHeader and read by row holders; they hold 0 until
     * the header has been created.
     */
    private int redColor;
    private int blackColor;
    /**
     * Main-thread handler created in onCreate; it drives the periodic date refresh between
     * onResume and onPause.
     */
    private Handler mTimeHandler;
    private Runnable mTimeUpdateRunnable = new TimeUpdateRunnable();
    private static final int TIME_UPDATE_PERIOD_MS = 5000;
    private Unbinder unbinder;
    private static final String TAG = "LastFragment";
    /**
     * True shows every call, false only missed calls; it sets the header selection, the loader
     * query and the delete-all filter, and is kept across instance-state saves.
     */
    private boolean mAllCallsShown = true;
    private static final String SAVE_ALLCALLS_SHOWN = "SAVE_ALLCALLS_SHOWN";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the filter; it defaults to all calls when the key is missing.
            mAllCallsShown = savedInstanceState.getBoolean(SAVE_ALLCALLS_SHOWN, true);
        }
        mTimeHandler = new Handler();
    }

    @Nullable
    @Override
    protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        // The header is inflated without a parent, so no layout parameters come from a container
        // here.
        View v = inflater.inflate(R.layout.header_last, null);
        btnAll = (Button) v.findViewById(R.id.btnLastHeaderAll);
        btnAll.setOnClickListener(this);
        btnMissed = (Button) v.findViewById(R.id.btnLastHeaderMissed);
        btnMissed.setOnClickListener(this);
        btnEdit = (TextView) v.findViewById(R.id.btnLastHeaderEdit);
        btnEdit.setOnClickListener(this);
        btnDeleteAll = (TextView) v.findViewById(R.id.btnLastHeaderDeleteAll);
        btnDeleteAll.setOnClickListener(this);
        btnAll.setSelected(mAllCallsShown);
        btnMissed.setSelected(!mAllCallsShown);
        // Colours are read once so row binding does not look up resources for every item.
        redColor = getActivity().getResources().getColor(R.color.red);
        blackColor = getActivity().getResources().getColor(R.color.black);

        return v;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_last, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Attaches the list to a recycled-view pool shared through DialerActivity.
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
        // Releases the view bindings so the destroyed view's RecyclerView is not kept through
        // recRecycler.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the date refresh loop five seconds after resuming; onPause cancels it so no
        // refresh runs while the fragment is paused.
        mTimeHandler.postDelayed(mTimeUpdateRunnable, TIME_UPDATE_PERIOD_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTimeHandler.removeCallbacks(mTimeUpdateRunnable);
    }

    @Override
    public void onClick(View v) {
        if (v == btnAll) {
            showOnlyMissedCalls(false);
        } else if (v == btnMissed) {
            showOnlyMissedCalls(true);
        } else if (v == btnEdit) {
            setEditMode(!isEditModeOn());
        } else if (v == btnDeleteAll) {
            showDeleteAllDialog();
        }
    }

    private void showOnlyMissedCalls(boolean missed) {
        // Returns early when the requested filter is already active, so a repeated tap does not
        // reload the list.
        if (mAllCallsShown == !missed) {
            return; //Nothing to change here
        }
        mAllCallsShown = !missed;
        btnAll.setSelected(!missed);
        btnMissed.setSelected(missed);
        // Restarting loader 0 calls onCreateLoader again, which builds the query from the new
        // mAllCallsShown value.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void setEditMode(boolean onOff) {
        super.setEditMode(onOff);
        // Edit mode swaps the edit button label between R.string.gotowe and R.string.edycja and
        // shows delete-all only while editing.
        if (onOff) {
            btnEdit.setText(R.string.gotowe);
            btnDeleteAll.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setText(R.string.edycja);
            btnDeleteAll.setVisibility(View.INVISIBLE);
        }
    }

    void onItemClick(int adapterPosition) {
        // The adapter position indexes the inherited items list. A call is placed only for a
        // non-empty number; otherwise only an error is logged.
        LastCall clickedCall = items.get(adapterPosition);
        if (!Strings.isNullOrEmpty(clickedCall.getNumber())) {
            // ACTION_CALL dials straight away rather than opening the dialer.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + clickedCall.getNumber()));
            startActivity(callIntent);
        } else {
            Log.e(TAG, "onItemClick: cannot call this number");
        }
    }

    private void showDeleteAllDialog() {
        new BottomDialogClickableBuilder(getContext())
                .addHeader(R.string.usu_historie_polaczen)
                .addButton(R.string.usu_akceptuj, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAllAccepted();
                    }
                })
                .show();
    }

    private void deleteAllAccepted() {
        ContentResolver resolver = getContext().getContentResolver();
        String[] args = null;
        String where = null;
        // Deletes only missed calls when the missed filter is on, matching what the list shows;
        // with all calls shown, the null selection deletes every call-log row.
        if (!mAllCallsShown) {
            where = CallLog.Calls.TYPE + "= ?";
            args = new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)};
        }
        if (resolver.delete(
                CallLog.Calls.CONTENT_URI,
                where,
                args) == 0) {
            //Didn't manage to delete any calls. What happened?
            Log.e(TAG, "confirmDelete: Didn't manage to delete any calls?");
        } else {
            // Edit mode is left only when at least one row was deleted; when nothing was deleted
            // it stays on and an error is logged.
            setEditMode(false);
        }
    }

    @Override
    protected void performDeleteItem(LastCall item) {
        ContentResolver resolver = getContext().getContentResolver();
        // Deletes by the row's _ID, so exactly that call-log entry is targeted; zero deleted rows
        // only logs an error.
        if (resolver.delete(
                CallLog.Calls.CONTENT_URI,
                CallLog.Calls._ID + " = ?",
                new String[]{String.valueOf(item.get_ID())}) == 0) {
            Log.e(TAG, "confirmDelete: Failed to delete missed call! " + item.get_ID());
        }
    }

    private void updateTime() {
        // Both the view and the adapter must exist; the loop can fire before the list is loaded,
        // and then it does nothing.
        if (recRecycler != null && adapter != null) {
            adapter.notifyChange(LastCall.LastCallPayload.Time);
        }
    }

    public int getRedColor() {
        return redColor;
    }

    public int getBlackColor() {
        return blackColor;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_ALLCALLS_SHOWN, mAllCallsShown);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String where = null;
        String[] queryArgs = null;
        // Missed-only mode restricts rows to TYPE equal to MISSED_TYPE, passed as a selection
        // argument.
        if (!mAllCallsShown) {
            //Only missed calls
            queryArgs = new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)};
            where = CallLog.Calls.TYPE + " =?";
        }
        // Rows come newest first by _ID, using PROJECTION so LastCall can read columns by index.
        return new CursorLoader(
                getContext(),
                CallLog.Calls.CONTENT_URI,
                LastCall.PROJECTION,
                where,
                queryArgs,
                CallLog.Calls._ID + " DESC"
        );
    }

    @Override
    protected LastAdapter createAdapter(ArrayList<LastCall> items) {
        return new LastAdapter(this, items);
    }

    @Override
    protected LastCall createItemFromCursor(Cursor cursor) {
        return new LastCall(cursor);
    }

    public void onInfoClick(int adapterPosition) {
        // Opens contact details only when the number matches a contact; otherwise the tap does
        // nothing.
        LastCall clicked = items.get(adapterPosition);
        ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(getContext(), clicked.getNumber(), false);
        if (contact != null) {
            addOverlayFragment(ContactFragment.newInstance(contact.getLookupKey(), R.string.last));
        }
    }

    @Override
    protected int getOverlayContainer() {
        return R.id.layLastOverlay;
    }

    private class TimeUpdateRunnable implements Runnable {
        @Override
        public void run() {
            updateTime();
            // Removing pending callbacks before reposting keeps at most one refresh queued, so the
            // loop ticks every TIME_UPDATE_PERIOD_MS without stacking.
            mTimeHandler.removeCallbacks(this);
            mTimeHandler.postDelayed(this, TIME_UPDATE_PERIOD_MS);
        }
    }
}
