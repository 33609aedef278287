/*
 * Collects a delivery address from a form, checks it, and posts it to the server's address
 * endpoint as an "Add" request for a numbered slot. onCreate binds every view and reads the "prev"
 * and "pos" extras. The save button runs validate and, only when every field passes, editadd,
 * which builds the POST body in getParams and sends it on the shared request queue. A trimmed
 * server reply of "1" opens either the delivery screen or the address list, chosen by "prev". The
 * queue is created on the first submit and stopped in onDestroy.
 */
package com.wellevik.apps.usm.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.HashMap;
import java.util.Map;

public class AddAddress extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    PrefManager pref;
    SharedPreference sharedPreference;
    String user;
    /**
     * Every request from this screen posts here; only the parameters built in getParams differ
     * between calls.
     */
    private static String url= "https://data.shop.example/address.php";
    ProgressDialog pDialog;
    /**
     * Raw "pos" extra as received; onCreate parses it into pos.
     */
    String position;
    /**
     * Address slot sent with each save; it is parsed from the extra and wrapped back to 1 once it
     * reaches 3.
     */
    int pos=0;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address);
        toolbar= findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back)
                .color(Color.WHITE).actionBar());
        // The back arrow starts MainActivity instead of returning to whichever screen opened this
        // one.
        toolbar.setNavigationOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i= new Intent(AddAddress.this,MainActivity.class);
                startActivity(i);
            }
        }));
        // Names the screen that opened this one; the success handler in editadd compares it with
        // "delivery" to pick the next screen.
        prev= getIntent().getStringExtra("prev");
        setSupportActionBar(toolbar);
        context=this;
        getSupportActionBar().setTitle("");
        pref= new PrefManager(this);
        sharedPreference= new SharedPreference();
        user= pref.getUserName();
        position= getIntent().getStringExtra("pos");
        // Integer.parseInt throws NumberFormatException on a missing or non-numeric extra, so
        // callers must pass "pos" as a decimal string, as AddressActivity does with
        // String.valueOf.
        pos= Integer.parseInt(position);
        Toast.makeText(context, user, Toast.LENGTH_LONG).show();
        save=(Button) findViewById(R.id.btn_signup);
        inputcity=(TextInputLayout) findViewById(R.id.input_city);
        city=(EditText) findViewById(R.id.city);

        inputname=(TextInputLayout) findViewById(R.id.input_name);
        name=(EditText) findViewById(R.id.name);

        inputflat=(TextInputLayout) findViewById(R.id.input_flat);
        flatno=(EditText) findViewById(R.id.flat);

        inputphone=(TextInputLayout) findViewById(R.id.input_phone);
        phone=(EditText) findViewById(R.id.phone);

        inputstreet=(TextInputLayout) findViewById(R.id.input_street);
        street=(EditText) findViewById(R.id.street);

        state=(EditText) findViewById(R.id.state);
        inputstate=(TextInputLayout) findViewById(R.id.input_state);

        pincode=(EditText) findViewById(R.id.pincode);
        inputpincode=(TextInputLayout) findViewById(R.id.input_pincode);


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate checks every field before returning, so all bad fields are marked in
                // one tap.
                if(validate()) {
                    String getFullName = name.getText().toString().trim();
                    String number = phone.getText().toString().trim();
                    String cty = city.getText().toString().trim();
                    String ste = state.getText().toString().trim();
                    String strt = street.getText().toString().trim();
                    String pin = pincode.getText().toString().trim();
                    String flt = flatno.getText().toString().trim();
                    // A slot of 3 or more is reset to 1 before sending, e.g. pos 3 goes out as 1,
                    // while 0, 1 and 2 pass unchanged; the reset stays in the field for later
                    // taps.
                    if(pos>=3){
                        pos=1;
                    }

                    // Packs three fields into one value, e.g. city "Pune", state "MH" and pin
                    // "411001" become "Pune,MH.411001", which editadd sends as the city parameter.
                    String dt=cty + ","+ste + "." +pin;
                    // Arguments match editadd's parameters by position, so the flat number goes
                    // out as street, the street as area and the packed string as city.
                    editadd(getFullName,flt,strt,dt,number,"Add",pos);
                }
                else{
                    // The snackbar comes on top of the per-field errors that validate has already
                    // set.
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Kindly Provide correct address for delivery!", Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.show();
                }

            }
        });
    }



    /**
     * Reads each field's untrimmed text and sets or clears the error on its TextInputLayout, so a
     * later call removes errors the user has since fixed. Every field except the pincode only has
     * to be non-empty; the pincode needs at least six characters, e.g. "56001" fails and "560001"
     * passes. Whitespace-only input counts as filled here, even though the save handler trims
     * before sending.
     */
    public boolean validate() {
        boolean valid = true;

        String getFullName = name.getText().toString();
        String number = phone.getText().toString();
        String cty = city.getText().toString();
        String ste = state.getText().toString();
        String strt = street.getText().toString();
        String pin = pincode.getText().toString();
        String flt= flatno.getText().toString();




        if (getFullName.isEmpty()) {
            inputname.setError("at least 3 characters");
            valid = false;
        } else {
            inputname.setError(null);
        }

        if (number.isEmpty()) {
            inputphone.setError("at least 10 characters");
            valid = false;
        } else {
            inputphone.setError(null);
        }

        if (cty.isEmpty()) {
            inputcity.setError("provide city");
            valid = false;
        } else {
            inputcity.setError(null);
        }

        if (ste.isEmpty()) {
            inputstate.setError("required state");
            valid = false;
        } else {
            inputstate.setError(null);
        }
        if (pin.isEmpty() || pin.length() < 6) {
            inputpincode.setError("correct pincode");
            valid = false;
        } else {
            inputpincode.setError(null);
        }

        if (flt.isEmpty()) {
            inputflat.setError("at least 3 characters");
            valid = false;
        } else {
            inputflat.setError(null);
        }

        if (strt.isEmpty()) {
            inputstreet.setError("at least 3 characters");
            valid = false;
        } else {
            inputstreet.setError(null);
        }




        return valid;
    }


    /**
     * Shows a cancelable progress dialog, then queues a POST whose form fields come from getParams
     * when Volley sends it. A "Delete" type sends only the user name, type and slot; any other
     * type also sends the address fields. The form's "name" field always carries the stored user
     * name, while this method's name argument goes out as "edit".
     */
    public void editadd(final String name, final String street, final String area, final String city, final String phone, final String type, final int pos){
        pDialog = new ProgressDialog(context); pDialog.setMessage("Getting Data ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {
                        pDialog.dismiss();
                        // Only a trimmed reply of exactly "1" leaves the screen; any other reply
                        // just closes the dialog and keeps the form as filled in.
                        if(ServerResponse.trim().equals("1")){
                            // Delivery is started without the "prev" extra, while the address list
                            // gets it passed on so that its own back navigation still knows the
                            // origin.
                            if(prev.equals("delivery")){
                                Intent i=new Intent(context,Delivery.class);
                                startActivity(i);
                            }
                            else {
                                Intent i = new Intent(context, AddressActivity.class);
                                i.putExtra("prev", prev);
                                startActivity(i);

                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        // Shows Volley's error text and leaves the form filled in, so another tap
                        // on save retries the request.
                        Toast.makeText(context, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                if(type.equals("Delete")){

                    params.put("name",user.trim());
                    params.put("type",type);
                    params.put("pos",String.valueOf(pos));

                }
                else {
                    params.put("name", user.trim());
                    params.put("edit", name);
                    params.put("street", street);
                    params.put("area", area);
                    params.put("city", city);
                    params.put("phone", phone);
                    params.put("type", type);
                    params.put("pos",String.valueOf(pos));
                }


                return params;
            }

        };
        // One request queue serves every submit, and it stops with the screen.
        if(requestQueue==null) requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen closed before any submit, because the queue only exists
        // after the first one.
        if(requestQueue!=null) requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Bound in onCreate; validate and the save handler read them, so neither may run before
     * onCreate.
     */
    EditText name, phone,street,city,flatno,state;
    TextInputLayout inputname, inputphone, inputpincode,inputcity, inputflat,inputstate,inputstreet;
    Button save;
    String prev;
    EditText pincode;
}
