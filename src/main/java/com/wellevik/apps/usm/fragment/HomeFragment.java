/*
 * Downloads the product catalogue as JSON and stores it in ShoppingCartHelper for the other
 * screens. It then turns the catalogue into one card per category, each with a product count and
 * the first product's image. onCreateView sets up the list with an empty adapter and starts the
 * load; the Volley response later fills the cards and categories lists and notifies the adapter.
 * Taps are wired as row views attach, and each tap looks up the tapped row's category code by
 * position.
 */
package com.wellevik.apps.usm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellevik.apps.usm.adapters.RecyclerView_Adapter;
import com.wellevik.apps.usm.ecommerce.ProductActivity;
import com.wellevik.apps.usm.ecommerce.R;
import com.wellevik.apps.usm.model.DataModel;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Home list: loads the catalogue into ShoppingCartHelper and shows one card per category. A tap
 * on a card lists that category's products.
 */
public class HomeFragment extends Fragment {
    private static String url = "https://data.shop.example/products.php";
    RecyclerView recyclerView;
    ArrayList<DataModel> cards = new ArrayList<>();
    /**
     * Parallel to cards: index i here is the category code of the card at index i, which the click
     * handler depends on.
     */
    ArrayList<String> categories = new ArrayList<>();
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView_Adapter(getActivity(), cards));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View card) {
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), ProductActivity.class);
                        // The row's position is read at click time; with categories parallel to
                        // cards, position 2 opens the third category.
                        i.putExtra("code", categories.get(recyclerView.getChildAdapterPosition(card)));
                        startActivity(i);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View card) {
            }
        });
        loadproducts();
        return view;
    }

    public void loadproducts() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {
                try {
                    JSONArray jsonArray = new JSONObject(ServerResponse).getJSONArray("result");
                    ArrayList<Products> products = new ArrayList<>();
                    // Maps category code to display name in first-seen order. A later product of
                    // the same category overwrites the name but keeps the original position.
                    LinkedHashMap<String, String> names = new LinkedHashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Products pd = new Products(obj.getString("procode"), obj.getString("proname"), obj.getString("proprice"),
                                obj.getString("mrp"), obj.getString("category"), obj.getString("stock").charAt(0), obj.getString("description"));
                        products.add(pd);
                        names.put(pd.getCategory(), obj.getString("catname"));
                    }
                    // Stored before the cards are built, so the catalogue is in place before any
                    // card exists to be tapped.
                    ShoppingCartHelper.setProducts(products);
                    // Cleared so that a repeated load replaces the cards rather than appending
                    // duplicates.
                    categories.clear();
                    cards.clear();
                    for (String category : names.keySet()) {
                        // Counts the category's products and keeps the first one's image. For
                        // example, three products in one category give "3 products" and the first
                        // product's picture.
                        int count = 0;
                        String image = null;
                        for (Products pd : products) {
                            if (pd.getCategory().equals(category)) {
                                if (image == null) {
                                    image = pd.getImageUrl();
                                }
                                count++;
                            }
                        }
                        categories.add(category);
                        cards.add(new DataModel(names.get(category), count + " products", image));
                    }
                    recyclerView.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley may deliver the error after the fragment has left its activity, when
                // getActivity() would return null.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Check your Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The queue is created once and reused by later loads.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatch threads, so no further requests run for a
        // destroyed fragment.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
