/*
 * Robolectric tests for the settings tab, reached by opening DialerActivity and tapping its
 * settings button. The account list is fed from AccountManager accounts, contacts sync-adapter
 * types and the fake provider's raw contacts. The checked accounts are saved as a string set of
 * "name:type" entries in the default shared preferences under
 * SettingsFragment.PREF_ACCOUNTS_ENABLED_KEY. Other menu items are checked by the activity or
 * dialog they open, or the preference they change.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncAdapterType;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.activities.BlockedNumbersActivity;
import com.prilabex.ioscaller.contactios.activities.MakeShortcutActivity;
import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.ui.main.CustomDialog;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.util.PrefUtil;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.ioscaller.contactios.wallpaper.PreloadedWallpapersActivity;
import com.rm.rmswitch.RMSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The settings tab (4) of the dialer the launcher opens, picked with its menu button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Grows with each account() call and is passed again in full each time, so every type
     * registered so far stays known.
     */
    private final List<SyncAdapterType> syncTypes = new ArrayList<>();
    private FakeContactsProvider contacts;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        contacts = FakeContactsProvider.register();
    }

    public static Activity openSettings() {
        Activity dialer = Robolectric.buildActivity(DialerActivity.class, new Intent(app(), DialerActivity.class)).setup().get();
        // Idling after the tap lets the settings fragment be attached before the test reads its
        // views.
        click(dialer.findViewById(R.id.main_btn_settings));
        return dialer;
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static Intent next(Class<?> started) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Asserts the class of the next queued started activity and returns its intent so callers
        // can inspect or launch it.
        assertEquals(started.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void account(String name, String type, boolean uploads) {
        shadowOf(AccountManager.get(app())).addAccount(new Account(name, type));
        // The last flag marks whether that account type's contacts adapter supports uploading.
        syncTypes.add(new SyncAdapterType(ContactsContract.AUTHORITY, type, true, uploads));
        ShadowContentResolver.setSyncAdapterTypes(syncTypes.toArray(new SyncAdapterType[0]));
    }

    static List<String> rows(Activity settings) {
        RecyclerView list = settings.findViewById(R.id.recSettingsAccounts);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "name count checked", for example "anna Kontakty: 2 true".
            rows.add(row.<TextView>findViewById(R.id.tv_account_name).getText() + " " + row.<TextView>findViewById(R.id.tv_account_count)
                    .getText() + " " + row.<CheckBox>findViewById(R.id.chk_account_selected).isChecked());
        }
        return rows;
    }

    static Object saved(String... set) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // With arguments, writes and commits that set first; in every case it returns the stored
        // set, or null if none was ever saved.
        if (set.length > 0) prefs.edit().putStringSet(SettingsFragment.PREF_ACCOUNTS_ENABLED_KEY, new HashSet<>(Arrays.asList(set))).commit();
        return prefs.getStringSet(SettingsFragment.PREF_ACCOUNTS_ENABLED_KEY, null);
    }

    @Test
    public void overlaySwitchIsSavedForPrefUtil() {
        Activity settings = openSettings();
        assertTrue(settings.<RMSwitch>findViewById(R.id.chkSettingsEnabledOverlay).isChecked());
        click(settings.findViewById(R.id.chkSettingsEnabledOverlay));
        assertFalse(PrefUtil.isCallOverlayEnabled(app()));
        assertFalse(openSettings().<RMSwitch>findViewById(R.id.chkSettingsEnabledOverlay).isChecked());
    }

    @Test
    public void accountsShowTheirContactsAndSaveTheCheckedSet() {
        account("anna", "com.google", true);
        account("work", "com.exchange", true);
        account("sim", "com.sim", false);
        contacts.addRawContact(1, "anna", "com.google");
        contacts.addRawContact(2, "anna", "com.google");
        contacts.addRawContact(3, "work", "com.exchange");
        contacts.addRawContact(4, "sim", "com.sim");
        Activity settings = openSettings();
        // With nothing saved, accounts whose adapter supports uploading start checked and the
        // upload-less one does not. Counts are raw contacts per account.
        assertEquals(Arrays.asList("anna Kontakty: 2 true", "work Kontakty: 1 true", "sim Kontakty: 1 false"), rows(settings));
        click(((RecyclerView) settings.findViewById(R.id.recSettingsAccounts)).getChildAt(1).findViewById(R.id.chk_account_selected));
        // Unchecking the second row saves only the remaining checked account as "name:type".
        assertEquals(new HashSet<>(Arrays.asList("anna:com.google")), saved());
    }

    @Test
    public void savedSetSelectsAndRawContactsCountPerAccount() {
        account("anna", "com.google", true);
        account("work", "com.exchange", true);
        contacts.addRawContact(1, "a", "t");
        contacts.addRawContact(2, "b", "t");
        contacts.addRawContact(3, "a", "t");
        contacts.addRawContact(4, null, null);
        contacts.addRawContact(5, "anna", "com.google");
        saved("work:com.exchange", "old:com.gone");
        // A saved set overrides the upload default, so the first account is unchecked. A saved
        // account that no longer exists still gets a checked row. Raw contacts from unregistered
        // accounts get their own rows after those, with a null account shown as a blank name.
        assertEquals(Arrays.asList("anna Kontakty: 1 false", "work Kontakty: 0 true", "old Kontakty: 0 true",
                " Kontakty: 1 false", "a Kontakty: 2 false", "b Kontakty: 1 false"), rows(openSettings()));
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putStringSet(SettingsFragment.PREF_ACCOUNTS_ENABLED_KEY, new HashSet<>()).commit();
        // An empty saved set checks nothing; it is not treated like a missing set.
        assertFalse(rows(openSettings()).toString().contains("true"));
    }

    @Test
    public void premiumButtonHiddenForPremiumUser() {
        assertEquals(View.VISIBLE, openSettings().findViewById(R.id.buypremiumbutton).getVisibility());
        SharedPrefsManager.setPremiumUser(app(), true);
        assertEquals(View.GONE, openSettings().findViewById(R.id.buypremiumbutton).getVisibility());
    }

    static void pick(Activity settings, int item) {
        click(settings.findViewById(R.id.main_menu_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void wallpaperDialogOpensPreloadedOrResetsBlur() {
        SharedPrefsManager.setBlurrWallpaper(app(), "file:///blur.png");
        Activity settings = openSettings();
        pick(settings, 1);
        // Entry 1 clears the stored blurred wallpaper to the empty string.
        assertEquals("", SharedPrefsManager.getBlurrWallpaper(app()));
        pick(settings, 0);
        next(PreloadedWallpapersActivity.class);
    }

    @Test
    public void makeShortcutPinsDialerAndFinishes() {
        click(openSettings().findViewById(R.id.main_menu_makeshortcut));
        // The maker activity is created from the intent the menu started, so it runs with the
        // extras the app passed.
        Activity maker = Robolectric.buildActivity(MakeShortcutActivity.class, next(MakeShortcutActivity.class)).create().get();
        assertEquals(DialerActivity.class.getName(), app().getSystemService(ShortcutManager.class)
                .getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
        assertTrue(maker.isFinishing());
    }

    @Test
    public void blockedNumbersOpensItsScreen() {
        click(openSettings().findViewById(R.id.main_menu_blocked_numbers));
        next(BlockedNumbersActivity.class);
    }

    @Test
    public void themeShowsCustomDialog() {
        click(openSettings().findViewById(R.id.main_menu_theme));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateOpensStoreAppElseWebPage() {
        Activity settings = openSettings();
        click(settings.findViewById(R.id.main_menu_rate));
        // The first tap opens the store app's market URI, since Robolectric starts any intent
        // while activity checks are off.
        assertEquals("market://details?id=" + app().getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app().getPackageName()));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // With checks on, the market intent no longer resolves and throws. The registered web
        // intent does resolve, so the second tap falls back to the store web page.
        shadowOf(app()).checkActivities(true);
        click(settings.findViewById(R.id.main_menu_rate));
        assertEquals(web.getData(), shadowOf(app()).getNextStartedActivity().getData());
    }
}
