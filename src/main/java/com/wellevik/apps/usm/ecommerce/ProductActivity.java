/*
 * Builds the product list for one category by filtering the catalogue that HomeFragment stores in
 * ShoppingCartHelper. It shows that list with ProductAdapter and opens the details screen for a
 * tapped product. The filter runs once in onCreate, so the list reflects the catalogue as it stood
 * when the screen opened.
 */
package com.wellevik.apps.usm.ecommerce;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wellevik.apps.usm.adapters.ProductAdapter;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.utils.ShoppingCartHelper;
import com.wellevik.apps.usm.utils.SystemUtils;

import java.util.ArrayList;

/**
 * Products of the category in the "code" extra, in a grid of two columns (three in landscape).
 */
public class ProductActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<Products> products = new ArrayList<>();
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        code = getIntent().getStringExtra("code");
        for (Products pd : ShoppingCartHelper.getProducts()) {
            // Exact, case-sensitive match against the category code from the extra; a null code
            // matches nothing, so the list stays empty.
            if (pd.getCategory().equals(code)) {
                products.add(pd);
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        int columns = SystemUtils.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
        ProductAdapter adapter = new ProductAdapter(this, products);
        adapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Products product) {
                Intent i = new Intent(ProductActivity.this, DetailsActivtiy.class);
                // The product goes across whole as a Serializable extra. "prev" tells the details
                // screen it was opened from a product list, which BrowseTest relies on when back
                // returns here.
                i.putExtra("product", product);
                i.putExtra("prev", "product");
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
