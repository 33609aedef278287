/*
 * Tests the wishlist screen opened from the drawer. Before each test the hearts of three products
 * are tapped, so the wishlist holds Nova Phone 5, Zen Phone Mini and Java Basics in that order.
 * The tests remove one, clear all, open details from a row, and check the list after static state
 * is reset. Counts are checked both in the stored favourites and in the PrefManager counter.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wishlist lists what the hearts added; remove one, clear all, open details. */
@RunWith(RobolectricTestRunner.class)
public class WishlistTest {
    MainActivity main;

    @Before
    public void setUp() {
        Ui.reset();
        main = Ui.launch();
        for (String code : new String[] {"P101", "P102", "P201"}) {
            // Each heart is tapped on its own details screen, exactly as a user adds a favourite.
            DetailsTest.details(code).findViewById(R.id.fav).performClick();
        }
    }

    WishlistActivity openWishlist() {
        Ui.openDrawer(main);
        Ui.click(main, "Wishlist");
        return Ui.next(main, WishlistActivity.class);
    }

    @Test
    public void removeOneKeepsTheOthersAndATapOpensDetails() {
        WishlistActivity wish = openWishlist();
        RecyclerView list = wish.findViewById(R.id.recyclerview);
        // Position 0 is the first heart tapped, Nova Phone 5.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_del).performClick();
        Ui.idle();
        assertFalse(Ui.shows(wish, "Nova Phone 5"));
        assertTrue(Ui.shows(wish, "Zen Phone Mini"));
        assertTrue(Ui.shows(wish, "Java Basics"));
        // After one removal the stored list and the counter both drop from 3 to 2.
        assertEquals(2, new SharedPreference().getFavorites(Ui.ctx()).size());
        assertEquals(2, new PrefManager(Ui.ctx()).getFav());

        // After the removal, position 1 holds Java Basics, the third product added.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_wishlist).performClick();
        DetailsActivtiy details = Ui.next(wish, DetailsActivtiy.class);
        // Details opened from the wishlist get prev "wish".
        assertEquals("wish", details.getIntent().getStringExtra("prev"));
        assertTrue(Ui.shows(details, "Java Basics"));
    }

    @Test
    public void clearEmptiesIt() {
        WishlistActivity wish = openWishlist();
        Ui.click(wish, "Clear all");
        // An empty wishlist shows its empty layout with "Start shopping".
        assertTrue(Ui.shows(wish, "Start shopping"));
        assertEquals(0, new SharedPreference().getFavorites(Ui.ctx()).size());

        DetailsActivtiy details = DetailsTest.details("P101");
        // Adding after a clear starts a new list, so only this product appears.
        details.findViewById(R.id.fav).performClick();
        WishlistActivity again = openWishlist();
        assertTrue(Ui.shows(again, "Nova Phone 5"));
        assertFalse(Ui.shows(again, "Java Basics"));
    }

    @Test
    public void savedFavouritesComeBackAfterARestart() {
        // Ui.reset clears the static wishlist, so the list must be rebuilt from what was stored in
        // preferences.
        Ui.reset(); // a new process: static state gone, stored preferences kept
        main = Ui.launch();
        WishlistActivity wish = openWishlist();
        assertTrue(Ui.shows(wish, "Nova Phone 5"));
        assertTrue(Ui.shows(wish, "Java Basics"));

        DetailsActivtiy details = DetailsTest.details("P101");
        // The heart of a stored favourite is tagged "red", so its tap removes it: 3 stored become
        // 2.
        assertEquals("red", details.findViewById(R.id.fav).getTag());
        details.findViewById(R.id.fav).performClick();
        assertEquals(2, new SharedPreference().getFavorites(Ui.ctx()).size());
    }
}
