package com.jaltanix.jobs.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecommJobInputsTest {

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
    public void saveStoresTheInputsAndReturnsOk() throws Exception {
        ActivityRecommJobInputs activity = Robolectric.buildActivity(ActivityRecommJobInputs.class).setup().get();
        activity.findViewById(R.id.btnSave).performClick();
        Backend.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wholeYearsOfExperienceStayWholeOnOk() throws Exception {
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonArray("work_experiences").get(0).getAsJsonObject().addProperty("total_exp", "24");
        Backend.signIn("asha@example.com", "secret123");
        ActivityRecommJobInputs activity = Robolectric.buildActivity(ActivityRecommJobInputs.class).setup().get();
        activity.jobInputsFragment.expValue.performClick();
        activity.jobInputsFragment.optionalHelper.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2 Year(s) 0 Month(s) ", activity.jobInputsFragment.expDetail.getText().toString());
    }
}
