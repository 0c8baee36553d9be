/*
 * Shows a post-call screen for the number passed in the "number" extra, with actions to add or
 * edit the contact, block it, text it or call back; a tap on the background closes the screen.
 * onCreate reads the extra before initViews, which looks the contact up once and records
 * savedContact and lookupKey. addNewContact uses those two fields to choose between creating and
 * editing. Blocking goes to one of two stores, depending on whether the number matches a named
 * contact.
 */
package com.prilabex.ioscaller.contactios.call;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ads.InterstitialAdsHelper;
import com.prilabex.ioscaller.contactios.realm.RealmController;
import com.prilabex.ioscaller.contactios.tab_fragments.contacts.BlockedDatabaseHelper;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.util.ContactUtil;
import com.socks.library.KLog;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;

public class EndCallActivity extends Activity implements View.OnClickListener{


    public static final String SHOW_ADS_ACTION = "show.ads.action";
    LinearLayout button_add;
    LinearLayout button_call;
    LinearLayout button_message;
    LinearLayout button_block;
    LinearLayout button_edit;
    AppCompatTextView tv_name;
    AppCompatTextView tv_number;
    RelativeLayout background;
    String number;
    boolean savedContact = false;
    private String lookupKey;
    private InterstitialAdsHelper interstitialAdsHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_call_activity);

        // Realm is initialised here, before any click can reach blockNumber, which writes through
        // RealmController.
        Realm.init(getApplicationContext());
        
        // This must run before initViews, since the view setup and every action read this field.
        number = getIntent().getExtras().getString("number");
        initViews();



    }

    private void initViews() {

        background = (RelativeLayout) findViewById(R.id.background);
        background.setOnClickListener(this);

        tv_name = (AppCompatTextView) findViewById(R.id.incoming_name) ;
        tv_number = (AppCompatTextView) findViewById(R.id.incoming_number) ;
        // A missing number shows R.string.zastrzezony instead of an empty field.
        if(number!=null)
            tv_number.setText(number);
        else
            tv_number.setText(R.string.zastrzezony);


        button_add = (LinearLayout) findViewById(R.id.button_add);
        button_block = (LinearLayout) findViewById(R.id.button_block);
        button_message = (LinearLayout) findViewById(R.id.button_message);
        button_call= (LinearLayout) findViewById(R.id.button_call);

        button_add.setOnClickListener(this);
        button_block.setOnClickListener(this);
        button_message.setOnClickListener(this);
        button_call.setOnClickListener(this);


        // A contact counts as saved only if it has a non-empty name; a match without a name is
        // treated like an unknown number, and the name view is then left empty.
        ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(this,number, false);
        if(contact!=null && contact.getName()!=null && contact.getName().length()>0) {
            tv_name.setText(contact.getName());
            // For a saved contact the add button gets the edit icon and label, but its click still
            // goes through button_add to addNewContact.
            AppCompatImageView addeditimg = (AppCompatImageView)findViewById(R.id.addeditImg);
            addeditimg.setImageResource(R.drawable.ic_endcall_edit);

            AppCompatTextView addedittext = (AppCompatTextView)findViewById(R.id.addeditTxt);
            addedittext.setText(R.string.edit);

            savedContact=true;
            lookupKey = contact.getLookupKey();
        } else tv_name.setText(null);


    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_add: {
                addNewContact();
                break;
            }

            case R.id.button_block: {
                blockNumber();
                break;
            }
            case R.id.button_message: {
                messageNumber();
                break;
            }
            case R.id.button_call: {
                callNumber();
                break;
            }

            case R.id.background: {
                finish();
                break;
            }

        }
    }



    private void messageNumber() {
        // Opens whatever app handles the sms: scheme for this number; nothing is sent from here.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" +number));
        startActivity(smsIntent); }



    private void callNumber() {

        // Without CALL_PHONE granted the tap does nothing: no permission request is made and no
        // message is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {


            return;
        }
        Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        startActivity(intentCall);
    }

    private void showNativeAd(){
    }

    private void blockNumber(){



        // The contact is looked up again rather than relying on savedContact, and with a different
        // third argument than in initViews.
        ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(this,number, true);
        // A named contact is blocked by its contact id in BlockedDatabaseHelper. Anything else is
        // blocked by raw number in the Realm store, together with the name currently on screen,
        // which is empty when initViews found no named contact. Both paths show the same toast.
        if(contact!=null && contact.getName()!=null && contact.getName().length()>0) {
            BlockedDatabaseHelper blockedDatabaseHelper = new BlockedDatabaseHelper(this);
            blockedDatabaseHelper.block(contact.getContactId());
            KLog.e(contact.getContactId());
            Toasty.info(this,"Number blocked").show();
        } else {

            String namecontact = tv_name.getText().toString();
            RealmController.getInstance().addBlockedNumber(number,namecontact,this);
            Toasty.info(this,"Number blocked").show();


        }
    }


    private void addNewContact(){

        // savedContact and lookupKey come from initViews. DialerActivity receives an "action"
        // extra of "newcontact" with the number, or "edit" with the lookup key.
        if(savedContact==false){
            Intent i = new Intent(this, DialerActivity.class);
            i.putExtra("action", "newcontact");
            i.putExtra("number", number);
            startActivity(i);
        }else{
            ContactUtil.queryContactWithNumber(this,number, true);
            Intent i = new Intent(this, DialerActivity.class);
            i.putExtra("action","edit");
            i.putExtra("lookupKey",lookupKey);
            startActivity(i);

        }

    }
}
