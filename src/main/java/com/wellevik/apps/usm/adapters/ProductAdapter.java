/*
 * Fills product_item cards in a RecyclerView with each product's name, original price, selling
 * price and image. Both prices carry a rupee prefix, and the original price is drawn struck
 * through. Glide loads the photo centre-cropped, with a preview drawable shown until it arrives. A
 * tap on a card is passed to the listener set through setOnItemClickListener, if one is set. A
 * separate list of ids is filled through setAsinIds and read by index through getAsinId.
 */
package com.wellevik.apps.usm.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellevik.apps.usm.ecommerce.R;
import com.wellevik.apps.usm.model.Products;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/* The adapter binds the product list to the RecyclerView.
* */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Products> mProducts;
    private OnItemClickListener mItemClickListener;
    /**
     * This list is unrelated to mProducts; its indexes match product positions only if the caller
     * adds ids in the same order as the products.
     */
    private ArrayList<String> asinIds = new ArrayList<>();

    public ProductAdapter(Context mContext, ArrayList<Products> mProducts) {
        this.mContext = mContext;
        this.mProducts = mProducts;
    }

    @Override
    public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The rupee sign is placed in front of both prices with no space. The UTF-8 round trip
        // returns the same string.
        String str = "₹";
        byte[] utf8;
        try {
            utf8 = str.getBytes("UTF-8");
            str = new String(utf8, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Products products = mProducts.get(position);
        viewHolder.productName.setText(products.getProductName());
        // price2 holds the struck-through original price and price1 holds the selling price.
        viewHolder.originalPrice.setText(str+products.getOriginalPrice());
        // The flags are taken from sellingPrice plus strike-through, so originalPrice ends up with
        // price1's paint flags. They are set on every bind, so recycled holders keep the strike.
        viewHolder.originalPrice.setPaintFlags(viewHolder.sellingPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The selling price is shown exactly as stored, with no decimal formatting, unlike the
        // totals in the other adapters.
        viewHolder.sellingPrice.setText(str+products.getProductPrice());
        Glide.with(mContext)
                .load(products.getImageUrl())
                .placeholder(R.drawable.preview)
                .centerCrop()
                .into(viewHolder.productPhoto);
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Each call appends one id, and duplicates are kept, so calling it twice with the same id
     * stores that id twice.
     */
    public void setAsinIds(String asinId) {
        asinIds.add(asinId);
    }

    public String getAsinId(int index) {
        // Throws IndexOutOfBoundsException when index is not below the number of ids added so far.
        return asinIds.get(index);
    }

    /**
     * Until this is called, mItemClickListener is null and card taps are ignored (see onClick).
     */
    public void setOnItemClickListener(ProductAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /*
     * View Holder which defines all the views inflated for each item of RecyclerView
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView productPhoto;
        private TextView productName;
        private TextView sellingPrice;
        private TextView originalPrice,productRating;

        public ViewHolder(View itemView) {
            super(itemView);
            productPhoto = (ImageView) itemView.findViewById(R.id.product_photo);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            sellingPrice = (TextView) itemView.findViewById(R.id.price1);
            originalPrice = (TextView) itemView.findViewById(R.id.price2);
            productRating = (TextView) itemView.findViewById(R.id.ratebar);
            // The holder listens to taps on the whole card, not on a single child view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The position is read at tap time, so the listener gets the product at the
                // holder's current adapter position.
                mItemClickListener.onItemClick(view, getPosition(), mProducts.get(getPosition()));
            }

        }
    }

    /*
     * The interface for the onItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, Products mProducts);
    }
}
