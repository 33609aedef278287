/*
 * Filters the catalogue held by ShoppingCartHelper each time the search text changes, refilling
 * one result list in place and telling the adapter to redraw. Nothing is cached between
 * keystrokes: every edit rescans the full catalogue.
 */
package com.wellevik.apps.usm.ecommerce;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.wellevik.apps.usm.adapters.SearchAdapter;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;

import java.util.ArrayList;

/**
 * Lists the products whose names contain the typed text.
 */
public class SearchActivity extends AppCompatActivity {
    EditText search;
    ListView lv;
    ArrayList<Products> found = new ArrayList<>();
    SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        search = (EditText) findViewById(R.id.search);
        lv = (ListView) findViewById(R.id.list);
        adapter = new SearchAdapter(this, found);
        lv.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lower-cased, so " Phone " and "phone" search alike. The product name
                // is lower-cased too, which makes the match case-insensitive.
                String text = s.toString().trim().toLowerCase();
                found.clear();
                for (Products pd : ShoppingCartHelper.getProducts()) {
                    // Blank text adds nothing, so clearing the box empties the results instead of
                    // listing every product.
                    if (!text.isEmpty() && pd.getProductName().toLowerCase().contains(text)) {
                        found.add(pd);
                    }
                }
                // Needed because the list was changed in place.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
