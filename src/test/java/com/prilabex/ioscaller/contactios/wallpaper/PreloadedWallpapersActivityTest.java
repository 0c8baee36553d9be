/*
 * Tests the wallpaper list and preview screens against a local HTTP server serving a per-test copy
 * of the files in stubs/sheets, so each test can delete or rewrite files freely. startServer
 * points the wallpaper.base.url property at that server. open() builds the list activity and waits
 * for its progress view to go, and setSecond picks the second thumbnail, drives the preview it
 * starts and hands the preview's result back to the list. Tests then check the toasts, the saved
 * image files, the stored URIs and the call overlay.
 */
package com.prilabex.ioscaller.contactios.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.call.CallBroadcastReceiver;
import com.prilabex.ioscaller.contactios.call.CallOverlayService;
import com.prilabex.ioscaller.contactios.util.SharedPrefsManager;
import com.prilabex.ioscaller.contactios.wallpaper.constants.WallpaperConstants;
import com.prilabex.ioscaller.contactios.wallpaper.network.RestAdapter;
import com.prilabex.stubs.SheetsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreloadedWallpapersActivityTest {

    /**
     * A fresh folder per test, deleted afterwards, so file edits never carry over between tests.
     */
    @Rule
    public TemporaryFolder sheets = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private SheetsServer server;

    @Before
    public void startServer() throws Exception {
        for (File file : new File("stubs/sheets").listFiles()) {
            Files.copy(file.toPath(), sheets.getRoot().toPath().resolve(file.getName()));
        }
        server = new SheetsServer(sheets.getRoot());
        // Port 0 lets the server pick a free port; the string start returns becomes the base URL.
        System.setProperty("wallpaper.base.url", server.start(0));
        // Clears the static adapter so that none set up in an earlier test, with an older URL, is
        // reused.
        ReflectionHelpers.setStaticField(RestAdapter.class, "restAdapter", null);
    }

    @After
    public void stopServer() {
        server.stop();
        // Restores the log stream that the first test replaces.
        ShadowLog.stream = null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round gives 50 ms of virtual and 10 ms of real time, for up to 300 rounds; unlike
        // the other helpers it never asserts, so a timeout shows only in the caller's later
        // checks.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private PreloadedWallpapersActivity open() throws InterruptedException {
        PreloadedWallpapersActivity list = Robolectric.buildActivity(PreloadedWallpapersActivity.class,
                new Intent(app, PreloadedWallpapersActivity.class)).setup().get();
        View progress = list.findViewById(R.id.wallpapers_progress);
        // Returns once the progress view is GONE, or when the wait runs out.
        await(() -> progress.getVisibility() == View.GONE);
        return list;
    }

    private static int thumbnails(PreloadedWallpapersActivity list) {
        return ((GridView) list.findViewById(R.id.wallpapers_grid)).getAdapter().getCount();
    }

    private String setSecond(PreloadedWallpapersActivity list) throws InterruptedException {
        ((GridView) list.findViewById(R.id.wallpapers_grid)).performItemClick(null, 1, 1);
        // The preview is started for a result; its intent must bring the pager to position 1, the
        // clicked item.
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class, started.intent).setup().get();
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.wallpaper_pager)).getCurrentItem());
        preview.findViewById(R.id.wallpaper_set).performClick();
        // Setting the wallpaper completes asynchronously; once the preview is finishing, its
        // result code and intent are ready.
        await(preview::isFinishing);
        // The result is handed back explicitly because the two activities were built separately;
        // the latest toast is the list's reaction to it.
        shadowOf(list).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    private static int red(File file) throws Exception {
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // Red channel of pixel (48, 48); the image must be at least 49 pixels on each side.
        return Color.red(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(48, 48));
    }

    @Test
    public void chosenWallpaperIsSavedAndStoredAndShownBehindACall() throws Exception {
        // The sheet's answer comes on the main thread, as on a phone: only there may it touch the views.
        Set<Thread> answeredOn = ConcurrentHashMap.newKeySet();
        // Only println is overridden, so log output written any other way goes to the null stream
        // and is lost.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("onResponse")) answeredOn.add(Thread.currentThread());
            }
        };
        PreloadedWallpapersActivity list = open();
        // The set must hold the test thread alone, the thread Robolectric runs the main looper on.
        assertEquals(Set.of(Thread.currentThread()), answeredOn);
        assertEquals(2, thumbnails(list));
        shadowOf(getMainLooper()).idle();
        GridView grid = list.findViewById(R.id.wallpapers_grid);
        // The second cell begins at or after the first one's right edge, so the two thumbnails sit
        // side by side without overlap.
        assertTrue(grid.getChildAt(0).getRight() > 0 && grid.getChildAt(1).getLeft() >= grid.getChildAt(0).getRight());
        assertEquals(app.getString(R.string.wallpaper_saved), setSecond(list));
        File folder = new File(Environment.getExternalStorageDirectory(), WallpaperConstants.WALLPAPER_FOLDER);
        File wallpaper = new File(folder, WallpaperConstants.WALLPAPER_FILE_NAME);
        File blurr = new File(folder, WallpaperConstants.BLURR_FILE_NAME);
        // The second wallpaper's colour is checked in both the saved image and its blurred copy,
        // each within 2.
        assertEquals(0x4c, red(wallpaper), 2);
        assertEquals(0xa6, red(blurr), 2);
        // The preferences hold file URIs of the two saved files.
        assertEquals(Uri.fromFile(wallpaper).toString(), SharedPrefsManager.getWallpaper(app));
        assertEquals(Uri.fromFile(blurr).toString(), SharedPrefsManager.getBlurrWallpaper(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CallBroadcastReceiver.startOutgoingCall(app, "555111222");
        // The receiver only requests the service; here it is built and started from the recorded
        // Intent.
        Robolectric.buildService(CallOverlayService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The overlay is taken as the most recently added window view.
        View overlay = windows.get(windows.size() - 1);
        Drawable shown = ((ImageView) overlay.findViewById(R.id.a_dialer_m_wallpaper)).getDrawable();
        // The overlay's wallpaper has the saved image's colour, so it shows that file.
        assertEquals(0x4c, Color.red(((BitmapDrawable) shown).getBitmap().getPixel(48, 48)), 2);
    }

    @Test
    public void serverErrorShowsMessageEmptySheetNoneAndPremiumUserGetsPremiumSheet() throws Exception {
        File standard = sheets.getRoot().toPath().resolve(WallpaperConstants.SHEET_STANDARD_ID + ".json").toFile();
        // Without the standard sheet the list shows its message view and no thumbnails.
        Files.delete(standard.toPath());
        PreloadedWallpapersActivity list = open();
        assertEquals(View.VISIBLE, list.findViewById(R.id.wallpapers_message).getVisibility());
        assertEquals(0, thumbnails(list));
        // A sheet with an empty feed gives no thumbnails, while a premium user gets one thumbnail.
        Files.writeString(standard.toPath(), "{\"feed\": {}}");
        assertEquals(0, thumbnails(open()));
        SharedPrefsManager.setPremiumUser(app, true);
        assertEquals(1, thumbnails(open()));
    }

    @Test
    public void previewKeepsOnlyThePagesBesideTheShownOne() {
        ArrayList<WallpaperData> four = new ArrayList<>();
        String image = System.getProperty("wallpaper.base.url") + "standard_1.png";
        // Four entries that share one image and differ only in title.
        for (int i = 0; i < 4; i++) four.add(new WallpaperData("w" + i, image, image, image, ""));
        WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class, new Intent(app,
                WallpaperPreviewActivity.class).putParcelableArrayListExtra(WallpaperConstants.INTENT_WALLPAPER_LIST_PARCEL, four)).setup().get();
        ViewPager pager = preview.findViewById(R.id.wallpaper_pager);
        // Jumping to the last page and back leaves page 0 and its neighbour, ViewPager's default
        // of one page kept on each side.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void imageThatFailsIsReportedAndNotStored() throws Exception {
        // Without the second wallpaper's blurred image, setting it fails: the error toast shows
        // and neither URI is stored.
        Files.delete(sheets.getRoot().toPath().resolve("standard_2_blurr.png"));
        assertEquals(app.getString(R.string.wallpaper_error), setSecond(open()));
        assertEquals("", SharedPrefsManager.getWallpaper(app));
        assertEquals("", SharedPrefsManager.getBlurrWallpaper(app));
    }
}
