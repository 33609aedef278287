/*
 * Holds the product catalogue, a cart and a wishlist in static in-memory lists, so every instance
 * and every static caller share the same three lists for the life of the process, and nothing is
 * persisted. Lookups scan the catalogue by product code or the wishlist by product name.
 */
package com.wellevik.apps.usm.utils;

import android.content.Context;

import com.wellevik.apps.usm.model.Products;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartHelper {
    public static int prod = 0;

    /**
     * Static even though its accessors are instance methods, so a newly created ShoppingCartHelper
     * sees the existing cart.
     */
    private static ArrayList<Products> cart = new ArrayList<Products>();
    // Static ArrayList to hold the ArrayList for wishlist
    private static ArrayList<Products> wishlist = new ArrayList<Products>();
    private static ArrayList<Products> products = new ArrayList<>();

    private static Context context = null;

    public static ArrayList<Products> getProducts() {
        return products;
    }

    public static void setProducts(ArrayList<Products> products) {
        ShoppingCartHelper.products = products;
    }
    /**
     * Returns the last catalogue entry whose code equals pcode, or null when none matches.
     */
    public static Products getproduct(String pcode) {
        Products pd=null;
        if(products!=null)
            for(int i=0;i<products.size();i++) {
                if (products.get(i).getProcode().equals(pcode)) {
                    pd= products.get(i);
                }
            }

        return pd;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the catalogue.
     */
    public static Products getitem(int position) {
        return products.get(position);
    }

     public static void addToWishlist(Products pd) {
        wishlist.add(pd);
     }
    public void putproducts(ArrayList<Products> prod) {
        products=prod;
    }
    /**
     * Checks membership by name but removes by Products.equals, so a name match with no equal
     * element leaves the list unchanged.
     */
    public static void removeFromWishlist(Products pd) {
         if(checkFavoriteItem(pd))
        wishlist.remove(pd);
    }
    public static Products getWishlistItem(int position) {
        return wishlist.get(position);
    }
    public int getCartSize() {
        return cart.size();
    }
    public static int getWishSize() {
        return wishlist.size();
    }
    public void clearcart() {
        cart.clear();
    }


    /**
     * Returns the live list, so changes made by callers alter the shared wishlist.
     */
    public static ArrayList<Products> getWishlist() {
        return wishlist;
    }

    // Methods used for working on products in Shopping cart
    public void addToCart(Products pd) {
        cart.add(pd);
    }

    public void removeFromCart(int position) {
        cart.remove(position);
    }

    public ArrayList<Products> getCart() {
        return cart;
    }
    public static boolean checkFavoriteItem(Products product) {
        boolean check = false;
        List<Products> favorites = getWishlist();
        if (favorites != null) {
            for (Products item : favorites) {
                if (item.getProductName().equals(product.getProductName())) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }



}
