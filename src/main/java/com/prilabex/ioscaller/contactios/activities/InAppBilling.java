/*
 * Sells a single "premium" item through IabHelper and keeps the cached premium flag in
 * SharedPrefsManager in step with the store. onCreate finishes the screen if the cache already
 * says premium, but billing setup still starts. When setup ends, the inventory query rewrites the
 * cached flag: if the item is owned the screen finishes, and if not it shows the price. A button
 * click starts the purchase flow; its result comes back through onActivityResult to the helper,
 * and then the purchase listener saves the flag and recreates the screen.
 */
package com.prilabex.ioscaller.contactios.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.ioscaller.contactios.util.billingutil.IabHelper;
import com.prilabex.ioscaller.contactios.util.billingutil.IabResult;
import com.prilabex.ioscaller.contactios.util.billingutil.Inventory;
import com.prilabex.ioscaller.contactios.util.billingutil.Purchase;
import com.socks.library.KLog;

import org.json.JSONException;

public class InAppBilling extends Activity implements View.OnClickListener
{
    String TAG = "InAppBilling";
    /**
     * One product id is used for the inventory check, the price lookup and the purchase.
     */
    private static final String PREMIUM_PARCHUSE_ID = "premium";
    /**
     * Starts from the cached flag and is then replaced by what the inventory reports.
     */
    private boolean isPremium = false;
    Button buyPremiumButton;

    private IabHelper iapHelper;

    private Purchase purchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_offer);
        buyPremiumButton = (Button) findViewById(R.id.buy_premium);
        buyPremiumButton.setOnClickListener(this);

        isPremium = SharedPrefsManager.isPremiumUser(this);
        if (isPremium){
            makeUserPremium();
        }

        connectIap();
    }

    /**
     * Returns null when the helper is gone or the lookup throws RemoteException or JSONException;
     * the caller then leaves the price text unchanged.
     */
    private String getPrice(String productId){

        try {
            if (iapHelper!=null){
                return iapHelper.getPricesDev(getApplicationContext().getPackageName(), productId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;


    }

    /**
     * The flag is written through the application context before finish(), so it is stored even
     * though this activity is closing.
     */
    private void makeUserPremium() {
        Log.e(TAG, "makeUserPremium");
        SharedPrefsManager.setPremiumUser(getApplicationContext(), true);
        finish();
    }

    void complain(String message) {
        Log.e(TAG, "**** Lock Screen Error: " + message);
        alert("Error: " + message);
    }

    /**
     * The OK button has a null listener, so tapping it only closes the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors from dispose are swallowed. The field is cleared afterwards, so a late inventory
        // callback sees null and skips flagEndAsync.
        if (iapHelper != null) {
            try {
                iapHelper.dispose();
            } catch (Exception ignored) {
            }
        }
        iapHelper = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling
        if (iapHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    private void connectIap() {
        // The helper is built with a key taken from a string resource.
        iapHelper = new IabHelper(this, getString(R.string.inapp));
        iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess())
                    KLog.e("Problem setting up In-app Billing: " + result);

                // checkPremium runs whether setup succeeded or not; any exception the query raises
                // is caught inside it.
                checkPremium();
            }
        });
    }

    private void checkPremium() {
        IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure()) {
                    KLog.e("checkPremium failed");
                } else {
                    // wasPremium becomes true when the store disagrees with the cached flag. For
                    // example, if the cache says false and the inventory holds "premium", it is
                    // set, and the screen is recreated further down.
                    boolean wasPremium = false;
                    if (isPremium != inventory.hasPurchase(PREMIUM_PARCHUSE_ID))
                    {
                        wasPremium = true;
                    }
                    isPremium = inventory.hasPurchase(PREMIUM_PARCHUSE_ID);
                    // The cache follows the inventory in both directions, so a missing purchase
                    // resets it to false.
                    SharedPrefsManager.setPremiumUser(InAppBilling.this, isPremium);
                    KLog.e(isPremium);

                    if (isPremium) {
                        purchase = inventory.getPurchase(PREMIUM_PARCHUSE_ID);
                        makeUserPremium();
                    } else {
                        String prices = getPrice(PREMIUM_PARCHUSE_ID);
                        if (prices != null)
                        {
                            TextView text = (TextView) findViewById(R.id.premium_premium_desc);
                            // The label shows the price string after the R.string.price text,
                            // separated by a space.
                            text.setText(getString(R.string.price) + " " + prices);
                        }

                    }
                    if (wasPremium)
                    {
                        recreate();
                    }
                }
                if (iapHelper!=null)
                {
                    // flagEndAsync is called after success or failure, so the helper's async
                    // operation is marked finished and a purchase can start.
                    iapHelper.flagEndAsync();
                }
            }
        };

        try {
            iapHelper.queryInventoryAsync(queryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void showIap() {
        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isFailure()) {
                    KLog.e("Error purchasing: " + result);
                    iapHelper.flagEndAsync();
                    return;
                } else {
                    // Only a purchase of the premium item sets the flag; any other item just ends
                    // the async operation.
                    if (info.getSku().equals(PREMIUM_PARCHUSE_ID)) {
                        isPremium = true;
                        SharedPrefsManager.setPremiumUser(InAppBilling.this, isPremium);
                        recreate();
                    }
                }
                iapHelper.flagEndAsync();
            }
        };


        try {
            // Request code 10001 returns through onActivityResult, where the helper recognises its
            // own flow.
            iapHelper.launchPurchaseFlow(this, PREMIUM_PARCHUSE_ID, 10001, purchaseFinishedListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception here, including one caused by a busy or unset helper, ends in a toast
            // and no purchase.
            Toast.makeText(this, "There is a problem with the In-App Purchase. Try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        showIap();
    }
}
