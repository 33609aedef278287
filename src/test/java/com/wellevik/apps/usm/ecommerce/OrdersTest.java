/*
 * Tests the orders screen for a new logged-in user, opened from the drawer. One test checks the
 * empty layout. The other places an order through CheckoutTest's helpers and checks its total,
 * product names and date, opens its lines, then cancels it until the list is empty again.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** A user's orders from the server; cancel one; open its lines. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * A new user per instance, so orders that other tests placed on the server never appear here.
     */
    String user = "o" + Ui.unique() + "@example.com";
    MainActivity main;

    @Before
    public void setUp() {
        Ui.reset();
        main = Ui.launch();
        Ui.loggedIn(user);
    }

    OrdersActivity openOrders() {
        Ui.openDrawer(main);
        Ui.click(main, "Orders");
        OrdersActivity orders = Ui.next(main, OrdersActivity.class);
        // AddressTest.answered() runs after the screen opens and before it is returned.
        AddressTest.answered();
        return orders;
    }

    @Test
    public void noOrdersShowsTheEmptyLayout() {
        assertTrue(Ui.shows(openOrders(), "No orders yet"));
    }

    @Test
    public void listsOpensLinesAndCancels() {
        CheckoutTest.fillCart();
        AddressTest.save("delivery", "0", "Ann Lee", Delivery.class);
        Delivery delivery = CheckoutTest.checkout();
        // Two of the book: its line is 2 × 120 = 240 and the order total is 15999 + 240 =
        // 16239.00.
        CheckoutTest.choose(delivery, 1, 2);
        CheckoutTest.order(delivery);
        // The cart empties only after the order goes through, so this wait keeps the orders screen
        // from opening too early.
        Ui.waitUntil(() -> new com.wellevik.apps.usm.prefs.SharedPreference().getCarts(Ui.ctx()).isEmpty());

        OrdersActivity orders = openOrders();
        // Today's date in the form "dd , MMM yyyy", so the order must show the day it was placed.
        String today = new SimpleDateFormat("dd").format(new Date()) + " , " + new SimpleDateFormat("MMM yyyy").format(new Date());
        List<String> shown = Ui.texts(orders);
        assertTrue(shown.toString(), shown.containsAll(List.of("₹ 16239.00", "Nova Phone 5, Java Basics", today)));
        // The order id is the only shown text expected to start with "OD".
        String id = shown.stream().filter(t -> t.startsWith("OD")).findFirst().get();

        RecyclerView list = orders.findViewById(R.id.orders);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderProducts lines = Ui.next(orders, OrderProducts.class);
        // The intent carries the id without its "OD" prefix.
        assertEquals(id, "OD" + lines.getIntent().getStringExtra("id"));
        Ui.waitUntil(() -> Ui.shows(lines, "Java Basics"));
        // Each line shows its quantity and line total: x1 at 15999.00 and x2 at 2 × 120 = 240.00.
        assertTrue(Ui.texts(lines).containsAll(List.of("Nova Phone 5", "x1", "Rs.15999.00", "x2", "Rs.240.00")));

        Ui.click(orders, "Cancel order");
        Ui.waitUntil(() -> "Order Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly started orders screen asks the server again and finds no orders left.
        assertTrue(Ui.shows(Ui.start(OrdersActivity.class, new Intent(Ui.ctx(), OrdersActivity.class)), "No orders yet"));
    }
}
