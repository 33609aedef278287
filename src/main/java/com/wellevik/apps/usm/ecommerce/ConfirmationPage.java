/*
 * Confirmation screen whose single button starts MainActivity so the user can continue shopping.
 */
package com.wellevik.apps.usm.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class ConfirmationPage extends AppCompatActivity {

    Button conf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmation);
        conf = (Button)findViewById(R.id.shopping);

        conf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity as a new activity; this screen is not finished here.
                startActivity(new Intent(ConfirmationPage.this , MainActivity.class));
            }
        });
    }
}
