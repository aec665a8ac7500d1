/*
 * Checks what the forms send and what the app keeps. It covers registration from both entry
 * screens; identified, anonymous and appreciation submissions, read back from the server's files
 * under SERVER_DATA and from the local database; and the acknowledgement screen. serverRecord
 * opens the JSON the server stored for a kind and id, so the assertions use the field names the
 * server wrote.
 */
package com.blogspot.calrefen.swrvigilance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.blogspot.calrefen.swrvigilance.data.Complaint;
import com.blogspot.calrefen.swrvigilance.data.UploadedFile;
import com.blogspot.calrefen.swrvigilance.utilities.SharedData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Registration, the three submissions, and the acknowledgement. */
public class SubmissionTest extends AppTest {

    /**
     * Reads kind/id.json under SERVER_DATA; for example, complaints/42.json for a complaint with
     * id 42.
     */
    static JSONObject serverRecord(String kind, String id) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(SERVER_DATA, kind + "/" + id + ".json").toPath())));
    }

    @Test
    public void bothEntryScreensRegisterWithTheServer() {
        // Each entry screen registers when it is created, and the app id also names a file under
        // apps on the server.
        Robolectric.buildActivity(ComplaintOptionsActivity.class).setup();
        assertEquals("You have been successfully registered!", waitForToast());
        String complaintsAppId = db().getAppId();
        assertTrue(new File(SERVER_DATA, "apps/" + complaintsAppId).isFile());

        // Clearing the app table makes the appreciation screen register again, and its toast text
        // differs from the options screen's.
        db().cleanAppTable();
        Robolectric.buildActivity(AppreciationActivity.class).setup();
        assertEquals("success", waitForToast());
        assertTrue(new File(SERVER_DATA, "apps/" + db().getAppId()).isFile());
        // The second registration yields a different id from the first.
        assertTrue(!complaintsAppId.equals(db().getAppId()));
    }

    @Test
    public void registrationWithTheServerDownGivesTheErrorToast() {
        // With an address that refuses connections, registration shows the error toast and stores
        // no app id.
        SharedData.server = "http://127.0.0.1:9";
        Robolectric.buildActivity(ComplaintOptionsActivity.class).setup();
        assertEquals("Failed to contact the server. Please check your internet connection", waitForToast());
        assertNull(db().getAppId());
    }

    @Test
    public void identifiedComplaintIsFiledWithItsFiles() throws Exception {
        String appId = register();
        // fileComplaint attaches report.pdf and then counter.png, so the server stores them as
        // file0.pdf and file1.png and records 2 files.
        String id = fileComplaint("Bribe asked for a berth", "Station");
        JSONObject filed = serverRecord("complaints", id);
        assertEquals("Non-confidential", filed.getString("complaint_type"));
        assertEquals("Asha", filed.getString("comp_name"));
        assertEquals(appId, filed.getString("app_id"));
        assertEquals("2", filed.getString("no_of_files"));
        assertEquals("photo of Bribe asked for a berth", new String(Files.readAllBytes(new File(SERVER_DATA, "uploads/complaints/" + id + "/file1.png").toPath())));

        // Locally, the complaint keeps its type, a Pending status, the location and the employee,
        // a submitter row, links split by kind, and the original file names in upload order.
        Complaint stored = db().getComplaint(id);
        assertEquals("Non-confidential", stored.getType());
        assertEquals("Pending", stored.getStatus());
        assertEquals("Station", stored.getLocationOfOffense());
        assertEquals("R. Kumar", stored.getEmployeeName());
        assertNotNull(db().getSubmitter(id));
        assertEquals(Arrays.asList("file0.pdf"), stored.getDocLinks());
        assertEquals(Arrays.asList("file1.png"), stored.getImageLinks());
        List<UploadedFile> files = db().getUploadedFiles(id);
        assertEquals("report.pdf", files.get(0).getFileName());
        assertEquals("counter.png", files.get(1).getFileName());

        // dropAllTables leaves only android_metadata, the table Android adds itself, so the query
        // counts zero.
        db().dropAllTables();
        assertEquals(0, db().getReadableDatabase().rawQuery("select name from sqlite_master where type = 'table' and name != 'android_metadata'", null).getCount());
    }

    @Test
    public void anonymousComplaintIsFiledAsConfidential() throws Exception {
        register();
        // The anonymous form shares its field ids with the identified one, so fillComplaint works
        // here too; its complaint is filed as Confidential both on the server and locally.
        AnonymousComplaintActivity form = Robolectric.buildActivity(AnonymousComplaintActivity.class).setup().get();
        fillComplaint(form, "Tickets sold twice", "Train");
        form.findViewById(R.id.idenSubmitbutton).performClick();

        String id = waitForStarted(form).getStringExtra("id");
        assertEquals("Confidential", serverRecord("complaints", id).getString("complaint_type"));
        assertEquals("Confidential", db().getComplaint(id).getType());
        assertEquals("Train", db().getComplaint(id).getLocationOfOffense());
    }

    @Test
    public void appreciationIsFiledAndAcknowledged() throws Exception {
        register();
        AppreciationActivity form = Robolectric.buildActivity(AppreciationActivity.class).setup().get();
        // The appreciation form has its own field ids ending in 3 but uses the same submit button
        // id as the complaint forms.
        type(form, R.id.userName3, "Ravi");
        type(form, R.id.userAddress3, "Mysuru");
        type(form, R.id.userEmailId3, "ravi@example.org");
        type(form, R.id.userMobileNumber3, "9000000002");
        type(form, R.id.appreciationDescription3, "Returned a lost bag");
        withText(form, "Office").performClick();
        pick(form, R.id.browseVideos, file("thanks.mp4", "a video"));
        form.findViewById(R.id.idenSubmitbutton).performClick();

        Intent ack = waitForStarted(form);
        assertEquals(AcknowledgementActivity.class.getName(), ack.getComponent().getClassName());
        JSONObject filed = serverRecord("appreciations", ack.getStringExtra("id"));
        assertEquals("Ravi", filed.getString("app_name"));
        assertEquals("Office", filed.getString("location_of_witness"));
        // The picked video is sent with type Vid in the files array.
        assertEquals("Vid", filed.getJSONArray("files").getJSONObject(0).getString("type"));
    }

    @Test
    public void acknowledgementShowsTheIdAndLeadsToTheStatus() {
        // The acknowledgement reads the reference number from the id extra. Its button opens the
        // status screen and finishes the acknowledgement.
        AcknowledgementActivity ack = Robolectric.buildActivity(AcknowledgementActivity.class,
                new Intent().putExtra("id", "42")).setup().get();
        assertEquals("Successfully submitted!", ((TextView) ack.findViewById(R.id.thankYou)).getText().toString());
        assertEquals("You reference ID is 42", ((TextView) ack.findViewById(R.id.refNo)).getText().toString());
        ack.findViewById(R.id.homepageButton).performClick();
        assertEquals(ComplaintStatusActivity.class.getName(), startedClass(ack));
        assertTrue(ack.isFinishing());
    }
}
