/*
 * One line of an order, kept as the strings it was built from: product name, quantity, price
 * (returned by getRate) and image. No value is parsed or checked.
 */
package com.wellevik.apps.usm.model;

public class OrderItems {
    private String id, proid, proname, qty, proprice, img;

    public OrderItems(String id, String proid, String proname, String qty, String proprice, String img) {
        this.id = id;
        this.proid = proid;
        this.proname = proname;
        this.qty = qty;
        this.proprice = proprice;
        this.img = img;
    }

    public String getName() {
        return proname;
    }

    public String getQty() {
        return qty;
    }

    public String getRate() {
        return proprice;
    }

    public String getImg() {
        return img;
    }
}
