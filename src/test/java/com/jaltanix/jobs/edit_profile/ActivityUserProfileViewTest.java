/*
 * Tests the profile view against the in-process backend: the profile and drives shown, deleting
 * the resume, uploading a picked picture and a picked resume, the contest card, and the premium
 * block. Uploads start an activity for a result that each test answers with a file URI. The tests
 * then wait until both the server JSON and the stored profile carry the new path. Signing in as
 * another user before open() switches whose profile the screen shows.
 */
package com.jaltanix.jobs.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserProfileViewTest {

    private BackendServer server;
    private JsonObject profile;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
        profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private ActivityUserProfileView open() {
        return Robolectric.buildActivity(ActivityUserProfileView.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityUserProfileView.class)).setup().get();
    }

    @Test
    public void showsTheServerProfileAndTheDrives() throws Exception {
        // Changed only on the server, so the name can only reach the screen through the profile
        // reply.
        profile.addProperty("first_name", "Ashwini");
        ActivityUserProfileView a = open();
        // The name and the drives list arrive separately; the test waits for both.
        Backend.await(() -> a.nameText.getText().toString().contains("Ashwini") && a.adapter.getItemCount() > 0);
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        assertEquals(true, a.percentageText.getText().toString().startsWith("Your Profile is"));
    }

    @Test
    public void resumeIsDeleted() throws Exception {
        ActivityUserProfileView a = open();
        a.findViewById(R.id.ivDeleteResume).performClick();
        // The stored path becomes null while the server keeps an empty string.
        Backend.await(() -> DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).resumePath == null);
        assertEquals("", profile.getAsJsonObject("resume_details").get("resumeupload_path").getAsString());
    }

    @Test
    public void pickedPictureIsUploadedAndStored() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 40 by 40 PNG is written, so that reading the picked picture works.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the permission already granted, the click goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityUserProfileView a = open();
        a.findViewById(R.id.imageViewProfile).performClick();
        ShadowActivity shadow = shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The first wait is for the server to hold the new picture path; the second is for the
        // stored profile to match it.
        Backend.await(() -> profile.get("picture").getAsString().startsWith("pictures/1001/"));
        Backend.await(() -> profile.get("picture").getAsString().equals(
                DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).profilePicturePath));
    }

    @Test
    public void pickedResumeIsUploadedAndShown() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Asha CV.pdf");
        // Written so the file starts with a PDF header; its name contains a space.
        java.nio.file.Files.write(picked.toPath(), "%PDF-1.4 resume".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityUserProfileView a = open();
        a.findViewById(R.id.upload).performClick();
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // The chooser is started with request code 99, and the result below is delivered with that
        // intent.
        assertEquals(99, chooser.requestCode);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The space in the picked file name becomes an underscore in the saved path.
        Backend.await(() -> profile.getAsJsonObject("resume_details").get("resumeupload_path").getAsString().equals("resumes/1001/Asha_CV.pdf"));
        Backend.await(() -> "resumes/1001/Asha_CV.pdf".equals(DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).resumePath));
        assertEquals("My Resume.pdf", a.resumeNameText.getText().toString());
    }

    @Test
    public void codeManthanCardShowsAfterTheHomeReadTheUpdate() throws Exception {
        // The contest card only shows once the old home screen has read the update; the started
        // activity awaited next is the contest screen.
        Robolectric.buildActivity(com.jaltanix.jobs.menu_activities.HomeActivity.class).setup();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null); // the contest screen
        ActivityUserProfileView a = open();
        Backend.await(() -> "Code Manthan coding contest".equals(a.companyNameText.getText().toString()));
        assertEquals(View.VISIBLE, a.codeManthanContainer.getVisibility());
        assertEquals("Participate", a.applyButton.getText().toString());
        // The apply button opens the contest's web address.
        a.applyButton.performClick();
        assertEquals("https://www.jobportal.example/code-manthan", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void premiumBlockShowsForThePremiumUserOnly() throws Exception {
        ActivityUserProfileView plain = open();
        // For the first user the block reads as non-premium, the job count is hidden and the
        // content layout shows.
        assertEquals("Non Premium Member", plain.premiumStatusText.getText().toString());
        assertEquals(View.GONE, plain.premiumJobCountLayout.getVisibility());
        assertEquals(View.VISIBLE, plain.contentLayout.getVisibility());

        // Signing in as the premium user before open() makes the screen show that user's profile.
        Backend.signIn("meera@example.com", "meera123");
        ActivityUserProfileView a = open();
        Backend.await(() -> a.adapter.getItemCount() > 0); // the drives arrive, yet stay hidden
        assertEquals("Premium Member", a.premiumStatusText.getText().toString());
        assertEquals(View.VISIBLE, a.premiumJobCountLayout.getVisibility());
        assertEquals(true, a.jobBalanceText.getText().toString().endsWith("Unlimited"));
        assertEquals(true, a.premiumExpireText.getText().toString().startsWith("Expires on: "));
        // For the premium user both the content layout and the drives list are hidden, even though
        // the drives have loaded.
        assertEquals(View.GONE, a.contentLayout.getVisibility());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
    }
}
