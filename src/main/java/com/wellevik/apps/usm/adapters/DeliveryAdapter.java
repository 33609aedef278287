/*
 * Shows the cart as a list of rows, each with the product image, name, unit price, a quantity
 * spinner, the quantity and a line total. The starting quantity comes from the SharedPreference
 * store, and any spinner change is written back to both the product and that store. Each change is
 * then reported to the OnItemClickListener so the host can update its own totals. Tapping the
 * image opens DetailsActivtiy for that product. Tapping the close icon hands the product and its
 * row to the listener.
 */
package com.wellevik.apps.usm.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellevik.apps.usm.ecommerce.DetailsActivtiy;
import com.wellevik.apps.usm.ecommerce.R;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DeliveryAdapter extends BaseAdapter {
    /**
     * With the "#.00" pattern, 240.0 is shown as "240.00", but 0.5 is shown as ".50" because the
     * pattern does not force a leading zero.
     */
    DecimalFormat format = new DecimalFormat("#.00");
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Products> arrayList;
    private OnItemClickListener mListener;
    String[] value;
    SharedPreference shared;
    PrefManager pref;
    private ArrayAdapter<String> adapter;

    public DeliveryAdapter(Context context, ArrayList<Products> arrayList, OnItemClickListener listener) {
        mListener = listener;
        this.context = context;
        // The quantity choices come from the qty string array. A chosen entry is parsed as a
        // number (see onItemSelected), and its index is also the index that getqty's saved value
        // selects.
        value = context.getResources().getStringArray(R.array.qty);
        this.arrayList = arrayList;
        shared = new SharedPreference();
        pref = new PrefManager(context);
        // One ArrayAdapter is shared by the spinners of every row, so they all show the same list
        // of choices.
        adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inflater = LayoutInflater.from(context);
    }

    /**
     * onItemClick receives the newly chosen quantity and the unit price, not the line total.
     * onButtonClick receives the product and row of a tapped close icon.
     */
    public interface OnItemClickListener {
        public void onItemClick(Double qty, Double price);
        public void onButtonClick(Products prod, int position);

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
        // Every call inflates a new row and attaches new listeners that capture this row's product
        // and views.
        view = inflater.inflate(R.layout.deliveryitem, parent, false);
        final Products pd = arrayList.get(position);
        TextView name = (TextView) view.findViewById(R.id.title);
        final TextView price = (TextView) view.findViewById(R.id.rate);
        final Spinner spd = (Spinner) view.findViewById(R.id.spinner);
        final TextView qtp = (TextView) view.findViewById(R.id.qty);
        final TextView tot = (TextView) view.findViewById(R.id.tot);
        final ImageView cls = (ImageView) view.findViewById(R.id.cls);
        final ImageView img = (ImageView) view.findViewById(R.id.img);
        Glide.with(context)
                .load(pd.getImageUrl())
                .into(img);
        name.setText(pd.getProductName());
        price.setText("Rs."+pd.getProductPrice());
        // The adapter comes first: setting it later would reset the selection to index 0.
        spd.setAdapter(adapter);
        // The saved quantity is used both as the spinner index and as the shown "x" count; a
        // quantity beyond the list (the cart has no upper bound) keeps index 0.
        int saved = shared.getqty(context,pd);
        if (saved < value.length) spd.setSelection(saved);
        // The line total is the product's own qty times its price string. For example, qty 2 and
        // price "120" give 240.0, which is shown as "Rs.240.00". A price that is not numeric
        // throws NumberFormatException.
        Double tt = Double.parseDouble(String.valueOf(pd.getQty()))*Double.parseDouble(pd.getProductPrice());
        tot.setText("Rs."+format.format(tt));
        qtp.setText("x"+saved);
        // set the prompt title for the spinner.
        spd.setPrompt("Pick One");
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, DetailsActivtiy.class);
                // DetailsActivtiy receives only the product code, under the "code" key.
                i.putExtra("code",pd.getProcode());
                context.startActivity(i);
            }
        });
        cls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter does not remove the row itself; removing it and refreshing the list
                // are left to the listener.
                mListener.onButtonClick(pd,position);
            }
        });
        //  adding listener on the spinner to get selected value.
        spd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Index 0 is ignored, so choosing the first entry changes nothing. Android also
                // delivers this callback for the selection made in code after layout, so a row
                // bound with a saved index above 0 saves that same value again and calls
                // onItemClick.
                if (spd.getSelectedItemPosition() > 0) {
                    // For example, choosing "3" for a product priced "49.50" gives 148.5, which is
                    // shown as "Rs.148.50".
                    Double tt = Double.parseDouble(spd.getSelectedItem().toString())*Double.parseDouble(pd.getProductPrice());
                    tot.setText("Rs."+format.format(tt));
                    // The in-memory product and the stored quantity are both updated, so the next
                    // getView call reads back the new value through getqty.
                    pd.setQty(Integer.parseInt(spd.getSelectedItem().toString()));
                    shared.setqty(context,pd, Integer.parseInt(spd.getSelectedItem().toString()));
                    qtp.setText("x"+spd.getSelectedItem().toString());
                    mListener.onItemClick(Double.parseDouble(spd.getSelectedItem().toString()),Double.parseDouble(pd.getProductPrice()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        return view;
    }
}
