/*
 * Tests the training-preferences screen, whose course checkboxes sit in id_ll_training between
 * non-checkbox header views. Saving stores the ticked courses in the stored profile and finishes
 * the screen at once. A sixth tick is undone and a toast is shown.
 */
package com.jaltanix.jobs.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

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
public class ActivityTrainingPreferencesTest {

    private BackendServer server;
    private ActivityTrainingPreferences a;

    @Before
    public void open() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
        a = Robolectric.buildActivity(ActivityTrainingPreferences.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTrainingPreferences.class)).setup().get();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Ticks the course box `n` (0-based, headers skipped). */
    private CheckBox tick(int n) {
        ViewGroup list = a.findViewById(R.id.id_ll_training);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only CheckBox children count; n is tested and then decremented, so the n-th box
            // (0-based) is the one ticked. Example: n = 1 passes the first box (n becomes 0) and
            // ticks the second.
            if (list.getChildAt(i) instanceof CheckBox && n-- == 0) {
                ((CheckBox) list.getChildAt(i)).setChecked(true);
                return (CheckBox) list.getChildAt(i);
            }
        }
        throw new AssertionError("no such course");
    }

    @Test
    public void tickedCoursesAreStoredInTheProfile() {
        tick(0);
        tick(5);
        shadowOf(a).clickMenuItem(R.id.action_settings);
        // No wait is needed: the screen finishes in the same call as the menu click.
        assertEquals(true, a.isFinishing());
        // Boxes 0 and 5 are stored as "1,6" in the field expectedSalary.
        assertEquals("1,6", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).expectedSalary);
    }

    @Test
    public void aSixthCourseIsRefused() {
        for (int i = 0; i < 5; i++) tick(i);
        // setChecked(true) on the sixth box is undone, so the returned box reads unchecked.
        assertEquals(false, tick(5).isChecked());
        assertEquals("Only 5 elements are allowed.", ShadowToast.getTextOfLatestToast());
    }
}
