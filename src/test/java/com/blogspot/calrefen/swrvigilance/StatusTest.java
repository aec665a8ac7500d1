/*
 * Drives the complaint status screen against the server's stored data. It files complaints, edits
 * their records on disk as a reviewer would, and checks that opening the screen pulls the new
 * status into both the local database and the table. The toast tells each test that the sync has
 * finished, so openStatus waits for it before any cell is read. It also covers an empty list, a
 * failed sync, and the details screen with its uploaded-file links; it fetches a link to check the
 * bytes served.
 */
package com.blogspot.calrefen.swrvigilance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blogspot.calrefen.swrvigilance.data.Complaint;
import com.blogspot.calrefen.swrvigilance.utilities.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The status sync and table, the details, and the uploaded files' links. */
public class StatusTest extends AppTest {
    /**
     * Toast texts for the two outcomes of a sync.
     */
    static final String SYNCED = "All complaint details are in sync with server";
    static final String FAILED = "Failed to update. Check your internet connection";

    /** A person reviewing a complaint in the stand-in's stored data. */
    static void review(String id) throws Exception {
        // Edits the complaint's JSON in place. The replace matches only that exact text, with one
        // space after the colon, so a record written any other way stays Pending.
        Path record = new File(SERVER_DATA, "complaints/" + id + ".json").toPath();
        String json = new String(Files.readAllBytes(record), StandardCharsets.UTF_8);
        Files.write(record, json.replace("\"status\": \"Pending\"", "\"status\": \"Reviewed\"").getBytes(StandardCharsets.UTF_8));
    }

    static ComplaintStatusActivity openStatus(String expectedToast) {
        ComplaintStatusActivity status = Robolectric.buildActivity(ComplaintStatusActivity.class).setup().get();
        // The toast comes once the sync is done, so it is read before any table cell.
        assertEquals(expectedToast, waitForToast());
        return status;
    }

    /** The table's rows, the header first. */
    static ViewGroup row(ComplaintStatusActivity status, int index) {
        // Row 0 is the header, so complaint rows start at index 1.
        return (ViewGroup) ((ViewGroup) status.findViewById(R.id.tableView)).getChildAt(index);
    }

    static TextView cell(ComplaintStatusActivity status, int row, int column) {
        return (TextView) row(status, row).getChildAt(column);
    }

    @Test
    public void statusSyncsFromTheServerAndListsEveryComplaint() throws Exception {
        // Registers and files two complaints, then marks the first as reviewed on the server
        // before the status screen opens.
        register();
        String reviewed = fileComplaint("Bribe at the counter", "Station");
        String pending = fileComplaint("Overcharged", "Train");
        review(reviewed);

        ComplaintStatusActivity status = openStatus(SYNCED);
        // The sync writes the server's status into the local record as well as the table.
        assertEquals("Reviewed", db().getComplaint(reviewed).getStatus());
        assertEquals("Reference ID", cell(status, 0, 0).getText().toString());
        // Row 1 holds the first complaint filed and row 2 the second.
        assertEquals(reviewed, cell(status, 1, 0).getText().toString());
        assertEquals(db().getComplaint(reviewed).getSubmissionDate(), cell(status, 1, 1).getText().toString());
        assertEquals("Reviewed", cell(status, 1, 2).getText().toString());
        // Status cells are coloured by their value: green for Reviewed, blue for Pending.
        assertEquals(ContextCompat.getColor(status, R.color.material_green_400), cell(status, 1, 2).getCurrentTextColor());
        assertEquals("Pending", cell(status, 2, 2).getText().toString());
        assertEquals(ContextCompat.getColor(status, R.color.blue_background), cell(status, 2, 2).getCurrentTextColor());
        // Adjacent rows have different background colours.
        assertNotEquals(((ColorDrawable) row(status, 1).getBackground()).getColor(),
                ((ColorDrawable) row(status, 2).getBackground()).getColor());

        // Tapping a row opens the details screen and passes it that row's complaint through
        // SharedData.
        row(status, 2).performClick();
        assertEquals(ComplaintDetailsActivity.class.getName(), startedClass(status));
        assertEquals(pending, ((Complaint) SharedData.sharedData.get("complaint")).getReferenceNumber());
    }

    @Test
    public void withNoComplaintsTheStatusSaysSo() {
        // With nothing stored, the table keeps only its header row, a count of 1.
        assertEquals(1, ((ViewGroup) openStatus("No complaints to show").findViewById(R.id.tableView)).getChildCount());
    }

    @Test
    public void failedSyncShowsTheErrorAndStillListsLocalComplaints() {
        // A complaint stored only on the device, under a reference the server does not know, makes
        // the sync fail, yet it still appears in row 1.
        db().insertComplaint("999999", "2026-01-05", "Pending", "Confidential", "Office", "[Not available]", null, "Unknown to the server");
        ComplaintStatusActivity status = openStatus(FAILED);
        assertEquals("999999", cell(status, 1, 0).getText().toString());

        // Points the app at a local port that does not answer. The same failure toast shows, and
        // the local row still reads Pending.
        SharedData.server = "http://127.0.0.1:9";
        status = openStatus(FAILED);
        assertEquals("Pending", cell(status, 1, 2).getText().toString());
    }

    @Test
    public void detailsShowTheComplaintAndLinkItsUploadedFiles() throws Exception {
        // With no complaint in SharedData, the details screen finishes at once.
        SharedData.sharedData.remove("complaint");
        assertTrue(Robolectric.buildActivity(ComplaintDetailsActivity.class).setup().get().isFinishing());

        register();
        String id = fileComplaint("Fake receipts", "Office");
        // The details screen reads its complaint from SharedData under the key complaint.
        SharedData.sharedData.put("complaint", db().getComplaint(id));
        ComplaintDetailsActivity details = Robolectric.buildActivity(ComplaintDetailsActivity.class).setup().get();
        assertEquals("Complaint Reference ID: " + id, ((TextView) details.findViewById(R.id.complaintRefId)).getText().toString());
        assertEquals("Complaint Type: Non-confidential", ((TextView) details.findViewById(R.id.complaintType)).getText().toString());
        assertEquals("Location of Offense: Office", ((TextView) details.findViewById(R.id.locationOfOffense)).getText().toString());
        assertEquals("Complaint Description: Fake receipts", ((TextView) details.findViewById(R.id.complaintDesc)).getText().toString());
        assertEquals("Complaint Status: Pending", ((TextView) details.findViewById(R.id.complaintStatus)).getText().toString());

        // The files dialog holds one link per upload, the document and the photo, so 2.
        details.findViewById(R.id.uploadFiles).performClick();
        AlertDialog links = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ((ViewGroup) links.findViewById(R.id.uploadLinksLayout)).getChildCount());
        withText(links, "counter.png").performClick();
        Intent open = started(details);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The link uses the server-side name file1.png, because the photo was the second upload
        // after file0.pdf, together with the reference id.
        assertEquals(SERVER + "/Complaint_vigil/complaint_api/get_uploaded_files.php?filename=file1.png&id=" + id, open.getDataString());
        // Fetching the link returns the bytes written in fileComplaint, which shows the server
        // serves the matching upload.
        try (InputStream served = new URL(open.getDataString()).openStream()) {
            assertEquals("photo of Fake receipts", new String(served.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
