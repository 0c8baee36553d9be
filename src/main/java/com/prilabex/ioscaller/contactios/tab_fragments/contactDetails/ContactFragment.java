/*
 * Builds the card from its arguments alone: a lookup key selects contact mode, otherwise the
 * stored number selects new-number mode, and each mode hides the other mode's two buttons. In
 * contact mode showContact resolves the lookup key to a contact id, then fills in the photo, name
 * and one tappable row per number; contactId and messageNumber saved there are read later by the
 * edit and message buttons. All five buttons share one click handler that tells them apart by view
 * identity.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.contactDetails;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.util.ContactUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contact card shown over a tab. Made with newInstance it shows a saved contact: photo, name and
 * numbers, with message and edit buttons. Made with newContactInstance it shows a number of no
 * contact, with buttons to create a new contact or add the number to an existing one. The back
 * button, labelled with the given title, closes the card.
 */
public class ContactFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys; newInstance stores a lookup key and newContactInstance a number, and
     * onCreateView picks the mode by whether the lookup key is present.
     */
    private static final String ARG_LOOKUP_KEY = "ARG_LOOKUP_KEY";
    private static final String ARG_NUMBER = "ARG_NUMBER";
    private static final String ARG_BACK_TITLE = "ARG_BACK_TITLE";

    private View btnBack;
    private View btnMessage;
    private View btnEdit;
    private View btnCreate;
    private View btnAddExisting;

    /**
     * Set by showContact from the lookup query; stays 0 when that query finds no row.
     */
    private long contactId;
    /**
     * The number messaged by the message button: the contact's first number.
     */
    private String messageNumber = "";

    public static ContactFragment newInstance(String lookupKey, @StringRes int backTitle) {
        Bundle args = new Bundle();
        args.putString(ARG_LOOKUP_KEY, lookupKey);
        args.putInt(ARG_BACK_TITLE, backTitle);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ContactFragment newContactInstance(String number, @StringRes int backTitle) {
        Bundle args = new Bundle();
        args.putString(ARG_NUMBER, number);
        args.putInt(ARG_BACK_TITLE, backTitle);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        TextView txtBack = (TextView) view.findViewById(R.id.btnContactBack);
        // The back title is a string resource id, so the int overload of setText resolves it to
        // text.
        txtBack.setText(getArguments().getInt(ARG_BACK_TITLE));
        btnBack = txtBack;
        btnMessage = view.findViewById(R.id.btnContactMessage);
        btnEdit = view.findViewById(R.id.btnContactEdit);
        btnCreate = view.findViewById(R.id.btnContactCreate);
        btnAddExisting = view.findViewById(R.id.btnContactAddExisting);
        btnBack.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        btnAddExisting.setOnClickListener(this);

        TextView txtName = (TextView) view.findViewById(R.id.txtContactName);
        String lookupKey = getArguments().getString(ARG_LOOKUP_KEY);
        if (lookupKey == null) {
            // A number of no contact: only the number and the two ways to save it.
            txtName.setText(getArguments().getString(ARG_NUMBER));
            btnMessage.setVisibility(View.GONE);
            btnEdit.setVisibility(View.GONE);
        } else {
            btnCreate.setVisibility(View.GONE);
            btnAddExisting.setVisibility(View.GONE);
            showContact(inflater, view, txtName, lookupKey);
        }
        return view;
    }

    private void showContact(LayoutInflater inflater, View view, TextView txtName, String lookupKey) {
        // The lookup URI resolves the key to the contact's current row; only its _ID is read.
        Cursor cursor = getContext().getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey),
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
            }
            cursor.close();
        }

        // Details are fetched by the id found above, which is still 0 if the lookup matched no
        // row.
        ContactUtil.Contact contact = ContactUtil.getContactDetails((int) contactId, getContext());
        if (contact == null) {
            // Without details the name, photo and number rows stay as the layout has them, while
            // the message and edit buttons remain visible.
            return;
        }
        txtName.setText(contact.getName());
        InputStream photo = contact.openPhotoAsStream(getContext());
        if (photo != null) {
            ((ImageView) view.findViewById(R.id.imgContactPhoto)).setImageBitmap(BitmapFactory.decodeStream(photo));
            try {
                photo.close();
            } catch (IOException ignored) {
            }
        }

        // The message button uses the single number from getNumber, while the rows below list
        // every number from getNumbers.
        messageNumber = contact.getNumber();
        ViewGroup layNumbers = (ViewGroup) view.findViewById(R.id.layContactNumbers);
        for (final String number : contact.getNumbers()) {
            TextView txtNumber = (TextView) inflater.inflate(R.layout.item_contact_number, layNumbers, false);
            txtNumber.setText(number);
            txtNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call straight away and needs the CALL_PHONE
                    // permission; each row's listener captures its own number.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                }
            });
            layNumbers.addView(txtNumber);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // The card was added to a back stack by TabbedFragment.addOverlayFragment.
            getFragmentManager().popBackStack();
        } else if (v == btnMessage) {
            // Uses the number saved by showContact, which stays empty if no details were found.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + messageNumber)));
        } else if (v == btnEdit) {
            // The edit URI combines the contact id with the lookup key, so the contacts app can
            // still find the contact if its id has changed.
            startActivity(new Intent(Intent.ACTION_EDIT,
                    ContactsContract.Contacts.getLookupUri(contactId, getArguments().getString(ARG_LOOKUP_KEY))));
        } else if (v == btnCreate) {
            // Opens the system's new-contact form with the number already filled in.
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, getArguments().getString(ARG_NUMBER));
            startActivity(intent);
        } else if (v == btnAddExisting) {
            // INSERT_OR_EDIT with the contact item type lets the user pick an existing contact to
            // add the number to, or create a new one.
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, getArguments().getString(ARG_NUMBER));
            startActivity(intent);
        }
    }
}
