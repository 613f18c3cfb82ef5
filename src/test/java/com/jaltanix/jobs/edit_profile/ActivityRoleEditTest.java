/*
 * Tests the role screen: it loads the user's two saved roles, adds a role picked in the spinner,
 * and on save writes the career preferences to the server and the role list to the stored profile.
 * A fourth role is refused, so at most three are kept.
 */
package com.jaltanix.jobs.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityRoleEditTest {

    private BackendServer server;
    private ActivityRoleEdit a;

    @Before
    public void open() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123"); // roles 19 and 12
        a = Robolectric.buildActivity(ActivityRoleEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityRoleEdit.class)).setup().get();
        // Waits until both saved roles have loaded, so that later picks are added to them.
        Backend.await(() -> a.selectedroles.size() == 2);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Picks the role shown at `position` of the spinner (0 is the prompt). */
    private String choose(int position) {
        a.spn_PreferredJob.setSelection(position);
        // The spinner's selection callback is posted; idling the looper runs it before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.preferredRoles.get(position);
    }

    @Test
    public void thirdRoleIsSavedAsCareerPreference() throws Exception {
        choose(2);
        a.findViewById(R.id.btnstep2).performClick();
        Backend.await(a::isFinishing);
        JsonObject prefs = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonObject("career_preferences");
        assertEquals("19", prefs.get("fst_prefered_industries").getAsString());
        assertEquals("11", prefs.get("trd_prefered_industries").getAsString());
        // The stored list keeps the two loaded roles first, then the new one: "19,12,11".
        assertEquals("19,12,11", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).preferredJobId);
    }

    @Test
    public void aFourthRoleIsRefused() {
        choose(2);
        choose(4);
        // After position 2 there are already three roles, so position 4 leaves the count at three.
        assertEquals(3, a.selectedroles.size());
    }
}
