/*
 * Runs a sign-up form: it reads name, email, mobile and password fields, checks them locally, then
 * posts them to a server endpoint with Volley. A tap on the button runs validate(), then a network
 * check, and only then adduser(). The server's plain-text reply decides the outcome. On "inserted"
 * the details are saved to PrefManager and a SharedPreference session, and the "prev" extra picks
 * which screen opens next. The request queue is made on first use and stopped when the activity is
 * destroyed.
 */
package com.wellevik.apps.usm.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.wellevik.apps.usm.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {
    private static String url = "https://data.store.example/insertuser.php";
    ProgressDialog pDialog;

    EditText fullName;
    EditText emailId;
    EditText mobileNumber;
    EditText password;
    EditText confirmPassword;
    AppCompatCheckBox checkBox;
    CheckBox terms_conditions;
    Button sgp;
    Context mContext;
    PrefManager pref;
    /**
     * Holds the "prev" intent extra. onResponse compares it with "main", "cart" and "order" to
     * choose the next screen; any other value just closes this one.
     */
    String prev;
    SharedPreference sharedPreference;
    /**
     * Left null until adduser first runs, then reused for later submits; onDestroy stops it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        fullName = (EditText) findViewById(R.id.fullName);
        emailId = (EditText) findViewById(R.id.userEmailId);
        mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        sharedPreference = new SharedPreference();
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.confirmPassword);
        terms_conditions = (CheckBox) findViewById(R.id.terms_conditions);
        sgp = (Button) findViewById(R.id.sgp);
        pref = new PrefManager(this);
        mContext = LoginActivity.this;
        // Read once at creation; the value is only used after a successful insert.
        prev = getIntent().getStringExtra("prev");
        if (fullName.hasFocus()) {
            fullName.setCursorVisible(true);
        }
        emailId.setCursorVisible(true);
        mobileNumber.setCursorVisible(true);
        // Bound to the same view id as terms_conditions; validate() reads the tick state through
        // this field.
        checkBox = (AppCompatCheckBox) findViewById(R.id.terms_conditions);
        password.setCursorVisible(true);
        confirmPassword.setCursorVisible(true);
        // The form values are read again here, after validation, so the strings sent are exactly
        // the ones that passed the checks.
        sgp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (validate()) {
                    String getFullName = fullName.getText().toString();
                    String getEmailId = emailId.getText().toString();
                    String getMobileNumber = mobileNumber.getText().toString();
                    String getPassword = password.getText().toString();
                    if (Utility.isNetworkAvailable(mContext)) {
                        adduser(getFullName,getEmailId, getMobileNumber, getPassword);
                    } else {
                        Toast.makeText(mContext, "Check your Internet Connection", Toast.LENGTH_LONG).show();
                    }
                }
            }


        });
    }

    /**
     * Checks every field without stopping at the first failure, so all wrong fields show their
     * errors together. Each passing field has its error cleared. For example, name "Al" fails (2
     * characters), while password "abc12" passes (length 5), and the result is false.
     */
    public boolean validate() {
        boolean valid = true;
        String getFullName = fullName.getText().toString();
        String getEmailId = emailId.getText().toString();
        String getMobileNumber = mobileNumber.getText().toString();
        String getPassword = password.getText().toString();
        String getConfirmPassword = confirmPassword.getText().toString();

        if (!getFullName.isEmpty() && getFullName.length() >= 3) {
            fullName.setError(null);
        } else {
            fullName.setError("at least 3 characters");
            valid = false;
        }

        if (!getEmailId.isEmpty() && Utility.isValidEmail(getEmailId)) {
            emailId.setError(null);
        } else {
            emailId.setError("enter a valid email address");
            valid = false;
        }

        // Accepts lengths 4 to 10 inclusive; only the length is tested in this method.
        if (!getPassword.isEmpty() && getPassword.length() >= 4 && getPassword.length() <= 10) {
            password.setError(null);
        } else {
            password.setError("between 4 and 10 alphanumeric characters");
            valid = false;
        }

        // Accepts 10 to 12 characters. Only the length is checked here, so the allowed characters
        // depend on the field's own input settings.
        if (!getMobileNumber.isEmpty() && getMobileNumber.length() >= 10 && getMobileNumber.length() <= 12) {
            mobileNumber.setError(null);
        } else {
            mobileNumber.setError("Give Valid Phone Number");
            valid = false;
        }
        // An exact, case-sensitive match with nothing trimmed, so "Abcd" and "abcd " both fail
        // against "abcd".
        if (!getConfirmPassword.equals(getPassword)) {
            confirmPassword.setError("Password does not match");
            valid = false;
        } else {
            confirmPassword.setError(null);
        }
        // An unticked box makes the result false. The Snackbar's RETRY action only ticks the box,
        // so the user must tap the button again to submit.
        if (!checkBox.isChecked()) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Kindly Accept terms and conditions!", Snackbar.LENGTH_LONG)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkBox.setChecked(true);
                        }
                    });

            snackbar.setActionTextColor(Color.RED);


            snackbar.show();
            valid = false;
        }
        return valid;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Shows a progress dialog that cannot be cancelled, so the user cannot touch the form while
     * the POST is in flight. The response listener and the error listener both dismiss it.
     */
    public void adduser(final String user, final String email,
                         final String mob, final String pass) {
        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setMessage("Please Wait, We are Inserting Your Data on Server);\n.");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        // Post data to server method
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                pDialog.dismiss();

                // The reply is trimmed before comparing, so "inserted\n" still counts as success.
                if (ServerResponse.trim().equals("inserted")) {
                    pDialog.dismiss();
                    // Saves the login details and session before leaving, so the next screen can
                    // read them at once.
                    pref.setReg(false);
                    pref.savelogindetails(user.trim(),email,mob);
                    pref.setuser(email.trim());
                    pref.setemail(email);
                    sharedPreference.createUserLoginSession(mContext,mob,pass);

                    // Finishing first removes this form from the back stack, so pressing back on
                    // the next screen does not return here.
                    finish();
                    if (prev.equals("main")) {
                        Intent i = new Intent(mContext, MainActivity.class);
                        startActivity(i);
                    } else if (prev.equals("cart")) {

                        Intent i = new Intent(mContext, Delivery.class);
                        startActivity(i);
                    } else if (prev.equals("order")) {
                        Intent i = new Intent(mContext, OrdersActivity.class);
                        startActivity(i);
                    }

                } else if(ServerResponse.trim().equals("exists")){
                    // A duplicate user keeps this screen open, so the user can change the details
                    // and try again.
                    pDialog.dismiss();
                    Toast.makeText(
                            getApplicationContext(),
                            "User Already Exists",
                            Toast.LENGTH_SHORT).show();

                }
                else
                {
                    // Any reply other than "inserted" or "exists" shows a toast and closes the
                    // form. The entered data is not kept.
                    pDialog.dismiss();
                    Toast.makeText(
                            getApplicationContext(),
                            "Error in connection",
                            Toast.LENGTH_SHORT).show();
                    finish();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Hiding the progress dialog after all task complete.
                pDialog.dismiss();
                // A transport or HTTP error leaves the form open with its values intact, unlike
                // the unknown-reply case above.
                Toast.makeText(
                        getApplicationContext(),
                        "Error in connection",
                        Toast.LENGTH_SHORT).show();

            }
        }) {

            // Volley sends these as a form-encoded POST body. Name, email and mobile are trimmed,
            // but the password is sent exactly as typed.
            protected Map<String, String> getParams() {

                // Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();

                // Adding All values to Params.
                params.put("name", user.trim());
                params.put("email", email.trim());
                params.put("mob", mob.trim());

                params.put("pass", pass);

                return params;
            }

        };

        // Creating RequestQueue once; it stops with the screen.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(mContext);

        // Adding the StringRequest object into requestQueue.
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where adduser never ran, because the queue is only
        // created there.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

}
