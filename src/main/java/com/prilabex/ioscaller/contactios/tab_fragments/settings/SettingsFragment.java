/*
 * Settings tab where the user picks which contact accounts are enabled, toggles the call overlay,
 * and opens the theme, rating, premium, wallpaper, shortcut and blocked-number screens. onCreate
 * builds the account list before any view exists. It merges accounts saved under
 * PREF_ACCOUNTS_ENABLED_KEY with per-account contact counts from ContactAccountResolver.
 * onCreateContentView then binds the views with ButterKnife and attaches that adapter. Checking
 * accounts or flipping the overlay switch writes straight to the default SharedPreferences. A
 * features helper fills up to three slots; each launches an app if it is installed and otherwise
 * opens its store page.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.account.CheckableAccountListAdapter;
import com.prilabex.ioscaller.contactios.account.ContactsAccount;
import com.prilabex.ioscaller.contactios.account.DefaultPhoneAccountUtil;
import com.prilabex.ioscaller.contactios.activities.BlockedNumbersActivity;
import com.prilabex.ioscaller.contactios.activities.InAppBilling;
import com.prilabex.ioscaller.contactios.activities.MakeShortcutActivity;
import com.prilabex.ioscaller.contactios.ui.main.CustomDialog;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.ui.tabbedFragments.TabbedFragment;
import com.prilabex.ioscaller.contactios.util.ObjectUtils;
import com.prilabex.ioscaller.contactios.util.PrefUtil;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.ioscaller.contactios.wallpaper.PreloadedWallpapersActivity;
import com.rm.rmswitch.RMSwitch;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Set;

/**
 * Fragment containing settings.
 */
public class SettingsFragment extends TabbedFragment<View> implements CheckableAccountListAdapter.CheckedAccountCallback, RMSwitch.RMSwitchObserver {
    /**
     * String-set preference of enabled accounts, each entry stored as "name:type".
     * onAccountCheckedChanged writes it and getPhoneAccounts reads it back.
     */
    static final String PREF_ACCOUNTS_ENABLED_KEY = "pref_accounts_enabled";

    @BindView(R.id.recSettingsAccounts)
    RecyclerView recAccounts;
    @BindView(R.id.chkSettingsEnabledOverlay)
    RMSwitch chkEnabledOverlay;

    LinearLayout featureMenuLayout;
    /**
     * Three fixed slots. addFeaturesMenu indexes 0 to 2 in both these arrays and its own inputs,
     * so each array it receives needs at least three elements.
     */
    LinearLayout[] featureLayout = new LinearLayout[3];
    AppCompatTextView[] featureTextView = new AppCompatTextView[3];
    String[] menuFeatureTitles;
    String[] menuFeatureUrls;

    private CheckableAccountListAdapter accountsAdapter;

    /**
     * Set in onAttach.
     */
    Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateContentView runs, so the adapter already exists when the
        // RecyclerView is bound. getPhoneAccounts queries the contacts provider synchronously
        // during this call.
        accountsAdapter = new CheckableAccountListAdapter(getPhoneAccounts(), this);
    }

    @OnClick(R.id.main_menu_theme)
    public void onThemeButtonClicked() {
        showNewSupportedAppDialog();

    }

    @OnClick(R.id.main_menu_rate)
    public void onRateClicked() {
        String appPackageName = getContext().getPackageName();
        // The market scheme targets an installed store app. If no activity handles it, the same
        // package's web listing is opened instead.
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @OnClick(R.id.buypremiumbutton)
    public void onPremiumClicked() {

        startActivity(new Intent(getActivity(), InAppBilling.class));

    }

    @OnClick(R.id.main_menu_wallpaper)
    public void onWallpaperClicked() {
        final CharSequence[] items = {"Set preloaded premium wallpaper", "Reset to system wallpaper"};
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int itemId) {
                        if (itemId == 0) {
                            dialog.dismiss();
                            Intent wallpaperIntent = new Intent(getActivity(), PreloadedWallpapersActivity.class);
                            startActivity(wallpaperIntent);
                        } else {
                            SharedPrefsManager.setBlurrWallpaper(getContext(), "");
                            dialog.dismiss();

                        }

                    }
                })
                .setTitle("Select wallpaper resource")
                .create().show();
    }

    @OnClick(R.id.main_menu_makeshortcut)
    public void onMakeShortcutClicked() {
        startActivity(new Intent(getActivity(), MakeShortcutActivity.class));
    }

    @OnClick(R.id.main_menu_blocked_numbers)
    public void onBlockedNumbersClicked() {
        startActivity(new Intent(getActivity(), BlockedNumbersActivity.class));
    }

    private void showNewSupportedAppDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();

        // Make the dialog window background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
    }

    /**
     * Root of the inflated layout, kept so onResume can find the premium button. It is null until
     * onCreateContentView has run.
     */
    private View v;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_settings, container, false);
        // After this call, recAccounts and chkEnabledOverlay are filled and the click handlers are
        // wired; before it, both fields are null.
        ButterKnife.bind(this, v);

        featureMenuLayout = (LinearLayout) v.findViewById(R.id.settings_features_menu);
        featureLayout[0] = (LinearLayout) v.findViewById(R.id.settings_features_option1);
        featureLayout[1] = (LinearLayout) v.findViewById(R.id.settings_features_option2);
        featureLayout[2] = (LinearLayout) v.findViewById(R.id.settings_features_option3);

        featureTextView[0] = (AppCompatTextView) v.findViewById(R.id.settings_features_option1txt);
        featureTextView[1] = (AppCompatTextView) v.findViewById(R.id.settings_features_option2txt);
        featureTextView[2] = (AppCompatTextView) v.findViewById(R.id.settings_features_option3txt);

        // The saved state is applied before the observer is added, so restoring it does not call
        // onCheckStateChange or rewrite the preference.
        chkEnabledOverlay.setChecked(PrefUtil.isCallOverlayEnabled(getContext()));
        chkEnabledOverlay.addSwitchObserver(this);

        recAccounts.setAdapter(accountsAdapter);
        recAccounts.setLayoutManager(new LinearLayoutManager(getContext()));
        recAccounts.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DialerActivity.attachRecyclerToSharedRecycledPool(recAccounts);

        initFirebaseRemoteConfig();

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only ever hides the button. For a non-premium user the button keeps whatever
        // visibility it already has.
        if (SharedPrefsManager.isPremiumUser(getActivity())) {
            v.findViewById(R.id.buypremiumbutton).setVisibility(View.GONE);
        }
    }

    private void initFirebaseRemoteConfig() {
    }

    private void addFeaturesMenu(final String[] featureTitles, final String[] featureUrls) {
        Boolean featureShown = false;

        // A slot is filled only when both its title and its package are non-empty; otherwise its
        // layout is hidden. For example, a blank title in slot 1 hides slot 1 even when its
        // package is set.
        for (int i = 0; i < 3; i++) {
            if (!featureTitles[i].isEmpty() && !featureUrls[i].isEmpty()) {

                final String appPackageName = featureUrls[i];
                // The store link appends a referrer query to the package name, e.g. "a.b" becomes
                // "a.b&referrer=utm_source%3Dfeatures". The launch lookup below uses only the bare
                // package name.
                final String storeUrl = appPackageName + "&referrer=" + "utm_source%3Dfeatures";
                featureShown = true;
                featureTextView[i].setText(featureTitles[i]);
                featureLayout[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KLog.e();
                        Intent LaunchIntent = getActivity()
                                .getPackageManager()
                                .getLaunchIntentForPackage(appPackageName);

                        if (LaunchIntent != null) {
                            startActivity(LaunchIntent);
                        } else {
                            // App not installed: open its store page instead.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + storeUrl)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + storeUrl)));
                            }
                        }

                    }
                });
            } else {
                featureLayout[i].setVisibility(View.GONE);
            }

        }

        // The container is only ever made visible here, never hidden. When no slot qualifies, it
        // keeps the visibility the layout gave it.
        if (featureShown) {
            featureMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works in two passes. The first marks selection from the saved preference, or selects every
     * writable account when nothing has been saved yet. The second counts raw contacts per
     * account, adding accounts that appear only in the contacts data, unselected.
     */
    private ArrayList<ContactsAccount> getPhoneAccounts() {
        final ArrayList<ContactsAccount> accounts = DefaultPhoneAccountUtil.getWriteableAccounts(getContext());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final Set<String> savedAccounts = prefs.getStringSet(PREF_ACCOUNTS_ENABLED_KEY, null);
        if (savedAccounts != null) {
            for (String savedAccount : savedAccounts) {
                // Split on ":" gives info[0] as the name and info[1] as the type, matching how
                // onAccountCheckedChanged joins them. A saved account that is not among the
                // writable ones is added, so it still shows as selected.
                final String[] info = savedAccount.split(":");
                ContactsAccount account = getAccountFromList(accounts, info[0], info[1]);
                if (account == null) {
                    account = new ContactsAccount(info[0], info[1]);
                    accounts.add(account);
                }
                account.setSelected(true);
            }
        } else {
            for (ContactsAccount account : accounts) {
                account.setSelected(true);
            }
        }
        Cursor cursor = ContactAccountResolver.query(getContext());
        // With no cursor, the accounts are still returned with their selection applied, but every
        // contact count stays at its starting value.
        if (cursor == null) {
            Log.e("SettingsFragment", "getPhoneAccounts: failed to start the cursor");
            return accounts;
        }
        try {
            // Rows arrive grouped by type and then name, so lastAccount caches the current account
            // and consecutive rows skip the list search. For example, rows (g,a),(g,a),(l,b) give
            // a count of 2 for a: the first row looks a up and the second matches the cache. Then
            // b is looked up on the third row and gets 1.
            ContactsAccount lastAccount = null;
            while (cursor.moveToNext()) {
                final String type = ContactAccountResolver.getAccountType(cursor);
                final String name = ContactAccountResolver.getAccountName(cursor);
                // On the first row the cache is empty. After lookup or creation it matches, so the
                // check below counts that row and continues.
                if (lastAccount == null) {
                    lastAccount = getAccountFromList(accounts, name, type);
                    if (lastAccount == null) {
                        lastAccount = new ContactsAccount(name, type);
                        accounts.add(lastAccount);
                    }
                }
                if (accountEqualsTo(name, type, lastAccount)) {
                    lastAccount.incrementContactCount();
                    continue;
                }
                lastAccount = getAccountFromList(accounts, name, type);
                if (lastAccount == null) {
                    lastAccount = new ContactsAccount(name, type);
                    accounts.add(lastAccount);
                }
                lastAccount.incrementContactCount();
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            cursor.close();
        }
        return accounts;
    }

    @Override
    public void onTabDeselected() {
        super.onTabDeselected();
    }

    @Nullable
    private ContactsAccount getAccountFromList(ArrayList<ContactsAccount> accounts, String name, String type) {
        for (ContactsAccount account : accounts) {
            if (accountEqualsTo(name, type, account)) return account;
        }
        return null;
    }

    private boolean accountEqualsTo(String name, String type, ContactsAccount account) {
        // An account matches only when both type and name are equal according to
        // ObjectUtils.isStringEqual.
        return ObjectUtils.isStringEqual(type, account.type) && ObjectUtils.isStringEqual(name, account.name);
    }

    /**
     * Replaces the whole saved set with the accounts passed in. An empty list saves an empty set,
     * which is not the same as no key: on the next load getPhoneAccounts then selects nothing
     * instead of every account.
     */
    @Override
    public void onAccountCheckedChanged(ArrayList<ContactsAccount> accounts) {
        Set<String> savedValues = new ArraySet<>();
        for (ContactsAccount account : accounts) {
            savedValues.add(account.name + ":" + account.type);
        }
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putStringSet(PREF_ACCOUNTS_ENABLED_KEY, savedValues)
                .apply();
    }

    @Override
    public void onCheckStateChange(RMSwitch rmSwitch, boolean isChecked) {
        // Stores the new switch state under the pref_call_overlay_enabled key. apply() commits the
        // change in memory at once and writes it to disk in the background.
        PreferenceManager
                .getDefaultSharedPreferences(getContext())
                .edit()
                .putBoolean(getString(R.string.pref_call_overlay_enabled), isChecked)
                .apply();
    }


}
