/*
 * Lists the user's saved addresses from the server and lets the user delete one or add a new one.
 * onCreate posts a "fetch" through loadRecyclerViewItem; the reply's "result" array becomes
 * Address rows in an AddressAdapter, and its length is stored in pos as the next slot. A delete
 * tap removes the row, posts a "Delete" for that position through the same method, and puts the
 * row back if the request fails. The add button opens AddAddress with the slot and the "prev"
 * extra, which also decides where the back arrow and back button go.
 */
package com.wellevik.apps.usm.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellevik.apps.usm.adapters.AddressAdapter;
import com.wellevik.apps.usm.model.Address;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity  {
    RecyclerView recyclerview;
    Context context;
    private RecyclerView.Adapter adapter;
    private List<Address> list;
    private RecyclerView.LayoutManager layoutManager;
    PrefManager pref;
    SharedPreference sharedPreference;
    FloatingActionButton add;
    Toolbar toolbar;
    /**
     * Same endpoint that AddAddress posts to; fetch and delete differ only in the "type" and "pos"
     * parameters.
     */
    private static String url= "https://data.shop.example/address.php";
    ProgressDialog pDialog;
    /**
     * When this equals "delivery", both back paths go to Delivery; any other value goes to
     * MainActivity.
     */
    String prev;
    String user;
    /**
     * Length of the last parsed "result" array, used as the slot for a new address; it stays 0
     * until a reply arrives.
     */
    int pos=0;
    RequestQueue requestQueue;
    /**
     * Row taken out by the most recent delete tap, kept so that a failed request can restore it.
     */
    Address removed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        recyclerview= (RecyclerView) findViewById(R.id.recycler_view);
        add= (FloatingActionButton) findViewById(R.id.add);
        toolbar= findViewById(R.id.toolbar);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));


        prev= getIntent().getStringExtra("prev");
        setSupportActionBar(toolbar);
        context=this;
        getSupportActionBar().setTitle("");
        pref= new PrefManager(this);
        sharedPreference= new SharedPreference();
        list= new ArrayList<>();
        user= pref.getUserName();
        // First load; the position argument has no effect here, because getParams sends no slot
        // for a fetch.
        loadRecyclerViewItem("fetch",pos);


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i= new Intent(AddressActivity.this,AddAddress.class);
                i.putExtra("prev",prev);
                // Slots wrap to 0 once three are used, e.g. three saved addresses give pos 3, sent
                // as "0"; AddAddress leaves 0 unchanged and posts it as the slot.
                if(pos>=3){
                    pos=0;
                }
                // AddAddress reads this with Integer.parseInt, so it must stay a decimal string.
                i.putExtra("pos", String.valueOf(pos));

                startActivity(i);
            }
        });
        toolbar.setNavigationIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back)
                .color(Color.WHITE).actionBar());
        toolbar.setNavigationOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same destinations as onBackPressed, so the arrow and the system back button lead
                // to the same place.
                if(prev.equals("delivery")){
                    Intent i=new Intent(context,Delivery.class);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(context, MainActivity.class);
                    startActivity(i);
                }
            }
        }));
    }


    /**
     * Every call, Delete included, parses the reply as JSON with a "result" array. A reply of any
     * other shape goes to the JSONException handler, which logs it and says so.
     */
    public void loadRecyclerViewItem(final String type , final int posi){
                    // A new dialog is created for each call and dismissed by whichever callback
                    // runs.
                    pDialog = new ProgressDialog(context); pDialog.setMessage("Getting Data ...");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(true);
                    pDialog.show();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String ServerResponse) {
                                    pDialog.dismiss();

                                    try {
                                        JSONObject jsonObj = new JSONObject(ServerResponse);
                                        JSONArray jsonArray = jsonObj.getJSONArray("result");
                                        // Any reply that has a "result" array sets the next slot,
                                        // whether it answers a fetch or a delete.
                                        pos=jsonArray.length();
                                        // An empty array leaves the current list and adapter
                                        // untouched, so rows shown earlier stay on screen.
                                        if(jsonArray.length()>0){
                                            // Each non-empty reply builds a new list and a new
                                            // adapter instead of merging with the old rows.
                                            list= new ArrayList<>();

                                            for(int i=0;i<jsonArray.length();i++){
                                                JSONObject jsnobject = jsonArray.getJSONObject(i);
                                                String add=jsnobject.getString("add");
                                                // Splits at the first comma only, so "A, B, C"
                                                // becomes "A" and "B, C". A value with no comma
                                                // is all name.
                                                String[] addre1 = add.split(",", 2);
                                                Address a= new Address(addre1[0].trim(), addre1.length > 1 ? addre1[1].trim() : "");
                                                list.add(a);
                                            }

                                            adapter= new AddressAdapter(list, context, new AddressAdapter.OnItemClickListener() {
                                                @Override
                                                public void onDeleteClick(int pos) {

                                                    // The row is removed locally before the server
                                                    // confirms the delete, and put back if the request
                                                    // fails. The adapter position is sent as the slot.
                                                    removed= list.remove(pos);
                                                    adapter.notifyDataSetChanged();
                                                    loadRecyclerViewItem("Delete", pos);
                                                }

                                                @Override
                                                public void onEditClick(int pos) {

                                                }

                                            });

                                            recyclerview.setAdapter(adapter);


                                        }



                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "Network Error", Toast.LENGTH_SHORT).show();
                                    }



                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Network errors close the dialog and say so. A failed delete
                                    // puts the row it removed back in its place.
                                    pDialog.dismiss();
                                    Toast.makeText(context, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                                    // posi is the index the row was removed from, so the row goes
                                    // back to its old place, e.g. deleting row 1 of [A, B, C]
                                    // leaves [A, C], and a failure restores [A, B, C].
                                    if(type.equals("Delete")){
                                        list.add(posi, removed);
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                            })
                    {
                        @Override
                        protected Map<String, String> getParams(){
                            Map<String, String> params = new HashMap<String, String>();
                            // A delete sends the slot from posi, while any other type is sent as a
                            // plain "fetch" with only the user name.
                            if(type.equals("Delete")){

                                    params.put("name",user.trim());
                                    params.put("type",type);
                                    params.put("pos",String.valueOf(posi));

                            }
                            else {
                                params.put("name", user.trim());
                                params.put("type", "fetch");
                            }


                            return params;
                        }

                    };
                   // One request queue serves every load, and it stops with the screen.
                   if(requestQueue==null) requestQueue = Volley.newRequestQueue(context);
                    // Requests are only queued here; the callbacks above run later on the main
                    // thread when Volley delivers the reply.
                    requestQueue.add(stringRequest);






    }


    @Override
    protected void onDestroy() {
        // The null check covers a screen destroyed before its first request was queued.
        if(requestQueue!=null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(prev.equals("delivery")){
            Intent i=new Intent(context,Delivery.class);
            startActivity(i);

        }
        else {
            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);
        }
    }


}
