/*
 * Checks that a skill typed and added on the skills screen is saved, through the action_settings
 * menu item, both to the server profile and to the stored profile.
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

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySkillsEditTest {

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

    @Test
    public void typedSkillIsSaved() throws Exception {
        ActivitySkillsEdit a = Robolectric.buildActivity(ActivitySkillsEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySkillsEdit.class)).setup().get();
        a.skillInput.setText("Kotlin");
        // The add button puts the typed skill into the list; the menu item then saves the whole
        // list.
        a.findViewById(R.id.id_b_add).performClick();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        Backend.await(a::isFinishing);
        String saved = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonObject("additional_details").get("skills").getAsString();
        // The user's earlier skills come before the new one, so only the end of the string is
        // checked.
        assertEquals(true, saved.endsWith("Kotlin"));
        // The stored profile holds exactly the string the server saved.
        assertEquals(saved, DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).skills);
    }
}
