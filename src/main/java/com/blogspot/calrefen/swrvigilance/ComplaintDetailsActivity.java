/*
 * Shows one complaint's details and links to the files uploaded with it. onCreate reads the
 * complaint from the shared map under "complaint", leaves at once if there is none, and fills each
 * label with a bold HTML caption followed by the complaint's value. The uploaded-files button
 * builds a dialog on each click, listing the complaint's files from the local database as
 * underlined text views; tapping one opens its server URL through an ACTION_VIEW intent.
 */
package com.blogspot.calrefen.swrvigilance;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blogspot.calrefen.swrvigilance.data.Complaint;
import com.blogspot.calrefen.swrvigilance.data.UploadedFile;
import com.blogspot.calrefen.swrvigilance.database.DbHelper;
import com.blogspot.calrefen.swrvigilance.utilities.SharedData;

import java.util.List;

/**
 * Activity launched when complaint in detail is viewed.
 *
 */
public class ComplaintDetailsActivity extends AppCompatActivity {

    TextView complaintRefId;
    TextView complaintType;
    TextView submissionDate;
    TextView location;
    TextView empName;
    TextView complaintDesc;
    TextView complaintStatus;
    TextView investigatorsName;

    DbHelper dbHelper;

    TextViewClickListener textViewClickListener;

    Button uploadedFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true); // show or hide the default home button
        actionBar.setLogo(R.drawable.ic_action_name);
        actionBar.setDisplayUseLogoEnabled(true);

        setContentView(R.layout.activity_complaint_details);

        dbHelper = new DbHelper(this);

        complaintRefId = (TextView) findViewById(R.id.complaintRefId);
        complaintType = (TextView) findViewById(R.id.complaintType);
        submissionDate = (TextView) findViewById(R.id.submissionDate);
        location = (TextView) findViewById(R.id.locationOfOffense);
        empName = (TextView) findViewById(R.id.employeeName);
        complaintDesc = (TextView) findViewById(R.id.complaintDesc);
        complaintStatus = (TextView) findViewById(R.id.complaintStatus);
        investigatorsName = (TextView) findViewById(R.id.investigatorName);

        /**
         * Uploaded Files button
         */
        uploadedFiles = (Button) findViewById(R.id.uploadFiles);

        /**
         * Getting complaint from previous activity
         */
        final Complaint complaint = (Complaint) SharedData.sharedData.get("complaint");
        if (complaint == null) {
            // Nothing was handed over, as after the process was restarted: back to the list.
            finish();
            return;
        }

        // Values are joined into HTML, so markup characters in a complaint field are interpreted
        // rather than shown as typed.
        complaintRefId.setText(Html.fromHtml("<b>Complaint Reference ID</b>: " + complaint.getReferenceNumber()));
        complaintType.setText(Html.fromHtml("<b>Complaint Type</b>: " + complaint.getType()));
        submissionDate.setText(Html.fromHtml("<b>Submission Date</b>: " + complaint.getSubmissionDate()));
        location.setText(Html.fromHtml("<b>Location of Offense</b>: " + complaint.getLocationOfOffense()));
        empName.setText(Html.fromHtml("<b>Employee Name</b>: " + complaint.getEmployeeName()));
        complaintDesc.setText(Html.fromHtml("<b>Complaint Description</b>: " + complaint.getComplaintDescription()));
        complaintStatus.setText(Html.fromHtml("<b>Complaint Status</b>: " + complaint.getStatus()));

        uploadedFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new view and list are built on every click, so the dialog reflects the
                // database at that moment and links do not pile up across clicks.
                AlertDialog.Builder builder = new AlertDialog.Builder(ComplaintDetailsActivity.this);
                builder.setTitle("Links to your uploaded files");

                View view = LayoutInflater.from(ComplaintDetailsActivity.this).inflate(R.layout.uploadedfiles_layout, null, false);

                builder.setView(view);

                LinearLayout linLay = (LinearLayout) view.findViewById(R.id.uploadLinksLayout);

                List<UploadedFile> uploadedFiles = dbHelper.getUploadedFiles(complaint.getReferenceNumber());
                for (UploadedFile f : uploadedFiles) {
                    // Example: a file with URL id 7 on complaint R12 gives
                    // .../get_uploaded_files.php?filename=7&id=R12; both values are appended as
                    // they are, without URL encoding.
                    String url = SharedData.server + "/Complaint_vigil/complaint_api/get_uploaded_files.php?filename="
                            + f.getUrl_ID() + "&id=" + complaint.getReferenceNumber();
                    String name = f.getFileName();

                    linLay.addView(getLinkTextView(url, name));
                }

                // The listener does nothing, so pressing OK only closes the dialog.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Wraps a click listener that opens its url in whatever app handles ACTION_VIEW for it. Each
     * instance captures its own url, so every link keeps its target even though the outer field is
     * replaced.
     */
    private class TextViewClickListener {
        final String url;
        View.OnClickListener onClickListener;
        TextViewClickListener(String url) {
            this.url = url;
            this.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            };
        }
        View.OnClickListener getOnClickListener() {
            return onClickListener;
        }
    }

    /**
     * Creates a fresh listener for each link and stores it in textViewClickListener, which
     * therefore holds only the most recent one. The padding values are pixels, while
     * setTextSize(14) is in scaled pixels.
     */
    private TextView getLinkTextView(String url, String filename) {
        textViewClickListener = new TextViewClickListener(url);

        TextView textView = new TextView(getApplicationContext());

        textView.setText(Html.fromHtml("<u>" + filename + "</u>"));
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.teal_background));
        textView.setPadding(55,13,13,13);
        textView.setOnClickListener(textViewClickListener.getOnClickListener());
        return  textView;
    }
}
