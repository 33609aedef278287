/*
 * Login screen that checks the username and password fields locally, then POSTs them with a
 * detected "email" or "phone" type using Volley. A trimmed response of "0" marks an invalid user.
 * Any other response is stored through PrefManager as the user value, together with a
 * SharedPreference login session, and the prev extra chooses the next screen. The request queue is
 * created on the first login attempt, reused after that, and stopped in onDestroy.
 */
package com.wellevik.apps.usm.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.wellevik.apps.usm.prefs.JSONParser;
import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;
import com.wellevik.apps.usm.utils.Utility;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.HashMap;
import java.util.Map;

public class Login extends AppCompatActivity {
    Button log;
    private Context mContext;
    TextInputLayout usernameWrapper;
    TextInputLayout passwordWrapper;
    EditText user;
    EditText pass;
    ProgressDialog pDialog;
    Button sign;
    PrefManager pref;
    Toolbar tool;
    String prev;
    SharedPreference sharedPreference;
    /**
     * Endpoint that receives the login form as POST parameters.
     */
    private static String URL = "https://data.shop.example/user.php";
    JSONParser jsonParser = new JSONParser();
    /**
     * Set on every login click to "email" or "phone" and sent as the "type" parameter.
     */
    String type="";
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext=this;
        tool=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setTitle("Login");
        usernameWrapper = (TextInputLayout) findViewById(R.id.usernameWrapper);
        passwordWrapper = (TextInputLayout) findViewById(R.id.passwordWrapper);
        log=(Button)findViewById(R.id.log);
        user=(EditText)findViewById(R.id.email);
        pass=(EditText)findViewById(R.id.pass);
        usernameWrapper.setHint("Username");
        passwordWrapper.setHint("Password");
        sign=(Button)findViewById(R.id.link_signup);
        prev = getIntent().getStringExtra("prev");
        sharedPreference = new SharedPreference();
        pref = new PrefManager(this);
        tool.setNavigationIcon(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_arrow_back).color(Color.WHITE).actionBar());
        tool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Login.this,MainActivity.class);
                startActivity(i);
            }
        });
        user.setText("");
        pass.setText("");
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes prev on, so the sign-up screen receives the same return destination.
                Intent intent=new Intent(Login.this,LoginActivity.class);
                intent.putExtra("prev",prev);
                startActivity(intent);
            }
        });
        log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    // Any text that fails the email check is sent as a phone number; no phone
                    // format is checked here.
                    if (Utility.isValidEmail(user.getText().toString()))
                        type = "email";
                    else
                        type = "phone";

                    usernameWrapper.setErrorEnabled(false);
                    passwordWrapper.setErrorEnabled(false);
                    // The request is only made when a network is reported; otherwise only a toast
                    // is shown and no dialog appears.
                    if (Utility.isNetworkAvailable(mContext))
                        SearchUser(usernameWrapper.getEditText().getText().toString(), passwordWrapper.getEditText().getText().toString(), type);
                    else
                        Toast.makeText(mContext, "Check your Internet Connection", Toast.LENGTH_LONG).show();

                } else {
                    usernameWrapper.requestFocus();
                    user.requestFocus();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are cleared whenever the screen comes back to the foreground, so earlier
        // input never remains.
        user.setText("");
        pass.setText("");
        user.requestFocus();
    }

    /**
     * The username only has to be non-empty. The password must be 4 to 10 characters inclusive:
     * "abc" fails, "abcd" passes, and an 11-character password fails. Both fields are checked in
     * one pass, so both can show errors together.
     */
    public boolean validate() {
        boolean valid = true;
        String getEmailId = user.getText().toString();
        String getPassword = pass.getText().toString();
        if (getEmailId.isEmpty()) {
            usernameWrapper.setError("Not a valid email address or phone number!");
            valid = false;
        } else {
            usernameWrapper.setError(null);
        }

        if (getPassword.isEmpty() || getPassword.length() < 4 || getPassword.length() > 10) {
            passwordWrapper.setError("Not a valid password!");
            valid = false;
        } else {
            passwordWrapper.setError(null);
        }
        return valid;
    }
    /**
     * The progress dialog cannot be cancelled, so it stays until the success or error listener
     * dismisses it.
     */
    public void SearchUser(final String user, final String pass, final String type){
        // Showing progress dialog while the login request runs.
        pDialog= new ProgressDialog(this);
        pDialog.setMessage("Please Wait \n.");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String ServerResponse) {
                pDialog.dismiss();
                // "0" is the server's rejection. Any other body, after trimming, is treated as the
                // logged-in user's value.
                if(ServerResponse.trim().equals("0")) {
                    usernameWrapper.setError("Invalid User");
                    usernameWrapper.requestFocus();
                }else {
                    // The session stores the trimmed username with the password as typed, while
                    // setemail stores the username untrimmed.
                    sharedPreference.createUserLoginSession(mContext,user.trim(), pass);
                    pref.setuser(ServerResponse.trim());
                    pref.setemail(user);
                    // Finishing first keeps the login screen off the back stack. If prev matches
                    // none of the three keys, the screen just closes.
                    finish();
                    if (prev.equals("main")) {
                        Intent i = new Intent(Login.this, MainActivity.class);
                        startActivity(i);
                    } else if (prev.equals("cart")) {
                        Intent i = new Intent(Login.this, Delivery.class);
                        startActivity(i);
                    } else if (prev.equals("order")){
                        Intent i = new Intent(Login.this, OrdersActivity.class);
                        startActivity(i);
                    }
                }
            }

        }
                , new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError){
                pDialog.dismiss();
                Toast.makeText(mContext, "Check your Internet Connection", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params=new HashMap<>();
                params.put("name",user.trim());
                params.put("type",type.trim());
                params.put("pass", pass.trim());
                return params;
            }
        };
        // The queue is built once and then reused for later attempts.
        if(requestQueue==null) requestQueue= Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue in onDestroy halts its dispatchers once the screen goes away.
        if(requestQueue!=null) requestQueue.stop();
        super.onDestroy();
    }
}
