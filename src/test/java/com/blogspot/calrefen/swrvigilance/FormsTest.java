/*
 * Checks the form screens before anything is sent. The options screen routes to the identified or
 * the anonymous form; the browse buttons accept only the right file kinds and count what they
 * kept; and submit reports the first missing required field. The attachment test runs all three
 * forms through mixed picks and traces how uploadFiles grows.
 */
package com.blogspot.calrefen.swrvigilance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The complaint options, the attachments' checks, and the forms' required fields. */
public class FormsTest extends AppTest {

    /**
     * Runs before each test, so every screen finds an app id already stored.
     */
    @Before
    public void registered() {
        db().insertAppId("registered");
    }

    /**
     * Builds a new options screen on each call and checks the radio at the given index. It expects
     * the screen to finish and to start the chosen form.
     */
    private String choose(int option) {
        ComplaintOptionsActivity options = Robolectric.buildActivity(ComplaintOptionsActivity.class).setup().get();
        RadioGroup group = (RadioGroup) options.findViewById(R.id.radioGroup);
        ((RadioButton) group.getChildAt(option)).setChecked(true);
        assertTrue(options.isFinishing());
        return startedClass(options);
    }

    @Test
    public void optionsRouteToTheIdentifiedOrTheAnonymousForm() {
        // Index 0 leads to the identified form and index 1 to the anonymous one.
        assertEquals(IdentifiedComplaintActivity.class.getName(), choose(0));
        assertEquals(AnonymousComplaintActivity.class.getName(), choose(1));
    }

    private static String label(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Backs out of a document pick, then picks a photo: the photo is checked as a photo. */
    private static <T extends Activity> T cancelDocumentsThenPickPhoto(Class<T> form) throws Exception {
        // The cancelled result comes back with no intent. Resetting the toasts afterwards makes
        // the null assertion below cover only the photo pick.
        T activity = Robolectric.buildActivity(form).setup().get();
        activity.findViewById(R.id.browseDocuments).performClick();
        shadowOf(activity).receiveResult(started(activity), Activity.RESULT_CANCELED, null);
        ShadowToast.reset();
        pick(activity, R.id.browsePhotos, file("station.jpg", "jpg"));
        assertNull(ShadowToast.getLatestToast());
        assertEquals("1 photo(s) have been selected", label(activity, R.id.displayImageCount));
        return activity;
    }

    @Test
    public void attachmentsAreCheckedByKindAndCounted() throws Exception {
        IdentifiedComplaintActivity identified = Robolectric.buildActivity(IdentifiedComplaintActivity.class).setup().get();
        // A lower-case .pdf and an upper-case .TXT are both kept, so the kind check ignores case
        // and uploadFiles becomes 2.
        pick(identified, R.id.browseDocuments, file("report.pdf", "%PDF"), file("notes.TXT", "notes"));
        assertEquals("2 document(s) have been selected", label(identified, R.id.displayDocumentCount));
        assertEquals(2, identified.uploadFiles.size());
        // A pdf picked as a photo is refused with a toast; the photo label stays empty and
        // uploadFiles stays at 2.
        pick(identified, R.id.browsePhotos, file("scan.pdf", "%PDF"));
        assertEquals("Only jpg, jpeg and png files are allowed for photos", ShadowToast.getTextOfLatestToast());
        assertEquals("", label(identified, R.id.displayImageCount));
        assertEquals(2, identified.uploadFiles.size());
        // A mixed pick keeps the allowed file and refuses the rest. The mp4 is kept and the avi
        // refused, so the label counts 1 video and uploadFiles goes from 2 to 3.
        pick(identified, R.id.browseVideos, file("clip.mp4", "mp4"), file("clip.avi", "avi"));
        assertEquals("Only mkv, flv, mp4 and 3gp files are allowed for videos", ShadowToast.getTextOfLatestToast());
        assertEquals("1 video(s) have been selected", label(identified, R.id.displayVideoCount));
        assertEquals(3, identified.uploadFiles.size());

        // The anonymous form follows the same rules. One jpeg gives 1, an avi is refused and
        // leaves 1, then pdf plus xls keeps only the pdf, for 2.
        AnonymousComplaintActivity anonymous = Robolectric.buildActivity(AnonymousComplaintActivity.class).setup().get();
        pick(anonymous, R.id.browsePhotos, file("photo.jpeg", "jpeg"));
        assertEquals("1 photo(s) have been selected", label(anonymous, R.id.displayImageCount));
        pick(anonymous, R.id.browseVideos, file("clip.avi", "avi"));
        assertEquals("Only mkv, flv, mp4 and 3gp files are allowed for videos", ShadowToast.getTextOfLatestToast());
        assertEquals(1, anonymous.uploadFiles.size());
        pick(anonymous, R.id.browseDocuments, file("report.pdf", "%PDF"), file("sheet.xls", "xls"));
        assertEquals("Only doc, docx, pdf and txt files are allowed for documents", ShadowToast.getTextOfLatestToast());
        assertEquals(2, anonymous.uploadFiles.size());

        // The appreciation form does the same. An mp4 gives 1, an xls is refused, then jpg plus
        // pdf keeps only the jpg, for 2.
        AppreciationActivity appreciation = Robolectric.buildActivity(AppreciationActivity.class).setup().get();
        pick(appreciation, R.id.browseVideos, file("clip.mp4", "mp4"));
        assertEquals("1 video(s) have been selected", label(appreciation, R.id.displayVideoCount));
        pick(appreciation, R.id.browseDocuments, file("sheet.xls", "xls"));
        assertEquals("Only doc, docx, pdf and txt files are allowed for documents", ShadowToast.getTextOfLatestToast());
        assertEquals(1, appreciation.uploadFiles.size());
        pick(appreciation, R.id.browsePhotos, file("station.jpg", "jpg"), file("scan.pdf", "%PDF"));
        assertEquals("Only jpg, jpeg and png files are allowed for photos", ShadowToast.getTextOfLatestToast());
        assertEquals(2, appreciation.uploadFiles.size());

        // For each form, the cancelled documents pick adds nothing, so only the photo counts.
        assertEquals(1, cancelDocumentsThenPickPhoto(IdentifiedComplaintActivity.class).uploadFiles.size());
        assertEquals(1, cancelDocumentsThenPickPhoto(AnonymousComplaintActivity.class).uploadFiles.size());
        assertEquals(1, cancelDocumentsThenPickPhoto(AppreciationActivity.class).uploadFiles.size());
    }

    @Test
    public void formsAskForTheirRequiredFieldsInOrder() {
        // The employee field stays empty throughout, and none of the messages ask for it.
        IdentifiedComplaintActivity identified = Robolectric.buildActivity(IdentifiedComplaintActivity.class).setup().get();
        identified.findViewById(R.id.idenSubmitbutton).performClick();
        assertEquals("Complainant name is required", waitForToast());
        // Filling the contact fields moves the message on to the description, and filling that
        // moves it on to the location of offense.
        type(identified, R.id.userName, "Asha");
        type(identified, R.id.userAddress, "Hubballi");
        type(identified, R.id.userEmailId, "asha@example.org");
        type(identified, R.id.userMobileNumber, "9000000001");
        identified.findViewById(R.id.idenSubmitbutton).performClick();
        assertEquals("Complaint description is required", waitForToast());
        type(identified, R.id.identifiedComplaintDescription, "Bribe asked");
        identified.findViewById(R.id.idenSubmitbutton).performClick();
        assertEquals("Location of offense is required", waitForToast());
        // After three refused submits, no screen has been started.
        assertNull(started(identified));

        // The appreciation form words its first required field differently.
        AppreciationActivity appreciation = Robolectric.buildActivity(AppreciationActivity.class).setup().get();
        appreciation.findViewById(R.id.idenSubmitbutton).performClick();
        assertEquals("Your name is required", waitForToast());
    }
}
