/*
 * Resolves the launcher activity the way a home screen would, from the manifest's MAIN and
 * LAUNCHER intent, and checks what the app opens first. On a fresh install that activity must be
 * the tutorial with its pager filled. Once the configured flag is set, the tutorial must start the
 * dialer, which is then built from that intent so its tabs can be counted.
 */
package com.prilabex.ioscaller.contactios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import com.prilabex.ioscaller.contactios.activities.TutorialActivity;
import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's launcher shows the tutorial on a fresh install, the dialer once configured. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so no other installed launcher can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        // setup runs create, start, postCreate, resume and visible, so the views and adapters
        // exist before any assertion.
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    }

    @Test
    public void freshInstallShowsTutorial() throws Exception {
        Activity activity = launch();
        assertEquals(TutorialActivity.class, activity.getClass());
        assertNotNull(((ViewPager) activity.findViewById(R.id.a_tutorial_view_pager)).getAdapter());
    }

    @Test
    public void configuredAppOpensDialerTabs() throws Exception {
        FakeContactsProvider.register();
        SharedPrefsManager.setConfigured(RuntimeEnvironment.getApplication(), true);
        Activity tutorial = launch();
        // The resolved activity is still the tutorial; with the app configured it forwards, and
        // the intent it started is read here.
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
        Activity dialer = Robolectric.buildActivity(DialerActivity.class, next).setup().get();
        // The dialer's main pager must hold five pages.
        assertEquals(5, ((ViewPager) dialer.findViewById(R.id.dialer_main_view_pager)).getAdapter().getCount());
    }
}
