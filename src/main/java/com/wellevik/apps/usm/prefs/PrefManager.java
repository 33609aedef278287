/*
 * Keeps small pieces of app state in the private "MyPreference" preferences file: cart and
 * favorite counters, a registration name, email and flag, a first-launch flag, and a favorites
 * list stored as one JSON string. The constructor opens the file and one editor that every setter
 * reuses, and each setter ends with commit, which writes synchronously before returning. The
 * counters are read-modify-write, so the add, subtract and clear methods for each count act on the
 * same key that its getter reads.
 */
package com.wellevik.apps.usm.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.wellevik.apps.usm.model.Products;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefManager {
    Context _context;
    SharedPreferences pref;
    /**
     * Created once in the constructor and shared by all setters, so any put not yet committed goes
     * out with the next commit from any setter.
     */
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "MyPreference";
    private static final String cart = "CART";
    private static final String fav = "FAV";
    private static final String IS_REG= "REG";
    public static int car = 0;
    public static final String FAVORITES = "Product_Favorite"; // fav
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }
    /**
     * Reads the stored count, 0 when absent, adds one and commits; e.g. 2 becomes 3.
     */
    public void plussetCart() {
        int count =pref.getInt(cart,0);
        count+=1;
        editor.putInt(cart,count);
        editor.commit();

    }
    /**
     * The count is not clamped, so calling this at 0 stores -1.
     */
    public void minuscart() {
        int count = pref.getInt(cart,0);
        count-=1;
        editor.putInt(cart,count);
        editor.commit();
    }

    public void clrcart() {
        editor.putInt(cart,0);
        editor.commit();
    }
    public int getCar() {
        return pref.getInt(cart,0);
    }

    public void plussetFav() {
        int count =pref.getInt(fav,0);
        count+=1;
        editor.putInt(fav,count);
        editor.commit();

    }
    public void minusfav() {
        int count = pref.getInt(fav,0);
        count-=1;
        editor.putInt(fav,count);
        editor.commit();
    }

    public void clrfav() {
        editor.putInt(fav,0);
        editor.commit();
    }
    public int getFav() {
        return pref.getInt(fav,0);
    }
///////////////registration details
    public void savelogindetails(String name, String email, String ph){
        // Each registration setter also writes the REG flag as false, which is what isReg then
        // reports; isReg yields true only while that key has never been written.
        editor.putBoolean(IS_REG,false);
        editor.putString("Name",name);
        editor.putString("Email",email);
        editor.putString("Phone",ph);
        editor.commit();

    }
    public void setuser(String name){
        editor.putBoolean(IS_REG,false);
        editor.putString("Name",name);
        editor.commit();

    }
    public void setemail(String name){
        editor.putBoolean(IS_REG,false);
        editor.putString("Email",name);
        editor.commit();

    }
    public String getUserName(){
      // Falls back to "Guest" when no name is stored; trim also strips surrounding spaces from
      // stored names.
      return pref.getString("Name", "Guest").trim();
    }
    public String getEmail(){
        return pref.getString("Email","Add Account");
    }
    public boolean isReg() {
        return pref.getBoolean(IS_REG, true);
    }

    public void setReg(boolean isFirstTime) {
        editor.putBoolean(IS_REG, isFirstTime);
        editor.commit();
    }

///////////////Intro
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }


////////////fav
    public  void saveFavorites(Context context, List<Products> favorites) {
        // Serializes the whole list into one JSON string under FAVORITES, replacing whatever list
        // was stored before.
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString(FAVORITES, jsonFavorites);
        editor.commit();
    }

    /**
     * Loads the list, starts an empty one when none is stored, appends the product and saves the
     * full list back, so adding the same product twice stores it twice.
     */
    public  void addFavorite(Context context, Products product) {
        List<Products> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<Products>();
        favorites.add(product);
        saveFavorites(context, favorites);
    }

    public  void removeFavorite(Context context, Products product) {
        List<Products> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<Products>();
        // List.remove(Object) drops only the first element that Products.equals matches; with no
        // match the unchanged list is still saved.
        favorites.remove(product);
        saveFavorites(context, favorites);
    }

    public ArrayList<Products> getFavorites(Context context) {
        List<Products> favorites = null;
        // Returns null, not an empty list, while the key has never been written; otherwise the
        // JSON array is copied into a new ArrayList, since the fixed-size list from Arrays.asList
        // could not grow.
        if (pref.contains(FAVORITES)) {
            String jsonFavorites = pref.getString(FAVORITES, null);
            Gson gson = new Gson();
            Products[] favoriteItems = gson.fromJson(jsonFavorites,
                    Products[].class);
            List<Products> favoriteArr= Arrays.asList(favoriteItems);
            favorites = new ArrayList<Products>(favoriteArr);
            return (ArrayList) favorites;
        } else
            return (ArrayList) favorites;
    }

}
