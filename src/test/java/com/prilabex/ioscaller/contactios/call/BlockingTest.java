/*
 * Tests blocking on each path that uses it: the end-of-call screen, the blocked numbers list,
 * CallService hanging up, the phone-state broadcast, contact lookup, and RealmController's
 * matching. Two stores are involved. Contacts are blocked by id in BlockedDatabaseHelper, while
 * numbers without a contact are kept with a name in Realm. FakeContactsProvider supplies the
 * contacts each test adds.
 */
package com.prilabex.ioscaller.contactios.call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.activities.BlockedNumbersActivity;
import com.prilabex.ioscaller.contactios.newapi.CallService;
import com.prilabex.ioscaller.contactios.realm.RealmController;
import com.prilabex.ioscaller.contactios.tab_fragments.contacts.BlockedDatabaseHelper;
import com.prilabex.ioscaller.contactios.testing.FakeContactsProvider;
import com.prilabex.ioscaller.contactios.util.ContactUtil;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BlockingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shared controller instance, read once when the test object is built.
     */
    private final RealmController realm = RealmController.getInstance();
    private FakeContactsProvider contacts;
    private BlockedDatabaseHelper blockedIds;

    @Before
    public void setUp() {
        contacts = FakeContactsProvider.register();
        blockedIds = new BlockedDatabaseHelper(app);
    }

    /**
     * Opens the end-of-call screen for one number and presses its block button.
     */
    private void block(String number) {
        EndCallActivity screen = Robolectric.buildActivity(EndCallActivity.class,
                new Intent(app, EndCallActivity.class).putExtra("number", number)).setup().get();
        screen.findViewById(R.id.button_block).performClick();
    }

    @Test
    public void endCallScreenBlocksContactByIdAndOtherNumberWithShownName() {
        int id = (int) contacts.addContact("Ann", "555111222");
        block("555111222");
        block("600700800");
        // A number that belongs to a contact blocks the contact's id. Only the unknown number
        // reaches Realm, and it is stored with an empty name.
        assertEquals(Arrays.asList(id), blockedIds.getBlockedContacts());
        var blocked = realm.getBlockedNumbers();
        assertEquals(1, blocked.size());
        assertEquals("600700800", blocked.get(0).getNumber());
        assertEquals("", blocked.get(0).getName());
    }

    private View row(RecyclerView list, int position, int id) {
        // Draining the main looper lets the RecyclerView lay out after a data change; otherwise
        // the view holder lookup can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    @Test
    public void blockedNumbersListsAddsAndUnblocks() {
        int id = (int) contacts.addContact("Ann", "555111222", "555333444");
        blockedIds.block(id);
        realm.addBlockedNumber("600700800", "", app);
        BlockedNumbersActivity screen = Robolectric.buildActivity(BlockedNumbersActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.blocked_numbers_recycler);
        assertEquals("Ann", text(list, 0, R.id.tv_name));
        // A blocked contact takes one row with all its numbers joined by newlines, and Realm
        // numbers follow the contacts.
        assertEquals("555111222\n555333444", text(list, 0, R.id.tv_number));
        assertEquals("600700800", text(list, 1, R.id.tv_number));

        screen.findViewById(R.id.add_number).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("700800900");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A number typed by hand with no matching contact is shown under the name "Unknown".
        assertEquals("Unknown", text(list, 2, R.id.tv_name));
        assertEquals("700800900", text(list, 2, R.id.tv_number));

        // Row 1 is deleted before row 0 so the first row keeps its position. Afterwards only the
        // typed number is left, at position 0, and both the contact id and the Realm entry are
        // gone.
        row(list, 1, R.id.delete).performClick();
        row(list, 0, R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("700800900", text(list, 0, R.id.tv_number));
        assertTrue(blockedIds.getBlockedContacts().isEmpty());
        assertFalse(realm.isNumberBlocked("600700800"));
    }

    private List<String> ring(String number) {
        List<String> telecom = new ArrayList<>();
        // The proxy records the name of each method the app calls on the telecom adapter and
        // returns null for all of them.
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> { telecom.add(method.getName()); return null; });
        // Call has no public constructor, so it is built by reflection, ringing, with the number
        // as its id and this package as caller.
        Call call = ReflectionHelpers.callConstructor(Call.class, from(Phone.class, null), from(String.class, number),
                from(InCallAdapter.class, new InCallAdapter(adapter)), from(int.class, Call.STATE_RINGING),
                from(String.class, app.getPackageName()), from(int.class, 25));
        // The details give the call a tel: handle holding the number; the empty lists fill the
        // builder's collection fields.
        shadowOf(call).setDetails(Call.Details.createFromParcelableCall(new ParcelableCall.ParcelableCallBuilder()
                .setId(number).setState(Call.STATE_RINGING).setHandle(Uri.fromParts("tel", number, null))
                .setChildCallIds(Collections.emptyList()).setConferenceableCallIds(Collections.emptyList())
                .setCannedSmsResponses(Collections.emptyList()).createParcelableCall()));
        CallService service = Robolectric.buildService(CallService.class).create().get();
        // The call is registered with the service before onCallAdded, the same order in which
        // telecom tracks a call and then reports it.
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        return telecom;
    }

    @Test
    public void callServiceHangsUpBlockedCallersAlsoAfterTheProcessEnds() {
        blockedIds.block((int) contacts.addContact("Ann", "555111222"));
        block("600700800");
        // A new process: nothing in memory, and the app's start loads Realm again from its file.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Realm.class, "STORE")).clear();
        ReflectionHelpers.setStaticField(RealmController.class, "instance", null);
        app.onCreate();
        // After the reload, both the contact blocked by id and the number blocked in Realm produce
        // exactly one disconnectCall and no other adapter call.
        assertEquals(Arrays.asList("disconnectCall"), ring("555111222"));
        assertEquals(Arrays.asList("disconnectCall"), ring("600700800"));
        // A call that was hung up opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void blockedCallerOnBroadcastPathStillReachesOverlay() {
        realm.addBlockedNumber("600700800", "", app);
        // The broadcast path does not block: even a blocked number still starts the overlay
        // service, with the number passed on.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE,
                TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "600700800"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("600700800", shadowOf(app).getNextStartedService().getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }

    @Test
    public void lookupMarksBlockedCallers() {
        int id = (int) contacts.addContact("Ann", "555111222");
        assertFalse(ContactUtil.queryContactWithNumber(app, "555111222", true).isBlocked());
        assertNull(ContactUtil.queryContactWithNumber(app, "600700800", true));
        blockedIds.block(id);
        realm.addBlockedNumber("600700800", "Bob", app);
        var contact = ContactUtil.queryContactWithNumber(app, "555111222", true);
        assertTrue(contact.isBlocked());
        assertEquals("Ann", contact.getName());
        contact = ContactUtil.queryContactWithNumber(app, "600700800", true);
        assertTrue(contact.isBlocked());
        // The name saved with the number, "Bob", is not returned by the lookup; the contact comes
        // back with an empty name and the number.
        assertEquals("", contact.getName());
        assertEquals("600700800", contact.getNumber());
    }

    @Test
    public void realmMatchesSevenCharactersByContainsAndRefusesDuplicates() {
        assertTrue(realm.addBlockedNumber("+48600700800", "", app));
        // "0700800" has seven characters and is contained in the stored number, so it matches.
        // "700800", with six characters, does not match even though it is contained too.
        assertTrue(realm.isNumberBlocked("0700800"));
        assertFalse(realm.isNumberBlocked("700800"));
        // A duplicate add returns false, shows a toast and keeps the first entry's empty name.
        assertFalse(realm.addBlockedNumber("+48600700800", "Again", app));
        assertEquals(app.getString(R.string.blocked_number_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("", realm.getBlockedNumbers().get(0).getName());
    }
}
