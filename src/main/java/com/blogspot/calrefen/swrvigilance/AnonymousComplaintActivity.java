/*
 * Collects a complaint on a form, checks it, posts it to the server and then records the result on
 * the device. Each browse button sets a flag and opens a multi-select file picker.
 * onActivityResult checks every returned file's extension against that flag's list, appends
 * accepted files to uploadFiles and updates the matching count label. The submit button starts
 * SubmitComplaintTask, which reads the form in the background and returns the first missing-field
 * message, or sends a multipart POST with the fields and every file and, on a "success" reply,
 * saves the complaint, submitter and file records through DbHelper. onPostExecute then opens
 * AcknowledgementActivity with the returned ID or shows a message.
 */
package com.blogspot.calrefen.swrvigilance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.ralrotro.multilineradiogroup.MultiLineRadioGroup;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below are shared between the UI callbacks and SubmitComplaintTask. The task writes
 * the complainant strings and referenceNum, and onPostExecute reads referenceNum after the task
 * finishes.
 */
public class AnonymousComplaintActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    static final int DATE_DIALOG_ID = 0;
    SimpleDateFormat simpleDateFormat;
    EditText compName_et, compAddress_et, compEmail_et, compPhoneNum_et, complaintDesc_et, empName_et;
    EditText dob;
    RadioGroup compGender_rgrp;
    RadioButton compGender_rbtn;
    Button submit, browseDocs, browsePhotos, browseVideos;
    TextView uploadPics, uploadDocs, uploadVids;

    DbHelper dbHelper;
    /**
     * A browse button sets one of these and clears the other two before opening the picker.
     * onActivityResult reads them to choose which extensions to accept.
     */
    boolean isPicsBrowse = false;
    boolean isVidsBrowse = false;
    boolean isDocsBrowse = false;
    /**
     * Sent as complaint_type and stored with the local complaint record.
     */
    final String type = "Confidential";

    /**
     * Stays as this placeholder when the employee field is empty at submit time. Once a name has
     * been entered, it keeps that name for later submissions from the same screen.
     */
    String empName = "[Not available]";
    String compName = null, compAddress = null, compGender = "[Not available]", compDob = "[Not available]", compEmail = null, compPhoneNum = null;
    /**
     * locationOfOffense stays null until a location radio button is checked, and submission is
     * refused while it is null.
     */
    String locationOfOffense = null, complaintDesc = null;


    /**
     * Accepted files, in pick order, across all picks. The position of each file gives its part
     * name (file0, file1, ...) and pairs it with the same position in the server's files array.
     */
    ArrayList<File> uploadFiles = new ArrayList<>();
    SpotsDialog spotsDialog;
    /**
     * These counters go up once per accepted file and give the counts on the labels.
     */
    int noOfDocs = 0;
    int noOfVids = 0;
    int noOfImgs = 0;
    /**
     * Set from the server's complaint_id in doInBackground and passed to AcknowledgementActivity
     * in onPostExecute.
     */
    String referenceNum;

    // Opens the file picker for selecting one or more files from external storage
    void browseFile()
    {
        // Request code 0 is the value onActivityResult checks for, so any other request code is
        // ignored there.
        Intent intent = new Intent(AnonymousComplaintActivity.this, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        intent.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);
        intent.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
        startActivityForResult(intent,0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identified_complaint);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // and action bar colours.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C3002F")));
        }
        spotsDialog= new SpotsDialog(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(R.drawable.ic_action_name);
        actionBar.setDisplayUseLogoEnabled(true);
        // Used from the background task to read the app id and to write the complaint, submitter
        // and file rows.
        dbHelper = new DbHelper(this);


        empName_et = (EditText) findViewById(R.id.employee);
        compName_et = (EditText) findViewById(R.id.userName);
        compAddress_et = (EditText) findViewById(R.id.userAddress);
        compEmail_et = (EditText) findViewById(R.id.userEmailId);
        compPhoneNum_et = (EditText) findViewById(R.id.userMobileNumber);
        complaintDesc_et = (EditText) findViewById(R.id.identifiedComplaintDescription);

        browseDocs = (Button) findViewById(R.id.browseDocuments);
        browsePhotos = (Button) findViewById(R.id.browsePhotos);
        browseVideos = (Button) findViewById(R.id.browseVideos);

        uploadDocs = (TextView) findViewById(R.id.displayDocumentCount);
        uploadPics = (TextView) findViewById(R.id.displayImageCount);
        uploadVids = (TextView) findViewById(R.id.displayVideoCount);
        submit = (Button) findViewById(R.id.idenSubmitbutton);



        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is started per tap. Its progress dialog is shown non-cancelable in
                // onPreExecute and stays up until onPostExecute dismisses it.
                new SubmitComplaintTask().execute();
            }
        });

        browseDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag tells onActivityResult which extension list to check the picked files
                // against; each browse button clears the other two.
                isDocsBrowse = true;
                isPicsBrowse = isVidsBrowse = false;
                browseFile();
            }
        });
        browsePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPicsBrowse = true;
                isDocsBrowse = isVidsBrowse = false;
                browseFile();
            }
        });
        browseVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isVidsBrowse = true;
                isDocsBrowse = isPicsBrowse = false;
                browseFile();
            }
        });


        MultiLineRadioGroup multiLineRadioGroup =
                (MultiLineRadioGroup) findViewById(R.id.main_activity_multi_line_radio_group);

        // The text of the checked button becomes locationOfOffense exactly as labelled. For
        // example, checking "Worksite" sends location_of_offence=Worksite.
        multiLineRadioGroup.addButtons(new CharSequence[]{"Train", "Station", "Office", "Worksite", "Others" });

        multiLineRadioGroup.setOnCheckedChangeListener(new MultiLineRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ViewGroup group, RadioButton checkedRadioButton) {
                locationOfOffense = checkedRadioButton.getText().toString();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extension is taken from the last "." in the whole URI string; a URI with no dot
        // gives an empty extension, which every allowed-extension check refuses.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Each selected entry comes back as a Uri, and each Uri is checked on its own.
            List<Uri> paths = com.nononsenseapps.filepicker.Utils.getSelectedFilesFromResult(data);
            for (Uri uri: paths) {

                String uriString = uri.toString();
                // For example, ".../report.final.PDF" yields ".PDF", which equalsIgnoreCase
                // accepts. By contrast, ".../my.docs/readme" yields ".docs/readme", which every
                // list refuses.
                int index = uriString.lastIndexOf(".");
                String extension = index >= 0 ? uriString.substring(index) : "";
                System.out.println(uri.toString());
                // Only the flag of the browse button tapped last is set.
                if(isDocsBrowse)
                {
                    if(extension.equalsIgnoreCase(".doc")||extension.equalsIgnoreCase(".docx")||extension.equalsIgnoreCase(".pdf")||extension.equalsIgnoreCase(".txt")) {
                        // Shows the running total of accepted documents across picks.
                        noOfDocs++;
                        uploadDocs.setText(noOfDocs + " document(s) have been selected");
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Only doc, docx, pdf and txt files are allowed for documents", Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: " + extension);
                        // Returning here keeps the files accepted earlier in the same batch, both
                        // in uploadFiles and in the count. The rejected file and any after it are
                        // dropped, and the flag stays set.
                        return;
                    }
                }
                else if(isPicsBrowse)
                {
                    if(extension.equalsIgnoreCase(".jpg")||extension.equalsIgnoreCase(".jpeg")||extension.equalsIgnoreCase(".png")) {
                        noOfImgs++;
                        uploadPics.setText(noOfImgs + " photo(s) have been selected");
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Only jpg, jpeg and png files are allowed for photos", Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: " + extension);
                        return;
                    }
                }
                else if(isVidsBrowse)
                {
                    if(extension.equalsIgnoreCase(".mkv")||extension.equalsIgnoreCase(".flv")||extension.equalsIgnoreCase(".mp4")||extension.equalsIgnoreCase(".3gp")) {
                        noOfVids++;
                        uploadVids.setText(noOfVids + " video(s) have been selected");
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Only mkv, flv, mp4 and 3gp files are allowed for videos", Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: " + extension);
                        return;
                    }
                }
                // Reached only after the active list accepted the file. If no flag is set, the
                // file is added without a check and no counter or label changes.
                uploadFiles.add(com.nononsenseapps.filepicker.Utils.getFileForUri(uri));
            }
            // Every file in the batch has been checked against the flag; clear it for the next pick.
            isDocsBrowse = isPicsBrowse = isVidsBrowse = false;

        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // GregorianCalendar takes a zero-based month, so the picker's month value is passed
        // through unchanged.
        Calendar calendar = new GregorianCalendar(year, month, day);
        dob.setText(simpleDateFormat.format(calendar.getTime()));
    }

    /**
     * Builds a spinner-style date dialog with this activity as its callback, so the chosen date
     * arrives in onDateSet.
     */
    void showDate(int year, int month, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, month, dayOfMonth)
                .build()
                .show();
    }

    /**
     * Returns a string that onPostExecute maps to an outcome: "success" opens the acknowledgement,
     * "failed" shows a generic retry message, and any other value (a validation message or a
     * different server status) is shown as is.
     */
    private class SubmitComplaintTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... strings) {

            // A fresh client is created for each submission and closed in the finally block,
            // including after an early validation return.
            CloseableHttpClient httpClient = HttpClientBuilder.create().build();

            // Stays "failed" if an exception happens before the server's status is read, for
            // example a network error or a reply that is not JSON.
            String status = "failed";
            try {
                //fetch name
                if(empName_et.getText().toString().length()!=0)
                    empName = empName_et.getText().toString();

                compName = compName_et.getText().toString();
                System.out.println("Complainant name length: "+compName.length());
                // Fields are checked in form order and the first empty one returns its message, so
                // no request is sent. For example, an empty address with an empty email reports
                // only the address.
                if(compName.length()==0)
                {
                    return "Complainant name is required";
                }
                //fetch address
                compAddress = compAddress_et.getText().toString();
                if(compAddress.length()==0)
                {
                    return "Complainant address is required";
                }

                //fetch email
                compEmail = compEmail_et.getText().toString();
                if(compEmail.length()==0)
                {
                    return "Complainant email is required";
                }
                //fetch phone number
                compPhoneNum = compPhoneNum_et.getText().toString();
                if(compPhoneNum.length()==0)
                {
                    return "Complainant phone number is required";
                }
                //fetch description
                complaintDesc = complaintDesc_et.getText().toString();
                if(complaintDesc.length()==0)
                {
                    return "Complaint description is required";
                }
                if(locationOfOffense=="" || locationOfOffense==null)
                {
                    return "Location of offense is required";
                }

                //create Multipart form entity for posting data
                HttpPost httpPost = new HttpPost(SharedData.server+"/Complaint_vigil/complaint_api/submit_complaint.php");
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("complaint_type", new StringBody(type));
                entity.addPart("emp_name", new StringBody(empName));
                entity.addPart("comp_name", new StringBody(compName));
                entity.addPart("comp_addr", new StringBody(compAddress));
                entity.addPart("comp_gender", new StringBody(compGender));
                entity.addPart("comp_dob", new StringBody(compDob));
                entity.addPart("comp_email", new StringBody(compEmail));
                entity.addPart("comp_ph_no", new StringBody(compPhoneNum));
                entity.addPart("location_of_offence", new StringBody(locationOfOffense));
                entity.addPart("complaint_desc", new StringBody(complaintDesc));
                // Tells the server how many fileN parts follow. For example, three picked files
                // send "3" plus parts file0, file1 and file2.
                entity.addPart("no_of_files", new StringBody(uploadFiles.size()+""));
                entity.addPart("app_id", new StringBody(dbHelper.getAppId()));

                Iterator<File> iterator = uploadFiles.iterator();
                int i = 0;
                System.out.println("No. of files selected: "+uploadFiles.size());
                while(iterator.hasNext())
                {
                    System.out.println("reading number: "+i+" file:"+uploadFiles.get(i).getName());
                    // The iterator and i move together, so part file<i> always carries
                    // uploadFiles.get(i).
                    entity.addPart("file"+i, new FileBody(iterator.next()));
                    i++;
                }
                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost);
                // The whole reply body is read line by line and joined without separators before
                // JSON parsing. Line breaks are not significant in JSON, so this does not change
                // the parse.
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                StringBuffer responseString= new StringBuffer();
                while((line=br.readLine())!=null)
                {
                    responseString.append(line);
                    System.out.println(line);
                }

                // The reply must carry APIstatus, complaint_id and a files array. A missing key
                // throws JSONException, which jumps to the catch before any local row is written.
                JSONObject jsonObject = new JSONObject(responseString.toString());
                status = jsonObject.getString("APIstatus");
                referenceNum = jsonObject.getString("complaint_id");
                JSONArray fileDetails = jsonObject.getJSONArray("files");
                // Today's device date as yyyy-MM-dd is stored as the submission date of the local
                // record.
                String submitDtTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());


                if(status.equalsIgnoreCase("success")){
                    //insert complaint details in local DB
                    if(dbHelper.insertComplaint(referenceNum, submitDtTime, "Pending", type, locationOfOffense, empName, null, complaintDesc))
                        System.out.println("Successfully saved the complaint in local database!");

                    //insert complaint submitter details in local DB
                    if(dbHelper.insertSubmitter(referenceNum, compName, compAddress, compPhoneNum, compGender, compEmail, compDob ))
                        System.out.println("Successfully saved the submitter in local database!");


                    //insert names of uploaded files in local DB for referenceNum
                    for(int j=0;j<fileDetails.length();j++)
                    {
                        JSONObject tempFile = fileDetails.getJSONObject(j);
                        if(dbHelper.insertUploadedFile(referenceNum, uploadFiles.get(j).getName(), tempFile.getString("filename"), tempFile.getString("type")  ))
                            System.out.println("Successfully inserted the uploaded files in the local database");
                    }
                }

            }catch (Exception e)
            {
                System.out.println(e);
                e.printStackTrace();
            }
            finally {
                try {
                    httpClient.close();
                }catch (IOException e){
                    System.out.println(e);
                e.printStackTrace();}
            }
            // This string is handed to onPostExecute on the UI thread.
            return status;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible for the whole
            // upload.
            spotsDialog.show();
            spotsDialog.setCancelable(false);

        }

        @Override
        protected void onPostExecute(String s) {
            spotsDialog.dismiss();
            if(s.equalsIgnoreCase("success"))
            {
                Intent intent = new Intent(AnonymousComplaintActivity.this, AcknowledgementActivity.class);
                intent.putExtra("id", referenceNum);
                startActivity(intent);
                // Finishing after starting the acknowledgement removes the filled form from the
                // back stack, so Back does not return to it.
                finish();
            }
            else if(s.equalsIgnoreCase("failed"))
            {
                Toast.makeText(getApplicationContext(), "Failed to submit. Please try again", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
            }
        }
    }

}
