/*
 * Collects an appreciation report in a form, lets the user attach documents, photos and videos
 * through a file picker, and posts everything to the server as one multipart request. onCreate
 * binds the views and then wires the click handlers; if the local database holds no app id yet,
 * GetAppIdTask fetches one from the server first and stores it. Each browse button sets a category
 * flag and opens the picker, and onActivityResult checks the returned files against that category
 * and appends the accepted ones to uploadFiles. SubmitAppreciationTask validates the fields, sends
 * them with the app id and the files, and on success opens the acknowledgement screen with the
 * returned reference number. Both tasks share one progress dialog.
 */
package com.blogspot.calrefen.swrvigilance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blogspot.calrefen.swrvigilance.database.DbHelper;
import com.blogspot.calrefen.swrvigilance.utilities.SharedData;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.ralrotro.multilineradiogroup.MultiLineRadioGroup;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONObject;

public class AppreciationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Only one of these flags is true at a time: each browse button sets its own and clears the
     * others. It tells onActivityResult which category the picker result belongs to. The flags are
     * cleared once a whole pick passes its type check.
     */
    boolean isPicsBrowse = false;
    boolean isVidsBrowse = false;
    boolean isDocsBrowse = false;

    Button browsePhotos;
    Button browseVideos;
    Button browseDocs;

    Button submit;

    TextView uploadPics;
    TextView uploadVids;
    TextView uploadDocs;

    EditText empName_et;
    EditText appName_et;
    EditText appAddress_et;
    EditText dob;
    EditText appEmail_et;
    EditText appPhoneNum_et;

    RadioGroup appGender_rgrp;
    RadioButton appGender_rbtn;

    /**
     * Set by the radio group listener to the label of the checked button, such as "Station", and
     * required before a submission is sent.
     */
    String locationOfWitness = "";

    EditText appreciationDesc_et;

    /**
     * Employee name, gender and date of birth start as placeholders and are sent as they are when
     * nothing replaces them; the other fields start empty and the submit checks reject them if
     * they stay empty.
     */
    String empName = "[Not available]";
    String appName = "";
    String appAddress = "";
    String appGender = "[Not available]";
    String appDob = "[Not available]";
    String appEmail = "";
    String appPhoneNum = "";

    String appreciationDesc =  "";

    /*
          * Uploaded files. could be picture, video/audio or complaint related document
          * */
    ArrayList<File> uploadFiles = new ArrayList<File>();

    /**
     * These counters go up once per accepted file, not once per pick, and give the count shown to
     * the user.
     */
    int noOfDocs = 0;
    int noOfVids = 0;
    int noOfImgs = 0;

    DbHelper dbHelper;

    SimpleDateFormat simpleDateFormat;

    SpotsDialog spotsDialog;

    /**
     * Written by the submit task from the server's appreciation_id and handed to the
     * acknowledgement screen; it stays null if the reply has no such value.
     */
    String referenceNum;

    /**
     * Opens the picker in file mode at the root of external storage, allowing several files but no
     * new folders. Request code 0 is what onActivityResult checks for, so the two must stay in
     * step; which category a result belongs to comes from the flags, not from the request code.
     */
    void browseFile() {
        Intent i = new Intent(AppreciationActivity.this, FilePickerActivity.class);

        i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, true);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);

        i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());

        startActivityForResult(i, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appreciation);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // and action bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#65BB44")));
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true); // show or hide the default home button
        actionBar.setLogo(R.drawable.ic_action_name);
        actionBar.setDisplayUseLogoEnabled(true);

        spotsDialog = new SpotsDialog(AppreciationActivity.this);

        dbHelper =  new DbHelper(this);
        // The app id is sent with every submission; it is fetched from the server only when the
        // local database has none.
        if (dbHelper.getAppId() == null) {
            new GetAppIdTask().execute();
        }


        // getId must run before setOnClick, because the listeners are attached to the views it
        // assigns, which would still be null otherwise.
        getId();
        setOnClick();

    }

    private void getId(){
        empName_et = (EditText) findViewById(R.id.employee3);
        appName_et = (EditText) findViewById(R.id.userName3);
        appAddress_et = (EditText) findViewById(R.id.userAddress3);

        appEmail_et = (EditText) findViewById(R.id.userEmailId3);
        appPhoneNum_et  = (EditText) findViewById(R.id.userMobileNumber3);

        appreciationDesc_et = (EditText) findViewById(R.id.appreciationDescription3);

        browseDocs = (Button) findViewById(R.id.browseDocuments);
        browsePhotos = (Button) findViewById(R.id.browsePhotos);
        browseVideos = (Button) findViewById(R.id.browseVideos);

        uploadDocs = (TextView) findViewById(R.id.displayDocumentCount);
        uploadPics = (TextView) findViewById(R.id.displayImageCount);
        uploadVids = (TextView) findViewById(R.id.displayVideoCount);

        submit = (Button) findViewById(R.id.idenSubmitbutton);
    }

    private void setOnClick(){
        // Validation happens inside the task, so a missing field still shows the progress dialog
        // briefly before its message appears.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * AsyncTask creation here.
                 */
                new SubmitAppreciationTask().execute();
            }
        });

        browseDocs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * File browser opening here.
                 */
                isDocsBrowse = true;
                isPicsBrowse = isVidsBrowse = false;
                browseFile();
            }
        });

        browsePhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * File browser opening here.
                 */
                isPicsBrowse = true;
                isDocsBrowse = isVidsBrowse = false;
                browseFile();
            }
        });

        browseVideos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * File browser opening here.
                 */
                isVidsBrowse = true;
                isDocsBrowse = isPicsBrowse = false;
                browseFile();
            }
        });


        // The location buttons are added in code rather than in the layout; choosing one stores
        // its label, and nothing clears it afterwards, so a chosen location stays set.
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) findViewById(R.id.main_activity_multi_line_radio_group);
        multiLineRadioGroup.addButtons(new CharSequence[] { "Train", "Station", "Office" , "Worksite", "Others"});

        multiLineRadioGroup.setOnCheckedChangeListener(new MultiLineRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(ViewGroup parent, RadioButton radioButton) {
                locationOfWitness = radioButton.getText().toString();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes change nothing, and the category flag set by the
        // button stays as it was.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            // Checking stops at the first file with the wrong type, because of the return. Files
            // accepted before it are already in uploadFiles. The flag holds for every file of the
            // pick and is cleared once the whole pick has been checked.
            List<Uri> files = Utils.getSelectedFilesFromResult(data);
            for (Uri uri: files) {

                String filename = uri.toString();
                // files without an extension fail the type checks below
                int dotIndex = filename.lastIndexOf(".");
                String extension = dotIndex >= 0 ? filename.substring(dotIndex) : "";

                System.out.println(uri.toString());

                // Counts and labels change per accepted file, so if a pick of three documents is
                // rejected at the third, the label already shows the first two.
                if (isDocsBrowse) {
                    if (!(extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx")
                            || extension.equalsIgnoreCase(".pdf") || extension.equalsIgnoreCase(".txt"))) {
                        Toast.makeText(getApplicationContext(), "Only doc, docx, pdf and txt files are allowed for documents", Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: " + extension);
                        return;
                    } else {
                        noOfDocs++;
                        uploadDocs.setText(noOfDocs + " document(s) have been selected");
                    }
                }
                else if (isPicsBrowse) {
                    if (!(extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg")
                            || extension.equalsIgnoreCase(".png"))) {
                        Toast.makeText(getApplicationContext(), "Only jpg, jpeg and png files are allowed for photos", Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: " + extension);
                        return;
                    } else {
                        noOfImgs++;
                        uploadPics.setText(noOfImgs + " photo(s) have been selected");
                    }
                }
                else if (isVidsBrowse) {
                    if (!(extension.equalsIgnoreCase(".mkv") || extension.equalsIgnoreCase(".flv")
                            || extension.equalsIgnoreCase(".mp4") || extension.equalsIgnoreCase(".3gp"))) {
                        Toast.makeText(getApplicationContext(), "Only mkv, flv, mp4 and 3gp files are allowed for videos", Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: " + extension);
                        return;
                    } else {
                        noOfVids++;
                        uploadVids.setText(noOfVids + " video(s) have been selected");
                    }
                }
                // Each URI is turned into a File only after it passes its check; nothing removes
                // duplicates, so picking the same file twice attaches it twice.
                uploadFiles.add(Utils.getFileForUri(uri));
            }
            isDocsBrowse = isPicsBrowse = isVidsBrowse = false;
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // The three date parts go straight into GregorianCalendar, whose month is zero-based, and
        // dob then shows the date in simpleDateFormat's pattern.
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);

        dob.setText(simpleDateFormat.format(calendar.getTime()));

    }

    /**
     * Builds and shows a spinner date picker that starts at the given date, with this activity as
     * the callback, so the choice comes back through onDateSet.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();
    }


    /**
     * Returns one string that onPostExecute maps to an outcome: "success" in any case opens the
     * acknowledgement screen, "failed" shows a retry message, and anything else, a validation
     * message or another server status, is shown as it is.
     */
    private class SubmitAppreciationTask extends AsyncTask<String, Integer, String> {

        /**
         * Stays "failed" if building the request, the network call or the JSON parsing throws
         * before APIstatus is read.
         */
        String server_response = "failed";

        @Override
        protected void onPreExecute() {
            spotsDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            CloseableHttpClient httpclient = HttpClientBuilder.create().build();

            try {

                HttpPost httppost = new HttpPost(SharedData.server+"/Complaint_vigil/complaint_api/submit_appreciation.php");

                // The employee field is optional: when empty it leaves empName as it was, at first
                // the placeholder.
                if (empName_et.getText().toString().length() != 0)
                    empName = empName_et.getText().toString();
                appName = appName_et.getText().toString();
                System.out.println("Complainant name length: " + appName.length());

                // Checks run in form order and return at the first missing value, so only one
                // message is shown at a time; with the name filled and the address empty the
                // result is "Address is required" and nothing is sent.
                if (appName.length() == 0) {
                    return "Your name is required";
                }

                appAddress = appAddress_et.getText().toString();
                if (appAddress.length() == 0) {
                    return "Address is required";
                }

                appEmail = appEmail_et.getText().toString();
                if (appEmail.length() == 0) {
                    return "Email is required";
                }
                appPhoneNum = appPhoneNum_et.getText().toString();
                if (appPhoneNum.length() == 0) {
                    return "Phone number is required";
                }
                appreciationDesc = appreciationDesc_et.getText().toString();
                if (appreciationDesc.length() == 0) {
                    return "Appreciation description is required";
                }
                if (locationOfWitness == "" || locationOfWitness == null) {
                    return "Location of witness is required";
                }

                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("emp_name", new StringBody(empName));
                reqEntity.addPart("app_name", new StringBody(appName));
                reqEntity.addPart("app_addr", new StringBody(appAddress));
                reqEntity.addPart("app_gender", new StringBody(appGender));
                reqEntity.addPart("app_dob", new StringBody(appDob));
                reqEntity.addPart("app_email", new StringBody(appEmail));
                reqEntity.addPart("app_ph_no", new StringBody(appPhoneNum));
                reqEntity.addPart("location_of_witness", new StringBody(locationOfWitness));
                reqEntity.addPart("appreciation_desc", new StringBody(appreciationDesc));
                // The server gets the file count plus parts named file0, file1 and so on in list
                // order; with three files that is no_of_files "3" and parts file0 to file2.
                reqEntity.addPart("no_of_files", new StringBody("" + uploadFiles.size()));
                reqEntity.addPart("app_id", new StringBody(dbHelper.getAppId()));

                int index = 0;
                System.out.println("No. of files selected: " + uploadFiles.size());
                for (File f: uploadFiles) {
                    System.out.println("reading number: " + index + " file:" + uploadFiles.get(index).getName());
                    reqEntity.addPart("file" + index, new FileBody(f));
                    index++;
                }

                // Execute HTTP Post Request
                httppost.setEntity(reqEntity);
                HttpResponse response = httpclient.execute(httppost);

                // Lines are joined without separators and the whole body is parsed as one JSON
                // object; APIstatus becomes the result and appreciation_id the reference number.
                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    System.out.println(line);
                }

                JSONObject json = new JSONObject(buffer.toString());
                server_response = json.getString("APIstatus");
                referenceNum = json.getString("appreciation_id");

            } catch (Exception e) {
                // show error
                System.out.println(e);
            }

            return server_response;
        }


        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any branch, validation failures included.
            spotsDialog.dismiss();
            if (result.equalsIgnoreCase("success")) {
                Intent i = new Intent(AppreciationActivity.this, AcknowledgementActivity.class);
                i.putExtra("id", referenceNum);
                startActivity(i);
                // finish removes the form from the back stack, so Back from the acknowledgement
                // screen does not return to the filled-in form.
                finish();
            } else if (result.equalsIgnoreCase("failed")) {
                Toast.makeText(getApplicationContext(), "Failed to submit. Please try again",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), result,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts an empty request to the init endpoint, stores the returned app_id in the local
     * database and shows APIstatus, or "failed" on any exception, as a toast.
     */
    private class GetAppIdTask extends AsyncTask<String, Integer, String> {

        String server_response = "failed";

        @Override
        protected void onPreExecute() {
            spotsDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            CloseableHttpClient httpclient = HttpClientBuilder.create().build();

            try {

                HttpPost httppost = new HttpPost(SharedData.server + "/Complaint_vigil/complaint_api/init.php");

                // Execute HTTP Post Request

                HttpResponse response = httpclient.execute(httppost);

                InputStream is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    System.out.println(line);
                }

                // APIstatus is read before app_id, so a reply without app_id still returns its
                // status but stores nothing.
                JSONObject json = new JSONObject(buffer.toString());
                server_response = json.getString("APIstatus");

                // store the received app id in the sqlite database
                dbHelper.insertAppId(json.getString("app_id"));

            } catch (Exception e) {
                // show error
                System.out.println(e);
            }

            return server_response;
        }


        @Override
        protected void onPostExecute(String result) {
            spotsDialog.dismiss();
            // Unlike the submit task, every result, success included, is shown to the user as it
            // came back.
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
        }
    }

}
