/*
 * Binds DataModel entries to offercard views in a RecyclerView, putting the title and the
 * description into two text fields and loading the image with Glide.
 */
package com.wellevik.apps.usm.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.wellevik.apps.usm.ecommerce.R;
import com.wellevik.apps.usm.model.DataModel;

import java.util.ArrayList;

/**
 * create an adapter to bind the items with view
 */
public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context context;
    private ArrayList<DataModel> arrayList;

    /**
     * The list may be null; getItemCount then reports zero, so no view is ever bound.
     */
    public RecyclerView_Adapter(Context context, ArrayList<DataModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        return (null != arrayList ? arrayList.size() : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        DataModel model = arrayList.get(position);
        holder.title.setText(model.getTitle());
        // The preview drawable is shown until Glide finishes loading the offer image.
        Glide.with(context).load(model.getImage()).placeholder(R.drawable.preview).into(holder.imageview);
        holder.title1.setText(model.getDescription());
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflated root is cast to ViewGroup, so a non-ViewGroup root in offercard would throw
        // ClassCastException.
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offercard, viewGroup, false);
        RecyclerViewHolder listHolder = new RecyclerViewHolder(mainGroup);
        return listHolder;
    }
}
