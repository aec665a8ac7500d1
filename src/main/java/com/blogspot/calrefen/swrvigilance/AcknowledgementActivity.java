/*
 * Shows the confirmation screen after a complaint is sent. It displays the reference ID from the
 * launching intent's "id" extra, and its button replaces this screen with ComplaintStatusActivity.
 */
package com.blogspot.calrefen.swrvigilance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AcknowledgementActivity extends AppCompatActivity {

    TextView ackMessage, refNo;
    Button homeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acknowledgement);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(R.drawable.ic_action_name);
        actionBar.setDisplayUseLogoEnabled(true);

        ackMessage = (TextView) findViewById(R.id.thankYou);
        refNo = (TextView) findViewById(R.id.refNo);
        ackMessage.setText("Successfully submitted!");
        // getStringExtra returns null when the intent has no "id" extra, so the label would then
        // end in "null".
        String id = getIntent().getStringExtra("id");
        refNo.setText("You reference ID is "+id);


        homeButton = (Button) findViewById(R.id.homepageButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing before starting the status screen takes this screen off the back
                // stack, so Back from the status screen does not come back here.
                finish();
                Intent intent = new Intent(AcknowledgementActivity.this, ComplaintStatusActivity.class);
                startActivity(intent);
            }
        });
    }
}
