/*
 * Robolectric tests of the call-letter list inside ActivityCallLettersOffline, each against a
 * fresh BackendServer with the first seeded user signed in by setup. open() waits for a given row
 * count and lays out the RecyclerView by hand. row() lays it out again before each lookup, so
 * holders exist after rows change. Tests use choose() on the status dialog, then check the adapter
 * item, the matching call_letters entry from letter(), the CallLetters.txt cache and any started
 * intents.
 */
package com.jaltanix.jobs.call_letter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.premium.ActivityPricingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.ListItemType;
import app.soltavo.CallLettersFragment;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityCallLettersOfflineTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    static void layout(View v) {
        // An exact 1080 by 6000 px measure and layout gives every row of these short lists a view
        // holder, without any window pass.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
    }

    private CallLettersFragment open(int rows) throws Exception {
        ActivityCallLettersOffline screen = Robolectric.buildActivity(ActivityCallLettersOffline.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCallLettersOffline.class)).setup().get();
        CallLettersFragment fragment = (CallLettersFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        Backend.await(() -> fragment.adapter.getItemCount() == rows);
        layout(fragment.recyclerView);
        return fragment;
    }

    private View row(CallLettersFragment fragment, int position, int id) {
        // Rows change after status updates, so layout runs again; otherwise the holder for a
        // position can be missing, and .itemView would throw.
        layout(fragment.recyclerView);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Finds a letter by call_letter_id, or returns null when none matches. It returns the object
     * held in server.data, so edits to it change what the server sends.
     */
    private JsonObject letter(String id) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("call_letters")) {
            if (e.getAsJsonObject().get("call_letter_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Picks an option of the status dialog (0 accept, 1 reject, 2 later). */
    private void choose(int option) {
        // The option list belongs to the latest dialog and is laid out by hand so its holders
        // exist before the click.
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.id_rv_locations);
        layout(options);
        options.findViewHolderForAdapterPosition(option).itemView.performClick();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listsTheUsersLettersWithAdRowsAndCachesThem() throws Exception {
        // deepCopy keeps 7001 unchanged when the id is rewritten. With four letters on the server,
        // the adapter has five rows, with the ad row at index 3.
        JsonObject fourth = letter("7001").deepCopy();
        fourth.addProperty("call_letter_id", "7009");
        server.data.getAsJsonArray("call_letters").add(fourth);
        CallLettersFragment fragment = open(5);
        assertEquals("TCS", fragment.adapter.items.get(0).companyName);
        assertEquals(ListItemType.Adview, fragment.adapter.items.get(3).viewType);
        assertEquals("call_letters_ad_1", fragment.adapter.items.get(3).companyName);
        // The ad row's parent layout holds an AdView as its first child.
        assertTrue(((android.view.ViewGroup) row(fragment, 3, R.id.id_parent_ll)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals("Download Now", ((TextView) row(fragment, 0, R.id.idAction)).getText().toString());
        // The cache is written asynchronously. String.valueOf turns a null read into "null", so
        // the check keeps failing until the file holds 7009.
        Backend.await(() -> String.valueOf(DataStoreOperations.readFileContent("CallLetters.txt", RuntimeEnvironment.getApplication())).contains("7009"));
    }

    @Test
    public void cachedLettersStayWhenTheServerHasNone() throws Exception {
        // The first open fills the cache, including letter 7003.
        open(3);
        Backend.await(() -> String.valueOf(DataStoreOperations.readFileContent("CallLetters.txt", RuntimeEnvironment.getApplication())).contains("7003"));
        // From here on the server returns an empty letter list.
        server.data.add("call_letters", new com.google.gson.JsonArray());
        CallLettersFragment fragment;
        synchronized (server) { // the stand-in answers once the cached rows are shown
            fragment = open(3);
        }
        // After the lock is released, the empty reply leads to the unknown_error toast. The three
        // cached rows stay, and the list stays visible.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
    }

    @Test
    public void acceptNeedsTheTermsBoxThenChangesTheStatus() throws Exception {
        CallLettersFragment fragment = open(3);
        // The action button opens the status dialog, and accepting (option 0) opens the terms
        // dialog.
        row(fragment, 0, R.id.idAction).performClick();
        choose(0);
        Dialog terms = ShadowDialog.getLatestDialog();
        // Without the checkbox, the click only shows a toast. The dialog stays open and the server
        // status stays "0".
        terms.findViewById(R.id.id_b_terms).performClick();
        assertEquals("Please Accept Terms.", ShadowToast.getTextOfLatestToast());
        assertTrue(terms.isShowing());
        assertEquals("0", letter("7001").get("call_letter_status").getAsString());

        ((CheckBox) terms.findViewById(R.id.id_cb)).setChecked(true);
        terms.findViewById(R.id.id_b_terms).performClick();
        // An accepted letter has status "1" both in the adapter and on the server. The button then
        // reads View Call Letter, and clicking it opens ActivitySoltaVoDetails with the letter id.
        Backend.await(() -> "1".equals(fragment.adapter.items.get(0).soltaVoStatus));
        assertEquals("1", letter("7001").get("call_letter_status").getAsString());
        assertEquals("View Call Letter", ((TextView) row(fragment, 0, R.id.idAction)).getText().toString());

        row(fragment, 0, R.id.idAction).performClick();
        Intent details = nextStarted();
        assertEquals(ActivitySoltaVoDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("7001", details.getStringExtra("id"));
    }

    @Test
    public void rejectAndLaterChangeTheStatusOnTheServer() throws Exception {
        CallLettersFragment fragment = open(3);
        row(fragment, 0, R.id.idAction).performClick();
        choose(1);
        // Reject gives status "2" and later gives "3", in both the adapter and the server data.
        Backend.await(() -> "2".equals(fragment.adapter.items.get(0).soltaVoStatus));
        assertEquals("2", letter("7001").get("call_letter_status").getAsString());
        row(fragment, 2, R.id.idAction).performClick();
        choose(2);
        Backend.await(() -> "3".equals(fragment.adapter.items.get(2).soltaVoStatus));
        assertEquals("3", letter("7003").get("call_letter_status").getAsString());
    }

    @Test
    public void fullLetterShowsTheLimitDialogAndKeepsItsStatus() throws Exception {
        CallLettersFragment fragment = open(3);
        // Accepting 7003 gets a reply that shows a message dialog saying the download limit has
        // been reached, and the status stays "0" everywhere.
        row(fragment, 2, R.id.idAction).performClick();
        choose(0);
        Dialog terms = ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.id_cb)).setChecked(true);
        terms.findViewById(R.id.id_b_terms).performClick();
        TextView[] message = new TextView[1];
        // The latest dialog is read again on each poll. Its message view is null until the message
        // dialog is shown.
        Backend.await(() -> (message[0] = ShadowDialog.getLatestDialog().findViewById(android.R.id.message)) != null
                && message[0].getText().toString().contains("download limit has been reached"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", letter("7003").get("call_letter_status").getAsString());
        assertEquals("0", fragment.adapter.items.get(2).soltaVoStatus);
    }

    @Test
    public void premiumLetterAsksAUserWithoutPremiumToUpgrade() throws Exception {
        CallLettersFragment fragment = open(3);
        // Row 1 is 7002. For this user the click opens a dialog whose premium button starts
        // ActivityPricingInfo with premiumSrc naming the letter, and the status stays "0".
        row(fragment, 1, R.id.idAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_b_premium).performClick();
        Intent pricing = nextStarted();
        assertEquals(ActivityPricingInfo.class.getName(), pricing.getComponent().getClassName());
        assertTrue(pricing.getStringExtra("premiumSrc").contains("7002"));
        assertEquals("0", letter("7002").get("call_letter_status").getAsString());
    }

    @Test
    public void premiumMemberAcceptsAPremiumLetter() throws Exception {
        // Signs in a second seeded user after setup's sign-in. The list then shows that user's
        // single letter, 7004.
        Backend.signIn("meera@example.com", "meera123");
        CallLettersFragment fragment = open(1);
        row(fragment, 0, R.id.idAction).performClick();
        choose(0);
        Dialog terms = ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.id_cb)).setChecked(true);
        terms.findViewById(R.id.id_b_terms).performClick();
        Backend.await(() -> "1".equals(fragment.adapter.items.get(0).soltaVoStatus));
        assertEquals("1", letter("7004").get("call_letter_status").getAsString());
    }

    @Test
    public void acceptedOnlineTestGeneratesItsLinkAndOpensIt() throws Exception {
        // Marking 7002 accepted on the server before opening makes its row offer Generate Test
        // Link.
        letter("7002").addProperty("call_letter_status", "1");
        CallLettersFragment fragment = open(3);
        assertEquals("Generate Test Link", ((TextView) row(fragment, 1, R.id.idAction)).getText().toString());
        row(fragment, 1, R.id.idAction).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] browser = new Intent[1];
        // The intent is stored from inside the wait because nextStarted() removes it from the
        // queue. Confirming the dialog opens the generated link with ACTION_VIEW, after which the
        // button reads Take Test.
        Backend.await(() -> (browser[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        assertEquals("https://www.jobportal.example/campustest?test_id=T88&schedule_id=S12&candidate=CL-7002-B", browser[0].getDataString());
        assertEquals("Take Test", ((TextView) row(fragment, 1, R.id.idAction)).getText().toString());
    }

    @Test
    public void detailsOpenTheLettersJob() throws Exception {
        CallLettersFragment fragment = open(3);
        // The details link opens ActivityJobs with launch mode 12344, job 5002 in the "values"
        // bundle and the isItSoltaVoPage flag. Building the activity from that intent checks that
        // it starts without throwing.
        row(fragment, 0, R.id.id_tv_details).performClick();
        Intent job = nextStarted();
        assertEquals(ActivityJobs.class.getName(), job.getComponent().getClassName());
        assertEquals(12344, job.getIntExtra("job_launch_mode", 0));
        assertEquals("5002", job.getBundleExtra("values").getString("job_id"));
        assertTrue(job.getBooleanExtra("isItSoltaVoPage", false));
        Robolectric.buildActivity(ActivityJobs.class, job).setup();
    }
}
