/*
 * Robolectric tests that drive the sarkari result list and the result display screens against a
 * local backend, which is started and signed in as asha before each test and stopped after it, so
 * server data edited in one test does not carry into the next. Each test opens an activity with an
 * intent, waits on adapter or view state, and then checks what the server recorded by reading its
 * data object directly. The helpers build the pieces: open sets the activity up, row lays out and
 * returns one item view, and lastPage pages the list through to its end row.
 */
package com.jaltanix.jobs.sarkari_results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ListItemType;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySarkariListTest {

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

    private JsonArray savedOnServer() {
        // The first entry of the server's users array is read as the signed-in user's record; Gson
        // hands back the live array, so later calls see saves made through the app.
        return server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("saved_results");
    }

    private static Intent nextStarted() {
        // Robolectric removes the intent it returns from the started queue and gives null when
        // none is queued, so each started activity can be read only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ActivitySarkariList open(Intent intent) {
        // setup() runs create, start, resume and makes the window visible, so the screen's first
        // load has already been asked for when this returns.
        return Robolectric.buildActivity(ActivitySarkariList.class, intent).setup().get();
    }

    /** Waits for the first page, scrolls to the bottom of the list and waits for the end row. */
    private static void lastPage(ActivitySarkariList list, int rows) throws Exception {
        // rows - 1 is the count without the end row; lastPage(list, 5) waits here for the four
        // result rows.
        Backend.await(() -> list.adapter.getItemCount() >= rows - 1);
        // Lays the list out first, so the scroll below has item views to move past.
        row(list, 0);
        // Scrolls far past the last row so the list asks for its next page.
        list.recyclerView.scrollBy(0, 10000);
        // Both flags are awaited so the assertions below run after the final page has been
        // handled.
        Backend.await(() -> list.reachedEnd && !list.loading);
        assertEquals(rows, list.adapter.getItemCount());
        assertEquals(ListItemType.FinalItem, list.adapter.items.get(rows - 1).type);
    }

    private static View row(ActivitySarkariList list, int position) {
        // a few frames pass: the window lays the list out
        list.recyclerView.scrollToPosition(position);
        // The main looper is paused under Robolectric, so idling it for 100 ms runs the posted
        // layout passes; without this the view holder below is null.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void resultsOfATypeListNewestFirstAndSaveMarksThemSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySarkariList.class)
                .putExtra("type", 4).putExtra("title", "Results");
        ActivitySarkariList list = open(intent);
        // four results, then the end row once the empty second page arrives
        lastPage(list, 5);
        // Newest first puts the newest result at position 0.
        assertEquals("Bank Clerk Recruitment - Result", list.adapter.items.get(0).resultTitle);
        assertEquals(ListItemType.FinalItem, list.adapter.items.get(4).type);
        assertFalse(list.adapter.items.get(0).saved);

        ((CheckBox) row(list, 0).findViewById(R.id.id_cb_save)).setChecked(true);
        // Checking the box sends the save; the test waits until the result's id shows up in the
        // server's saved_results text.
        Backend.await(() -> savedOnServer().toString().contains("9015"));
        // the saved flag comes back from saved_results on the next visit
        ActivitySarkariList again = open(intent);
        Backend.await(() -> again.adapter.getItemCount() > 0 && again.adapter.items.get(0).saved);
    }

    @Test
    public void savedListShowsTheUsersSavedResultsAndOpensTheDisplay() throws Exception {
        ActivitySarkariList list = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySarkariList.class)
                .putExtra("savedResults", true));
        // The fixture user has one saved result, so the list holds it plus the end row: 2 rows.
        lastPage(list, 2);
        assertEquals("SBI PO Recruitment 2024 - Admit Card", list.adapter.items.get(0).resultTitle);

        row(list, 0).performClick();
        Intent display = nextStarted();
        // Tapping a row starts the display with that result's id as an int extra.
        assertEquals(1, display.getIntExtra("id", -1));
    }

    @Test
    public void emptySavedListShowsTheEmptyView() throws Exception {
        // Removing the user's only saved entry leaves saved_results empty before the screen loads.
        savedOnServer().remove(0);
        ActivitySarkariList list = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySarkariList.class)
                .putExtra("savedResults", true));
        Backend.await(() -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("You have not saved any result yet.", list.emptyTextView.getText().toString());
        // With nothing to show, the empty view replaces the list rather than sitting beside it.
        assertEquals(View.GONE, list.recyclerView.getVisibility());
    }

    @Test
    public void displayShowsTheFourBlocksOpensTheirLinksAndSavesTheResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityResultDisplay.class).putExtra("id", 2);
        ActivityResultDisplay display = Robolectric.buildActivity(ActivityResultDisplay.class, intent).setup().get();
        // Waits until the answer key block has more than one child, taken here as the sign the
        // display has bound its data.
        Backend.await(() -> display.answerKeyLayout.getChildCount() > 1);
        assertEquals("Railway Junior Engineer Recruitment", display.titleView.getText().toString());
        for (LinearLayout block : new LinearLayout[]{display.generalUpdateLayout, display.admitCardLayout, display.resultLayout, display.answerKeyLayout}) {
            assertEquals(View.VISIBLE, block.getVisibility());
        }
        View resultRow = display.resultLayout.getChildAt(display.resultLayout.getChildCount() - 1);
        assertEquals("Railway Junior Engineer Recruitment - Result", ((TextView) resultRow.findViewById(R.id.title)).getText().toString());
        assertEquals("View Result", ((TextView) resultRow.findViewById(R.id.button)).getText().toString());
        resultRow.findViewById(R.id.button).performClick();
        assertEquals("https://www.jobportal.example/sarkari-result/2-3", nextStarted().getDataString());

        // The result block's row count is taken before saving so it can be compared after the
        // save's reply is handled.
        int rows = display.resultLayout.getChildCount();
        display.saveCheckBox.setChecked(true);
        // The quoted "2" matches the result id as a JSON string inside the saved array's text.
        Backend.await(() -> savedOnServer().toString().contains("\"2\""));
        // the save's reply leaves the blocks as they were
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(rows, display.resultLayout.getChildCount());
        display.saveCheckBox.setChecked(false);
        Backend.await(() -> !savedOnServer().toString().contains("\"2\""));
    }

    @Test
    public void displayOpensFromAViewLinkByTheIdAtItsEnd() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.jobportal.com/sarkari-result/bank-clerk-recruitment-4"));
        view.setClass(RuntimeEnvironment.getApplication(), ActivityResultDisplay.class);
        ActivityResultDisplay display = Robolectric.buildActivity(ActivityResultDisplay.class, view).setup().get();
        // Waits on the title because the display's data loads asynchronously after setup.
        Backend.await(() -> "Bank Clerk Recruitment".equals(display.titleView.getText().toString()));
        // The id is the number after the link's last hyphen: bank-clerk-recruitment-4 gives "4",
        // held as a string.
        assertEquals("4", display.resultId);
    }
}
