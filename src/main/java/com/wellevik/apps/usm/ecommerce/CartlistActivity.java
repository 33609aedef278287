/*
 * Shows the stored cart as a scrolling list with per-item quantity controls, a running total and a
 * checkout button. The cart is read from SharedPreference into cartList, which CartAdapter
 * displays and edits in place; quantity and delete clicks write back to storage and then call
 * settotal so the shown sum follows the list. Which panels are visible depends on the item counter
 * kept in PrefManager, not on the list size, so both handlers that remove items also change that
 * counter and the static MainActivity.notificationCountCart. Checkout opens Delivery for a
 * logged-in user and Login otherwise.
 */
package com.wellevik.apps.usm.ecommerce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Cart screen whose fields are shared with the inner CartAdapter; the adapter's click handlers
 * call back into settotal and setCartLayout.
 */
public class CartlistActivity extends AppCompatActivity {
    private Context mContext;
    CartAdapter adapter;
    LinearLayout cartlayout;
    /**
     * Two decimal places with no forced leading digit, so 12.5 prints as 12.50 and 0.5 as .50.
     */
    DecimalFormat format = new DecimalFormat("#.00");
    /**
     * Passed to CartAdapter as its list, so removals in the adapter change what settotal sums.
     */
    ArrayList<Products> cartList;
    PrefManager pref;
    TextView empty, title;
    TextView total, checkout;
    RecyclerView recyclerView;
    Toolbar tool;
    public SharedPreference sharedPreference;

    ArrayList<Products> old = new ArrayList<>();


    /**
     * Running cart sum, rebuilt from zero by each settotal call.
     */
    Double tt = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartlist);
        // Sets up the Fresco image pipeline for this process; the row images themselves are loaded
        // with Glide.
        Fresco.initialize(this);
        mContext = this;

        tool = (Toolbar) findViewById(R.id.toolbar);
        cartlayout = (LinearLayout) findViewById(R.id.activity_cart_list);
        sharedPreference = new SharedPreference();
        pref = new PrefManager(this);
        total = (TextView) findViewById(R.id.ttl);

        tool.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        tool.setNavigationIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back).color(Color.WHITE).actionBar());

        tool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation starts MainActivity as a new activity instead of finishing this
                // one.
                Intent i = new Intent(CartlistActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        title = (TextView) findViewById(R.id.app_toolbar_title);
        title.setText("My Cart");

        empty = (TextView) findViewById(R.id.empty);
        checkout = (TextView) findViewById(R.id.check);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The list the adapter and the total both work on.
        cartList = sharedPreference.getCarts(mContext);
        old = sharedPreference.getCarts(mContext);

        // Runs before the adapter exists; it only toggles panels and totals cartList, which is
        // already loaded.
        setCartLayout();

        RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(mContext);

        adapter = new CartAdapter(mContext, cartList);
        recyclerView.setLayoutManager(recylerViewLayoutManager);
        recyclerView.setAdapter(adapter);

        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing storage, the static badge count and the PrefManager count together lets
                // the later setCartLayout read zero and switch to the empty-cart panel.
                sharedPreference.clearcart(mContext);
                MainActivity.notificationCountCart = 0;
                pref.clrcart();
                Snackbar snackbar = Snackbar.make(view, "Cart Empty!", Snackbar.LENGTH_LONG);
                snackbar.show();
                adapter.notifyDataSetChanged();
                settotal();
                setCartLayout();
            }
        });
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login state is checked at click time, so a user who logs in and returns goes
                // straight to Delivery.
                if (sharedPreference.isUserLoggedIn(mContext)) {
                    Intent i = new Intent(CartlistActivity.this, Delivery.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(CartlistActivity.this, Login.class);
                    // Tags the Login screen with where it was opened from.
                    i.putExtra("prev", "cart");
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Sums price times quantity over cartList, parsing the price string each time and writing the
     * formatted running sum after every item; items at 12.50 x 2 and 3 x 1 write 25.00, then
     * 28.00. A price that is not a number throws NumberFormatException out of this method.
     */
    public void settotal() {
        tt = 0.0;
        for (int i = 0; i < cartList.size(); i++) {
            Products pro = cartList.get(i);
            // The quantity is turned into text and parsed back so it multiplies as a double with
            // the parsed price.
            Double tot = Double.parseDouble(pro.getProductPrice()) * Double.parseDouble(String.valueOf(pro.getQty()));
            tt = tt + tot;
            total.setText(format.format(tt));
        }
    }

    /**
     * Picks between the items view and the empty-cart view from the stored item counter. A count
     * above zero shows the list, payment and total panels and recomputes the total; zero or below
     * shows only the empty panel and makes its button close this activity.
     */
    protected void setCartLayout() {
        LinearLayout layoutCartItems = (LinearLayout) findViewById(R.id.layout_items);
        LinearLayout layoutCartPayments = (LinearLayout) findViewById(R.id.layout_payment);
        LinearLayout layoutCartNoItems = (LinearLayout) findViewById(R.id.layout_cart_empty);
        LinearLayout layouttotal = (LinearLayout) findViewById(R.id.layout_total);

        int cart = pref.getCar();
        if (cart > 0) {
            layoutCartNoItems.setVisibility(View.GONE);
            layoutCartItems.setVisibility(View.VISIBLE);
            layoutCartPayments.setVisibility(View.VISIBLE);
            layouttotal.setVisibility(View.VISIBLE);
            settotal();

        } else {
            layoutCartNoItems.setVisibility(View.VISIBLE);
            layoutCartItems.setVisibility(View.GONE);
            layoutCartPayments.setVisibility(View.GONE);
            layouttotal.setVisibility(View.GONE);
            // The start-shopping button is wired only on this branch, since it is only visible
            // here.
            Button bStartShopping = (Button) findViewById(R.id.bAddNew);
            bStartShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back press opens MainActivity as a new activity rather than finishing this one.
        Intent i = new Intent(mContext, MainActivity.class);
        startActivity(i);
    }

    /**
     * Binds each Products entry to a cart row and wires its delete, plus, minus and image clicks;
     * as an inner class its handlers reach the activity's storage, counters and total methods.
     */
    public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

        /**
         * The same list object as the activity's cartList.
         */
        private ArrayList<Products> products;

        Context mContext;

        public CartAdapter(Context mContext, ArrayList<Products> products) {
            this.products = products;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the row's layout params are resolved.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cart, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Held final so the click handlers below act on the item bound to this row.
            final Products pro = products.get(position);
            holder.name.setText(pro.getProductName());
            holder.price.setText(pro.getProductPrice());
            holder.qty.setText(String.valueOf(pro.getQty()));
            holder.discount.setText(pro.getOriginalPrice());
            // OR-ing the strike-through flag onto the existing flags keeps any other paint flags
            // on the original-price text.
            holder.discount.setPaintFlags(holder.discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            Glide.with(mContext).load(pro.getImageUrl()).into(holder.mImageView);

            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the item from storage only while storage still has entries, then
                    // drops it from the list and lowers both counters by one. Afterwards a
                    // non-empty store just gets a new total; an empty one runs setCartLayout
                    // first, which reads the just-lowered counter, and then clears the store and
                    // counter.
                    if (sharedPreference.getCarts(mContext).size() > 0) {
                        sharedPreference.removeCart(mContext, pro);
                        MainActivity.notificationCountCart--;
                        pref.minuscart();
                        Snackbar snackbar = Snackbar.make(view, "Cart item removed", Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                        // notifyDataSetChanged below rebinds every row, so each row's captured
                        // position matches the shortened list again.
                        products.remove(position);
                        adapter.notifyDataSetChanged();
                    }

                    if (sharedPreference.getCarts(mContext).size() > 0) {
                        settotal();
                    } else {
                        setCartLayout();
                        sharedPreference.clearcart(mContext);
                        pref.clrcart();

                    }


                }
            });
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current quantity is read back from the row's text rather than from pro,
                    // then written to the view, the item and storage before the total is redone; a
                    // shown 3 becomes 4.
                    String qt = holder.qty.getText().toString();
                    int q = Integer.parseInt(qt) + 1;
                    holder.qty.setText(String.valueOf(q));
                    pro.setQty(q);
                    sharedPreference.setqty(mContext, pro, q);
                    settotal();
                }
            });

            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String qt = holder.qty.getText().toString();
                    // A shown 3 becomes 2; a shown 1 gives 0, which takes the else branch and is
                    // reset to 1.
                    int q = Integer.parseInt(qt) - 1;
                    if (q > 0) {
                        holder.qty.setText(String.valueOf(q));
                        pro.setQty(q);
                        sharedPreference.setqty(mContext, pro, q);
                        settotal();
                    } else {
                        // Quantity never drops below one
                        int tt = 1;
                        holder.qty.setText(String.valueOf(tt));
                        pro.setQty(tt);
                        sharedPreference.setqty(mContext, pro, tt);
                        settotal();
                    }
                }

            });
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the product page, passing the product code under the code extra.
                    Intent i = new Intent(mContext, DetailsActivtiy.class);
                    i.putExtra("code", pro.getProcode());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Caches each row's views, looked up once when the row is created.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;

            public final LinearLayout mLayoutItem;
            public final TextView price, name, discount;
            public final Button plus, minus;
            public final TextView qty;
            public final ImageView del;

            public MyViewHolder(View view) {
                super(view);
                mView = view;

                mImageView = (ImageView) view.findViewById(R.id.cartlist);
                mLayoutItem = (LinearLayout) view.findViewById(R.id.layout_cart_item);
                price = (TextView) view.findViewById(R.id.cart_price);
                name = (TextView) view.findViewById(R.id.cart_name);
                discount = (TextView) view.findViewById(R.id.cart_mrp);

                plus = (Button) view.findViewById(R.id.plus);
                minus = (Button) view.findViewById(R.id.minus);
                qty = (TextView) view.findViewById(R.id.qty);

                del = (ImageView) view.findViewById(R.id.ic_del);
            }

        }
    }

}
