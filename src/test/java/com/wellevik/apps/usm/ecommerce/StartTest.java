/*
 * Tests the home screen and drawer right after launch, first for a guest and then for a user whose
 * session and counters are already stored.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.wellevik.apps.usm.prefs.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app starts on the home screen with its toolbar, drawer and category cards. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Ui.reset();
    }

    @Test
    public void guestSeesDrawerHeaderAndCategories() {
        MainActivity main = Ui.launch();
        Ui.openDrawer(main);
        List<String> shown = Ui.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("Home", "Cart", "Orders", "Wishlist", "Guest", "Mobiles", "Books")));
        // The category card reports how many products it holds.
        assertTrue(shown.contains("3 products"));
        assertFalse(shown.contains("Logout"));
    }

    @Test
    public void userSeesTheirHeaderAndStoredCartCount() {
        // The session and counters are stored before the launch, so the home screen must read them
        // at start rather than count anything itself.
        Ui.loggedIn("ann@example.com");
        PrefManager pref = new PrefManager(Ui.ctx());
        pref.plussetCart();
        pref.plussetCart();
        pref.plussetFav();
        MainActivity main = Ui.launch();
        // Two cart bumps give the badge "2"; the drawer then shows the cart count "2" and the
        // wishlist count "1".
        assertEquals("2", ((Button) main.findViewById(R.id.notif_count)).getText().toString());
        Ui.openDrawer(main);
        List<String> shown = Ui.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("ann@example.com", "2", "1", "Home", "Wishlist")));
        assertFalse(shown.contains("Guest"));
    }
}
