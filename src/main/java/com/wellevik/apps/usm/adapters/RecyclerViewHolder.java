/*
 * Caches the two text views and the image view of one row, looked up once by id when the holder is
 * made, so binding can set them without repeated findViewById calls.
 */
package com.wellevik.apps.usm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevik.apps.usm.ecommerce.R;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public TextView title, title1;
    public ImageView imageview;

    public RecyclerViewHolder(ViewGroup view) {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
        title1 = (TextView) view.findViewById(R.id.title1);
        imageview = (ImageView) view.findViewById(R.id.image);
    }
}
