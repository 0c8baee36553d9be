/*
 * Walks once through the app's screens so they can be inspected, asserting nothing. Each round
 * builds the activity named by the previous round's started Intent, starting from the launcher
 * activity. The loop stops after 10 screens, when nothing was started, or when the next Intent has
 * no component or names another package. printTexts and save record each screen that did not
 * finish at once.
 */
package com.prilabex.ioscaller.contactios.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.stubs.SheetsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start on this machine: Android's part, played under Robolectric. It serves the phone's
 * (empty) contacts and call-log providers, routes the store's billing bind to the unpaid stand-in,
 * runs the wallpaper sheets stand-in, then resolves the manifest's MAIN/LAUNCHER activity, creates
 * and resumes it and follows each screen the app starts, printing its texts and saving a PNG of it
 * under target/screens/. With -Dapp.configured=true the app starts as after a finished tutorial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeContactsProvider.register();
        // Binds with the store's action and package get an UnpaidBillingService, so billing
        // queries answer within the process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", UnpaidBillingService.class.getName()),
                new UnpaidBillingService());
        SheetsServer sheets = new SheetsServer(new File("stubs/sheets"));
        // Set before any activity is built, so the wallpaper code reads the server's URL from its
        // first request on.
        System.setProperty("wallpaper.base.url", sheets.start(0));
        if (Boolean.getBoolean("app.configured")) {
            SharedPrefsManager.setConfigured(app, true);
        }

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolved from the manifest rather than named, so whichever activity is marked as
        // launcher is followed; a null result would throw on the next line.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // The cap of 10 stops screens that start each other in a cycle.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Lets posted and delayed work up to 500 ms run before the screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            String name = activity.getClass().getSimpleName();
            System.out.println("== screen " + screen + ": " + name + (activity.isFinishing() ? " (finished at once)" : ""));
            if (!activity.isFinishing()) {
                View root = activity.getWindow().getDecorView();
                printTexts(root);
                File png = new File(screens, screen + "-" + name + ".png");
                save(root, png);
                System.out.println("   saved " + png.getPath());
            }
            // Only the first activity this screen started is followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit Intent has no component; it is printed but not followed.
            if (next != null && next.getComponent() == null) {
                System.out.println("   -> outside the app: " + next);
            }
            intent = next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName()) ? next : null;
        }
        sheets.stop();
    }

    private static void printTexts(View view) {
        // Returns at once for hidden views and views wholly off screen, skipping their children
        // too.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty texts are skipped; newlines become spaces so each text prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File png) throws Exception {
        // At least 1×1 because createBitmap rejects zero sizes, as for a view never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
