/*
 * Lists search results as rows showing a product's name and price string. Tapping a row shows the
 * name in a long Toast and opens DetailsActivtiy with the whole product attached.
 */
package com.wellevik.apps.usm.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevik.apps.usm.ecommerce.DetailsActivtiy;
import com.wellevik.apps.usm.ecommerce.R;
import com.wellevik.apps.usm.model.Products;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    ArrayList<Products> prod = new ArrayList<>();
    Context context;
    /**
     * The results list is used as given, so a caller that replaces the matches must pass a new
     * list or change this one and notify the adapter.
     */
    public SearchAdapter(Context context,ArrayList<Products> prod){
        this.context = context;
        this.prod = prod;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return prod.size();
    }

    @Override
    public Object getItem(int position) {
        return prod.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        view = inflater.inflate(R.layout.searchitem, parent, false);
        final Products pd = prod.get(position);
        TextView name = (TextView) view.findViewById(R.id.textName);
        TextView price = (TextView) view.findViewById(R.id.textPrice);
        name.setText(pd.getProductName());
        // The price is shown raw, with no currency prefix or formatting.
        price.setText(pd.getProductPrice());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context,pd.getProductName(),Toast.LENGTH_LONG).show();
                Intent i = new Intent(context, DetailsActivtiy.class);
                // The whole Products object travels in the intent, so it must be Serializable or
                // Parcelable for putExtra to accept it. "prev" tells the details screen the
                // request came from search.
                i.putExtra("product",pd);
                i.putExtra("prev","search");
                context.startActivity(i);
            }
        });
        return view;
    }
}
