/*
 * Tests the cart screen with two products placed in it directly in setUp, checking line texts,
 * quantity buttons, the running total, removal, emptying and checkout. Each change is checked both
 * on screen and in what SharedPreference and PrefManager store: getCarts holds the lines and
 * getCar the line count.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart's lines, quantities, total, removal, emptying and checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    SharedPreference shared = new SharedPreference();
    PrefManager pref;
    MainActivity main;

    @Before
    public void setUp() {
        Ui.reset();
        main = Ui.launch();
        pref = new PrefManager(Ui.ctx());
        for (String code : new String[] {"P101", "P201"}) {
            // Each added product also bumps the stored cart count, matching what the screen
            // expects.
            shared.addCart(Ui.ctx(), ShoppingCartHelper.getproduct(code));
            pref.plussetCart();
        }
    }

    CartlistActivity openCart() {
        Ui.openDrawer(main);
        Ui.click(main, "Cart");
        return Ui.next(main, CartlistActivity.class);
    }

    static View line(CartlistActivity cart, int position, int id) {
        RecyclerView list = cart.findViewById(R.id.recyclerview);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void quantitiesChangeTheTotalAndNeverDropBelowOne() {
        CartlistActivity cart = openCart();
        assertTrue(Ui.texts(cart).containsAll(java.util.List.of("Nova Phone 5", "15999", "17999", "Java Basics", "16119.00")));
        TextView mrp = (TextView) line(cart, 0, R.id.cart_mrp);
        assertTrue((mrp.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        line(cart, 1, R.id.plus).performClick();
        line(cart, 1, R.id.plus).performClick();
        assertEquals("3", ((TextView) line(cart, 1, R.id.qty)).getText().toString());
        // Quantity 3 on the second line gives 15999 + 3 × 120 = 16359.00.
        assertTrue(Ui.shows(cart, "16359.00"));
        assertEquals(3, shared.getCarts(Ui.ctx()).get(1).getQty());

        // Four presses from 3 would reach -1, but the quantity stops at 1 and the total returns to
        // 16119.00.
        for (int i = 0; i < 4; i++) line(cart, 1, R.id.minus).performClick();
        assertEquals("1", ((TextView) line(cart, 1, R.id.qty)).getText().toString());
        assertTrue(Ui.shows(cart, "16119.00"));
        assertEquals(1, shared.getCarts(Ui.ctx()).get(1).getQty());
    }

    @Test
    public void removingALineKeepsTheOthersAndEmptyingShowsStartShopping() {
        CartlistActivity cart = openCart();
        line(cart, 0, R.id.ic_del).performClick();
        Ui.idle();
        assertFalse(Ui.shows(cart, "Nova Phone 5"));
        assertTrue(Ui.shows(cart, "Java Basics"));
        // With only Java Basics left, the total is its 120.00.
        assertTrue(Ui.shows(cart, "120.00"));
        assertEquals(1, shared.getCarts(Ui.ctx()).size());
        assertEquals(1, pref.getCar());

        Ui.click(cart, "Empty cart");
        assertTrue(Ui.shows(cart, "Start shopping"));
        assertFalse(Ui.shows(cart, "Java Basics"));
        assertEquals(0, shared.getCarts(Ui.ctx()).size());
        // Emptying resets both the stored lines and the count to zero.
        assertEquals(0, pref.getCar());
    }

    @Test
    public void checkoutAsksAGuestToLogInAndTakesAUserToDelivery() {
        CartlistActivity cart = openCart();
        Ui.click(cart, "Checkout");
        // A guest is sent to Login with prev "cart"; after login, the same button opens Delivery.
        assertEquals("cart", Ui.started(cart, Login.class).getStringExtra("prev"));

        Ui.loggedIn("cart@example.com");
        Ui.click(cart, "Checkout");
        Ui.started(cart, Delivery.class);
    }
}
