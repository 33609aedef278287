/*
 * Shows the lines of a placed order as read-only rows, each with the image, the name, the amount
 * for that line and "x" plus the quantity. Nothing in a row responds to touch.
 */
package com.wellevik.apps.usm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellevik.apps.usm.ecommerce.R;
import com.wellevik.apps.usm.model.OrderItems;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItemAdapter extends BaseAdapter {
    DecimalFormat format = new DecimalFormat("#.00");
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<OrderItems> arrayList;

    public ItemAdapter(Context context, ArrayList<OrderItems> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        view = inflater.inflate(R.layout.orders, parent, false);
        // Each row is inflated fresh and filled from the OrderItems at this position.
        final OrderItems pd = arrayList.get(position);
        TextView name = (TextView) view.findViewById(R.id.prodname);
        final TextView price = (TextView) view.findViewById(R.id.rate);
        final TextView qtp = (TextView) view.findViewById(R.id.qty);
        final ImageView img = (ImageView) view.findViewById(R.id.image_wishlist);
        Glide.with(context)
                .load(pd.getImg())
                .into(img);
        name.setText(pd.getName());
        // The rate string is multiplied by the quantity: quantity 4 at rate "25" gives 100.0,
        // shown as "Rs.100.00". A rate that is not numeric throws NumberFormatException.
        Double tt = Double.parseDouble(String.valueOf(pd.getQty()))*Double.parseDouble(pd.getRate());
        price.setText("Rs."+format.format(tt));
        qtp.setText("x"+String.valueOf(pd.getQty()));
        return view;
    }
}
