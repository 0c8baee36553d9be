/*
 * Shows every blocked entry in one list and lets the user add a phone number to block. The list
 * joins two sources: contact ids read once from BlockedDatabaseHelper, and BlockedNumber rows from
 * RealmController. Both go to BlockedNumbersAdapter. Numbers typed into the add dialog go to
 * Realm, and then the adapter is told to refresh.
 */
package com.prilabex.ioscaller.contactios.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.realm.RealmController;
import com.prilabex.ioscaller.contactios.tab_fragments.contacts.BlockedDatabaseHelper;

import java.util.ArrayList;

public class BlockedNumbersActivity extends Activity
{
    /**
     * Keeps the text from the last confirmed add dialog; it is only written, inside the
     * positive-button handler.
     */
    String m_Text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_numbers_activity);
        BlockedDatabaseHelper helper = new BlockedDatabaseHelper(this);
        // The contact ids are read only here, so contacts blocked elsewhere while this screen is
        // open don't appear until it is created again.
        ArrayList<Integer> contacts = helper.getBlockedContacts();
        // The adapter keeps both collections as given and builds its rows from their current
        // sizes.
        BlockedNumbersAdapter adapter = new BlockedNumbersAdapter(contacts, RealmController.getInstance().getBlockedNumbers(), this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.blocked_numbers_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A vertical divider is drawn between rows, whether they come from contacts or from Realm
        // numbers.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        AppCompatImageView addNumber = (AppCompatImageView)findViewById(R.id.add_number);

        addNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewBlockedNumber();
            }
        });
    }

    private void addNewBlockedNumber() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog has only a positive button, so closing it any other way adds nothing.
        builder.setTitle("Add number");

// Set up the input
        final EditText input = new EditText(this);
// Specify the type of input expected; here a phone number
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton("add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_Text = input.getText().toString();
                // Every number added here is stored with the fixed name "Unknown". The text is
                // passed on as typed, so an empty entry is passed on as well.
                RealmController.getInstance().addBlockedNumber(m_Text, "Unknown", getApplicationContext());
                ((RecyclerView) findViewById(R.id.blocked_numbers_recycler)).getAdapter().notifyDataSetChanged();
            }
        });

        // show() creates and displays the dialog; the list refresh happens later, only in the
        // positive-button callback.
        builder.show();
    }
}
