/*
 * Wraps the store's in-app billing service behind callbacks. startSetup binds the service and,
 * once connected, sets setupDone when billing is supported. queryInventoryAsync and
 * launchPurchaseFlow both require that flag and take the single async slot in flagStartAsync,
 * which flagEndAsync frees on the main thread or on failure. A purchase finishes in
 * handleActivityResult, so the hosting activity must forward its activity results there. dispose
 * unbinds the service and clears setup.
 */
package com.prilabex.ioscaller.contactios.util.billingutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service: binds it, lists the owned purchases, starts a
 * purchase and reads its result. Only purchases whose signature verifies against the store's
 * public key count, and one asynchronous operation runs at a time.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    /**
     * IabResult treats only OK as success; every other code, including a user cancel, is a
     * failure.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /** The helper's own failures (no service, bad signature, unreadable data). */
    static final int IABHELPER_ERROR = -1000;

    /**
     * Every call names version 3 of the billing API and in-app items ("inapp"), never
     * subscriptions.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context context;
    private final String signatureBase64;
    /**
     * Posts work back to the main thread, so the inventory listener and its flagEndAsync run there
     * whatever thread did the query.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null before the connection is made and after a disconnect or dispose.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private boolean setupDone;
    /**
     * asyncInProgress and asyncOperation form the single-operation lock; asyncOperation names the
     * current holder for the error message.
     */
    private boolean asyncInProgress;
    private String asyncOperation;

    /**
     * Kept from launchPurchaseFlow so handleActivityResult can tell its result from others. A
     * non-null purchaseListener means a purchase is pending.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Thrown by flagStartAsync when another operation holds the lock; nothing is started then.
     */
    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.signatureBase64 = base64PublicKey;
    }

    /**
     * Binds the store's billing service and reports whether it supports in-app billing.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A successful bind reports later, from onServiceConnected, while a failed bind reports
        // before startSetup returns.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    // The stand-in interface serves no binder of another process.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Billing service not reachable."));
                    return;
                }
                int response;
                try {
                    // A remote failure maps to IABHELPER_ERROR, so setupDone stays false and the
                    // listener gets a failure.
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_ERROR;
                }
                // Any non-zero response leaves the helper unusable: later queries and purchases
                // throw IllegalStateException from checkSetupDone.
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response,
                        setupDone ? "Setup successful." : "In-app billing is not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // The explicit package limits the bind to the store app's own billing service.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that was never bound.
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Billing service unavailable on device."));
        }
    }

    /**
     * Lists the owned purchases on a background thread and reports them on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Setup is checked before the lock is taken, so a helper that is not set up throws
        // IllegalStateException and leaves the lock free.
        checkSetupDone("queryInventory");
        flagStartAsync("queryInventory");
        // The service calls block, so they run off the main thread. The lock is released only in
        // the posted runnable, just before the listener runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The inventory is always handed over, and it is empty when the query failed.
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inventory);
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
                }
                final IabResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        // A missing response code counts as OK; see getResponseCode.
        int response = getResponseCode(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory.");
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // The two lists run in parallel: signature i belongs to purchase data i.
        for (int i = 0; i < data.size(); i++) {
            // A purchase whose signature fails is logged and left out, and the result is still OK
            // with fewer items. A later entry with the same SKU replaces an earlier one in the
            // inventory map.
            if (Security.verifyPurchase(signatureBase64, data.get(i), signatures.get(i))) {
                inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
            } else {
                Log.w(TAG, "Purchase signature verification failed, not counted: " + data.get(i));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Asks the service for the buy intent of sku and starts it; the result comes back through
     * handleActivityResult under requestCode.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        // The setup check and the lock come before any service call. Every failure path below
        // calls flagEndAsync; without it the lock stays held and later operations throw.
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            // The empty string is the developer payload sent with the purchase.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // requestCode and the listener are stored only once the buy intent is valid, just
            // before the flow starts. The lock stays held until handleActivityResult.
            this.requestCode = requestCode;
            purchaseListener = listener;
            // The three zeros are the fill-in mask, flag values and extra flags, and the empty
            // Intent adds nothing to the sender's own intent.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            flagEndAsync();
            // Cleared because starting the intent can fail after the listener was stored; this
            // keeps handleActivityResult from reporting the same purchase again.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to start the purchase: " + e), null);
        }
    }

    /**
     * Reports the purchase started by launchPurchaseFlow: a Purchase when the store says paid and
     * its signature verifies, else a failure. Returns false for other request codes.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is handled only while a purchase is pending and its request code matches. The
        // pending listener is cleared before reporting, so a second delivery returns false.
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        // With no data or no extras the response is IABHELPER_ERROR, so even RESULT_OK then
        // reports a failure.
        Bundle extras = data == null ? null : data.getExtras();
        int response = extras == null ? IABHELPER_ERROR : getResponseCode(extras);
        // Cancel is checked first, so it is reported as USER_CANCELED whatever code came with it.
        // Example: RESULT_OK with response 7 takes the next branch and reports 7.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
        } else {
            String purchaseData = extras.getString("INAPP_PURCHASE_DATA");
            String signature = extras.getString("INAPP_DATA_SIGNATURE");
            // The signature is checked before parsing, so a bad signature never yields a Purchase.
            if (!Security.verifyPurchase(signatureBase64, purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Signature verification failed."), null);
                return true;
            }
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success."),
                        new Purchase(purchaseData, signature));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Unreadable purchase data."), null);
            }
        }
        return true;
    }

    /**
     * Public, so a caller can free the lock itself; it clears whichever operation holds it.
     */
    public void flagEndAsync() {
        asyncInProgress = false;
        asyncOperation = null;
    }

    /**
     * Unbinds the billing service; the helper is unusable afterwards.
     */
    public void dispose() {
        // With setupDone false, later queries and purchase launches throw IllegalStateException.
        setupDone = false;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * The price of productId from the service's SKU details, null when the store gives none.
     */
    public String getPricesDev(String packageName, String productId) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(productId);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        // Calls the bound service directly and synchronously, with the package name passed in,
        // without the setup check or the async lock.
        Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
        if (getResponseCode(details) == BILLING_RESPONSE_RESULT_OK) {
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                JSONObject object = new JSONObject(json);
                // Only the detail entry whose productId matches is used. With a non-OK response or
                // no match, the method returns null.
                if (productId.equals(object.getString("productId"))) {
                    return object.getString("price");
                }
            }
        }
        return null;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing is not set up, can't " + operation + ".");
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // A second operation fails here before any state changes. Example: launching a purchase
        // during a query throws "Can't launchPurchaseFlow while queryInventory is in progress."
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't " + operation + " while " + asyncOperation + " is in progress.");
        }
        asyncInProgress = true;
        asyncOperation = operation;
    }

    /** The store leaves the response code out when it is OK, and may give it as an int or a long. */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle.get(RESPONSE_CODE);
        // Any value that is not a Number throws ClassCastException from the cast.
        return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
    }
}
