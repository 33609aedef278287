/*
 * Binds a list of Orders to orderitems cards in a RecyclerView. Each card shows the amount with a
 * rupee sign, the item text, the id prefixed with "OD", and the date rewritten from "yyyy-MM-dd"
 * as "dd , MMM yyyy". The OnItemClickListener supplied at construction receives taps on a whole
 * card through onItemClick and taps on its cancel text through onCancelClick.
 */
package com.wellevik.apps.usm.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevik.apps.usm.ecommerce.R;
import com.wellevik.apps.usm.model.Orders;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    ArrayList<Orders> orders =new ArrayList<>();
    OnItemClickListener listener;
    DecimalFormat format = new DecimalFormat("#.00");
    Context context;
    /**
     * The caller's list is used directly, not copied, so later changes to it show up only after
     * the caller notifies the adapter.
     */
    public OrderAdapter(Context context,ArrayList<Orders> myorders,OnItemClickListener listener){
        this.context = context;
        this.orders = myorders;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(Orders ord);
        public void onCancelClick(Orders ord);
    }
    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderitems, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderAdapter.ViewHolder holder, int position) {
        // The rupee sign used as the amount prefix. UTF-8 is a charset every Java platform must
        // support, so the catch exists only because getBytes and the String constructor declare
        // the checked exception.
        String str = "₹";
        byte[] utf8;
        String year="",day="";
        try {
            utf8 = str.getBytes("UTF-8");
            str = new String(utf8, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Orders ord = orders.get(position);
        // The order amount must be a numeric string; for example "1500" becomes "1500.00" and is
        // shown as " ₹ 1500.00".
        String tot = format.format(Double.parseDouble(ord.getOrderamt()));
        holder.orderamt.setText(" "+str+" "+tot);
        holder.orderitems.setText(ord.getOrderitem());
        holder.orderid.setText("OD"+ord.getOrderid());
        String date = ord.getOrderdate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthYearFormat = null;
        SimpleDateFormat dayFormat = null;
        try {
            monthYearFormat = new SimpleDateFormat("MMM yyyy");
            dayFormat = new SimpleDateFormat("dd");
            // The date is parsed twice, once for each output pattern. If parsing fails, year and
            // day stay empty and the card shows just " , ".
            year = monthYearFormat.format(sdf.parse(date));
            day = dayFormat.format(sdf.parse(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.year.setText(day+" , "+year);
        // Click listeners are attached again on every bind, so a recycled holder always reports
        // the order it currently shows.
        holder.bind(ord,listener);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView year;
        /**
         * Only year, orderid, orderitems, orderamt and cancel are looked up in the constructor;
         * the other declared fields stay null.
         */
        private TextView orderid,orderamt,orderitems,date,day,cancel;

        public ViewHolder(View itemView) {
            super(itemView);
            year = (TextView) itemView.findViewById(R.id.orderdate);
            orderid = (TextView) itemView.findViewById(R.id.orderid);
            orderitems =(TextView) itemView.findViewById(R.id.orderitems);
            orderamt = (TextView) itemView.findViewById(R.id.orderamt);
            cancel = (TextView) itemView.findViewById(R.id.cancel_action);
        }
        public void bind(final Orders item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCancelClick(item);
                }
            });
        }
    }
}
