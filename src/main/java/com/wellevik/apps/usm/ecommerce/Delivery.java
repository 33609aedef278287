/*
 * Lets a logged-in user review the cart, choose a saved delivery address and submit the order to a
 * server. The Deliver button asks for confirmation, then loadaddress fetches the user's addresses
 * with a Volley POST; a non-empty list opens the setAddress chooser, and choosing one builds the
 * items JSON, recomputes the total and calls InsertData, which posts the order from an AsyncTask.
 * A reply reading Success clears the stored cart and counters and opens ConfirmationPage. Edits
 * and removals made in DeliveryAdapter come back through its listener, which keeps storage,
 * counters and the shown total in step.
 */
package com.wellevik.apps.usm.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellevik.apps.usm.adapters.DeliveryAdapter;
import com.wellevik.apps.usm.model.Products;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * address, items and total are set on the UI thread by setAddress and setTot and read later by
 * InsertData's background task, so they must be filled before InsertData runs.
 */
public class Delivery extends AppCompatActivity {
    DeliveryAdapter adapter = null;
    LayoutInflater layoutinflater;
    ListView lv;
    Button payment, delivery;
    /**
     * Empty until an address is chosen in setAddress.
     */
    String address = "";
    PrefManager pref;
    /**
     * Endpoint the order form is posted to by InsertData.
     */
    private static String web = "https://data.shop.example/insertorder.php";
    /**
     * Endpoint loadaddress queries for the user's saved addresses.
     */
    private static String url = "https://data.shop.example/address.php";
    /**
     * Address strings from the last fetch, offered as choices in setAddress.
     */
    ArrayList<String> add = new ArrayList<>();
    ArrayList<Products> products;
    SharedPreference sharedPreference;
    Context mContext;
    ProgressDialog pDialog;
    /**
     * Progress dialog for the order post; pDialog is the one for the address fetch.
     */
    private ProgressDialog pdia;
    Double total = 0.0;
    /**
     * Used for both the shown total and the total sent to the server, so 95.5 goes out as 95.50.
     */
    DecimalFormat format = new DecimalFormat("#.00");
    /**
     * Order lines for the request, rebuilt from products on each address selection.
     */
    JSONArray items = new JSONArray();
    int MY_REQUEST_CODE = 0;
    TextView grand;
    /**
     * Created on first use in loadaddress, reused after that and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3E50B4")));
        // The title is set through an HTML font tag to render it in white on the blue bar.
        actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>Delivery</font>"));
        mContext = this;
        delivery = (Button) findViewById(R.id.deli);
        payment = (Button) findViewById(R.id.payment);
        sharedPreference = new SharedPreference();
        pref = new PrefManager(this);
        // This list is handed to DeliveryAdapter, so removals through the listener change the list
        // the adapter shows.
        products = sharedPreference.getCarts(Delivery.this);
        // Placeholder label until setTot writes the first sum.
        payment.setText("Total");



        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(Delivery.this)
                        .title("Confirmation")
                        .content("Are you sure to place the order")
                        .positiveText("Yes")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only a logged-in user gets the address fetch; otherwise Login is
                                // opened, tagged with prev set to delivery.
                                if (sharedPreference.isUserLoggedIn(mContext)) {
                                    loadaddress();
                                } else {
                                    Snackbar snackbar = Snackbar.make(view, "Kindly register with us", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                    Intent i = new Intent(mContext, Login.class);
                                    i.putExtra("prev", "delivery");
                                    startActivity(i);
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        layoutinflater = getLayoutInflater();
        lv = (ListView) findViewById(R.id.selectView);

        // The total footer is added before setAdapter at the end of onCreate, as older ListView
        // versions require.
        View footerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer, null, false);
        grand = (TextView) footerView.findViewById(R.id.total);
        lv.addFooterView(footerView);
        adapter = new DeliveryAdapter(this, products,
                new DeliveryAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(Double qty, Double price) {
                        setTot();
                    }

                    @Override
                    public void onButtonClick(Products product , int position) {
                        // Removes the item from storage and the list while storage has entries; if
                        // the store is then empty it is cleared with its counter and the user is
                        // sent back to MainActivity.
                        if (sharedPreference.getCarts(mContext).size() > 0) {
                            sharedPreference.removeCart(mContext, product);
                            products.remove(position);
                            MainActivity.notificationCountCart--;
                            pref.minuscart();
                            adapter.notifyDataSetChanged();
                        }

                        if (sharedPreference.getCarts(mContext).size() > 0) {
                            setTot();
                        } else {
                            sharedPreference.clearcart(mContext);
                            pref.clrcart();
                            Intent i = new Intent(Delivery.this, MainActivity.class);
                            startActivity(i);

                        }
                    }

                });
        // Must follow the footer inflation, since setTot writes into grand.
        setTot();
        lv.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Sums price times quantity over products and writes the running sum with an Rs. prefix to
     * both the payment button and the footer; 2 x 40 then 1 x 15.5 gives Rs.80.00, then Rs.95.50.
     * The total field it sets is what InsertData sends.
     */
    public void setTot() {
        total = 0.0;
        for (int i = 0; i < products.size(); i++) {
            Products pd = products.get(i);
            Double tot = Double.parseDouble(pd.getProductPrice()) * Double.parseDouble(String.valueOf(pd.getQty()));
            total = total + tot;
            payment.setText("Rs." + format.format(total));
            grand.setText("Rs." + format.format(total));

        }
    }

    /**
     * Posts the order off the UI thread; the dialog is shown before and dismissed after on the UI
     * thread.
     */
    public void InsertData() {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pdia = new ProgressDialog(Delivery.this);
                pdia.setMessage("Loading...");
                pdia.show();

            }


            @Override
            protected String doInBackground(String... params) {
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<>();

                    nameValuePairs.add(new BasicNameValuePair("JSON", items.toString()));
                    nameValuePairs.add(new BasicNameValuePair("User", pref.getUserName().trim()));
                    nameValuePairs.add(new BasicNameValuePair("total", format.format(total)));
                    nameValuePairs.add(new BasicNameValuePair("address", address));
                    // The contact number is the first run of ten digits found in the chosen
                    // address text, or empty if there is none.
                    nameValuePairs.add(new BasicNameValuePair("contact", extractDigits(address).trim()));


                    DefaultHttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(web);

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    HttpEntity httpEntity = httpResponse.getEntity();


                    InputStream is = httpEntity.getContent();

                    StringBuilder sb = new StringBuilder();
                    // Each line gets a newline appended; the final trim means a body of Success
                    // followed by a newline still equals Success.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    // Releases the client's connections once the body has been read.
                    httpClient.getConnectionManager().shutdown();
                    return sb.toString().trim();
                } catch (Exception e) {
                    return e.getMessage();

                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                pdia.dismiss();
                // Only a body that equals Success after trimming counts as a placed order.
                if ("Success".equals(result)) {
                    // Storage, the on-screen list and both counters are all reset so the cart
                    // badge and lists agree that the cart is empty.
                    sharedPreference.clearcart(Delivery.this);
                    products.clear();
                    MainActivity.notificationCountCart = 0;
                    pref.clrcart();
                    adapter.notifyDataSetChanged();
                    Snackbar snackbar = Snackbar.make(lv, "Order Placed! by" + pref.getUserName(), Snackbar.LENGTH_LONG);
                    snackbar.show();
                    startActivity(new Intent(Delivery.this, ConfirmationPage.class));
                } else {
                    // A failed request or a refusal: the cart stays for another try
                    Snackbar.make(lv, "Order not placed", Snackbar.LENGTH_LONG).show();
                }


            }
        }
        // Runs with no parameters; the task reads the activity's fields directly.
        new SendPostReqAsyncTask().execute();
    }
    /**
     * Shows a single-choice address list with nothing preselected. On a choice it stores the text
     * as address, rebuilds items with each product's procode, proname, proprice, qty and category,
     * recomputes the total and submits the order.
     */
    public void setAddress() {
        new MaterialDialog.Builder(this)
                .title("Select Address")
                .items(add)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        address = (String) text;
                        items = new JSONArray();
                        for (int i = 0; i < products.size(); i++) {
                            // A JSONException on one product is printed and that product skipped;
                            // the remaining ones are still added.
                            try {
                                Products pd = products.get(i);
                                JSONObject obj1 = new JSONObject();
                                obj1.put("procode", pd.getProcode());
                                obj1.put("proname", pd.getProductName());
                                obj1.put("proprice", pd.getProductPrice());
                                obj1.put("qty", pd.getQty());
                                obj1.put("category", pd.getCategory());
                                items.put(obj1);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        setTot();
                        InsertData();
                        return true;
                    }
                })
                .positiveText("Select")
                .show();
    }

    public void loadaddress() {

        // A fresh list so addresses from an earlier fetch are not offered twice.
        add = new ArrayList<>();
        //Showing the progress dialog
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Getting Data ...");
        pDialog.setIndeterminate(false);
        // Cancelable, so the user can dismiss the dialog; the request keeps running and its
        // response is still handled.
        pDialog.setCancelable(true);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {
                pDialog.dismiss();
                try {
                    JSONObject jobj = new JSONObject(ServerResponse);
                    JSONArray jsonArray = jobj.getJSONArray("result");
                    // Expects a result array of objects with an add field; an empty array opens
                    // AddressActivity so the user can add one first.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);
                            add.add(obj.getString("add"));
                        }
                        setAddress();
                    } else {
                        Intent i = new Intent(mContext, AddressActivity.class);
                        i.putExtra("prev", "delivery");
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Network Error", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Toast.makeText(mContext, "Check your Internet Connection", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", pref.getUserName().trim());
                params.put("type", "fetch");

                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads along with the activity.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press reopens the cart screen as a new activity.
        Intent i = new Intent(mContext, CartlistActivity.class);
        startActivity(i);
    }

    // Returns the first run of ten digits (the contact number) in the text, or "" if none
    public static String extractDigits(String in) {
        // Finds the first ten consecutive digits, so Flat 4, ph 0123456789 gives 0123456789; a
        // longer digit run yields its first ten.
        Pattern p = Pattern.compile("(\\d{10})");
        Matcher m = p.matcher(in);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }
}
