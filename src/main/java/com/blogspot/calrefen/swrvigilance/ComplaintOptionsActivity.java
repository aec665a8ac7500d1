/*
 * Lets the user choose between an identified and an anonymous complaint, and on first launch
 * registers the device with the server. onCreate styles the action bar, creates DbHelper and, only
 * when DbHelper holds no app id, starts GetAppIdTask. That task posts to the init endpoint on a
 * background thread, stores the returned app_id through DbHelper and reports the outcome in a
 * toast. The radio group listener finishes this screen and opens the chosen complaint screen, so
 * pressing back does not return here.
 */
package com.blogspot.calrefen.swrvigilance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.blogspot.calrefen.swrvigilance.database.DbHelper;
import com.blogspot.calrefen.swrvigilance.utilities.SharedData;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONObject;

public class ComplaintOptionsActivity extends AppCompatActivity {

    /**
     * Shown whenever the task result is not "success", including the default "failed" left when
     * the request or JSON parsing throws.
     */
    private final String ERROR_MESSAGE = "Failed to contact the server. Please check your internet connection";
    private final String SUCCESS_MESSAGE = "You have been successfully registered!";

    RadioButton rdButton;
    RadioGroup rdGrp;
    DbHelper dbHelper;
    SpotsDialog spotsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_options);
        // The status bar colour and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, so older
        // devices keep their defaults; the action bar colour is also set only inside this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C3002F")));
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(R.drawable.ic_action_name);
        actionBar.setDisplayUseLogoEnabled(true);
        spotsDialog = new SpotsDialog(this);
        dbHelper = new DbHelper(this);
        // Registration runs only while no app id is stored; once insertAppId has saved one, later
        // launches skip the network call.
        if (dbHelper.getAppId() == null) {
            new GetAppIdTask().execute();
        }
        rdGrp = (RadioGroup) findViewById(R.id.radioGroup);
        rdGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rdButton = (RadioButton) findViewById(rdGrp
                        .getCheckedRadioButtonId());
                LayoutInflater li = LayoutInflater.from(ComplaintOptionsActivity.this);
                li.inflate(R.layout.complaint_policy, null);
                // Routing depends on the button's label text, compared ignoring case; any other
                // label leads to the anonymous screen, so editing that string in the layout
                // changes where the "Yes" choice goes.
                if (rdButton.getText().toString().equalsIgnoreCase("Yes, I am willing to give my details")) {
                    // finish() before startActivity removes this screen from the back stack, so
                    // the choice cannot be made twice by navigating back.
                    finish();
                    Intent intent = new Intent(ComplaintOptionsActivity.this, IdentifiedComplaintActivity.class);
                    ComplaintOptionsActivity.this.startActivity(intent);
                } else {
                    finish();
                    Intent intent = new Intent(ComplaintOptionsActivity.this, AnonymousComplaintActivity.class);
                    ComplaintOptionsActivity.this.startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns either the server's APIstatus string or "failed", which onPostExecute turns into one
     * of the two toast messages.
     */
    private class GetAppIdTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            CloseableHttpClient httpClient = HttpClientBuilder.create().build();
            // Stays "failed" when any step before the status read throws, for example with no
            // network, so the error toast appears.
            String output = "failed";
            try {
                HttpPost post = new HttpPost(SharedData.server + "/Complaint_vigil/complaint_api/init.php");
                HttpResponse httpResponse = httpClient.execute(post);
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so the concatenated lines form one JSON text for the
                // parser.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuffer.append(line);
                    System.out.println(line);
                }

                JSONObject jObject = new JSONObject(stringBuffer.toString());
                // output is assigned before app_id is read, so a throw while reading or storing
                // app_id still returns the status already received.
                output = jObject.getString("APIstatus");
                // Once stored, the onCreate null check sees this id and the task is not started
                // again.
                dbHelper.insertAppId(jObject.getString("app_id"));
            } catch (Exception e) {
                System.out.println(e);
            }
            return output;
        }

        @Override
        protected void onPreExecute() {
            spotsDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            spotsDialog.dismiss();
            // Matching ignores case, so "Success" and "SUCCESS" also show the success toast.
            if (result.equalsIgnoreCase("success")) {
                Toast.makeText(getApplicationContext(),SUCCESS_MESSAGE,Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(),ERROR_MESSAGE,Toast.LENGTH_LONG).show();
            }
        }
    }
}
