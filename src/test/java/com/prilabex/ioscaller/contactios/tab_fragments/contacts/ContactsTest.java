/*
 * Robolectric tests for the contacts tab of DialerActivity, the contact card it opens, the card
 * shown for an unknown number, and the starred favourites list, all fed from the fake contacts
 * provider in the base class. List contents are compared as row texts each followed by "|", and
 * the tests wait for the list to load before tapping. Taps that leave the app are checked through
 * the intents they start.
 */
package com.prilabex.ioscaller.contactios.tab_fragments.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.prilabex.ioscaller.contactios.R;
import com.prilabex.ioscaller.contactios.ui.main.DialerActivity;
import com.prilabex.ioscaller.contactios.ui.main.DialerTestBase;

import org.junit.Test;

public class ContactsTest extends DialerTestBase {

    private void openContactsTab(String rows) throws Exception {
        launch();
        click(R.id.main_btn_contacts);
        // The list fills after the tab opens, so the test polls until the joined row texts match
        // exactly.
        waitFor(() -> texts(R.id.lstContacts, 0).equals(rows));
    }

    private void tapContact(int position) {
        ListView list = view(R.id.lstContacts);
        // performItemClick goes through the ListView's item listener with the real row view, as a
        // tap on that row would.
        list.performItemClick(list.getChildAt(position), position, 0);
        idle(100);
    }

    @Test
    public void contactsTabListsOnlyContactsWithNumbersByName() throws Exception {
        provider.addContact("Zenon", "500");
        provider.addContact("Cezary");
        provider.addContact("Anna", "600");
        // The contact with no number is left out, and the rest are sorted by name.
        openContactsTab("Anna|Zenon|");
    }

    @Test
    public void tapOpensCardWithTitlePhotoNameAndNumbers() throws Exception {
        long anna = provider.addContact("Anna", "600", "601");
        provider.setContactValue(anna, "photo", new byte[]{1, 2, 3});
        provider.addContact("Bob", "700");
        openContactsTab("Anna|Bob|");
        tapContact(1);
        assertEquals("Bob", text(R.id.txtContactName));
        assertEquals(app.getString(R.string.contacts), text(R.id.btnContactBack));
        ImageView photo = view(R.id.imgContactPhoto);
        // A contact without a stored photo gets the placeholder drawable.
        assertEquals(R.drawable.placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
        click(R.id.btnContactBack);
        // Going back removes the card, so its name view no longer exists.
        assertNull(view(R.id.txtContactName));
        tapContact(0);
        assertEquals("Anna", text(R.id.txtContactName));
        assertEquals("600|601|", texts(R.id.layContactNumbers, 0));
        photo = view(R.id.imgContactPhoto);
        assertTrue(shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.placeholder);
    }

    @Test
    public void cardCallsMessagesAndEdits() throws Exception {
        long anna = provider.addContact("Anna", "600", "601");
        openContactsTab("Anna|");
        tapContact(0);
        ((ViewGroup) view(R.id.layContactNumbers)).getChildAt(1).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:601", call.getDataString());
        click(R.id.btnContactMessage);
        // The message button uses the contact's first number.
        assertEquals("sms:600", nextStarted().getDataString());
        click(R.id.btnContactEdit);
        Intent edit = nextStarted();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // Editing opens the system editor with a lookup URI built from the contact id and the fake
        // provider's "lookup-" key.
        assertEquals(ContactsContract.Contacts.getLookupUri(anna, "lookup-" + anna), edit.getData());
    }

    @Test
    public void unknownNumberCardHandsNumberToContactEditor() throws Exception {
        // The same "newcontact" extras the end-call screen sends when its add button is tapped for
        // an unsaved number.
        start(new Intent(app, DialerActivity.class).putExtra("action", "newcontact").putExtra("number", "555"));
        assertEquals("555", text(R.id.txtContactName));
        assertEquals(app.getString(R.string.buttons), text(R.id.btnContactBack));
        assertEquals(View.GONE, view(R.id.btnContactEdit).getVisibility());
        click(R.id.btnContactCreate);
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("555", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        click(R.id.btnContactAddExisting);
        Intent add = nextStarted();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals("555", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    private RecyclerView favourites() throws Exception {
        // Three contacts cover three cases: starred with a number, unstarred with a number, and
        // starred with no number. Only the first should appear as a favourite.
        provider.setContactValue(provider.addContact("Anna", "600"), "starred", 1);
        provider.addContact("Bob", "700");
        provider.setContactValue(provider.addContact("Cezary"), "starred", 1);
        launch();
        waitFor(() -> texts(R.id.recFavorites, R.id.txtRecyclerItemFavoriteName).equals("Anna|"));
        return view(R.id.recFavorites);
    }

    @Test
    public void favouritesListStarredNumbersAndTapCalls() throws Exception {
        favourites().getChildAt(0).performClick();
        assertEquals("tel:600", nextStarted().getDataString());
    }

    @Test
    public void removingFavouriteAfterConfirmLeavesContact() throws Exception {
        View row = favourites().getChildAt(0);
        click(R.id.btnFavoritesHeaderEdit);
        row.findViewById(R.id.btnRecyclerItemFavoriteDelete).performClick();
        // One second of main-looper time passes between the delete tap and the confirm tap.
        idle(1000);
        row.findViewById(R.id.btnRecyclerItemFavoriteConfirmDelete).performClick();
        assertEquals(0, provider.count("contacts", "starred = 1 AND has_phone_number = 1"));
        // Removing a favourite only clears its star; all three contacts stay in the provider.
        assertEquals(3, provider.count("contacts", null));
        waitFor(() -> texts(R.id.recFavorites, R.id.txtRecyclerItemFavoriteName).isEmpty());
    }
}
