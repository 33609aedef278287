/*
 * Runs the app's home screen: a toolbar, a navigation drawer with an account header, and a frame
 * that holds HomeFragment. onCreate builds the header and drawer in one of two forms, chosen by
 * whether SharedPreference reports a logged-in user. Both forms send clicks through the same
 * identifiers: 1 to 4 for drawer items, and 100, 240 and 250 for header entries. onStart and
 * onResume refresh the cart and wishlist badges and the options menu from PrefManager. onResume
 * also rebuilds the header once after a login, tracked by the static psetting flag, while
 * setProfileSetting and removeprofile swap the header between its logged-in and guest entries.
 */
package com.wellevik.apps.usm.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellevik.apps.usm.fragment.HomeFragment;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;
import com.mikepenz.crossfader.Crossfader;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.MiniDrawer;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Cart and wishlist counts that the drawer badges show when onCreate builds them; onStart and
     * onResume then overwrite those badges with PrefManager's counts.
     */
    public static int notificationCountCart = 0;
    public static int notificationCountwish = 0;
    static int mNotifCount = 0;
    /**
     * Count button inside the badge menu item's action view; onCreateOptionsMenu reassigns it each
     * time the menu is rebuilt.
     */
    static Button notifCount;
    /**
     * True once onResume has rebuilt the header for a logged-in user. It is static, so it outlives
     * this activity instance, and logout sets it back to false so the next login rebuilds the
     * header again.
     */
    static boolean psetting = false;
    SharedPreference sharedPreference;
    IProfile profile;
    PrefManager pref;
    Fragment fragment = null;
    /**
     * Guest defaults; onCreate replaces this and username with PrefManager's saved name and email
     * when a user is logged in.
     */
    String possibleEmail = "Add Account";
    String username = "Guest";
    Context mContext;
    private Crossfader crossFader;
    private AccountHeader headerResult = null;
    private Drawer result = null;
    private MiniDrawer miniResult = null;
    private MaterialMenuDrawable materialMenu;

    /**
     * One listener serves the logged-in and the guest header, as setProfileSetting and
     * removeprofile switch a header between the two sets of entries.
     */
    private final AccountHeader.OnAccountHeaderListener onAccountHeader = new AccountHeader.OnAccountHeaderListener() {
        @Override
        public boolean onProfileChanged(View view, IProfile profile, boolean current) {

            // 250 opens the address book, 240 logs the user out, 100 (the guest profile and
            // the Login entry) opens the login screen
            if (profile instanceof IDrawerItem && ((IDrawerItem) profile).getIdentifier() == 250) {
                Intent i = new Intent(MainActivity.this, AddressActivity.class);
                // The address screen and the login screen both receive prev=main in their intent
                // extras.
                i.putExtra("prev", "main");
                startActivity(i);
            } else if (profile instanceof IDrawerItem && ((IDrawerItem) profile).getIdentifier() == 240) {
                // Logout clears the stored login through SharedPreference and resets psetting so a
                // later login rebuilds the header in onResume. It then stores the guest defaults
                // in PrefManager and rebuilds the header as guest.
                pref.setReg(true);
                sharedPreference.logoutUser(MainActivity.this);
                psetting = false;
                pref.savelogindetails("Guest", "Add Account", "");
                removeprofile();
                result.removeItem(6);
            } else if (profile instanceof IDrawerItem && ((IDrawerItem) profile).getIdentifier() == 100) {
                Intent i = new Intent(mContext, Login.class);
                i.putExtra("prev", "main");
                startActivity(i);
            }
            // Returns false for every entry, so the header does not treat the event as consumed.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is set up before the layout is inflated, so any Fresco image view in the layout
        // or in HomeFragment finds it ready.
        Fresco.initialize(MainActivity.this);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This title is not visible, because onCreate later turns off the action bar's title
        // display.
        toolbar.setTitle("Home");

        pref = new PrefManager(this);
        sharedPreference = new SharedPreference();
        mContext = this;
        // On the app's start, hand the saved favourites to the wishlist that the screens read
        if (ShoppingCartHelper.getWishSize() == 0) {
            ArrayList<Products> saved = sharedPreference.getFavorites(mContext);
            if (saved != null) ShoppingCartHelper.getWishlist().addAll(saved);
        }

        setNotifCount();
        // Both branches build the same four drawer items with the same click routing. They differ
        // in the header's profile, its setting entries, and whether profile images are clickable.
        if (sharedPreference.isUserLoggedIn(mContext)) {
            username = pref.getUserName();
            possibleEmail = pref.getEmail();

            // The logged-in profile gets no identifier, so tapping it matches none of
            // onAccountHeader's branches.
            profile = new ProfileDrawerItem().withName(username).withEmail("View Profile").withIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_account_circle).actionBar().colorRes(R.color.gen_white).sizeDp(4));

            // Create the AccountHeader
            headerResult = new AccountHeaderBuilder()
                    .withTextColor(Color.WHITE)
                    .withActivity(this)
                    .withCompactStyle(false)
                    .withCurrentProfileHiddenInList(false)
                    .withProfileImagesClickable(true)
                    .withResetDrawerOnProfileListClick(false)
                    .withAlternativeProfileHeaderSwitching(true)
                    .withSelectionListEnabledForSingleProfile(false)
                    .withHeaderBackground(R.drawable.header)
                    .withSelectionListEnabledForSingleProfile(false)
                    .addProfiles(
                            profile,
                            new ProfileSettingDrawerItem().withName("Manage Address Book").withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(250),
                            new ProfileSettingDrawerItem().withName("Logout").withIcon(GoogleMaterial.Icon.gmd_power_off_setting).withIdentifier(240)
                    )
                    .withOnAccountHeaderListener(onAccountHeader)
                    .withSavedInstance(savedInstanceState)
                    .build();

            //Create the drawer
            result = new DrawerBuilder()
                    .withActivity(this)
                    .withToolbar(toolbar)
                    .withActionBarDrawerToggle(true)
                    .withHasStableIds(true)
                    .withItemAnimator(new AlphaCrossFadeAnimator())
                    .withAccountHeader(headerResult)
                    .addDrawerItems(
                            new PrimaryDrawerItem().withName(R.string.home).withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(1).withSelectable(false).withTextColor(Color.BLACK).withIconColorRes(R.color.md_black_1000),
                            new PrimaryDrawerItem().withName(R.string.cart).withIcon(GoogleMaterial.Icon.gmd_shopping_cart).withIdentifier(2).withSelectable(false).withBadge(String.valueOf(notificationCountCart)).withTextColor(Color.BLACK).withIconColorRes(R.color.md_black_1000).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.md_blue_500)),
                            new PrimaryDrawerItem().withName(R.string.order).withIcon(GoogleMaterial.Icon.gmd_shopping_basket).withTextColor(Color.BLACK).withIdentifier(3).withSelectable(false).withTextColor(Color.BLACK).withIconColorRes(R.color.md_black_1000),
                            new PrimaryDrawerItem().withName(R.string.wish).withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(4).withSelectable(false).withBadge(String.valueOf(notificationCountwish)).withTextColor(Color.BLACK).withIconColorRes(R.color.md_black_1000).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.md_blue_500))

                    )
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            Intent i;
                            if (drawerItem != null) {
                                // Identifier 1 swaps a new HomeFragment into the frame and closes
                                // the drawer; 4, 2 and 3 start the wishlist, cart and orders
                                // screens. Unknown identifiers do nothing.
                                if (drawerItem.getIdentifier() == 1) {
                                    fragment = new HomeFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                                    result.closeDrawer();
                                } else if (drawerItem.getIdentifier() == 4) {
                                    i = new Intent(MainActivity.this, WishlistActivity.class);
                                    startActivity(i);
                                } else if (drawerItem.getIdentifier() == 2) {
                                    i = new Intent(MainActivity.this, CartlistActivity.class);
                                    startActivity(i);
                                } else if (drawerItem.getIdentifier() == 3) {
                                    i = new Intent(MainActivity.this, OrdersActivity.class);
                                    startActivity(i);
                                }
                            }

                            // Returning false leaves the click unconsumed by this listener.
                            return false;
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();
        } else {
            // The guest profile shares identifier 100 with the Login item, so tapping either one
            // runs the login branch of onAccountHeader.
            profile = new ProfileDrawerItem().withName("Guest").withEmail("View Profile").withIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_plus_circle).actionBar().colorRes(R.color.gen_white).sizeDp(4)).withIdentifier(100);

            // Create the AccountHeader
            headerResult = new AccountHeaderBuilder()
                    .withTextColor(Color.WHITE)
                    .withActivity(this)
                    .withCompactStyle(false)
                    .withCurrentProfileHiddenInList(false)
                    .withProfileImagesClickable(false)
                    .withResetDrawerOnProfileListClick(false)
                    .withAlternativeProfileHeaderSwitching(true)
                    .withSelectionListEnabledForSingleProfile(false)
                    .withHeaderBackground(R.drawable.header)
                    .withSelectionListEnabledForSingleProfile(false)
                    .addProfiles(
                            profile,
                            new ProfileSettingDrawerItem().withName("Login").withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(100)
                    )
                    .withOnAccountHeaderListener(onAccountHeader)
                    .withSavedInstance(savedInstanceState)
                    .build();

            //Create the drawer
            result = new DrawerBuilder()
                    .withActivity(this)
                    .withToolbar(toolbar)
                    .withActionBarDrawerToggle(true)
                    .withHasStableIds(true)
                    .withItemAnimator(new AlphaCrossFadeAnimator())
                    .withAccountHeader(headerResult)
                    .addDrawerItems(
                            new PrimaryDrawerItem().withName(R.string.home).withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(1).withSelectable(false).withTextColor(Color.BLACK).withIconColorRes(R.color.md_black_1000),
                            new PrimaryDrawerItem().withName(R.string.cart).withIcon(GoogleMaterial.Icon.gmd_shopping_cart).withIdentifier(2).withSelectable(false).withBadge(String.valueOf(notificationCountCart)).withTextColor(Color.BLACK).withIconColorRes(R.color.md_black_1000).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.md_blue_500)),
                            new PrimaryDrawerItem().withName(R.string.order).withIcon(GoogleMaterial.Icon.gmd_shopping_basket).withTextColor(Color.BLACK).withIdentifier(3).withSelectable(false).withTextColor(Color.BLACK).withIconColorRes(R.color.md_black_1000),
                            new PrimaryDrawerItem().withName(R.string.wish).withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(4).withSelectable(false).withBadge(String.valueOf(notificationCountwish)).withTextColor(Color.BLACK).withIconColorRes(R.color.md_black_1000).withBadgeStyle(new BadgeStyle().withTextColor(Color.WHITE).withColorRes(R.color.md_blue_500))

                    )
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            Intent i;
                            if (drawerItem != null) {
                                // Same identifier routing as the logged-in drawer above.
                                if (drawerItem.getIdentifier() == 1) {
                                    fragment = new HomeFragment();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                                    result.closeDrawer();
                                } else if (drawerItem.getIdentifier() == 4) {
                                    i = new Intent(MainActivity.this, WishlistActivity.class);
                                    startActivity(i);
                                } else if (drawerItem.getIdentifier() == 2) {
                                    i = new Intent(MainActivity.this, CartlistActivity.class);
                                    startActivity(i);
                                } else if (drawerItem.getIdentifier() == 3) {
                                    i = new Intent(MainActivity.this, OrdersActivity.class);
                                    startActivity(i);
                                }
                            }

                            return false;
                        }
                    })
                    .withSavedInstance(savedInstanceState)
                    .build();
        }

        // Hiding the title here makes the earlier setTitle invisible. The material menu icon then
        // replaces the navigation icon that the drawer toggle set.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);

        toolbar.setNavigationIcon(materialMenu);

        // HomeFragment is placed on every onCreate, including recreation from a saved state,
        // replacing whatever fragment the frame held.
        fragment = new HomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

        // On recreation, the selection and the active profile come back through withSavedInstance
        // instead.
        if (savedInstanceState == null) {
            // set the selection to the item with the identifier 1
            result.setSelection(1, false);

            // set the active profile
            headerResult.setActiveProfile(profile);
        }

        // These badges show the static counters only until onStart, which runs next and replaces
        // them with PrefManager's counts.
        result.updateBadge(2, new StringHolder(String.valueOf(notificationCountCart)));
        result.updateBadge(4, new StringHolder(String.valueOf(notificationCountwish)));

        //toolbar navigation icon toggles the drawer
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon's click listener is replaced here, so opening and closing
                // the drawer is done by hand. The null checks cover a drawer that was never built.
                if (result != null && result.isDrawerOpen()) {
                    result.closeDrawer();
                } else if (result != null) {
                    result.openDrawer();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        Bundle st = result.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        super.onSaveInstanceState(headerResult.saveInstanceState(st));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then undoes an active crossfade. Otherwise it sends
        // the user to the launcher's home screen instead of finishing, so this activity stays in
        // its task.
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else if (crossFader != null && crossFader.isCrossFaded()) {
            crossFader.crossFade();
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    /**
     * Copies the static cart count into mNotifCount, then invalidates the options menu so
     * onCreateOptionsMenu runs again and reloads the count button from PrefManager.
     */
    private void setNotifCount() {
        mNotifCount = notificationCountCart;
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats onStart's refresh, so the menu count and badges pick up cart and wishlist
        // changes made on other screens.
        invalidateOptionsMenu();
        result.updateBadge(2, new StringHolder(String.valueOf(pref.getCar())));
        result.updateBadge(4, new StringHolder(String.valueOf(pref.getFav())));
        // The logged-in rebuild runs once per login. After a return from the login screen the flag
        // is still false, so the guest header is replaced; later resumes skip this until logout
        // resets psetting.
        if (sharedPreference.isUserLoggedIn(MainActivity.this) && !psetting) {
            psetting = true;
            setProfileSetting();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the menu and both badges from PrefManager before the first onResume and on
        // every return to the foreground.
        invalidateOptionsMenu();
        result.updateBadge(2, new StringHolder(String.valueOf(pref.getCar())));
        result.updateBadge(4, new StringHolder(String.valueOf(pref.getFav())));
    }

    public void setProfileSetting() {
        // clear empties the header's profiles, and then the profile field is removed as well. The
        // local declared next shadows that field, so the field keeps the profile built in
        // onCreate, and later calls of this method or removeprofile remove that same object.
        headerResult.clear();
        headerResult.removeProfile(profile);
        // Built from PrefManager's current user name, so a login made on another screen shows up
        // here.
        IProfile profile = new ProfileDrawerItem().withName(pref.getUserName()).withEmail("View Profile").withIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_account_circle).actionBar().colorRes(R.color.gen_white).sizeDp(4));
        headerResult.addProfiles(
                profile,
                new ProfileSettingDrawerItem().withName("Manage Address Book").withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(250),
                new ProfileSettingDrawerItem().withName("Logout").withIcon(GoogleMaterial.Icon.gmd_power_off_setting).withIdentifier(240)
        );

        // The new profile is both refreshed and made active so the header shows it at once.
        headerResult.updateProfile(profile);
        headerResult.setActiveProfile(profile);
    }

    public void removeprofile() {
        headerResult.clear();
        headerResult.removeProfile(profile);
        // This guest profile carries no identifier, unlike the one built in onCreate. After a
        // logout, only the Login entry (identifier 100) opens the login screen.
        IProfile profile = new ProfileDrawerItem().withName("Guest").withEmail("View Profile").withIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_plus_circle).actionBar().colorRes(R.color.gen_white).sizeDp(4));

        headerResult.addProfiles(
                profile,
                new ProfileSettingDrawerItem().withName("Login").withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(100)
        );

        headerResult.updateProfile(profile);
        headerResult.setActiveProfile(profile);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        super.onCreateOptionsMenu(menu);
        // Clearing drops anything super or an earlier inflate put in the menu, so repeated
        // invalidateOptionsMenu calls do not stack duplicate items.
        menu.clear();
        inflater.inflate(R.menu.main, menu);

        final MenuItem item1 = menu.findItem(R.id.badge);
        // The badge item gets a custom action view whose button shows PrefManager's cart count.
        // The button is kept in the static notifCount.
        MenuItemCompat.setActionView(item1, R.layout.feed_update);
        notifCount = (Button) MenuItemCompat.getActionView(item1).findViewById(R.id.notif_count);
        notifCount.setText(String.valueOf(pref.getCar()));
        MenuItem item = menu.findItem(R.id.action_search);
        item.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_search).color(Color.WHITE).actionBar());

        MenuItem cart = menu.findItem(R.id.cart);
        cart.setIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_shopping_cart).color(Color.WHITE).actionBar());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        // The cart icon and the badge item both open the cart list. The toolbar's home button goes
        // through onBackPressed, so it follows the same drawer, crossfade and home-screen order.
        switch (item.getItemId()) {
            case R.id.cart:
                i = new Intent(this, CartlistActivity.class);
                startActivity(i);
                return true;
            case R.id.action_search:
                i = new Intent(this, SearchActivity.class);
                startActivity(i);
                return true;
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.menu_1:
                crossFader.crossFade();
                return true;
            case R.id.badge:
                i = new Intent(this, CartlistActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
