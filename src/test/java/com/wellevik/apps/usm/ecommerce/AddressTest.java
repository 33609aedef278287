/*
 * Exercises the address book as a logged-in user: listing, adding through the AddAddress form,
 * deleting, and the slot given by the "pos" extra. Steps that call the server end either with
 * answered(), which waits for the screen's dialog to close, or with a wait for the next started
 * activity.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book lists the server's addresses, adds through the form, deletes. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    String user = "a" + Ui.unique() + "@example.com";

    @Before
    public void setUp() {
        Ui.reset();
        Ui.loggedIn(user);
    }

    static void answered() {
        // Waits until the most recently shown dialog is no longer showing; callers use it right
        // after an action that opens one.
        Ui.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static AddressActivity book() {
        AddressActivity book = Ui.start(AddressActivity.class, new Intent(Ui.ctx(), AddressActivity.class).putExtra("prev", "main"));
        answered();
        return book;
    }

    /** Fills and saves the form; the server's "1" opens the next screen. */
    static void save(AddAddress form, String name) {
        // Parallel arrays: field inputs[i] is typed with values[i].
        int[] inputs = {R.id.phone, R.id.flat, R.id.street, R.id.city, R.id.state, R.id.pincode};
        String[] values = {"9876543210", "12", "MG Road", "Pune", "MH", "411001"};
        Ui.type(form, R.id.name, name);
        for (int i = 0; i < inputs.length; i++) Ui.type(form, inputs[i], values[i]);
        Ui.click(form, "Save address");
        Ui.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
    }

    static Activity save(String prev, String pos, String name, Class<? extends Activity> opens) {
        // "pos" is the address slot to save into, and "prev" is passed through to the form.
        AddAddress form = Ui.start(AddAddress.class, new Intent(Ui.ctx(), AddAddress.class).putExtra("prev", prev).putExtra("pos", pos));
        save(form, name);
        return Ui.next(form, opens);
    }

    @Test
    public void addFromTheDrawerThenDelete() {
        MainActivity main = Ui.launch();
        Ui.openDrawer(main);
        Ui.click(main, user);
        Ui.click(main, "Manage Address Book");
        AddressActivity book = Ui.next(main, AddressActivity.class);
        answered();
        Ui.click(book, R.id.add);
        AddAddress form = Ui.next(book, AddAddress.class);
        // From the book, the add button asks for slot 0 here.
        assertEquals("0", form.getIntent().getStringExtra("pos"));
        save(form, "Ann Lee");
        AddressActivity saved = Ui.next(form, AddressActivity.class);
        answered();
        assertTrue(Ui.shows(saved, "Ann Lee"));
        // The row joins the saved fields as flat, street, city,state.pincode, phone.
        assertTrue(Ui.shows(saved, "12, MG Road, Pune,MH.411001, 9876543210"));

        RecyclerView list = saved.findViewById(R.id.recycler_view);
        // A delete that cannot reach the server puts the row back, and deleting again works
        Ui.offline(() -> {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_del).performClick();
            Ui.waitUntil(() -> "Check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        });
        // Lets the offline failure finish before checking that the row came back.
        Ui.idle();
        assertTrue(Ui.shows(saved, "Ann Lee"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_del).performClick();
        answered();
        assertFalse(Ui.shows(saved, "Ann Lee"));
        // Reopening the book reloads from the server, confirming that the delete reached it.
        assertFalse(Ui.shows(book(), "Ann Lee"));
    }

    @Test
    public void slotsWrapAfterThree() {
        // Fills slots 0, 1 and 2 with Name0 to Name2.
        for (int i = 0; i < 3; i++) save("main", String.valueOf(i), "Name" + i, AddressActivity.class);
        AddressActivity book = book();
        assertTrue(Ui.texts(book).containsAll(java.util.List.of("Name0", "Name1", "Name2")));
        Ui.click(book, R.id.add);
        // With three addresses saved, the add button offers slot 0.
        assertEquals("0", Ui.started(book, AddAddress.class).getStringExtra("pos"));

        // Saving into slot "3" replaces Name1 and leaves Name0 and Name2, as the asserts below
        // check.
        save("main", "3", "Zed", AddressActivity.class);
        AddressActivity after = book();
        assertTrue(Ui.texts(after).containsAll(java.util.List.of("Name0", "Zed", "Name2")));
        assertFalse(Ui.shows(after, "Name1"));
    }
}
