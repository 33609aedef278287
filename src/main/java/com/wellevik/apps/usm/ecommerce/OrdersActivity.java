/*
 * Shows the signed-in user's past orders and lets each one be cancelled. For a logged-in user,
 * onCreate calls getJSON, which posts the user name with fetch=fetch on a background task. Back on
 * the main thread it turns the result array into Orders rows for an OrderAdapter; other users are
 * sent to Login instead. Tapping a row opens OrderProducts, and the cancel action calls
 * cancelorder, which posts the order id with fetch=cancel through a Volley queue built on first
 * use. When the server answers Cancelled, cancelorder reloads the list with getJSON; both requests
 * share the pDialog field, each creating and later dismissing its own dialog.
 */
package com.wellevik.apps.usm.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellevik.apps.usm.adapters.OrderAdapter;
import com.wellevik.apps.usm.model.Orders;
import com.wellevik.apps.usm.prefs.JSONParser;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends AppCompatActivity {

    /**
     * One endpoint serves both listing and cancelling; the fetch parameter tells the server which
     * action is wanted.
     */
    private static String url = "https://data.shop.example/myorder.php";
    RecyclerView lv;
    ArrayList<Orders> myorders;
    OrderAdapter adapter;
    Toolbar tool;
    TextInputLayout usernameWrapper;
    TextInputLayout passwordWrapper;
    ProgressDialog pDialog;
    EditText users;
    EditText pass;
    Button sign;
    Button log;
    Context mContext;
    SharedPreference sharedPreference;
    PrefManager pref;
    /**
     * Default value until onCreate copies the stored user name in; a request is sent only on the
     * logged-in path, after that copy.
     */
    String user = "Guest";
    /**
     * Created on the first cancel and stopped in onDestroy; stays null if no cancel is ever made.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        lv = (RecyclerView) findViewById(R.id.orders);
        tool = (Toolbar) findViewById(R.id.app_toolbar);
        RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(mContext);
        lv.setLayoutManager(recylerViewLayoutManager);
        pref = new PrefManager(this);
        mContext = this;
        sharedPreference = new SharedPreference(); //Call SharedPreference Class
        if (sharedPreference.isUserLoggedIn(this)) {
            // The empty layout shows while the request runs and stays if the result array comes
            // back empty.
            setempty();
            user = pref.getUserName();
            getJSON(url);
        } else {
            // Login receives prev=order as an extra; this activity is not finished, so it stays
            // below Login on the back stack.
            Intent i = new Intent(mContext, Login.class);
            i.putExtra("prev", "order");
            startActivity(i);
        }

        tool.setNavigationIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back).color(Color.WHITE)
                .actionBar());

        tool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The back arrow starts a new MainActivity rather than finishing this one.
                Intent i = new Intent(OrdersActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * setempty and setfill toggle the same two containers in opposite ways, so exactly one of them
     * is visible after either call.
     */
    void setempty() {
        LinearLayout layoutCartNoItems = (LinearLayout) findViewById(R.id.layout_order_empty);
        LinearLayout layoutitms = (LinearLayout) findViewById(R.id.list);
        layoutCartNoItems.setVisibility(View.VISIBLE);
        layoutitms.setVisibility(View.GONE);
    }

    void setfill() {
        LinearLayout layoutCartNoItems = (LinearLayout) findViewById(R.id.layout_order_empty);
        LinearLayout layoutitms = (LinearLayout) findViewById(R.id.list);
        layoutCartNoItems.setVisibility(View.GONE);
        layoutitms.setVisibility(View.VISIBLE);
    }

    private void getJSON(String urlWebService) {

        // Local task class that reads urlWebService and user from the enclosing scope, which is
        // why execute is called with no arguments.
        class GetJSON extends AsyncTask<String, String, JSONObject> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // A fresh list on every run, so a reload after a cancel does not append rows to
                // the old ones.
                myorders = new ArrayList<Orders>();
                pDialog = new ProgressDialog(OrdersActivity.this);
                pDialog.setMessage("Getting Data ...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
                pDialog.show();

            }

            @Override
            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);
                pDialog.dismiss();
                // JSONParser answers null when the request or its parsing failed
                if (json == null) {
                    Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // A missing result key, or a missing field in any element, throws
                    // JSONException and ends in the catch below with the same Network Error toast.
                    JSONArray jsonArray = json.getJSONArray("result");
                    // Example: result [] has length 0 and leaves the empty layout; an array of two
                    // objects yields two Orders, each built from amt, items, id and date.
                    if (jsonArray.length() <= 0) {
                        setempty();
                    } else {
                        setfill();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject obj=jsonArray.getJSONObject(i);
                            Orders ord=new Orders(obj.getString("amt"),obj.getString("items"),obj.getString("id"),obj.getString("date"));
                            myorders.add(ord);
                        }
                        // A new adapter is built on each load; both click handlers pass only the
                        // order id onward.
                        adapter = new OrderAdapter(mContext, myorders, new OrderAdapter.OnItemClickListener() {
                            @Override public void onItemClick(Orders item) {
                                Intent i=new Intent(mContext,OrderProducts.class);
                                i.putExtra("id",item.getOrderid());
                                startActivity(i);
                            }
                            @Override
                            public void onCancelClick(Orders item) {

                                cancelorder(item.getOrderid());
                            }
                        });
                        RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(mContext);
                        lv.setLayoutManager(recylerViewLayoutManager);
                        adapter.notifyDataSetChanged();
                        lv.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected JSONObject doInBackground(String... args) {


                JSONParser jParser = new JSONParser();
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // The trimmed user name selects whose orders come back, and fetch=fetch selects
                // the listing action.
                params.add(new BasicNameValuePair("user",user.trim()));
                params.add(new BasicNameValuePair("fetch","fetch"));


                // Getting JSON from URL
                return jParser.makeHttpRequest(urlWebService, "POST", params);

            }
        }
        new GetJSON().execute();
    }
    @Override
    public void onBackPressed() {

        // super is not called, so back does not finish this activity; a new MainActivity is
        // started on top instead.
        Intent i = new Intent(mContext, MainActivity.class);
        startActivity(i);
    }

    /**
     * Posts a cancel for the given order id. The id is captured by getParams, which Volley calls
     * when it builds the POST body.
     */
    public void cancelorder(String id)
    {
        pDialog = new ProgressDialog(OrdersActivity.this);
        pDialog.setMessage("Getting Data ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {
                pDialog.dismiss();
                // Only the exact reply Cancelled, after trimming whitespace, counts as success;
                // any other reply shows Network Error. On success getJSON fetches the list again
                // so it shows the new state.
                if (ServerResponse.trim().equals("Cancelled")) {

                    Toast.makeText(mContext, "Order Cancelled",
                            Toast.LENGTH_SHORT).show();
                    getJSON(url);
                }
                else {

                    Toast.makeText(mContext, "Network Error",
                            Toast.LENGTH_SHORT).show();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("fetch", "cancel");
                return params;
            }

        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext); //Creating a Request Queue once
        requestQueue.add(stringRequest);                                        //Adding request to the queue

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts Volley's dispatcher threads along with the activity.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

}
