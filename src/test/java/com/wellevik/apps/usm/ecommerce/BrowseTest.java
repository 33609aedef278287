/*
 * Walks from the home screen into a category and into search, checking which product names each
 * list shows. It also checks that back from the details screen returns to the list it came from.
 * The product names and prices come from the catalogue the home screen loads.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A category card lists its products, search lists matching names; both open details. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Before
    public void setUp() {
        Ui.reset();
    }

    @Test
    public void categoryCardListsItsProductsAndOpensDetails() {
        MainActivity main = Ui.launch();
        Ui.click(main, "Mobiles");
        ProductActivity products = Ui.next(main, ProductActivity.class);
        List<String> shown = Ui.texts(products);
        // The shown texts are the failure message, so a mismatch prints what was listed.
        assertTrue(shown.toString(), shown.containsAll(List.of("Nova Phone 5", "Zen Phone Mini", "Pixelite X2")));
        assertFalse(shown.contains("Java Basics"));

        Ui.click(products, "Zen Phone Mini");
        DetailsActivtiy details = Ui.next(products, DetailsActivtiy.class);
        assertTrue(Ui.shows(details, "Zen Phone Mini"));
        // The price is shown with two spaces after Rs.
        assertTrue(Ui.shows(details, "Rs  9999"));

        details.onBackPressed();
        assertTrue(details.isFinishing());
        // Back finishes the details screen and starts a new product list rather than just closing.
        ProductActivity back = Ui.next(details, ProductActivity.class);
        assertTrue(Ui.shows(back, "Pixelite X2"));
        assertFalse(Ui.shows(back, "Java Basics"));
    }

    @Test
    public void searchListsMatchingNamesAndBackReturnsToSearch() {
        MainActivity main = Ui.launch();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = Ui.next(main, SearchActivity.class);
        Ui.type(search, R.id.search, "phone");
        Ui.idle();
        List<String> shown = Ui.texts(search);
        assertTrue(shown.toString(), shown.containsAll(List.of("Nova Phone 5", "Zen Phone Mini")));
        // "phone" matches Phone in two names regardless of case, but not Pixelite X2.
        assertFalse(shown.contains("Pixelite X2"));

        Ui.click(search, "Nova Phone 5");
        DetailsActivtiy details = Ui.next(search, DetailsActivtiy.class);
        assertTrue(Ui.shows(details, "Nova Phone 5"));
        details.onBackPressed();
        Ui.next(details, SearchActivity.class);
        // The details screen was opened with prev set to "search".
        assertEquals("search", details.getIntent().getStringExtra("prev"));
    }
}
