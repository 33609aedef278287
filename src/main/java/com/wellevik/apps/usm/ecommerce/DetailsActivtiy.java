/*
 * Shows one product's detail screen, taking the product from a serialized "product" extra or, when
 * that is absent, looking it up by its "code" extra through ShoppingCartHelper. The toolbar arrow
 * and the hardware back key share the same routing on prev, and both finish this screen.
 * Add-to-cart and buy-now store the product through SharedPreference and raise both MainActivity's
 * static cart counter and PrefManager's cart count. The heart icon toggles wishlist membership in
 * SharedPreference and ShoppingCartHelper at once, using its view tag as the on/off state. Cart
 * and wishlist membership are decided by product name alone.
 */
package com.wellevik.apps.usm.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivtiy extends AppCompatActivity {
    TextView desc,prod,price,ratingbar,cart,buy,stock;
    ImageView fav;
    Toolbar toolbar;
    Products pd;
    SimpleDraweeView image;
    String code;
    SharedPreference sharedPreference;
    ArrayList<Products> avprod;
    String name;
    /**
     * Routing key for leaving this screen: "search" and "wish" return to those screens, and any
     * other value, including "code", opens the product list for this product's category.
     */
    String prev;
    // temp holds the line being built and sentence the finished lines of the product name
    String temp="";
    String sentence="";
    Context mContext;
    private PrefManager prefManager;
    TextView tooltitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before setContentView, because the layout inflates a
        // SimpleDraweeView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_details_activtiy);
        prev = getIntent().getStringExtra("prev");
        pd= (Products) getIntent().getSerializableExtra("product");
        // The cart and checkout lists open details by product code alone, with no prev
        if (pd == null) {
            pd = ShoppingCartHelper.getproduct(getIntent().getStringExtra("code"));
            // Setting prev here means back navigation takes the category branch for products
            // opened by code.
            prev = "code";
        }
        toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        toolbar.setNavigationIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back).color(Color.WHITE).actionBar());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as onBackPressed, so the arrow and the back key behave alike.
                if(prev.equals("search")){
                    Intent i = new Intent(DetailsActivtiy.this,SearchActivity.class);
                    startActivity(i);
                }else if(prev.equals("wish")){
                    Intent i = new Intent(DetailsActivtiy.this,WishlistActivity.class);
                    startActivity(i);
                }else {
                    Intent i = new Intent(DetailsActivtiy.this,ProductActivity.class);
                    i.putExtra("code",String.valueOf(pd.getCategory()));
                    startActivity(i);
                }
                // Finishing keeps this detail screen from staying under the screen that was just
                // opened.
                finish();
            }
        });
        mContext = this;
        prefManager = new PrefManager(this);
        image= (SimpleDraweeView) findViewById(R.id.image1);
        desc= (TextView) findViewById(R.id.description);
        fav= (ImageView) findViewById(R.id.fav);
        ratingbar= (TextView)findViewById(R.id.ratingbar);
        price= (TextView) findViewById(R.id.price);
        stock= (TextView) findViewById(R.id.stock);
        sharedPreference = new SharedPreference();
        avprod=sharedPreference.getFavorites(DetailsActivtiy.this);
        cart= (TextView) findViewById(R.id.addcart);
        buy= (TextView) findViewById(R.id.buynow);
        // Both buttons start unclickable and are only enabled below once the stock flag shows the
        // product is available.
        cart.setClickable(false);
        buy.setClickable(false);
        // This label is set before the stock check, so an out-of-stock product's cart label is
        // later replaced with "Out of Stock".
        if(checkCartItem(pd)){
            cart.setText("Already in cart");
        }
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"Buynow",Toast.LENGTH_LONG).show();
                // The product is only added when it is not already in the cart, so the counters
                // rise once per product; the cart list opens in either case.
                if (!checkCartItem(pd)) {
                    sharedPreference.addCart(DetailsActivtiy.this, pd);
                    MainActivity.notificationCountCart++;
                    prefManager.plussetCart();
                }
                Intent i =new Intent(DetailsActivtiy.this,CartlistActivity.class);
                startActivity(i);
            }
        });
        tooltitle = (TextView) findViewById(R.id.app_toolbar_title);
        prod= (TextView) findViewById(R.id.product_name);
        prod.setText(pd.getProductName());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width_px= displayMetrics.widthPixels;

        name=pd.getProductName();
        desc.setText(pd.getDescription());

        // wrap the product name word by word into lines as wide as the screen
        String[] words = name.split(" ");
        // Because temp starts empty, each first word is measured with a leading space. For
        // example, with words Red, Cotton, Shirt where " Red Cotton" fits but " Red Cotton Shirt"
        // does not, sentence becomes " Red Cotton\n" and temp becomes "Shirt". A word too wide on
        // its own still gets a line to itself.
        for (String word : words){
            if(prod.getPaint().measureText(temp + " " + word) < width_px)
                temp = temp+ " " + word;
            else {
                sentence += temp + "\n";
                temp = word;
            }
        }
        // Removes the single leading space from the first line, so the example above shows "Red
        // Cotton\nShirt".
        prod.setText((sentence + temp).replaceFirst(" ", ""));

        price.setText("Rs  "+pd.getProductPrice());
        // The stock flag is a char: 'T' means in stock, and every other value is shown as out of
        // stock.
        if(pd.getStock()=='T'){
            stock.setText("In Stock");
            cart.setClickable(true);
            buy.setClickable(true);
        }
        else{
            stock.setText("Out of Stock");
            cart.setText("Out of Stock");
            cart.setClickable(false);
            buy.setClickable(false);
        }
        // The heart's first state comes from the ShoppingCartHelper wishlist. The tag "red" or
        // "red_empty" is what the click handler reads later.
        if(checkFavoriteItem(pd)){
            fav.setImageResource(R.drawable.ic_favorite_black_18dp);
            fav.setTag("red");
        }
        else{
            fav.setImageResource(R.drawable.ic_favorite_border_black_18dp);
            fav.setTag("red_empty");
        }
        Glide.with(mContext).load(pd.getImageUrl()).placeholder(R.drawable.image_placeholder).into(image);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "red_empty" means not yet favorited, so the product is added to both stores,
                // marked with fav 1, and counted. Otherwise it is removed only if the wishlist
                // still holds it, so the counters are not lowered twice.
                if (fav.getTag().toString().equalsIgnoreCase("red_empty")){
                    sharedPreference.addFavorite(DetailsActivtiy.this,pd);
                    ShoppingCartHelper.addToWishlist(pd);
                    pd.setFav(1);
                    prefManager.plussetFav();
                    Toast.makeText(mContext,"Item added to wishlist!",Toast.LENGTH_LONG).show();
                    MainActivity.notificationCountwish++;
                    fav.setTag("red");
                    fav.setImageResource(R.drawable.ic_favorite_black_18dp);
                }
                else {
                    if(checkFavoriteItem(pd)){
                        sharedPreference.removeFavorite(DetailsActivtiy.this, pd);
                        pd.setFav(0);
                        ShoppingCartHelper.removeFromWishlist(pd);
                        prefManager.minusfav();
                        Toast.makeText(mContext, "Item removed from wishlist!", Toast.LENGTH_LONG).show();
                        MainActivity.notificationCountwish--;
                        fav.setTag("red_empty");
                        fav.setImageResource(R.drawable.ic_favorite_border_black_18dp);
                    }
                }
            }
        });
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text is the out-of-stock guard, because the stock branch above
                // writes "Out of Stock" into it.
                if(!cart.getText().equals("Out of Stock")){
                    // A missing or empty cart skips the duplicate scan and adds the product
                    // directly. Otherwise the name check below stops a second copy from being
                    // added.
                    if(sharedPreference.getCarts(DetailsActivtiy.this)==null||sharedPreference.getCarts(DetailsActivtiy.this).size()==0){
                        sharedPreference.addCart(DetailsActivtiy.this,pd);
                        MainActivity.notificationCountCart++;
                        prefManager.plussetCart();
                        cart.setText("Added to cart");
                        Toast.makeText(mContext,"Item added to cart!",Toast.LENGTH_LONG).show();
                        cart.setClickable(false);}
                    else {
                        if(checkCartItem(pd)){
                            Toast.makeText(mContext,"Cart contains this item",Toast.LENGTH_LONG).show();
                        }else{
                            sharedPreference.addCart(DetailsActivtiy.this, pd);
                            MainActivity.notificationCountCart++;
                            prefManager.plussetCart();
                            cart.setText("Added to cart");
                            Toast.makeText(mContext, "Item added to cart", Toast.LENGTH_LONG).show();
                            cart.setClickable(false);
                        }

                    }
                }
            }
        });
    }
    /**
     * Walks the ShoppingCartHelper wishlist and reports a match on equal product names. It returns
     * false when the list is null, and two different products with the same name count as the
     * same.
     */
    public boolean checkFavoriteItem(Products checkProduct)
    {
        boolean check = false;
        List<Products> favorites = ShoppingCartHelper.getWishlist();
        if(favorites != null) {
            for (Products product : favorites) {
                if (product.getProductName().equals(checkProduct.getProductName())) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }
    /**
     * Same name-based scan, but over the carts stored through SharedPreference. It relies on
     * mContext, which onCreate sets before the first call.
     */
    public boolean checkCartItem(Products checkProduct)
    {
        boolean check = false;
        List<Products> carts = sharedPreference.getCarts(mContext);
        if(carts != null) {
            for (Products product : carts) {
                if (product.getProductName().equals(checkProduct.getProductName())) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }
    @Override
    public void onBackPressed(){
        if(prev.equals("search")){
            Intent i = new Intent(DetailsActivtiy.this,SearchActivity.class);
            startActivity(i);
        }else if(prev.equals("wish")){
            Intent i = new Intent(DetailsActivtiy.this,WishlistActivity.class);
            startActivity(i);
        }else {
            Intent i = new Intent(DetailsActivtiy.this,ProductActivity.class);
            i.putExtra("code",String.valueOf(pd.getCategory()));
            startActivity(i);
        }
        finish();
    }

}
