/*
 * Refreshes the status of every complaint stored on the device from the server, then lists the
 * complaints in a table. onCreate starts UpdateComplaintTask at once. Its background step posts
 * each complaint's reference number, writes the returned complaint_status into DbHelper and stops
 * at the first failure. onPostExecute reloads all complaints from the database, fills the
 * TableView and attaches StatusHistoryClickListener. That listener passes the tapped complaint to
 * ComplaintDetailsActivity through the static SharedData.sharedData map under the key "complaint".
 */
package com.blogspot.calrefen.swrvigilance;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.blogspot.calrefen.swrvigilance.data.Complaint;
import com.blogspot.calrefen.swrvigilance.database.DbHelper;
import com.blogspot.calrefen.swrvigilance.utilities.ComplaintTableDataAdapter;
import com.blogspot.calrefen.swrvigilance.utilities.SharedData;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.listeners.TableDataClickListener;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONObject;

public class ComplaintStatusActivity extends AppCompatActivity {
    private final String ERROR_MESSAGE = "Failed to update. Check your internet connection";
    private final String SUCCESS_MESSAGE = "All complaint details are in sync with server";
    /**
     * Three column titles, shown in this order in the table header.
     */
    private static final String[] TABLE_HEADERS = {"Reference ID", "Reported on", "Status"};

    SpotsDialog spotsDialog;
    DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_status);
        spotsDialog = new SpotsDialog(this);
        dbHelper = new DbHelper(this);
        // The task reads dbHelper in its background step, so dbHelper must be assigned before this
        // call.
        new UpdateComplaintTask().execute();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(R.drawable.ic_action_name);
        actionBar.setDisplayUseLogoEnabled(true);
    }

    private class UpdateComplaintTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // Returned unchanged only when the database holds no complaints, because each pass of
            // the loop either sets SUCCESS_MESSAGE or returns ERROR_MESSAGE.
            String output = "No complaints to show";
            CloseableHttpClient httpClient = HttpClientBuilder.create().build();
            // The complaints are synced one at a time, each with its own request over the same
            // client.
            ArrayList<Complaint> complaints = dbHelper.getAllComplaints();
            for (Complaint complaint : complaints) {
                try {
                    System.out.println("Connecting to server");
                    HttpPost post = new HttpPost(SharedData.server + "/Complaint_vigil/complaint_api/get_complaint_info.php");
                    // The reference number is sent as the multipart form field "complaint_id".
                    MultipartEntity entity = new MultipartEntity();
                    System.out.println("refering complaint ref");
                    entity.addPart("complaint_id", new StringBody(complaint.getReferenceNumber()));
                    post.setEntity(entity);
                    System.out.println("complaint ref is " + complaint.getReferenceNumber());
                    HttpResponse httpResponse = httpClient.execute(post);
                    System.out.println("Got the response from the server");
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuffer.append(line);
                        System.out.println(line);
                    }
                    System.out.println("Got the complete JSON response");
                    JSONObject jObject = new JSONObject(stringBuffer.toString());
                    // A status other than success ends the whole loop. Complaints earlier in the
                    // list keep their refreshed status and later ones are not requested: with
                    // three complaints where the second fails, only the first is updated.
                    if (jObject.getString("APIstatus").equalsIgnoreCase("success")) {
                        String complaintStatus = jObject.getString("complaint_status");
                        dbHelper.updateComplaint(complaint.getReferenceNumber(), complaintStatus, null);
                    } else {
                        return ERROR_MESSAGE;
                    }
                    // Closes the response content before the loop moves on to the next complaint.
                    httpResponse.getEntity().getContent().close();
                    // Set after every successful complaint, so the message reflects the last pass
                    // completing.
                    output = SUCCESS_MESSAGE;
                } catch (Exception e) {
                    System.out.println(e);
                    // Any exception, such as a network or JSON error, ends the sync for the
                    // remaining complaints in the same way as a failed status.
                    return ERROR_MESSAGE;
                }
            }
            return output;
        }

        @Override
        protected void onPreExecute() {
            spotsDialog.show();
            // Setting it non-cancelable keeps the dialog up until the sync ends, since the table
            // is only built in onPostExecute.
            spotsDialog.setCancelable(false);
        }

        @Override
        protected void onPostExecute(String result) {
            spotsDialog.dismiss();
            // The toast text is exactly the result string: the empty-list message, the sync
            // success message or the error message.
            Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            // The list is read again from the database rather than reusing the loop's list, so the
            // table shows the statuses saved during the sync, including partial updates made
            // before a failure.
            ArrayList<Complaint> complaints = dbHelper.getAllComplaints();
            TableView<Complaint> tableView = (TableView<Complaint>) findViewById(R.id.tableView);
            tableView.setDataAdapter(new ComplaintTableDataAdapter(getApplicationContext(), complaints));

            tableView.addDataClickListener(new StatusHistoryClickListener());
            SimpleTableHeaderAdapter headerAdapter = new SimpleTableHeaderAdapter(getApplicationContext(), TABLE_HEADERS);
            headerAdapter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.whiteBackground));
            headerAdapter.setTextSize(14);
            // Rows alternate between the even and odd row colours.
            tableView.setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(ContextCompat.getColor(getApplicationContext(), R.color.table_data_row_even), ContextCompat.getColor(getApplicationContext(), R.color.table_data_row_odd)));
            tableView.setHeaderAdapter(headerAdapter);
        }
    }

    /**
     * Hands the tapped Complaint over through the shared map rather than as Intent extras. The map
     * entry is written before the details activity is started.
     */
    private class StatusHistoryClickListener implements TableDataClickListener<Complaint> {

        @Override
        public void onDataClicked(int rowIndex, Complaint complaint) {
            Intent i = new Intent(ComplaintStatusActivity.this, ComplaintDetailsActivity.class);
            SharedData.sharedData.put("complaint", complaint);
            ComplaintStatusActivity.this.startActivity(i);
        }
    }

}
