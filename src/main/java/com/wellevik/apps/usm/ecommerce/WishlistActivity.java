/*
 * Lists the products in the wishlist and lets the user remove one item or clear them all. onCreate
 * reads the favorite count from PrefManager, picks the visible layout through setwishlayout and
 * hands ShoppingCartHelper's list to the inner adapter. The wishlist state is kept in several
 * places that the remove and clear actions update together: the PrefManager count, the
 * SharedPreference favorites, ShoppingCartHelper's list and MainActivity.notificationCountwish.
 * The layout choice follows the PrefManager count, not the list size. Because the adapter is an
 * inner class, it uses the activity's mContext, sharedPreference, pre and adapter fields directly.
 */
package com.wellevik.apps.usm.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WishlistActivity extends AppCompatActivity {

    /**
     * Static so the inner adapter and its listeners can reach it; set to the current activity in
     * onCreate.
     */
    private static Context mContext;
    SharedPreference sharedPreference;
    PrefManager pre;
    ArrayList<Products> favorites;
    /**
     * Favorite count from PrefManager; setwishlayout reads it again on each call.
     */
    int fav;
    Toolbar tool;
    Button clear;
    SimpleStringRecyclerViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before any of its views are inflated, so this call comes
        // before setContentView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_wishlist);
        mContext = this;
        pre = new PrefManager(mContext);
        fav = pre.getFav();
        // Runs before the toolbar and list are set up, since it needs only the inflated layout and
        // pre.
        setwishlayout();
        clear=(Button) findViewById(R.id.clear);
        tool = (Toolbar) findViewById(R.id.toolbar);
        tool.setTitle("Wishlist");
        tool.setTitleTextColor(Color.WHITE);
        tool.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        tool.setNavigationIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back).color(Color.WHITE)
                .actionBar());

        tool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(WishlistActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        sharedPreference = new SharedPreference();
        favorites=ShoppingCartHelper.getWishlist();

        if (fav > 0) {
            // When the count says there are favorites, the toast shows how many items the
            // in-memory list holds.
            Toast.makeText(mContext, String.valueOf(favorites.size()), Toast.LENGTH_LONG).show();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(mContext);
        adapter = new SimpleStringRecyclerViewAdapter(recyclerView, favorites);
        recyclerView.setLayoutManager(recylerViewLayoutManager);
        recyclerView.setAdapter(adapter);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.notificationCountwish = 0; //Reset wishlist count
                sharedPreference.clearFav(mContext); //Clear stored favorites
                ShoppingCartHelper.getWishlist().clear(); //and the listed ones
                pre.clrfav();
                // setwishlayout reads the count from pre again to decide which layout to show.
                setwishlayout();

            }
        });
    }
    /**
     * Chooses a layout from the PrefManager count: above zero shows the list and the clear bar,
     * while zero or less shows the empty view with its start button.
     */
    public void setwishlayout() {

        final LinearLayout layoutCartItems = (LinearLayout) findViewById(R.id.frame_container);
        LinearLayout layoutCartNoItems = (LinearLayout) findViewById(R.id.layout_fav_empty);
        LinearLayout layoutclearitems = (LinearLayout) findViewById(R.id.clearlayout);
        fav = pre.getFav();

        if (fav > 0) {
            // If favorite count > 0, display the list
            layoutCartItems.setVisibility(View.VISIBLE);
            layoutclearitems.setVisibility(View.VISIBLE);
            layoutCartNoItems.setVisibility(View.GONE);

        } else {

            layoutCartItems.setVisibility(View.GONE);
            layoutCartNoItems.setVisibility(View.VISIBLE);
            layoutclearitems.setVisibility(View.GONE);
            final Button bStartShopping = (Button) findViewById(R.id.bAddNew);

            bStartShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // finish returns to whichever activity is below this one on the back stack.
                    finish();
                }
            });
        }
    }
    @Override
    public void onBackPressed() {

        Intent i = new Intent(mContext, MainActivity.class);
        startActivity(i);
    }

/**
 * Inner, non-static adapter over the favorites list, so it can only be created with an activity
 * instance.
 */
public class SimpleStringRecyclerViewAdapter
        extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {

    private ArrayList<Products> mWishlist;
    private RecyclerView mRecyclerView;


    /**
     * Constructor with list of wish list items
     */
    public SimpleStringRecyclerViewAdapter(RecyclerView recyclerView,
                                           ArrayList<Products> wishlist) {
        // The list is kept by reference, so getItemCount follows any change made to that same list
        // object.
        mWishlist = wishlist;
        mRecyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wishlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Currency prefix placed before every price.
        String rpee="\u20B9";
        try {
            // Encoding to UTF-8 and decoding back leaves the prefix unchanged; every Java platform
            // supports UTF-8, so the catch only satisfies the checked exception.
            byte[] utf8Bytes = rpee.getBytes("UTF-8");

            rpee = new String(utf8Bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final Products pro = mWishlist.get(position);
        holder.name.setText(pro.getProductName());
        // Load image from the URL internally
        Glide
                .with(mContext)
                .load(pro.getImageUrl())
                .into(holder.mImageView);
        // Renders as the prefix directly followed by the product's price text, with no space
        // between them.
        holder.price.setText(rpee+pro.getProductPrice());
        // Open product details on image click

        holder.mImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The whole product goes along as an extra with prev=wish, so the detail screen
                // gets both the item and the caller tag.
                Intent i =new Intent(mContext,DetailsActivtiy.class);
                i.putExtra("product",pro);
                i.putExtra("prev","wish");
                startActivity(i);
            }
        });
        holder.mImageViewWishlist
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<Products> getFav = sharedPreference.getFavorites(mContext);
                        // Removal runs only while the stored favorites list is non-empty. It drops
                        // pro from SharedPreference and ShoppingCartHelper, marks it as not
                        // favorite and lowers the PrefManager count.
                        if (getFav.size() >0) { // remove favorite if exist
                            sharedPreference.removeFavorite(mContext, pro);
                            ShoppingCartHelper.removeFromWishlist(pro);
                            pro.setFav(0);
                            pre.minusfav();
                            // removeFromWishlist took it from this list too: notify
                            MainActivity.notificationCountwish = MainActivity.notificationCountwish - 1; //Decrement wishlist count
                            Snackbar snackbar = Snackbar
                                    .make(v, "Fav item removed" +
                                                    String.valueOf(ShoppingCartHelper.getWishSize()),
                                            Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.show();
                            // adapter is the activity field holding this same adapter instance, so
                            // the rows redraw.
                            adapter.notifyDataSetChanged();
                        }

                        // Once the count is zero or below, every wishlist store is reset and the
                        // empty layout is shown; a count still above zero keeps the list visible.
                        if(pre.getFav()<=0)
                        {
                            MainActivity.notificationCountwish = 0; //Reset wishlist count
                            sharedPreference.clearFav(mContext); //Clear stored favorites
                            pre.clrfav();
                            setwishlayout();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mWishlist.size();
    }

    /**
     * Holds each row's image, remove icon, name and price views so that binding does not look them
     * up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mImageView;
        public final ImageView mImageViewWishlist;
        public final TextView name;
        public final TextView price;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            mImageView = (ImageView) view.findViewById(R.id.image_wishlist);
            mImageViewWishlist = (ImageView) view.findViewById(R.id.ic_del);
            name=(TextView) view.findViewById(R.id.product_name) ;
            price=(TextView) view.findViewById(R.id.product_price) ;

        }
    }
}
}
