/*
 * Shows the products of one order. onCreate reads the order id from the intent extra "id" and, if
 * a network is available, loadproducts POSTs that id to the endpoint in url while a progress
 * dialog blocks the screen. The reply is parsed as a JSON object whose "result" array becomes
 * OrderItems, which an ItemAdapter puts in the list view. Both callbacks close the dialog, and a
 * failed request or an unreadable reply shows the same connection message.
 */
package com.wellevik.apps.usm.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellevik.apps.usm.adapters.ItemAdapter;
import com.wellevik.apps.usm.model.OrderItems;
import com.wellevik.apps.usm.utils.Utility;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProducts extends AppCompatActivity {
  private static String url="https://data.shop.example/orderprod.php";
  ProgressDialog pDialog;
  Context context;
  ListView lv;
  Toolbar tool;
  String orderId;
  private ArrayList<OrderItems> mProducts;
  ItemAdapter adapter;
  RequestQueue requestQueue;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_products);
    context=this;
    lv=(ListView)findViewById(R.id.orders);
    tool=(Toolbar) findViewById(R.id.app_toolbar);
    tool.setNavigationIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back).color(Color.WHITE).actionBar());
    tool.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts a new OrdersActivity rather than finishing, so this screen stays beneath it in
        // the back stack.
        Intent i=new Intent(context,OrdersActivity.class);
        startActivity(i);
      }
    });
    mProducts=new ArrayList<OrderItems>();
    // The order id that loadproducts posts as its only form parameter.
    orderId=getIntent().getStringExtra("id");
    if(Utility.isNetworkAvailable(context)){
      loadproducts();
    }else{
      Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
    }
  }
  public void loadproducts(){
    // A new list for each load, so a repeated call does not append to earlier results.
    mProducts=new ArrayList<OrderItems>();
    pDialog = new ProgressDialog(context);
    pDialog.setMessage("Getting Data ...");
    pDialog.setIndeterminate(false);
    // Not cancelable, so the dialog stays up until one of the request callbacks dismisses it.
    pDialog.setCancelable(false);
    pDialog.show();
    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
              @Override
              public void onResponse(String ServerResponse) {
                // The dialog is dismissed before parsing, so it closes even when the reply cannot
                // be read.
                pDialog.dismiss();
                try {
                  JSONObject jobj=new JSONObject(ServerResponse);
                  JSONArray jsonArray = jobj.getJSONArray("result");
                  // An empty result array sets no adapter, so the list stays as it was and no
                  // message is shown.
                  if(jsonArray.length()>0){
                    for(int i=0;i<jsonArray.length();i++){
                      JSONObject obj=jsonArray.getJSONObject(i);
                      // Each item's image address is built by appending its product id as the id
                      // query value.
                      String imgurl="https://admin.shop.example/app/img/products.mk?id="+obj.getString("proid");
                      // getString throws if any of these keys is missing, which ends the loop in
                      // the catch below. Items parsed before that point are never shown, since the
                      // adapter is only set after the whole loop.
                      OrderItems od=new OrderItems(obj.getString("id"),obj.getString("proid"),obj.getString("proname"),obj.getString("qty"),obj.getString("proprice"),imgurl);
                      mProducts.add(od);
                    }
                    adapter=new ItemAdapter(context,mProducts);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                  Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
                }

              }
            },
            new Response.ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                // A failed request closes the dialog and says so.
                pDialog.dismiss();
                Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
              }
            }

    ){
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",orderId);
        return params;
      }
    };
    // One request queue serves every load, and it stops with the screen.
    if(requestQueue==null) requestQueue = Volley.newRequestQueue(context);
    requestQueue.add(stringRequest);

  }

  @Override
  protected void onDestroy() {
    // The queue exists only if loadproducts ran, which onCreate skips when no network was found.
    if(requestQueue!=null) requestQueue.stop();
    super.onDestroy();
  }
}
