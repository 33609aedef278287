/*
 * A catalogue product built from the server's fields, whose identity is set by its product code.
 * It is Serializable so it can travel in an intent extra, as ProductActivity sends it to the
 * details screen. Quantity and favourite are mutable; everything else is fixed.
 */
package com.wellevik.apps.usm.model;

import java.io.Serializable;

public class Products implements Serializable {
    private String procode, name, price, mrp, category, description, imageUrl;
    /**
     * The first character of the server's stock text.
     */
    private char stock;
    private int qty, fav;

    public Products(String procode, String name, String price, String mrp, String category, char stock, String description) {
        this.procode = procode;
        this.name = name;
        this.price = price;
        this.mrp = mrp;
        this.category = category;
        this.stock = stock;
        this.description = description;
        // Derived from the code alone, so product P101 gets the image URL ending in id=P101.
        this.imageUrl = "https://admin.shop.example/app/img/products.mk?id=" + procode;
    }

    public String getProcode() {
        return procode;
    }

    public String getProductName() {
        return name;
    }

    public String getProductPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return mrp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public char getStock() {
        return stock;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    // Products read back from storage are other objects: the product code tells them apart
    @Override
    public boolean equals(Object o) {
        return o instanceof Products && procode.equals(((Products) o).procode);
    }

    @Override
    public int hashCode() {
        // Hashed on the code to agree with equals, so sets and maps treat copies of one product as
        // the same key.
        return procode.hashCode();
    }
}
