/*
 * Dial pad tab that builds a number in numberBuffer, shows it in numberTextView and looks up a
 * matching contact as it changes. Key handlers append to the buffer and set the text; the text
 * watcher then either clears the contact state and destroys loader 0 on empty text, or shows the
 * add and delete buttons and restarts loader 0, which queries with the current buffer.
 * onLoadFinished keeps the first match, which a tap on the name copies back into the buffer.
 */
package com.prilabex.ioscaller.contactios.tab_fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.call.CallBroadcastReceiver;
import com.prilabex.ioscaller.contactios.tab_fragments.contactDetails.ContactFragment;
import com.prilabex.ioscaller.contactios.ui.tabbedFragments.TabbedFragment;
import com.prilabex.ioscaller.contactios.util.PrefUtil;
import com.google.common.base.Strings;

public class ButtonsFragment extends TabbedFragment<View> implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "ButtonsFragment";
    private static final String SAVE_TEXT = "SAVE_TEXT";
    /**
     * The typed number, read for dialing, lookup queries, the add-contact form and saved state.
     */
    private StringBuffer numberBuffer;
    @BindView(R.id.txtButtonsNumber)
    protected TextView numberTextView;
    @BindView(R.id.txtButtonsContactName)
    protected TextView contactNameTextview;
    @BindView(R.id.btnButtonsAdd)
    protected ImageView addToContactsButton;
    @BindView(R.id.btnButtonsDelete)
    protected ImageView removeCharButton;


    /**
     * Name and number of the first contact from the latest lookup, or null when nothing matched or
     * the number is empty.
     */
    private String currentContact;
    private String currentContactNumber;
    private Unbinder unbinder;
    private Cursor cursor;

    public ButtonsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String s = savedInstanceState != null ? savedInstanceState.getString(SAVE_TEXT) : "";
        numberBuffer = new StringBuffer(s);
        // Starts loader 0 with this fragment as callbacks; the text watcher later restarts or
        // destroys the same id.
        getLoaderManager().initLoader(0, null, this);

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_buttons, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The watcher is attached before the restored number is set, so setting it shows the
        // buttons and restarts the lookup for that number.
        numberTextView.addTextChangedListener(watcher);

        if (!TextUtils.isEmpty(numberBuffer))
            numberTextView.setText(numberBuffer.toString());
        // Restores the matched name when the view is rebuilt while the fragment and its lookup
        // result live on.
        if (!Strings.isNullOrEmpty(currentContact)) {
            contactNameTextview.setText(currentContact);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, which is why onLoadFinished checks the
        // name view before using it.
        this.unbinder.unbind();
        this.unbinder = null;
    }

    @OnClick(R.id.btn_one)
    public void onOneClicked() {
        addText("1");
    }

    @OnClick(R.id.btn_two)
    public void onTwoClicked() {
        addText("2");
    }

    @OnClick(R.id.btn_three)
    public void onThreeClicked() {
        addText("3");
    }

    @OnClick(R.id.btn_four)
    public void onFourClicked() {
        addText("4");
    }

    @OnClick(R.id.btn_five)
    public void onFiveClicked() {
        addText("5");
    }

    @OnClick(R.id.btn_six)
    public void onSixClicked() {
        addText("6");
    }

    @OnClick(R.id.btn_seven)
    public void onSevenClicked() {
        addText("7");
    }

    @OnClick(R.id.btn_eight)
    public void onEightClicked() {
        addText("8");
    }

    @OnClick(R.id.btn_nine)
    public void onNineClicked() {
        addText("9");
    }

    @OnClick(R.id.iv_zero)
    public void onZeroClicked() {
        addText("0");
    }

    /**
     * Returning true consumes the long press, so no 0 click follows and only the plus sign is
     * added.
     */
    @OnLongClick(R.id.iv_zero)
    public boolean onZeroLongClicked() {
        addText("+");
        return true;
    }

    @OnClick(R.id.btn_special_1)
    public void onSpecial1Clicked() {
        addText("*");
    }

    @OnClick(R.id.btn_special_2)
    public void onSpecial2Clicked() {
        addText("#");
    }

    @OnClick(R.id.call_button)
    public void onCallButtonClicked() {
        String number = numberBuffer.toString();
        if (number.length() < 1) {
            return;
        }
        // The whole number is dialed: a leading plus stays, and '#' is encoded, not a fragment.
        Intent i = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        // The overlay step runs before the call starts and does nothing unless it is enabled in
        // preferences.
        showCallOverlay(i, number);
        startActivity(i);

    }

    private void showCallOverlay(Intent i, String number) {
        if (!PrefUtil.isCallOverlayEnabled(getContext())) {
            return;
        }
        if (hasPreferredCallActivitySelected(i)) {
            CallBroadcastReceiver.startOutgoingCall(getContext(), number);
        } else {
            Log.w(TAG, "showCallOverlay: No default activity. Showing picker?");
        }
    }

    private boolean hasPreferredCallActivitySelected(Intent i) {
        // True unless the activity resolved for the call intent has a class name ending in
        // ResolverActivity, which the code treats as no default dialer being set.
        return !i.resolveActivity(getContext().getPackageManager()).getClassName().endsWith("ResolverActivity");
    }

    @OnClick(R.id.btnButtonsAdd)
    public void onAddToContactsButtonClicked() {
        addOverlayFragment(ContactFragment.newContactInstance(numberBuffer.toString(), R.string.buttons));

    }

    @OnClick(R.id.btnButtonsDelete)
    public void onRemoveLastCharButtonClicked() {
        // The emptiness check keeps deleteCharAt away from index -1; deleteCharAt returns the same
        // buffer, so 5551 is shown as 555 directly.
        if (!TextUtils.isEmpty(numberBuffer.toString())) {
            numberTextView.setText(numberBuffer.deleteCharAt(numberBuffer.length() - 1));
        }

    }

    @OnClick(R.id.txtButtonsContactName)
    public void onContactNameTextviewClicked() {
        if (!Strings.isNullOrEmpty(currentContactNumber)) {
            // Clearing, then appending, replaces the typed digits with the matched number; setting
            // the text fires the watcher, which restarts the lookup.
            numberBuffer.setLength(0);
            numberBuffer.append(currentContactNumber);

            numberTextView.setText(numberBuffer.toString());
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text resets all number-related state: buttons hidden, name and contact fields
            // cleared, lookup loader destroyed.
            if (Strings.isNullOrEmpty(s.toString())) {
                addToContactsButton.setVisibility(View.INVISIBLE);
                removeCharButton.setVisibility(View.INVISIBLE);
                contactNameTextview.setText(null);
                currentContact = null;
                currentContactNumber = null;
                getLoaderManager().destroyLoader(0);
            } else {
                addToContactsButton.setVisibility(View.VISIBLE);
                removeCharButton.setVisibility(View.VISIBLE);
                // Restarting is needed because onCreateLoader reads the buffer only when a loader
                // is created.
                getLoaderManager().restartLoader(0, null, ButtonsFragment.this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void addText(String text) {
        // With 55 typed, pressing 1 makes the buffer 551, and the text change starts a lookup for
        // 551.
        this.numberBuffer.append(text);
        numberTextView.setText(numberBuffer.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_TEXT, numberBuffer.toString());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
        // id and args are ignored; the filter path is the current buffer, and the projection puts
        // the name at column 0 and the number at column 1, the indices onLoadFinished reads.
        Uri uri = Uri.withAppendedPath(baseUri, numberBuffer.toString());
        return new CursorLoader(getContext(), uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A cursor no longer at its starting position of -1 is left alone, and the shown name and
        // fields stay unchanged.
        if (cursor.getPosition() > - 1){
            return;
        }
        // Kept so onLoaderReset can close it; only the first row is read below.
        this.cursor = cursor;
        if (cursor.moveToFirst()) {
            currentContact = cursor.getString(0);
            currentContactNumber = cursor.getString(1);
        } else {
            currentContact = null;
            currentContactNumber = null;

        }
        if (contactNameTextview != null) {
            contactNameTextview.setText(currentContact);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The null check covers a reset that comes before any cursor was delivered or after one
        // was already closed.
        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;

        }
    }

    @Override
    protected int getOverlayContainer() {
        // The view in this fragment's layout that serves as the overlay container for
        // TabbedFragment.
        return R.id.layButtonsOverlay;
    }
}
