/*
 * Tests the product details screen opened for a product code. It covers the add-to-cart and
 * buy-now buttons, the out-of-stock case and the wishlist heart. After each action the tests check
 * that the cart or favourites counter in PrefManager and the list stored through SharedPreference
 * stay in step. The last test reaches details from a cart line and checks where the back button
 * leads. details is static and also used by WishlistTest.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Product details, add to cart, buy now, the wishlist heart. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    SharedPreference shared = new SharedPreference();
    PrefManager pref;

    @Before
    public void setUp() {
        Ui.reset();
        Ui.launch();
        // Built after the launch, against the application context that all screens share.
        pref = new PrefManager(Ui.ctx());
    }

    /**
     * Passes the product itself in the intent, with prev "product".
     */
    static DetailsActivtiy details(String code) {
        Intent i = new Intent(Ui.ctx(), DetailsActivtiy.class);
        i.putExtra("product", ShoppingCartHelper.getproduct(code));
        i.putExtra("prev", "product");
        return Ui.start(DetailsActivtiy.class, i);
    }

    @Test
    public void addToCartOnceThenSaysItIsThere() {
        DetailsActivtiy details = details("P201");
        assertTrue(Ui.shows(details, "Java Basics"));
        assertTrue(Ui.shows(details, "In Stock"));
        Ui.click(details, "Add to cart");
        assertTrue(Ui.shows(details, "Added to cart"));
        assertEquals(1, pref.getCar());
        assertEquals(1, shared.getCarts(Ui.ctx()).size());

        // A second details screen for the same product sees the stored cart and offers "Already in
        // cart" instead of adding again.
        DetailsActivtiy again = details("P201");
        Ui.click(again, "Already in cart");
        assertEquals("Cart contains this item", ShadowToast.getTextOfLatestToast());
        // Tapping it only shows a toast: the counter and the stored list both stay at 1.
        assertEquals(1, pref.getCar());
        assertEquals(1, shared.getCarts(Ui.ctx()).size());
    }

    @Test
    public void outOfStockCannotBeAdded() {
        DetailsActivtiy details = details("P202");
        assertTrue(Ui.shows(details, "Out of Stock"));
        // Clicked by id, not by its text; nothing may be stored afterwards.
        details.findViewById(R.id.addcart).performClick();
        assertEquals(0, pref.getCar());
        // With nothing ever added, getCarts returns null rather than an empty list.
        assertNull(shared.getCarts(Ui.ctx()));
    }

    @Test
    public void buyNowAddsAndOpensTheCart() {
        DetailsActivtiy details = details("P101");
        Ui.click(details, "Buy now");
        CartlistActivity cart = Ui.next(details, CartlistActivity.class);
        assertTrue(Ui.shows(cart, "Nova Phone 5"));
        // Buy now stores the product and bumps the counter just as Add to cart does.
        assertEquals(1, pref.getCar());
    }

    @Test
    public void heartAddsToAndRemovesFromTheWishlist() {
        DetailsActivtiy details = details("P103");
        ImageView fav = details.findViewById(R.id.fav);
        // The heart's drawable is checked by the resource it was created from: a border icon when
        // not a favourite, a filled one when it is.
        assertEquals(R.drawable.ic_favorite_border_black_18dp, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertEquals(R.drawable.ic_favorite_black_18dp, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(1, pref.getFav());
        assertEquals(1, shared.getFavorites(Ui.ctx()).size());

        fav.performClick();
        assertEquals(R.drawable.ic_favorite_border_black_18dp, shadowOf(fav.getDrawable()).getCreatedFromResId());
        // A second tap undoes the first: counter and stored list go from 1 back to 0.
        assertEquals(0, pref.getFav());
        assertEquals(0, shared.getFavorites(Ui.ctx()).size());
    }

    @Test
    public void cartLineImageOpensDetailsByCode() {
        Products book = ShoppingCartHelper.getproduct("P203");
        // The product is stored directly, with the counter bumped to match, as fillCart in
        // CheckoutTest does.
        shared.addCart(Ui.ctx(), book);
        pref.plussetCart();
        CartlistActivity cart = Ui.start(CartlistActivity.class, new Intent(Ui.ctx(), CartlistActivity.class));
        Ui.click(cart, R.id.cartlist);
        DetailsActivtiy details = Ui.next(cart, DetailsActivtiy.class);
        assertTrue(Ui.shows(details, "Data Structures Made Easy"));
        assertTrue(Ui.shows(details, "Already in cart"));
        details.onBackPressed();
        // Back from details reached this way opens ProductActivity for the product's category,
        // "books" for this book.
        assertEquals("books", Ui.started(details, ProductActivity.class).getStringExtra("code"));
    }
}
