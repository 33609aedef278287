/*
 * Shows a list of Address entries as rows of name and address text with a delete icon, inflating
 * each row from the addressitem layout. The caller supplies the list and a listener. A tap on a
 * row's delete icon is passed back to the listener as that row's adapter position, and the caller
 * decides what to do with the list and when to notify the adapter.
 */
package com.wellevik.apps.usm.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevik.apps.usm.ecommerce.R;
import com.wellevik.apps.usm.model.Address;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private List<Address> list;
    private Context context;
    /**
     * Receives the delete taps from the click handler that onBindViewHolder sets on each row.
     */
    private OnItemClickListener listener;

    public AddressAdapter(List<Address> list, Context context, OnItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onDeleteClick(int pos);
        void onEditClick(int pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.addressitem, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Address address = list.get(position);
        holder.name.setText(address.getName());
        holder.address.setText(address.getAddress());
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from the position argument given
                // at bind time. After rows above it are removed, a row can move without being
                // bound again.
                listener.onDeleteClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, address;
        ImageView del;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            del = (ImageView) itemView.findViewById(R.id.ic_del);
        }
    }
}
