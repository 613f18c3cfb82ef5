/*
 * Feeds PushReceivingService pushes built the way FCM delivers them, then checks the notification
 * each category posts and the intent its tap opens. push builds a RemoteMessage from category_id,
 * message and owner_id plus any extra key-value pairs, and calls onMessageReceived on a newly
 * created service. tapOf reads the intent saved in a notification's content PendingIntent. Most
 * notifications are looked up by their category number; walk-in notifications are looked up by job
 * id. The token tests hand the service a new token and check the backend profile or the screen it
 * opens. TokenFetcher is checked to keep and reuse its first token.
 */
package com.jaltanix.jobs.notifications_fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.menu_activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.notify.TokenFetcher;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceivingServiceTest {

    private BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Hands the service a push with the given category, message and job, as FCM would. */
    private void push(String category, String message, String jobId, String... more) {
        // owner_id carries the job id in every push these tests send.
        RemoteMessage.Builder b = new RemoteMessage.Builder("app").addData("category_id", category)
                .addData("message", message).addData("owner_id", jobId);
        // more holds key and value in turn and must have an even length. For example,
        // ("action_button_label", "Apply") adds one data entry.
        for (int i = 0; i < more.length; i += 2) b.addData(more[i], more[i + 1]);
        Robolectric.buildService(PushReceivingService.class).create().get().onMessageReceived(b.build());
    }

    private Intent tapOf(Notification n) {
        // getSavedIntent returns the intent the PendingIntent was built from, so the test can read
        // the target activity and its extras without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void jobPushOpensJobDetails() {
        push("1", "Infosys is hiring", "5001");
        // A category-1 push is posted under notification id 1, the same number as its category.
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("New Job Apply Now.", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(manager.getNotificationChannel("channel_jobs"));
        Intent tap = tapOf(n);
        assertEquals(ActivityJobs.class.getName(), tap.getComponent().getClassName());
        // The launch mode extra must be exactly 12344. The default of 0 is what comes back if the
        // extra is missing.
        assertEquals(12344, tap.getIntExtra("job_launch_mode", 0));
        assertEquals("5001", tap.getBundleExtra("values").getString("job_id"));
    }

    @Test
    public void callLetterPushOpensHomeCallLetterTab() {
        push("2", "TCS sent you a call letter", "7001");
        Notification n = shadowOf(manager).getNotification(2);
        assertEquals("channel_call_letter", n.getChannelId());
        Intent tap = tapOf(n);
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // The test expects request code 134665 as an extra of the tap intent; 0 would mean the
        // extra is missing.
        assertEquals(134665, tap.getIntExtra("requestCode", 0));
        // push_response carries the push as JSON text. The owner id sits under the key ownerid and
        // is matched as a substring.
        assertTrue(tap.getStringExtra("push_response").contains("\"ownerid\":\"7001\""));
    }

    @Test
    public void generalPushShowsBigPictureOpeningGeneralPush() {
        // The extra pair action_button_label comes back on the tap intent as button_label. That is
        // the extra ActivityGeneralPushTest opens the screen with.
        push("5", "Hot job: Java Developer", "5002", "action_button_label", "Apply");
        Notification n = shadowOf(manager).getNotification(5);
        // The compat template extra names the style class, so this check proves the big-picture
        // style was applied.
        assertEquals(NotificationCompat.BigPictureStyle.class.getName(), n.extras.getString(NotificationCompat.EXTRA_COMPAT_TEMPLATE));
        assertNotNull(manager.getNotificationChannel("channel_general"));
        Intent tap = tapOf(n);
        assertEquals(ActivityGeneralPush.class.getName(), tap.getComponent().getClassName());
        assertEquals("Apply", tap.getStringExtra("button_label"));
        assertEquals("5002", tap.getBundleExtra("values").getString("job_id"));
    }

    @Test
    public void walkInPushOpensJobDetailsScrolledToApply() {
        push("11", "Walk-in on Monday 10 AM", "5003");
        // A walk-in notification is posted under its job id, 5003, not under the category number
        // 11.
        Intent tap = tapOf(shadowOf(manager).getNotification(5003));
        assertEquals(ActivityJobs.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("shouldScroll", false));
        // The walk-in message itself is handed on as applyContent inside the values bundle.
        assertEquals("Walk-in on Monday 10 AM", tap.getBundleExtra("values").getString("applyContent"));
    }

    @Test
    public void unknownOrMissingCategoryShowsNothing() {
        // Category 4 and an empty category both post nothing, so a size of 0 covers both pushes at
        // once.
        push("4", "nothing", "5001");
        push("", "nothing", "5001");
        assertEquals(0, shadowOf(manager).size());
    }

    private JsonObject user(String uid) {
        // Searches the backend's users array in order for a matching profile uid and returns null
        // if none matches.
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonObject("profile").get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void newTokenIsRegisteredForTheSignedInUser() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        Robolectric.buildService(PushReceivingService.class).create().get().onNewToken("fcm-token-42");
        JsonObject profile = user("1001").getAsJsonObject("profile");
        // Waits until the backend stores the token as gcm_regid under additional_details.
        // Comparing JsonPrimitive values checks the text, not object identity.
        Backend.await(() -> profile.has("additional_details")
                && new com.google.gson.JsonPrimitive("fcm-token-42").equals(profile.getAsJsonObject("additional_details").get("gcm_regid")));
    }

    @Test
    public void newTokenWithRevokedAuthOpensLogin() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        // The server-side auth token no longer matches the one the app signed in with. The test
        // expects the service to respond by opening login.
        user("1001").addProperty("auth_token", "revoked");
        Robolectric.buildService(PushReceivingService.class).create().get().onNewToken("fcm-token-42");
        Intent[] next = new Intent[1];
        // The login screen is started after the backend reply, so the test polls for the first
        // started intent instead of reading it once.
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ActivityLogin.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void tokenFetcherKeepsTheTokenAndReusesIt() throws Exception {
        String[] got = new String[1];
        // The callback receives the token; got stays null until it runs.
        new TokenFetcher(app, token -> got[0] = token).fetchToken();
        Backend.await(() -> got[0] != null);
        assertEquals(FirebaseInstanceId.getInstance().token, got[0]);
        // The fetched token is also kept in the HomeActivityNew preferences under regId.
        assertEquals(got[0], app.getSharedPreferences("HomeActivityNew", Context.MODE_PRIVATE).getString("regId", null));
        String kept = got[0];
        // Changing the instance token before a second fetch shows that the fetcher hands back its
        // kept token. The finally block restores the original token even if the fetch throws.
        FirebaseInstanceId.getInstance().token = "fcm-later";
        try {
            new TokenFetcher(app, token -> got[0] = token).fetchToken();
        } finally {
            FirebaseInstanceId.getInstance().token = kept;
        }
        assertEquals(kept, got[0]);
    }
}
