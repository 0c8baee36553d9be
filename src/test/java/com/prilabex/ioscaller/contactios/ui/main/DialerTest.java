/*
 * Drives DialerActivity through Robolectric for its pager tabs, keypad, recent-calls list and
 * contact card. Each test seeds contacts and calls into the fake provider, then opens the activity
 * with helpers inherited from DialerTestBase. It checks the views, the started intents and
 * services, and the rows left in the provider. Pager pages are checked by index: recents is 1,
 * contacts 2 and the keypad 3. Animations and background loads are advanced by idling the main
 * looper or polling with waitFor.
 */
package com.prilabex.ioscaller.contactios.ui.main;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.call.CallOverlayService;
import com.prilabex.ioscaller.contactios.testing.Finger;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class DialerTest extends DialerTestBase {

    /**
     * Current pager index; the tests expect 1 for recents, 2 for contacts and 3 for the keypad.
     */
    private int page() {
        return ((ViewPager) view(R.id.dialer_main_view_pager)).getCurrentItem();
    }

    @Test
    public void swipeAndMenuPickTabsWithTheirHeader() throws Exception {
        launch();
        idle(100);
        assertTrue(view(R.id.main_btn_favorites).isSelected() && view(R.id.btnFavoritesHeaderEdit).getHeight() > 0);
        ViewPager pager = view(R.id.dialer_main_view_pager);
        pager.beginFakeDrag();
        // A leftward drag of 60% of the width moves toward the next page; the wait below calls
        // computeScroll because the pager advances its settle scroll only there.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        waitFor(() -> {
            pager.computeScroll();
            return view(R.id.main_btn_last).isSelected() && !view(R.id.main_btn_favorites).isSelected();
        });
        assertEquals(1, page());
        idle(100);
        // The header follows the tab: the favourites edit button is gone once the recents header
        // is shown.
        assertTrue(view(R.id.btnLastHeaderAll).getHeight() > 0 && view(R.id.btnFavoritesHeaderEdit) == null);
        click(R.id.main_btn_contacts);
        assertEquals(2, page());
        assertTrue(view(R.id.main_btn_contacts).isSelected() && view(R.id.btnLastHeaderAll) == null);
    }

    @Test
    public void backClosesTheTabsCardFirst() throws Exception {
        provider.addContact("Anna", "600");
        // "lookup-1" is the key addContact gives the first contact in a fresh provider; the edit
        // action opens her card over the recents page.
        start(new Intent(app, DialerActivity.class).putExtra("action", "edit").putExtra("lookupKey", "lookup-1"));
        assertEquals(1, page());
        assertEquals("Anna", text(R.id.txtContactName));
        controller.get().onBackPressed();
        idle(100);
        assertTrue(view(R.id.txtContactName) == null && !controller.get().isFinishing());
        // The first back press closed only the card, so this second one finishes the activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void dialIntentOpensKeypad() throws Exception {
        start(new Intent(Intent.ACTION_DIAL));
        assertEquals(3, page());
        click(R.id.main_btn_favorites);
        // A second dial intent, arriving after switching to favourites, must bring the keypad
        // back.
        controller.newIntent(new Intent(Intent.ACTION_DIAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        idle(100);
        assertEquals(3, page());
    }

    private String keypad(int... keys) throws Exception {
        launch();
        click(R.id.main_btn_buttons);
        ViewPager pager = view(R.id.dialer_main_view_pager);
        waitFor(() -> {
            pager.computeScroll();
            // Waits until the pager has settled on page 3, so the key taps reach the keypad and
            // not a page still sliding.
            return pager.getScrollX() == 3 * pager.getWidth();
        });
        for (int key : keys) click(key);
        return text(R.id.txtButtonsNumber);
    }

    private void longPress(int id) {
        View v = view(id);
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding down for 1000 ms of looper time passes the long-press timeout before the finger
        // is lifted.
        idle(1000);
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    @Test
    public void keypadBuildsNumberAndDeletesLastCharacter() throws Exception {
        assertEquals("123456789*#0", keypad(R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
                R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine,
                R.id.btn_special_1, R.id.btn_special_2, R.id.iv_zero));
        // A long press on zero appends "+", and two deletes then remove "+" and "0".
        longPress(R.id.iv_zero);
        assertEquals("123456789*#0+", text(R.id.txtButtonsNumber));
        click(R.id.btnButtonsDelete);
        click(R.id.btnButtonsDelete);
        assertEquals("123456789*#", text(R.id.txtButtonsNumber));
    }

    @Test
    public void keypadShowsMatchingContactAndTakesItsNumber() throws Exception {
        provider.addContact("Anna", "600100200");
        // Typing 6 then 0 gives "60", a prefix of Anna's number, so her name appears above the
        // keypad.
        keypad(R.id.btn_six, R.id.iv_zero);
        waitFor(() -> "Anna".equals(text(R.id.txtButtonsContactName)));
        click(R.id.txtButtonsContactName);
        assertEquals("600100200", text(R.id.txtButtonsNumber));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text of real sizes, as on a phone
    public void keypadCallsWholeNumberAndTellsOverlayOfDefaultPhoneApp() throws Exception {
        // A fake activity that answers ACTION_CALL on tel: lets the call intent resolve; the
        // overlay service should start only while the overlay preference is on.
        ComponentName phone = new ComponentName("phone.app", "phone.app.Call");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(phone);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(phone, filter);
        keypad();
        longPress(R.id.iv_zero);
        click(R.id.btn_four);
        click(R.id.btn_special_2);
        // The first press uses Finger so the call button must be fully visible at real text sizes;
        // the number is "+" from the long press, then 4 and #.
        Finger.tap(view(R.id.call_button));
        idle(100);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+4#", call.getData().getSchemeSpecificPart());
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(CallOverlayService.class.getName(), overlay.getComponent().getClassName());
        assertEquals("+4#", overlay.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_call_overlay_enabled), false).commit();
        click(R.id.call_button);
        assertEquals("+4#", nextStarted().getData().getSchemeSpecificPart());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void keypadOffersNumberToContacts() throws Exception {
        keypad(R.id.btn_five);
        click(R.id.btnButtonsAdd);
        // The typed number opens a new contact card, whose back button names the keypad tab.
        assertEquals("5", text(R.id.txtContactName));
        assertEquals(app.getString(R.string.buttons), text(R.id.btnContactBack));
        assertEquals(View.VISIBLE, view(R.id.btnContactCreate).getVisibility());
    }

    private RecyclerView recents() throws Exception {
        long now = System.currentTimeMillis();
        provider.addContact("Anna", "600");
        provider.addCall("600", INCOMING_TYPE, now - 4000, null);
        provider.addCall("700", MISSED_TYPE, now - 3000, null);
        provider.addCall(null, INCOMING_TYPE, now - 2000, null);
        // Four calls one second apart, Bob's the newest; the expected names list each row newest
        // first followed by "|": the cached name, the text for a hidden number, the bare number
        // 700, and Anna, matched through her contact.
        provider.addCall("800", OUTGOING_TYPE, now - 1000, "Bob");
        launch();
        click(R.id.main_btn_last);
        waitFor(() -> texts(R.id.recLastCalls, R.id.txtRecyclerItemLastName).equals("Bob|Zastrzeżony|700|Anna|"));
        return view(R.id.recLastCalls);
    }

    @Test
    public void recentsListCallLogNewestFirstAndRefreshTimes() throws Exception {
        RecyclerView list = recents();
        // Each row's second line: 800, nothing for the hidden number, a fixed text for the unnamed
        // 700 row, and 600.
        assertEquals("800||nieznany|600|", texts(R.id.recLastCalls, R.id.txtRecyclerItemLastNumber));
        int red = app.getResources().getColor(R.color.red);
        // Only the missed 700 row is red; the incoming row from Anna is not.
        assertEquals(red, ((TextView) list.getChildAt(2).findViewById(R.id.txtRecyclerItemLastName)).getCurrentTextColor());
        assertFalse(red == ((TextView) list.getChildAt(3).findViewById(R.id.txtRecyclerItemLastName)).getCurrentTextColor());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgRecyclerItemLastCall).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.imgRecyclerItemLastCall).getVisibility());
        TextView date = list.getChildAt(0).findViewById(R.id.txtRecyclerItemLastDate);
        // The overwritten date survives one second but is redrawn within five.
        date.setText("x");
        idle(1000);
        assertEquals("x", date.getText().toString());
        idle(4000);
        assertFalse("x".equals(date.getText().toString()));
    }

    @Test
    public void recentsTapCallsBack() throws Exception {
        RecyclerView list = recents();
        list.getChildAt(3).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("600", call.getData().getSchemeSpecificPart());
        // Row 1 has no number, so tapping it starts nothing.
        list.getChildAt(1).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void recentsDeleteRowOnlyAfterConfirmInEditMode() throws Exception {
        RecyclerView list = recents();
        View row = list.getChildAt(1);
        View delete = row.findViewById(R.id.btnRecyclerItemLastDelete);
        // Taken from the same row as delete: both buttons are hidden outside edit mode.
        View confirm = list.getChildAt(1).findViewById(R.id.btnRecyclerItemLastConfirmDelete);
        assertTrue(delete.getVisibility() == View.GONE && confirm.getVisibility() == View.GONE);
        click(R.id.btnLastHeaderEdit);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle(1000);
        assertTrue(confirm.getWidth() > 0);
        // Leaving edit mode collapses the open confirm button, and entering it again does not
        // reopen it.
        click(R.id.btnLastHeaderEdit);
        idle(1000);
        assertEquals(0, confirm.getWidth());
        click(R.id.btnLastHeaderEdit);
        idle(1000);
        assertEquals(0, confirm.getWidth());
        delete.performClick();
        idle(1000);
        confirm.performClick();
        // Confirming deletes the hidden-number call from the provider.
        assertEquals(0, provider.count("calls", "number IS NULL"));
        // Taps on the row between the list's change and its next layout do nothing.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 4; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        delete.performClick();
        row.performClick();
        waitFor(() -> texts(R.id.recLastCalls, R.id.txtRecyclerItemLastName).equals("Bob|700|Anna|"));
    }

    @Test
    public void recentsListedAgainAfterRotation() throws Exception {
        recents();
        // Recreating the activity must load the same recents list again.
        controller.recreate();
        waitFor(() -> texts(R.id.recLastCalls, R.id.txtRecyclerItemLastName).equals("Bob|Zastrzeżony|700|Anna|"));
    }

    @Test
    public void recentsDeleteAllDeletesWhatTheFilterShows() throws Exception {
        recents();
        click(R.id.btnLastHeaderMissed);
        waitFor(() -> texts(R.id.recLastCalls, R.id.txtRecyclerItemLastName).equals("700|"));
        // The first pass, under the missed filter, deletes only the 700 call and leaves 3 rows;
        // the second, back on all calls, deletes the other 3.
        for (int all = 0; all < 2; all++) {
            click(R.id.btnLastHeaderEdit);
            click(R.id.btnLastHeaderDeleteAll);
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layBottomDialogButtons)).getChildAt(1).performClick();
            assertEquals(3 - 3 * all, provider.count("calls", null));
            waitFor(() -> texts(R.id.recLastCalls, R.id.txtRecyclerItemLastName).isEmpty());
            click(R.id.btnLastHeaderAll);
        }
    }

    @Test
    public void recentsInfoOpensContactCard() throws Exception {
        RecyclerView list = recents();
        // The 700 row has no contact, so its info button opens no card; Anna's opens hers, with
        // back naming the recents tab.
        list.getChildAt(2).findViewById(R.id.btnRecyclerItemLastInfo).performClick();
        idle(100);
        assertNull(view(R.id.txtContactName));
        list.getChildAt(3).findViewById(R.id.btnRecyclerItemLastInfo).performClick();
        idle(100);
        assertEquals("Anna", text(R.id.txtContactName));
        assertEquals(app.getString(R.string.last), text(R.id.btnContactBack));
    }
}
