/*
 * Collects a named, non-confidential complaint from a form and sends it to a server as one
 * multipart HTTP request, then keeps a local copy of the result. The browse buttons each set one
 * type flag and open a file picker. onActivityResult checks the extensions of the picked files
 * against the list for that flag and appends the files it accepts to uploadFiles. The submit
 * button runs SubmitComplaintTask, which reads the form fields off the UI thread, validates them
 * and posts them together with every queued file. When the server reports success, the task stores
 * the complaint, the submitter and the file mappings through DbHelper. onPostExecute then opens
 * the acknowledgement screen or shows a toast with the returned message.
 */
package com.blogspot.calrefen.swrvigilance;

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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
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
 * The activity is its own date-set callback: showDate passes it to the spinner picker, and the
 * picked date comes back through onDateSet into the dob field.
 */
public class IdentifiedComplaintActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    static final int DATE_DIALOG_ID = 0;
    EditText empName_et,compName_et,compAddress_et,compEmail_et,compPhoneNum_et;
    Button browseDocs,browsePhotos,browseVideos,submit;
    TextView uploadDocs,uploadPics,uploadVids;
    EditText complaintDesc_et;
    /**
     * Each browse button sets one of these flags true and the other two false, so onActivityResult
     * knows which extension list to check the returned batch against.
     */
    boolean isPicsBrowse=false,isVidsBrowse=false,isDocsBrowse=false;
    final String type="Non-confidential";
    /**
     * The "[Not available]" values go to the server as they are unless replaced; empName is
     * replaced only when the employee field has text at submit time.
     */
    String empName="[Not available]",compName=null,compAddress=null,compGender = "[Not available]",compDob="[Not available]",compEmail=null,compPhoneNum=null,locationOfOffense=null;
    String complaintDesc=null;
    /**
     * Files picked on several visits all pile up here in the order they were accepted; that order
     * decides the file0, file1… part names and the index match against the server's "files" array.
     */
    ArrayList<File> uploadFiles = new ArrayList<File>();
    /**
     * These counters only feed the count labels and keep growing across repeated picks of the same
     * type.
     */
    int noOfDocs=0,noOfVids=0,noOfImgs=0;
    String referenceNum;
    EditText dob;
    SpotsDialog spotsDialog;
    DbHelper dbHelper;
    RadioGroup compGender_rgrp;
    RadioButton compGender_rbtn;
    SimpleDateFormat simpleDateFormat;
    /**
     * Opens the picker in file-only mode with multi-select on and folder creation off; request
     * code 0 is the one onActivityResult checks for.
     */
    void  browseFile(){
        Intent i = new Intent(IdentifiedComplaintActivity.this, FilePickerActivity.class);

        i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, true);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);

        // Start browsing from the external storage root.
        i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());

        startActivityForResult(i, 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identified_complaint);
        // setStatusBarColor exists only from Lollipop on, so the colouring is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#C3002F")));
        }
        // One progress dialog is created here and shown and dismissed by every SubmitComplaintTask
        // run.
        spotsDialog = new SpotsDialog(IdentifiedComplaintActivity.this);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(R.drawable.ic_action_name);
        actionBar.setDisplayUseLogoEnabled(true);
        dbHelper = new DbHelper(IdentifiedComplaintActivity.this);
        empName_et = (EditText)findViewById(R.id.employee);
        compName_et = (EditText)findViewById(R.id.userName);
        compAddress_et = (EditText)findViewById(R.id.userAddress);
        compEmail_et = (EditText)findViewById(R.id.userEmailId);
        compPhoneNum_et = (EditText)findViewById(R.id.userMobileNumber);

        complaintDesc_et = (EditText)findViewById(R.id.identifiedComplaintDescription);


        browseDocs = (Button)findViewById(R.id.browseDocuments);
        browsePhotos = (Button)findViewById(R.id.browsePhotos);
        browseVideos = (Button)findViewById(R.id.browseVideos);
        uploadDocs = (TextView)findViewById(R.id.displayDocumentCount);
        uploadPics = (TextView)findViewById(R.id.displayImageCount);
        uploadVids = (TextView)findViewById(R.id.displayVideoCount);
        submit = (Button)findViewById(R.id.idenSubmitbutton);

        // An AsyncTask instance can execute only once, so each tap builds a new task.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SubmitComplaintTask().execute();
            }
        });

        browseDocs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDocsBrowse= true;
                isPicsBrowse = isVidsBrowse = false;
                browseFile();
            }
        });
        browsePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPicsBrowse = true;
                isDocsBrowse = isVidsBrowse = false;
                browseFile();
            }
        });
        browseVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVidsBrowse = true;
                isDocsBrowse = isPicsBrowse = false;
                browseFile();
            }
        });

        // Until one of these options is chosen, locationOfOffense stays null and submitting
        // returns the "Location of offense is required" message.
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) findViewById(R.id.main_activity_multi_line_radio_group);
        multiLineRadioGroup.addButtons(new CharSequence[]{
                "Train",
                "Station",
                "Office",
                "Worksite",
                "Others"
        });
        multiLineRadioGroup.setOnCheckedChangeListener(new MultiLineRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ViewGroup radioGroup, RadioButton radioButton) {
               locationOfOffense = radioButton.getText().toString();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the file picker started in browseFile().
        if (requestCode == 0 && resultCode == RESULT_OK) {
            List<Uri> files = Utils.getSelectedFilesFromResult(data);
            for (Uri u : files) {
                String filePath = u.toString();
                // The extension is taken from the last dot in the whole URI string. For example,
                // ".../report.PDF" gives ".PDF", which passes the document check because the
                // comparison ignores case. A string with no dot gives "", which matches no list.
                int dotIndex = filePath.lastIndexOf(".");
                String fileType = dotIndex >= 0 ? filePath.substring(dotIndex, filePath.length()) : "";
                System.out.println(u.toString());
                // Only the flag set by the last browse button decides which extension list
                // applies to every file of the batch. The flag is cleared once the batch is done.
                if(isDocsBrowse){
                    if(fileType.equalsIgnoreCase(".doc")||fileType.equalsIgnoreCase(".docx")||fileType.equalsIgnoreCase(".pdf")||fileType.equalsIgnoreCase(".txt")) {
                        // The label shows the running count kept in noOfDocs.
                        noOfDocs++;
                        uploadDocs.setText(noOfDocs + " document(s) have been selected");
                    }else {
                        Toast.makeText(getApplicationContext(),"Only doc, docx, pdf and txt files are allowed for documents",Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: "+fileType);
                        // The first rejected file ends the batch: files accepted before it stay
                        // queued and counted, and the files after it are dropped.
                        break;
                    }
                }else if(isPicsBrowse){
                    if(fileType.equalsIgnoreCase(".jpg")||fileType.equalsIgnoreCase(".jpeg")||fileType.equalsIgnoreCase(".png")) {
                        noOfImgs++;
                        uploadPics.setText(noOfImgs + " photo(s) have been selected");
                    }else{
                        Toast.makeText(getApplicationContext(),"Only jpg, jpeg and png files are allowed for photos",Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: "+fileType);
                        break;
                    }
                }else if(isVidsBrowse){
                    if(fileType.equalsIgnoreCase(".mkv")||fileType.equalsIgnoreCase(".flv")||fileType.equalsIgnoreCase(".mp4")||fileType.equalsIgnoreCase(".3gp")) {
                        noOfVids++;
                        uploadVids.setText(noOfVids + " video(s) have been selected");
                    }else{
                        Toast.makeText(getApplicationContext(),"Only mkv, flv, mp4 and 3gp files are allowed for videos",Toast.LENGTH_LONG).show();
                        System.out.println("selected extension: "+fileType);
                        break;
                    }
                }

                // Each file that gets here is turned into a java.io.File by the picker library and
                // queued for upload.
                uploadFiles.add(Utils.getFileForUri(u));
            }
            isDocsBrowse = isPicsBrowse = isVidsBrowse = false;
        }
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // GregorianCalendar counts months from zero, as the picker's monthOfYear does, so a
        // monthOfYear of 0 means January.
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        dob.setText(simpleDateFormat.format(calendar.getTime()));
    }
    /**
     * Builds a spinner-style date dialog opened on the given date; the user's choice is delivered
     * to onDateSet.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(IdentifiedComplaintActivity.this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();
    }

    /**
     * Returns "success", "failed" or a validation message; onPostExecute picks its branch from
     * that string.
     */
    private class SubmitComplaintTask extends AsyncTask<String,Integer,String>{

        @Override
        protected void onPreExecute() {
            // The dialog is made non-cancelable so the form can't be used while the upload runs.
            spotsDialog.show();
            spotsDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // A new client is built for each run and closed in the finally block, including after
            // the early validation returns.
            CloseableHttpClient httpClient = HttpClientBuilder.create().build();
            // "failed" stays the result if an exception is thrown before the server's status is
            // read, which leads to the retry toast.
            String status="failed";
            try {


                // The fields are read on the background thread. The checks run in form order, and
                // only the first empty field's message is returned.
                if(empName_et.getText().toString().length()!=0) {
                    empName = empName_et.getText().toString();
                }

                compName = compName_et.getText().toString();
                System.out.println("Complainant name length: "+compName.length());
                if(compName.length()==0){
                    return "Complainant name is required";
                }
                compAddress = compAddress_et.getText().toString();
                if(compAddress.length()==0){
                    return "Complainant address is required";
                }
                compEmail = compEmail_et.getText().toString();
                if(compEmail.length()==0){
                    return "Complainant email is required";
                }
                compPhoneNum = compPhoneNum_et.getText().toString();
                if(compPhoneNum.length()==0){
                    return "Complainant phone number is required";
                }
                complaintDesc = complaintDesc_et.getText().toString();
                if(complaintDesc.length()==0){
                    return "Complaint description is required";
                }
                if(locationOfOffense=="" || locationOfOffense==null){
                    return "Location of offense is required";
                }

                // The endpoint is built from the server base held in SharedData.
                HttpPost request = new HttpPost(SharedData.server+"/Complaint_vigil/complaint_api/submit_complaint.php");

                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("complaint_type",new StringBody(type));
                reqEntity.addPart("emp_name",new StringBody(empName));
                reqEntity.addPart("comp_name", new StringBody(compName));
                reqEntity.addPart("comp_addr",new StringBody(compAddress));
                reqEntity.addPart("comp_gender",new StringBody(compGender));
                reqEntity.addPart("comp_dob",new StringBody(compDob));
                reqEntity.addPart("comp_email",new StringBody(compEmail));
                reqEntity.addPart("comp_ph_no",new StringBody(compPhoneNum));
                reqEntity.addPart("location_of_offence",new StringBody(locationOfOffense));
                reqEntity.addPart("complaint_desc",new StringBody(complaintDesc));
                // no_of_files tells the server how many fileN parts follow.
                reqEntity.addPart("no_of_files",new StringBody(Integer.toString(uploadFiles.size())));
                reqEntity.addPart("app_id",new StringBody(dbHelper.getAppId()));

                Iterator<File> filesIterator = uploadFiles.iterator();
                System.out.println("No. of files selected: "+uploadFiles.size());
                int i =0;
                // The index i and the iterator move forward together, so part "file" + i holds
                // uploadFiles.get(i).
                while (filesIterator.hasNext()){
                    System.out.println("reading number: "+i +" file:"+uploadFiles.get(i).getName());
                    reqEntity.addPart("file"+i,new FileBody(filesIterator.next()));
                    i++;
                }
                request.setEntity(reqEntity);

                HttpResponse response = httpClient.execute(request);

                HttpEntity resEntity = response.getEntity();
                InputStream is = resEntity.getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = "";
                StringBuffer stringBuffer = new StringBuffer();
                // The whole reply is joined into one string, with the line breaks removed, before
                // JSON parsing.
                while((line = br.readLine())!=null){
                    stringBuffer.append(line);
                    System.out.println(line);
                }
                // The reply must carry APIstatus, complaint_id and a files array. A missing key
                // throws JSONException, which the catch below handles.
                JSONObject response_obj = new JSONObject(stringBuffer.toString());
                status = response_obj.getString("APIstatus");
                referenceNum = response_obj.getString("complaint_id");
                JSONArray jsonArray = response_obj.getJSONArray("files");
                // The submission day is stored locally as yyyy-MM-dd.
                String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // The local rows are written only on a success reply, and the complaint is saved
                // with the "Pending" state.
                if(status.equalsIgnoreCase("success")){
                    if(dbHelper.insertComplaint(referenceNum,currentTime,"Pending",type,locationOfOffense,empName,null,complaintDesc)){
                        System.out.println("Successfully saved the complaint in local database!");
                    }
                    if(dbHelper.insertSubmitter(referenceNum,compName,compAddress,compPhoneNum,compGender,compEmail,compDob)){
                        System.out.println("Successfully saved the submitter in local database!");
                    }
                    // The j-th server entry is paired with the j-th queued file by position,
                    // storing the local file name next to the server's filename and type.
                    for(int j=0;j<jsonArray.length();j++){
                        JSONObject object = jsonArray.getJSONObject(j);
                        if(dbHelper.insertUploadedFile(referenceNum,uploadFiles.get(j).getName(),object.getString("filename"),object.getString("type"))){
                            System.out.println("Successfully inserted the uploaded files in the local database");
                        }
                    }
                }

            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
            } finally {
                try {
                    // Closing here releases the connection on every path out of the try block.
                    httpClient.close();
                } catch (IOException e) {
                    System.out.println(e);
                    e.printStackTrace();
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            spotsDialog.dismiss();
            // On success the reference id goes to AcknowledgementActivity, and finish() removes
            // this form from the back stack. "failed" shows a generic retry message, and any other
            // string is shown as it is.
            if(status.equalsIgnoreCase("success")){

                Intent acknowledgementIntent = new Intent(IdentifiedComplaintActivity.this, AcknowledgementActivity.class);
                acknowledgementIntent.putExtra("id",referenceNum);
                IdentifiedComplaintActivity.this.startActivity(acknowledgementIntent);
                finish();
            }else if(status.equalsIgnoreCase("failed")){
                Toast.makeText(getApplicationContext(), "Failed to submit. Please try again", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(),status,Toast.LENGTH_LONG).show();
            }
        }

    }

}
