/*
 * Drives the tutorial as a user would. tap presses the button on the page whose title matches the
 * current step. answer replies to the last permission request. backFromSettings returns from a
 * settings screen that was started for a result. Each helper then advances the main looper 300 ms,
 * so page changes and posted work run before the assertions. One test walks every step granting
 * everything and ends in the dialer; the other denies one request and then checks which steps are
 * passed over once permissions are already held.
 */
package com.prilabex.ioscaller.contactios.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.call.NotificationService;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.ioscaller.contactios.util.TutorialStep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<TutorialActivity> controller;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    private int page() {
        // Zero-based index of the page shown.
        return ((ViewPager) controller.get().findViewById(R.id.a_tutorial_view_pager)).getCurrentItem();
    }

    private void idle() {
        // Moves the looper clock 300 ms forward, running every task due in that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void tap() {
        ViewPager pager = controller.get().findViewById(R.id.a_tutorial_view_pager);
        // The pager keeps neighbouring pages as children, so the current page is found by matching
        // its title text against the step's title, not by child index.
        String title = app.getString(TutorialStep.getTutorialSteps(app).get(pager.getCurrentItem()).getTitle());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.contentEquals(((TextView) page.findViewById(R.id.tutorial_page_title)).getText())) {
                page.findViewById(R.id.tutorial_page_button).performClick();
            }
        }
        idle();
    }

    private String[] answer(boolean grant) {
        PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Granting on the app makes later permission checks see the grant too; the results array
        // alone only answers the callback.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        // Returns the requested names so the caller can check which permission a step asked for.
        return request.requestedPermissions;
    }

    private void backFromSettings(String action) {
        IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // The settings screens answer RESULT_CANCELED, so the step can only move on by reading the
        // real state set just before returning.
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    @Test
    public void walkGrantsEachStepAndOpensDialer() {
        tap();
        tap();
        tap();
        answer(true);
        // Granting the first request moves the pager from page 2 to page 3.
        assertEquals(3, page());
        tap();
        assertTrue(Arrays.asList(answer(true)).contains(WRITE_EXTERNAL_STORAGE));
        // Recreating the activity checks that the reached step, page 4, survives a configuration
        // change.
        controller.recreate();
        assertEquals(4, page());
        tap();
        answer(true);
        tap();
        // The overlay permission is switched on before returning, since the result code says
        // nothing.
        ShadowSettings.setCanDrawOverlays(true);
        backFromSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        tap();
        // This secure setting lists enabled listeners as flattened component names, so adding
        // NotificationService's name marks the listener as enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        backFromSettings(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        assertEquals(7, page());
        tap();
        assertTrue(SharedPrefsManager.isConfigured(app));
        assertTrue(controller.get().isFinishing());
        assertEquals(DialerActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStepStaysGrantedMovesOn() throws Exception {
        tap();
        tap();
        tap();
        answer(false);
        // A denial keeps the pager on page 2.
        assertEquals(2, page());
        // Grants every permission the manifest requests at once, so the next three taps move from
        // page 2 to 5 without further requests.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        tap();
        tap();
        tap();
        assertEquals(5, page());
        tap();
        // Returning from overlay settings without enabling the overlay keeps the pager on page 5.
        backFromSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertEquals(5, page());
    }
}
