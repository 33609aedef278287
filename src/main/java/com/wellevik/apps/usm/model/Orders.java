/*
 * One order's summary as four strings (amount, items, id and date), stored unchanged and read back
 * through the getOrder accessors.
 */
package com.wellevik.apps.usm.model;

public class Orders {
    private String amt, items, id, date;

    public Orders(String amt, String items, String id, String date) {
        this.amt = amt;
        this.items = items;
        this.id = id;
        this.date = date;
    }

    public String getOrderamt() {
        return amt;
    }

    public String getOrderitem() {
        return items;
    }

    public String getOrderid() {
        return id;
    }

    public String getOrderdate() {
        return date;
    }
}
