package com.blogspot.calrefen.swrvigilance;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blogspot.calrefen.swrvigilance.database.DbHelper;
import com.stephentuso.welcome.WelcomeHelper;

public class MainActivity extends AppCompatActivity{

    Button complaintButton,appreciationButton,statusButton;
    WelcomeHelper welcomeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is built and shown before super.onCreate; show gets the restored Bundle that
        // onSaveInstanceState filled, and forceShow follows it on every creation of this activity.
        welcomeScreen = new WelcomeHelper(this, WelcomeScreen.class);
        welcomeScreen.show(savedInstanceState);
        welcomeScreen.forceShow();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Declared final so the listeners below can capture it; getAppId is read on each click, so
        // an id stored after this screen was created takes effect on the next tap.
        final DbHelper dbHelper=new DbHelper(this);
        ActionBar ab=getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setLogo(R.drawable.ic_action_name);
        ab.setDisplayUseLogoEnabled(true);

        complaintButton=(Button) findViewById(R.id.complaintButton);
        appreciationButton=(Button) findViewById(R.id.appreciationButton);
        statusButton=(Button) findViewById(R.id.statusButton);
        complaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null id means the App table has no row yet.
                if(dbHelper.getAppId()==null){
                    //show complaint policy and go to next activity on user acceptance
                    showAppPolicy(ComplaintOptionsActivity.class);
                }
                else{
                    //go to next activity
                    Intent complaintIntent=new Intent(MainActivity.this,ComplaintOptionsActivity.class);
                    startActivity(complaintIntent);
                }

            }
        });
        appreciationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the complaint button, but both paths lead to AppreciationActivity.
                if(dbHelper.getAppId()==null){
                    //show complaint policy and go to next activity on user acceptance
                    showAppPolicy(AppreciationActivity.class);
                }
                else{
                    //go to next activity
                    Intent appreciationIntent=new Intent(MainActivity.this,AppreciationActivity.class);
                    startActivity(appreciationIntent);
                }
            }
        });
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No app id check is made here, unlike the two buttons above.
                Intent statusCheckIntent=new Intent(MainActivity.this,ComplaintStatusActivity.class);
                startActivity(statusCheckIntent);
            }
        });

        TextView weblinks= (TextView) findViewById(R.id.weblinks);
        weblinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //creating intent to open the SWR website
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://swr.indianrailways.gov.in/view_section.jsp?lang=0&id=0,1,808,823,1505"));
                startActivity(browserIntent);
            }
        });

        
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the Bundle on so the welcome helper can read it back through show in the next
        // onCreate.
        welcomeScreen.onSaveInstanceState(outState);
    }

    /**
     * Shows the terms dialog and starts Next, the activity class the caller wants, only from the
     * positive button. Nothing is stored on acceptance, so while getAppId still returns null each
     * tap brings the dialog back.
     */
    protected void showAppPolicy(final Class Next){
        AlertDialog.Builder terms=new AlertDialog.Builder(this);
        terms.setTitle("Terms and Conditions");
        View complaintPolicyView= LayoutInflater.from(this).inflate(R.layout.complaint_policy,null);
        terms.setView(complaintPolicyView);
        TextView policyText=(TextView)complaintPolicyView.findViewById(R.id.TextViewPolicy);
        String terms_text="This app collects your IP address. It requires permission to access your " +
                "local storage to let you upload files. This app does not misuse these permissions or any data " +
                "that you provide us. The files you upload are safely encrypted and stored on the server." +
                " By continuing, we will assume that you have agreed to the terms and conditions of this app.";
        policyText.setText(terms_text);
        TextView urlText=(TextView)complaintPolicyView.findViewById(R.id.TextViewPolicyLink);
        // INVISIBLE hides the link text but keeps its space in the layout, unlike GONE.
        urlText.setVisibility(View.INVISIBLE);

        terms.setPositiveButton("I agree!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent NewIntent = new Intent(MainActivity.this,Next);
                startActivity(NewIntent);

            }
        });
        // Cancelling the dialog, for example with the back key, starts nothing.
        terms.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //nothing to do when the user cancels the dialog
            }
        });
        terms.show();
        System.out.println("Showing App policy");
    }

}
