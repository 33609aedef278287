/*
 * Tests the checkout screen reached from the cart: line prices, quantity spinners, removing a
 * line, the running total and placing an order. Each test logs in a new user and stores two
 * products in the cart before opening the cart and tapping Checkout. The static helpers are reused
 * by OrdersTest. fillCart must run before checkout, and order or placeOrder must run after it.
 * Placing an order confirms a dialog. If the user has a saved address, a Select Address dialog
 * follows and then the confirmation page. Without one, the address book opens.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Checkout lines, quantities and total; placing the order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * Reads back the cart lines and quantities that the screens store in preferences.
     */
    SharedPreference shared = new SharedPreference();
    /**
     * A new address for each instance, so orders and addresses another test left on the server are
     * never listed for this user.
     */
    String user = "c" + Ui.unique() + "@example.com";

    @Before
    public void setUp() {
        // The session and cart are written to preferences after the launch; each test then opens
        // the cart screen itself, which reads them.
        Ui.reset();
        Ui.launch();
        Ui.loggedIn(user);
        fillCart();
    }

    /**
     * Stores two products and bumps the cart counter once per product, so the counter (2) matches
     * the two stored lines.
     */
    static void fillCart() {
        for (String code : new String[] {"P101", "P201"}) {
            new SharedPreference().addCart(Ui.ctx(), ShoppingCartHelper.getproduct(code));
            new PrefManager(Ui.ctx()).plussetCart();
        }
    }

    /**
     * Ui.next fails unless the screen the cart started is Delivery.
     */
    static Delivery checkout() {
        CartlistActivity cart = Ui.start(CartlistActivity.class, new Intent(Ui.ctx(), CartlistActivity.class));
        Ui.click(cart, "Checkout");
        return Ui.next(cart, Delivery.class);
    }

    static View line(Delivery delivery, int position, int id) {
        // getChildAt counts only the rows laid out in the list, so position is the row index as
        // shown, starting at 0.
        return ((ListView) delivery.findViewById(R.id.selectView)).getChildAt(position).findViewById(id);
    }

    /**
     * The test relies on spinner position n showing quantity n; after removal, position 3 reads
     * back as "3".
     */
    static void choose(Delivery delivery, int position, int qty) {
        ((Spinner) line(delivery, position, R.id.spinner)).setSelection(qty);
        // The line's count is not read at once but polled until it shows, for example, "x3".
        Ui.waitUntil(() -> Ui.shows(delivery, "x" + qty));
    }

    /**
     * What the confirmed dialog leads to depends on whether the user has a saved address, so the
     * callers wait for different screens.
     */
    static void placeOrder(Delivery delivery) {
        Ui.click(delivery, "Place order");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Waits for the user's addresses and picks the first. */
    static MaterialDialog addresses() {
        // Polls until the latest dialog is the address list, because it only appears once the
        // user's addresses come back.
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals("Select Address"));
        MaterialDialog select = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Picks the row matching the address the order tests save through AddressTest.save before
        // checkout.
        Ui.click(select.getWindow().getDecorView(), "Ann Lee, 12, MG Road, Pune,MH.411001, 9876543210");
        return select;
    }

    /** Places the order to the user's first address and returns the confirmation page. */
    static ConfirmationPage order(Delivery delivery) {
        // The dialog returned by addresses() is confirmed, and then a started screen is awaited
        // before Ui.next opens it as ConfirmationPage.
        placeOrder(delivery);
        addresses().getActionButton(DialogAction.POSITIVE).performClick();
        Ui.waitUntil(() -> shadowOf(delivery).peekNextStartedActivity() != null);
        return Ui.next(delivery, ConfirmationPage.class);
    }

    @Test
    public void linesQuantityTotalAndRemoval() {
        Delivery delivery = checkout();
        // The grand total is 15999 + 120 = Rs.16119.00 for one of each product.
        assertTrue(Ui.texts(delivery).containsAll(List.of("Nova Phone 5", "Rs.15999", "Rs.15999.00", "x1", "Java Basics", "Rs.120.00", "Rs.16119.00")));
        // Setting the second line to 3 gives 3 × 120 = Rs.360.00 and a total of 15999 + 360 =
        // Rs.16359.00.
        choose(delivery, 1, 3);
        assertTrue(Ui.texts(delivery).containsAll(List.of("Rs.360.00", "Rs.16359.00")));
        // The new quantity is also stored, not only shown.
        assertEquals(3, shared.getqty(Ui.ctx(), ShoppingCartHelper.getproduct("P201")));

        line(delivery, 0, R.id.cls).performClick();
        // Lets the list rebuild after the close button removes the first line.
        Ui.idle();
        assertFalse(Ui.shows(delivery, "Nova Phone 5"));
        assertTrue(Ui.texts(delivery).containsAll(List.of("Java Basics", "Rs.360.00")));
        // The remaining line moves up to position 0 and keeps the quantity 3 chosen before the
        // removal.
        assertEquals("3", ((Spinner) line(delivery, 0, R.id.spinner)).getSelectedItem());
        assertEquals(1, shared.getCarts(Ui.ctx()).size());
    }

    @Test
    public void withoutAnAddressTheAddressBookOpens() {
        Delivery delivery = checkout();
        // This user has no saved address, so confirming opens AddressActivity with prev set to
        // "delivery" instead of the address dialog.
        placeOrder(delivery);
        Ui.waitUntil(() -> shadowOf(delivery).peekNextStartedActivity() != null);
        assertEquals("delivery", Ui.started(delivery, AddressActivity.class).getStringExtra("prev"));
    }

    @Test
    public void orderGoesToTheChosenAddressClearsTheCartAndConfirms() {
        // Saves one address for the user first, so the Select Address dialog has a row to pick.
        AddressTest.save("delivery", "0", "Ann Lee", Delivery.class);
        Delivery delivery = checkout();
        // Two of the book make 240, so the order total later expected is 15999 + 240 = 16239.00.
        choose(delivery, 1, 2);
        // An order that cannot reach the server confirms nothing and keeps the cart; the next try sends each line once
        placeOrder(delivery);
        MaterialDialog select = addresses();
        Ui.offline(() -> {
            select.getActionButton(DialogAction.POSITIVE).performClick();
            Ui.waitUntil(() -> Ui.shows(delivery, "Order not placed"));
        });
        // A failed order must start no screen and leave both stored lines in place.
        assertNull(shadowOf(delivery).peekNextStartedActivity());
        assertEquals(2, shared.getCarts(Ui.ctx()).size());
        ConfirmationPage page = order(delivery);
        // The cart is cleared after the confirmation page opens, so the test polls instead of
        // checking at once.
        Ui.waitUntil(() -> shared.getCarts(Ui.ctx()).isEmpty());
        assertEquals(0, new PrefManager(Ui.ctx()).getCar());
        Ui.click(page, "Order placed. Continue shopping");
        Ui.started(page, MainActivity.class);

        OrdersActivity orders = Ui.start(OrdersActivity.class, new Intent(Ui.ctx(), OrdersActivity.class));
        Ui.waitUntil(() -> Ui.shows(orders, "Nova Phone 5, Java Basics"));
        // The orders list joins the product names with ", " and shows the total with a rupee sign.
        assertTrue(Ui.shows(orders, "₹ 16239.00"));
    }
}
