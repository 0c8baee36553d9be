/*
 * Models one call-log row and binds it into a list item. The constructor reads a cursor whose
 * columns follow PROJECTION, and the view holder turns that row into a name or number, a date
 * text, and a missed/outgoing style. When the log holds no cached name, the holder looks the
 * number up in contacts on first bind and keeps the result on the item. The holder forwards row
 * and info-button clicks to the LastFragment passed in as its delete callback, and refreshes only
 * the date when a Time payload arrives.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.last;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ui.recyclerViewCommon.ContentItemBase;
import com.prilabex.ioscaller.contactios.ui.recyclerViewCommon.DeletableViewHolder;
import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.google.common.base.Strings;

import java.util.List;

class LastCall implements ContentItemBase {

    private final long _ID;
    /**
     * Call-log TYPE value, compared against MISSED_TYPE and OUTGOING_TYPE in setCallType.
     */
    private final int type;
    /**
     * Name stored by the call log itself; null when that column is null, which makes getCallName
     * fall back to a contact lookup.
     */
    private final String cachedName;
    private final String number;
    /**
     * Call time in epoch milliseconds, shown relative to now by setDateText.
     */
    private final long date;
    // called Name resolved from number
    private String resolvedName = null;

    /**
     * Column indexes 0 to 4 rely on the cursor being queried with PROJECTION in its declared
     * order.
     */
    LastCall(Cursor cursor) {
        _ID = cursor.getLong(0);
        type = cursor.getInt(1);
        // check for null -> if null, will resolve name on bind
        if (cursor.isNull(2)) {
            cachedName = null;
        } else {
            cachedName = cursor.getString(2);
        }
        if (cursor.isNull(3)) {
            number = null;
        }else {
            number = cursor.getString(3);
        }
        date = cursor.getLong(4);
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the call log's cached name if present, else a contact name looked up by number. The
     * lookup result is stored in resolvedName, and an empty string marks a failed lookup, so a
     * number with no contact is queried only once per item. Example: no cached name, no matching
     * contact, so resolvedName becomes "" and null is returned now and on every later call,
     * without another query.
     */
    @Nullable
    private String getCallName(Context context) {
        if (cachedName != null) {
            return cachedName;
        }
        if (resolvedName == null) {
            ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(context, number, false);
            if (null == contact) {
                resolvedName = "";
            } else {
                resolvedName = contact.getName();
            }
        }
        // if resolved name is blank, return null
        if (resolvedName.length() < 1) {
            return null;
        } else {
            return resolvedName;
        }
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    /**
     * Row view holder. hostFragment is taken from the callback given to bind, so the holder must
     * be bound before its clicks can reach the fragment.
     */
    static class LastCallViewHolder extends DeletableViewHolder<LastCall> {

        private LastFragment hostFragment;
        @BindView(R.id.txtRecyclerItemLastName)
        TextView txtMain;
        @BindView(R.id.imgRecyclerItemLastCall)
        ImageView imgCall;
        @BindView(R.id.txtRecyclerItemLastNumber)
        TextView txtSecondary;
        @BindView(R.id.txtRecyclerItemLastDate)
        TextView txtDate;

        public LastCallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The info button passes the current adapter position to the host fragment, which
            // opens contact details for that row's number.
            itemView.findViewById(R.id.btnRecyclerItemLastInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hostFragment.onInfoClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void bind(LastCall item, DeletableViewHolderCallback<LastCall> deletableViewHolderCallback) {
            super.bind(item, deletableViewHolderCallback);
            // The delete callback is the hosting LastFragment, which also supplies colours and
            // click handling.
            hostFragment = (LastFragment) deletableViewHolderCallback;
            setCallText(item);
            setCallType(item);
            setDateText(item);
        }

        @Override
        protected int getDeleteButtonId() {
            return R.id.btnRecyclerItemLastDelete;
        }

        @Override
        protected int getConfirmDeleteButtonId() {
            return R.id.btnRecyclerItemLastConfirmDelete;
        }

        @Override
        protected void onItemViewNonEditClick() {
            hostFragment.onItemClick(getAdapterPosition());
        }

        /**
         * Chooses what the two text lines show. Leading whitespace is trimmed, and a '+' is
         * dropped only when the trimmed number is longer than 9 characters: "+48123456789" (12
         * chars) shows as "48123456789", while "+1234" stays as is. With a name, the name goes on
         * the first line and the number on the second. With no name and a null or empty number,
         * the first line shows R.string.zastrzezony and the second is hidden. With no name but a
         * number, the number goes first and R.string.nieznany second.
         */
        void setCallText(LastCall item) {
            String textToShow = item.number == null ? null : item.number.trim();
            //If number starts with '+' (and its length is over 9, so international), strip the plus
            //So, all the numbers are without a '+' sign for easier display.
            if (textToShow != null && textToShow.startsWith("+") && textToShow.length() > 9) {
                textToShow = textToShow.substring(1);
            }
            //Now after having set the displayNumber, let's check if we have a cached name.
            if (item.getCallName(itemView.getContext()) == null) {
                //Don't have name. Not cached in the OS call logs, failed to resolve from contacts
                if (Strings.isNullOrEmpty(item.number)) {
                    txtMain.setText(R.string.zastrzezony);
                    txtSecondary.setVisibility(View.GONE);
                } else {
                    txtMain.setText(textToShow);
                    txtSecondary.setText(R.string.nieznany);
                    txtSecondary.setVisibility(View.VISIBLE);
                }
            } else {
                //Have the name. Name in primary, number in secondary.
                txtMain.setText(item.getCallName(itemView.getContext()));
                txtSecondary.setText(textToShow);
                txtSecondary.setVisibility(View.VISIBLE);
            }
        }

        void setDateText(LastCall item) {
            // Formats the date relative to the current time with seconds as the smallest unit, so
            // the text goes stale; the fragment's periodic Time payload calls this again.
            CharSequence showTime = DateUtils.getRelativeTimeSpanString(item.date, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            txtDate.setText(showTime);
        }

        /**
         * Resets the icon and both text colours to their defaults before applying the type,
         * because recycled holders may still carry a previous row's red text or visible icon.
         * Missed calls get red text; outgoing calls show the icon; any other type keeps the
         * defaults.
         */
        void setCallType(LastCall item) {
            imgCall.setVisibility(View.INVISIBLE);
            txtMain.setTextColor(hostFragment.getBlackColor());
            txtSecondary.setTextColor(hostFragment.getBlackColor());
            if (item.type == CallLog.Calls.MISSED_TYPE) {
                txtMain.setTextColor(hostFragment.getRedColor());
                txtSecondary.setTextColor(hostFragment.getRedColor());
            } else if (item.type == CallLog.Calls.OUTGOING_TYPE) {
                imgCall.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void unbind() {
            super.unbind();
            hostFragment = null;
        }

        /**
         * Handles partial updates: after the base class processes the payloads, each Time payload
         * re-renders only the date text, leaving names, colours and any contact lookup untouched.
         */
        @Override
        protected ArraySet<Enum> update(LastCall item, List<Object> changePayload) {
            ArraySet<Enum> itemsChanged = super.update(item, changePayload);
            for (Object o : changePayload) {
                if (o instanceof LastCallPayload) {
                    switch ((LastCallPayload) o) {
                        case Time:
                            setDateText(item);
                            break;
                    }
                }
            }
            return itemsChanged;
        }
    }

    /**
     * Payload marker for partial row updates; Time asks a row to refresh its relative date.
     */
    enum LastCallPayload {
        Time
    }

    /**
     * Columns queried from the call log; their order defines the cursor indexes read in the
     * LastCall constructor, so reordering them breaks that constructor.
     */
    static String[] PROJECTION = new String[]{
            CallLog.Calls._ID,
            CallLog.Calls.TYPE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
    };
}
