/*
 * Displays the telecom calls, one row per call, with the contact name or the bare number. The
 * active call gets a running timer and every other call a state label. The calls field is assigned
 * from outside and treated as empty while null. The context passed in must implement
 * ContactInfoCache, since names are resolved through it on every bind.
 */
package com.prilabex.ioscaller.contactios.newapi;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.newapi.interfaces.ContactInfoCache;
import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.prilabex.ioscaller.contactios.util.fixedSize.FixedSizeChronometer;

import java.util.List;

@RequiresApi(Build.VERSION_CODES.M)
public class CallsRecyclerAdapter extends RecyclerView.Adapter<CallsRecyclerAdapter.CallViewHolder> {

    List<Call> calls;
    private final Context context;

    public CallsRecyclerAdapter(Context context) {
        this.context = context;
    }

    private String getCallDisplayName(Call call) {
        String number = Utils.getNumberFromUri(call.getDetails().getHandle());
        // If the context doesn't implement ContactInfoCache, the cast fails on the first bind, not
        // in the constructor.
        ContactUtil.Contact contact = ((ContactInfoCache) context).getContact(number);
        // A number with no cached contact is shown as the number itself.
        return contact != null ? contact.getName() : number;
    }

    @NonNull
    @Override
    public CallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recycler_call_item, parent, false);
        return new CallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {
        holder.adapter = this;
        Call call = calls.get(position);
        holder.name.setText(getCallDisplayName(call));

        int callState = call.getState();
        // Only STATE_ACTIVE shows the chronometer, with its base taken from
        // Utils.getCallConnectTimeInSystemClock, so it counts from the call's connect time rather
        // than from when the row was bound.
        if (callState == Call.STATE_ACTIVE) {
            holder.chrono.setBase(Utils.getCallConnectTimeInSystemClock(call));
            holder.setSelected(true);
        } else {
            // Other states hide the timer and show a label from Utils.stateToString. The label
            // isn't cleared for active calls, since it is hidden then.
            holder.state.setText(Utils.stateToString(context, callState));
            holder.setSelected(false);
        }
    }

    /**
     * Drops the back reference set in onBindViewHolder, so a recycled holder no longer points at
     * the adapter.
     */
    @Override
    public void onViewRecycled(@NonNull CallViewHolder holder) {
        holder.adapter = null;
    }

    /**
     * The chronometer ticks only while its row is on screen: it starts on attach and stops on
     * detach.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull CallViewHolder holder) {
        holder.chrono.start();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CallViewHolder holder) {
        holder.chrono.stop();
    }

    @Override
    public int getItemCount() {
        return calls != null ? calls.size() : 0;
    }

    static class CallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView name;
        private final TextView state;
        private final FixedSizeChronometer chrono;
        private CallsRecyclerAdapter adapter;

        CallViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtRecCallerName);
            state = itemView.findViewById(R.id.txtRecCallState);
            chrono = itemView.findViewById(R.id.txtRecCallChronometer);

            chrono.setSelected(true);
            state.setSelected(false);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Swaps visibility between the timer and the state label. INVISIBLE rather than GONE keeps
         * both in the layout, so the row doesn't shift when the state changes.
         */
        void setSelected(boolean selected) {
            name.setSelected(selected);
            if (selected) {
                chrono.setVisibility(View.VISIBLE);
                state.setVisibility(View.INVISIBLE);
            } else {
                chrono.setVisibility(View.INVISIBLE);
                state.setVisibility(View.VISIBLE);
            }
        }
    }
}
