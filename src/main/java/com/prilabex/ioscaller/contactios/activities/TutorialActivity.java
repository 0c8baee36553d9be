/*
 * Steps the user through TutorialStep pages in a ViewPager. Each page's button either asks for a
 * permission or moves on. The steps are built fresh, or restored from saved state after
 * recreation. A click routes the current step to onPermissionRequest, which uses the step's
 * position as the request code. The result then comes back by that same code to onActivityResult
 * or onRequestPermissionsResult, and each of these moves forward only when the permission now
 * holds. FINISH marks the app as configured and opens DialerActivity.
 */
package com.prilabex.ioscaller.contactios.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.TutorialPagerAdapter;
import com.prilabex.ioscaller.contactios.call.NotificationService;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.util.PermissionUtils;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.ioscaller.contactios.util.TutorialStep;
import com.socks.library.KLog;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity implements TutorialPagerAdapter.OnTutorialClickListener {

    private static final String TAG = "TutorialActivity";
    /**
     * Bundle key under which the step list is saved and restored.
     */
    private static final String SAVED_STATE_KEY = "TutorialActivity";

    private ViewPager viewPager;

    private ArrayList<TutorialStep> configurationSteps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KLog.e("tutorial");
        setContentView(R.layout.activity_tutorial);
        viewPager = (ViewPager) findViewById(R.id.a_tutorial_view_pager);

        if (savedInstanceState == null) {
            Log.e(TAG, "saved instance == null");
            configurationSteps = TutorialStep.getTutorialSteps(this);
        } else {
            Log.e(TAG, "saved instance != null");
            // Restoring the saved list keeps step data as it was before recreation, instead of
            // rebuilding it with getTutorialSteps.
            configurationSteps = savedInstanceState.getParcelableArrayList(SAVED_STATE_KEY);
        }

        // With no steps the tutorial goes straight to the dialer, without setting the configured
        // flag.
        if (configurationSteps.size() > 0) {
            viewPager.setAdapter(new TutorialPagerAdapter(configurationSteps, this));
        } else {
            finishTutorial();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The step list is saved so a recreated activity restores it instead of calling
        // getTutorialSteps again.
        outState.putParcelableArrayList(SAVED_STATE_KEY, configurationSteps);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "Tutorial Step: " + requestCode);
        // Request codes are the tutorial step positions
        switch (requestCode) {
            case 2:
                if (PermissionUtils.canReadContacts(this)) {
                    nextPage(true);
                }
                break;
            case 3:

                if (PermissionUtils.canAccessExternalStorage(this)) {
                    nextPage(true);
                }
                break;
            case 5:
                if (PermissionUtils.canDrawOverlay(this)) {
                    nextPage(true);
                }
                break;
            case 6:
                if (PermissionUtils.canAccessNotifications(this, NotificationService.class)) {
                    nextPage(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Runtime permission dialogs report back with the step position 2, 3 or 4, and the page
        // turns only if the permission was granted.
        if (requestCode == 2) {
            if (PermissionUtils.canReadContacts(this)) {
                nextPage(true);
            }
        }
        if (requestCode == 3) {
            if (PermissionUtils.canAccessExternalStorage(this)) {
                KLog.e();
                nextPage(true);
            }
        }
        if (requestCode == 4) {
            if (PermissionUtils.canAccessPhone(this)) {
                nextPage(true);
            }
        }
    }

    /**
     * action null means the step opens a screen through its intent; otherwise the action string
     * picks what to do.
     */
    public void onPermissionRequest(String action, Intent intent, int position) {
        if (action == null) {
            if (intent != null) {
                try {
                    // The position is passed as the request code so onActivityResult can tell
                    // which step returned. If no activity can handle the intent, the user stays on
                    // the page.
                    startActivityForResult(intent, position);
                } catch (ActivityNotFoundException e) {
                }
            }
        } else {
            switch (action) {
                case "CONTACTS":
                    // When the check returns true the page turns now; otherwise turning the page
                    // waits for onRequestPermissionsResult with this position.
                    if (PermissionUtils.checkContactPermission(this, position)) {
                        nextPage(true);
                    }
                    break;
                case "STORAGE":
                    if (PermissionUtils.checkStoragePermission(this, position)) {
                        KLog.e();
                        nextPage(true);
                    }
                    break;
                case "PHONE":
                    if (PermissionUtils.checkPhonePermission(this, position)) {
                        nextPage(true);
                    }
                    break;
                // NEXT turns the page at once, without the 300 ms delay used after a permission is
                // granted.
                case "NEXT":
                    nextPage(false);
                    break;
                case "FINISH":
                    // FINISH is the only path shown that marks the app as configured.
                    SharedPrefsManager.setConfigured(this, true);
                    finishTutorial();
                    break;
                default:
                    break;
            }
        }
    }

    private void finishTutorial() {
        Intent intent = new Intent(this, DialerActivity.class);
        startActivity(intent);
        // Finishing removes the tutorial from the back stack, so Back from the dialer does not
        // return to it.
        finish();
    }

    @Override
    public void onClick() {
        // The pager's current index selects the step, because the adapter was built from this same
        // list.
        TutorialStep step = configurationSteps.get(viewPager.getCurrentItem());
        onPermissionRequest(step.getAction(),
                step.getPermissionIntent(),
                step.getPosition());
    }

    private void nextPage(boolean delayed) {
        Log.e(TAG, "next page current item: " + viewPager.getCurrentItem() + " next: " + (viewPager.getCurrentItem() + 1));

        // The delayed branch reads the current item only when the Runnable runs, 300 ms later, so
        // each queued advance moves one page from wherever the pager is by then.
        if (delayed) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            }, 300);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

}
