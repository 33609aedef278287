/*
 * Persists favorites and the cart as JSON arrays of Products in the private "GIFT_APP" preferences
 * file, and a login session in a separate file named by IS_USER_LOGIN. Each list operation is a
 * full round trip: getFavorites or getCarts decode the stored array, the method changes it, and
 * saveFavorite or saveCart encode and write the entire list with apply, which returns before the
 * disk write finishes. The session methods write with commit instead. Logout clears only the
 * session file and then starts MainActivity, so cart and favorites survive it.
 */
package com.wellevik.apps.usm.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.wellevik.apps.usm.ecommerce.MainActivity;
import com.wellevik.apps.usm.model.Products;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SharedPreference {
    public static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_NAME="Name";
    public static final String KEY_PASSWORD="txtPassword";
    public static final String PREFS_NAME = "GIFT_APP";
    /**
     * Key inside GIFT_APP; PrefManager's favorites live in a different file under a different key,
     * so the two lists are independent.
     */
    public static final String FAVORITES = "Fav";
    public static final String CART = "CART";
    // This four methods are used for maintaining favorites.

    public void saveFavorite(Context context, List<Products> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonFavorites);

        editor.apply();
    }

    /**
     * Sets fav to 1 on the product before adding it, so the stored entry carries the flag; the two
     * branches differ only in creating an empty list when nothing is stored yet.
     */
    public void addFavorite(Context context, Products product) {
        List<Products> favorites = getFavorites(context);
        if (favorites == null) {
            favorites = new ArrayList<Products>();
            product.setFav(1);
            favorites.add(product);
            saveFavorite(context, favorites);
        } else {
            product.setFav(1);
            favorites.add(product);
            saveFavorite(context, favorites);
        }
    }

    /**
     * Does nothing when no list has ever been stored. The fav flag is reset on the caller's
     * object, and the stored entry is removed only if Products.equals matches it.
     */
    public void removeFavorite(Context context, Products product) {
        ArrayList<Products> favorites = getFavorites(context);
        if (favorites != null) {
            product.setFav(0);
            favorites.remove(product);


            saveFavorite(context, favorites);
        }
    }

    public ArrayList<Products> getFavorites(Context context) {
        SharedPreferences settings;
        List<Products> favorites = null;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Returns null until the key has first been written; clearFav and clearcart check for that
        // and write nothing in that case.
        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            Products[] favoriteItems = gson.fromJson(jsonFavorites,
                    Products[].class);

            List<Products> favoriteArr= Arrays.asList(favoriteItems);

            favorites = new ArrayList<Products>(favoriteArr);

            return (ArrayList<Products>) favorites;
        } else
            return (ArrayList<Products>) favorites;
    }
    // FOR CART

    public void saveCart(Context context, List<Products> cart) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonCart = gson.toJson(cart);

        editor.putString(CART, jsonCart);

        editor.apply();
    }

    /**
     * Each add stores qty 1 on the product and appends it, so adding a product already in the cart
     * makes a second entry rather than raising its quantity.
     */
    public void addCart(Context context, Products product) {
        List<Products> cart = getCarts(context);
        if (cart == null) {
            cart = new ArrayList<Products>();
            product.setQty(1);
            cart.add(product);
            saveCart(context, cart);
        } else {
            product.setQty(1);
            cart.add(product);
            saveCart(context, cart);
        }
    }

    public void removeCart(Context context, Products product) {
        ArrayList<Products> cart = getCarts(context);
        if (cart != null) {
             product.setQty(0);
            cart.remove(product);


            saveCart(context, cart);
        }
    }

    /**
     * Writes an empty JSON array only when a cart has been stored before; afterwards getCarts
     * returns an empty list rather than null.
     */
    public void clearcart(Context context) {
        ArrayList<Products> cart = getCarts(context);
        if (cart != null) {
            cart = new ArrayList<Products>();
            saveCart(context, cart);
        }
    }

    public void clearFav(Context context) {
        ArrayList<Products> favorites = getFavorites(context);
        if (favorites != null) {
            favorites = new ArrayList<Products>();
            saveFavorite(context, favorites);
        }
    }

    /**
     * Matches by product name, so every entry with that name gets the new quantity; e.g. two
     * entries with the same name both get qty. The list is saved even when nothing matched.
     */
    public void setqty(Context context, Products pro, int qty) {
        ArrayList<Products> cart = getCarts(context);
        if (cart != null) {
            for (int i = 0; i < cart.size(); i++) {
                if (cart.get(i).getProductName().equals(pro.getProductName())) {
                    cart.get(i).setQty(qty);
                }
            }
            saveCart(context, cart);
        }
    }
    /**
     * Returns 0 when there is no cart or no name match; with several matches the last one's
     * quantity wins, because the loop does not stop early.
     */
    public int getqty(Context context, Products pro) {
        ArrayList<Products> cart = getCarts(context);
        int qty=0;
        if (cart != null) {
            for (int i = 0; i < cart.size(); i++) {
                if (cart.get(i).getProductName().equals(pro.getProductName())) {
                    qty=cart.get(i).getQty();
                }
            }
        }
        return qty;
    }



    public ArrayList<Products> getCarts(Context context) {
        SharedPreferences settings;
        List<Products> cart = null;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(CART)) {
            String jsonCart = settings.getString(CART, null);
            Gson gson = new Gson();
            Products[] cartItems = gson.fromJson(jsonCart,
                    Products[].class);

            List<Products> cartArr= Arrays.asList(cartItems);

            cart = new ArrayList<Products>(cartArr);

            return (ArrayList<Products>) cart;
        } else
            return (ArrayList<Products>) cart;
    }



    /**
     * IS_USER_LOGIN serves both as the name of the session file and as the key of the logged-in
     * flag inside it.
     */
    public void createUserLoginSession(Context context,String uName,
                                       String uPassword){
        // Storing login value as TRUE
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(IS_USER_LOGIN, Context.MODE_PRIVATE);
        editor = settings.edit();


        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_NAME, uName);

        // Storing a salted hash of the password in pref, never the password itself
        editor.putString(KEY_PASSWORD, hash(uPassword));

        // commit changes
        editor.commit();
    }

    // PBKDF2 over a random salt, stored as "salt:key" in Base64
    private static String hash(String password) {
        // A fresh 16-byte salt per call means the same password yields a different string each
        // time. The 256-bit key is 32 bytes, so the result is 24 Base64 characters of salt, a
        // colon and 44 characters of key, 69 in all; null comes back if the algorithm is
        // unavailable.
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Values are null for entries never stored; the password entry holds the salt:key string
     * produced by hash, not the password.
     */
    public HashMap<String, String> getUserDetails(Context context){
        SharedPreferences pref = context.getSharedPreferences(IS_USER_LOGIN, Context.MODE_PRIVATE);
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));

        // return user
        return user;
    }
    /**
     * Clears every key in the session file with commit before starting MainActivity; the new-task
     * flag lets the start work from a non-activity context, and clear-top closes activities above
     * an existing MainActivity.
     */
    public void logoutUser(Context context){

        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(IS_USER_LOGIN, Context.MODE_PRIVATE);
        editor = settings.edit();
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

        // After logout redirect user to MainActivity
        Intent i = new Intent(context, MainActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Starting MainActivity
        context.startActivity(i);
    }

    public boolean isUserLoggedIn(Context context){
        SharedPreferences pref = context.getSharedPreferences(IS_USER_LOGIN, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or a cleared session reads as logged out.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }
}
