/*
 * Tests the known-language screen for a signed-in user who starts with two languages. Suggestions
 * are chosen by calling the autocomplete's item click listener with an index, and the
 * action_settings menu item saves. The tests check a saved addition on the server and in local
 * storage, the three-language limit, and that two quick taps on one remove button drop only one
 * language.
 */
package com.jaltanix.jobs.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityKnownLanguageInputTest {

    private BackendServer server;
    /**
     * Built fresh in open() before each test, so every test starts from the same two-language
     * list.
     */
    private ActivityKnownLanguageInput a;

    @Before
    public void open() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123"); // English, Hindi
        a = Robolectric.buildActivity(ActivityKnownLanguageInput.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityKnownLanguageInput.class)).setup().get();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Picks the suggestion at `index` of Languages.txt (2 Tamil, 3 Telugu). */
    private void choose(int index) {
        // Passes null for the parent and the view, so the listener has to work from the position
        // alone.
        a.languageInput.getOnItemClickListener().onItemClick(null, null, index, index);
    }

    @Test
    public void addedLanguageIsSavedAndReadBack() throws Exception {
        choose(2);
        // Selecting this menu item is what sends the language list to the backend.
        shadowOf(a).clickMenuItem(R.id.action_settings);
        Backend.await(a::isFinishing);
        assertEquals("Tamil", server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonArray("languages").get(2).getAsJsonObject().get("language_known").getAsString());
        // Stored languages are comma-separated, so three parts means the two existing ones plus
        // Tamil.
        assertEquals(3, DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).knownLanguages.split(",").length);
        // the profile reply (9805) still parses with the saved list
        assertEquals(true, Backend.signIn("asha@example.com", "secret123").knownLanguages.contains("Tamil"));
    }

    @Test
    public void aFourthLanguageIsRefused() {
        choose(2);
        // A third choice would make four languages: the two stored ones plus Tamil and Telugu.
        choose(3);
        assertEquals("Only 3 Languages allowed.", ShadowToast.getTextOfLatestToast());
        // The refused choice is not added, so the adapter still holds three rows.
        assertEquals(3, a.knownLanguagesAdapter.getItemCount());
    }

    @Test
    public void aDoubleTapOnRemoveDropsOneLanguage() {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.id_rv_languages);
        list.measure(0, 0);
        // Measuring and laying out the list gives it a first row whose remove button can be
        // clicked.
        list.layout(0, 0, 480, 800);
        android.view.View remove = list.getChildAt(0).findViewById(R.id.rm_btn);
        remove.performClick();
        remove.performClick(); // before the list is laid out again
        // Hindi is left as the only row, so the first tap removed English and the repeated tap did
        // not also remove Hindi.
        assertEquals(1, a.knownLanguagesAdapter.getItemCount());
        assertEquals("Hindi", a.knownLanguagesAdapter.skills.get(0).name);
    }
}
