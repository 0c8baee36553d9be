/*
 * Tests the premium screen and IabHelper against a billing service in the same process. setUp
 * routes the store's bind intent to a Store subclass of UnpaidBillingService, which records calls
 * and can add a price, a buy PendingIntent and signed purchases to the Bundles its superclass
 * returns. Purchases are signed with an RSA key pair generated once per JVM, and KeyedInAppBilling
 * hands the public half to the screen through R.string.inapp. Asynchronous work is awaited by
 * sleeping and idling the main looper until a condition holds.
 */
package com.prilabex.ioscaller.contactios.util.billingutil;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.activities.InAppBilling;
import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.prilabex.ioscaller.contactios.tab_fragments.settings.SettingsFragmentTest.click;
import static com.prilabex.ioscaller.contactios.tab_fragments.settings.SettingsFragmentTest.next;
import static com.prilabex.ioscaller.contactios.tab_fragments.settings.SettingsFragmentTest.openSettings;

/** The premium screen and IabHelper against a store bound as the store app would; the paid store and key exist only here. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Purchase JSON whose productId matches the "premium" SKU the screen buys, as the recorded
     * "buy premium" call shows.
     */
    static final String DATA = "{\"productId\":\"premium\"}";
    /**
     * Static so that the slow RSA generation runs once and every test in the JVM shares the key.
     */
    static KeyPair keys;
    /**
     * A new Store per test instance, so calls and purchase state start empty in each test.
     */
    private final Store store = new Store();

    static class Store extends UnpaidBillingService {
        /**
         * Call names in order, for example "[owned, buy premium]" after the screen's owned query
         * and one buy click.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * When false, SKU details and buy intents come from the superclass alone; when true, a
         * price and a buy PendingIntent are returned.
         */
        boolean paid;
        /**
         * data and signature are appended together, so the signature may be made over other data
         * to test rejection.
         */
        String data;
        String signature;

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            calls.add("owned");
            Bundle owned = super.getPurchases(apiVersion, packageName, type, token);
            if (data != null) {
                // Appends to the superclass's lists, so its Bundle must already hold both lists or
                // this throws NullPointerException.
                owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(data);
                owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(signature);
            }
            return owned;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle details = super.getSkuDetails(apiVersion, packageName, type, skus);
            // The paid test expects the description to read "Cena: 9,99 zł" from this price.
            if (paid) details.getStringArrayList("DETAILS_LIST").add("{\"productId\":\"premium\",\"price\":\"9,99 zł\"}");
            return details;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            calls.add("buy " + sku);
            if (!paid) return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
            Bundle buy = new Bundle();
            // The paid test never fires this PendingIntent; it only checks the request code the
            // screen launches it with.
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(getApplication(), 0, new Intent("store.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }
    }

    /** The screen as if R.string.inapp held the test's key. */
    public static class KeyedInAppBilling extends InAppBilling {
        /**
         * Wraps the real Resources so that R.string.inapp yields the test's public key; getString
         * goes through getText, so both routes see it.
         */
        @Override
        public Resources getResources() {
            Resources app = super.getResources();
            return new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
                @Override
                public CharSequence getText(int id) {
                    return id == R.string.inapp ? publicKey() : super.getText(id);
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        // Generated once with the provider's default RSA size; later tests reuse the pair.
        if (keys == null) keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Any bindService for this action and package now receives store as its binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), store);
    }

    static String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    static String sign(String data) throws Exception {
        // SHA1withRSA over the UTF-8 bytes, Base64 encoded, the form the signature lists carry.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Sleeps first so other threads can post, then idle runs what reached the main looper;
        // gives up after 300 rounds, about 3 s, and the assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ActivityController<? extends InAppBilling> offer(Class<? extends InAppBilling> screen, Intent start) throws Exception {
        ActivityController<? extends InAppBilling> offer = Robolectric.buildActivity(screen, start).setup();
        // The screen queries owned items during setup, and waiting for "owned" makes sure that
        // query ran before the test acts.
        await(() -> store.calls.contains("owned"));
        // Runs any callback the query posted after getPurchases returned.
        shadowOf(getMainLooper()).idle();
        return offer;
    }

    static String desc(Activity offer) {
        return offer.<TextView>findViewById(R.id.premium_premium_desc).getText().toString();
    }

    @Test
    public void settingsPremiumButtonOpensOfferThatStaysUnpaid() throws Exception {
        FakeContactsProvider.register();
        click(openSettings().findViewById(R.id.buypremiumbutton));
        Activity offer = offer(InAppBilling.class, next(InAppBilling.class)).get();
        // With no price from the unpaid store, the description keeps the default premium_desc
        // text.
        assertEquals(getApplication().getString(R.string.premium_desc), desc(offer));
        click(offer.findViewById(R.id.buy_premium));
        // After the click the unpaid store has been asked to buy, yet the user stays non-premium
        // and the screen stays open.
        assertEquals("[owned, buy premium]", store.calls.toString());
        assertFalse(SharedPrefsManager.isPremiumUser(getApplication()));
        assertFalse(offer.isFinishing());
    }

    @Test
    public void paidStoreShowsPriceAndVerifiedPurchaseMakesUserPremium() throws Exception {
        store.paid = true;
        ActivityController<? extends InAppBilling> offer = offer(KeyedInAppBilling.class, null);
        assertEquals("Cena: 9,99 zł", desc(offer.get()));
        click(offer.get().findViewById(R.id.buy_premium));
        // 10001 is the request code the screen uses when launching the buy PendingIntent.
        assertEquals(10001, shadowOf(offer.get()).getLastIntentSenderRequest().requestCode);
        // Put into the store before the result arrives, so any owned query after it also sees the
        // purchase.
        store.data = DATA;
        store.signature = sign(DATA);
        // Delivers the purchase result as the store would; the signature was made with the private
        // key matching KeyedInAppBilling's key.
        shadowOf(offer.get()).callOnActivityResult(10001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", DATA).putExtra("INAPP_DATA_SIGNATURE", store.signature));
        shadowOf(getMainLooper()).idle();
        assertTrue(SharedPrefsManager.isPremiumUser(getApplication()));
        // A verified purchase both stores premium and closes the screen.
        assertTrue(offer.get().isFinishing());
    }

    @Test
    public void premiumUserSeesTheScreenCloseAtOnce() {
        SharedPrefsManager.setPremiumUser(getApplication(), true);
        // create() alone is enough: the screen is already finishing after onCreate.
        assertTrue(Robolectric.buildActivity(InAppBilling.class).create().get().isFinishing());
    }

    static IabHelper helper(String key) {
        IabHelper helper = new IabHelper(getApplication(), key);
        // The setup listener is empty; idling runs the bind and setup callbacks before the helper
        // is used.
        helper.startSetup(result -> { });
        shadowOf(getMainLooper()).idle();
        return helper;
    }

    private Inventory inventory(String key) throws Exception {
        // A one-element array, since a lambda can only assign through a holder to an effectively
        // final local.
        Inventory[] owned = new Inventory[1];
        helper(key).queryInventoryAsync((result, inventory) -> owned[0] = inventory);
        await(() -> owned[0] != null);
        return owned[0];
    }

    @Test
    public void onlyPurchasesSignedWithTheKeyCount() throws Exception {
        store.data = DATA;
        store.signature = sign(DATA);
        // Only the matching key with a signature made over DATA itself yields the purchase; a
        // signature over other JSON is rejected.
        assertTrue(inventory(publicKey()).hasPurchase("premium"));
        assertFalse(inventory("").hasPurchase("premium"));
        store.signature = sign("{\"productId\":\"other\"}");
        assertFalse(inventory(publicKey()).hasPurchase("premium"));
    }

    @Test
    public void secondAsyncOperationIsRefused() throws Exception {
        IabHelper helper = helper(publicKey());
        IabResult[] done = new IabResult[1];
        helper.queryInventoryAsync((result, inventory) -> done[0] = result);
        try {
            helper.queryInventoryAsync((result, inventory) -> { });
            fail();
        } catch (IabHelper.IabAsyncInProgressException expected) {
        }
        await(() -> done[0] != null);
        helper.queryInventoryAsync((result, inventory) -> { });
    }
}
