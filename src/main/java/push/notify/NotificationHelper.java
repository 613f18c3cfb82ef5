/*
 * Builds and posts the app's push notifications. handlePush reads a PushModel and uses its
 * category id to build the Intent or PendingIntent to open. It then hands that to
 * showIntentNotification, showPendingNotification, or showNotification for the picture-style
 * general push. Every posting path first ensures its channel exists and picks the small icon
 * through chooseSmallIcon. handlePush and the three posting methods catch and log their own
 * exceptions, so a failed push is dropped without reaching the caller.
 */
package push.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import common.util.AppUtils;

import app.model2.AppLog;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.menu_activities.HomeActivity;
import com.jaltanix.jobs.notifications_fcm.ActivityGeneralPush;
import com.jaltanix.jobs.notifications_fcm.PushModel;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationHelper {

    /**
     * Creates the notification channel of that id on Android O and later (no-op if it exists) and
     * returns the id.
     */
    public static String ensureChannel(Context context, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checking getNotificationChannel first leaves an existing channel's settings as they are.
        // Below Android O there are no channels, and the id is just returned for the builder,
        // which ignores it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null && manager.getNotificationChannel(channelId) == null) {
            // The visible channel name is derived from the id: "channel_call_letter" becomes "call
            // letter".
            manager.createNotificationChannel(new android.app.NotificationChannel(channelId, channelId.replace("channel_", "").replace('_', ' '), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channelId;
    }

    /**
     * Returns the icon for API level and clears the builder's color on Lollipop and later.
     */
    public static int chooseSmallIcon(NotificationCompat.Builder builder) {
        int iconRes;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconRes = R.drawable.ic_notification_small;
            // 0 equals NotificationCompat.COLOR_DEFAULT, so the system's default accent applies to
            // the small icon.
            builder.setColor(0);
        } else
            iconRes = R.drawable.logo;
        return iconRes;
    }

    /**
     * Posts the picture-style general push under notification id requestCode. The picture comes
     * from imageURL, and tapping opens ActivityGeneralPush with buttonLabel and jobId as extras.
     */
    public static void showNotification(Context context, String message, String imageURL, String jobId, int requestCode, String buttonLabel) {

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureChannel(context, "channel_general"));
            builder.setContentTitle(message);
            builder.setContentText("");
            builder.setTicker("");
            int icon = NotificationHelper.chooseSmallIcon(builder);
            builder.setSmallIcon(icon);

            // the image is downloaded on the calling thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = null;
            Bitmap decodeStream;
            // A malformed or null imageURL is only logged; url stays null and the notification is
            // posted without a picture.
            try {
                url = new URL(imageURL);
            } catch (Exception ex) {
                AppLog.logException(ex);
            }

            if (url != null) {
                // A download failure here is not caught locally, so it drops the whole
                // notification through the outer catch. decodeStream yields null for bytes that
                // are not an image.
                decodeStream = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } else {
                decodeStream = null;
            }

            final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(decodeStream);
            bigPictureStyle.setSummaryText(message);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setStyle(bigPictureStyle);
            Intent intent = new Intent(context, ActivityGeneralPush.class);
            intent.putExtra("button_label",buttonLabel);
            Bundle mBundle = new Bundle();
            mBundle.putString("job_id", jobId);
            // The job id travels in a nested Bundle under "values", the same layout handlePush
            // uses for ActivityJobs.
            intent.putExtra("values", mBundle);
            ArrayList<Intent> intents = new ArrayList<>();
            intents.add(intent);
            if (intents.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }

            // The first intent is replaced by a copy with task flags. NEW_TASK allows starting
            // from a non-Activity context, CLEAR_TASK clears the task it joins, and TASK_ON_HOME
            // puts the home screen behind it for Back.
            Intent[] intentsArr = (Intent[]) intents.toArray(new Intent[intents.size()]);
            //noinspection WrongConstant
            intentsArr[0] = new Intent(intentsArr[0])
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // Request code 0 and FLAG_UPDATE_CURRENT mean general pushes share one PendingIntent
            // whose extras the newest call overwrites. FLAG_IMMUTABLE stops the intent from being
            // filled in when it is sent.
            PendingIntent resultPendingIntent = PendingIntent.getActivities(context, 0, intentsArr, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null);
            builder.setContentIntent(resultPendingIntent);
            builder.setAutoCancel(true);
            if (notificationManager != null) {
                // A later call with the same requestCode replaces this notification instead of
                // adding another.
                notificationManager.notify(requestCode, builder.build());
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * notificationId keys the posted notification and requestCode the PendingIntent. Calls with
     * the same notificationId replace each other. Calls with the same requestCode and an equal
     * intent share one PendingIntent, whose extras the latest call overwrites.
     */
    public static void showIntentNotification(Intent intent, Context context, String title, String message, String chanel, int notificationId, int requestCode) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureChannel(context, chanel));
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(contentIntent);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // BigTextStyle lets a long message expand beyond the single-line content text.
            bigTextStyle.bigText(message);
            builder.setStyle(bigTextStyle);
            builder.setAutoCancel(true);
            int icon = NotificationHelper.chooseSmallIcon(builder);
            builder.setSmallIcon(icon);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Dispatches by categoryId: 1 and 11 open ActivityJobs, 2 opens HomeActivity, 5 posts the
     * picture push, and 8 opens HomeActivityNew; any other id posts nothing. Each push shown also
     * sends a tracking event.
     */
    public static void handlePush(PushModel pushModel, Context context) {
        try {
            int categoryId = pushModel.categoryId;
            String message = pushModel.message;
            String jobId = pushModel.jobId;
            String imageURL = pushModel.logoUrl;

            // The JSON copy is only logged and, for category 2, handed to HomeActivity as the
            // push_response string.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("message", message);
            jsonObject.put("category_id", categoryId);
            jsonObject.put("ownerid", jobId);
            AppLog.logTrace("category_id", String.valueOf(categoryId));
            AppLog.logTrace("h", "json" + jsonObject.toString());

            PendingIntent pendingIntent;
            Intent notifyIntent;
            String title;
            switch (categoryId) {
                case 1:
                    notifyIntent = new Intent(context, ActivityJobs.class);
                    notifyIntent.putExtra("job_launch_mode", 12344);
                    notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("job_id", jobId);
                    notifyIntent.putExtra("values", bundle);
                    notifyIntent.putExtra("push",true);
                    title = "New Job Apply Now.";
                    // The notification id is the category, 1, so a new job push replaces the
                    // previous one; the PendingIntent request code comes from the job id.
                    showIntentNotification(notifyIntent, context, title, message, "channel_jobs", pushModel.categoryId, AppUtils.parseInt(pushModel.jobId));
                    MyApplication.getInstance().trackEvent("Job Push Showed", "Job Push Showed", "Job Push Showed");
                    break;
                case 2:
                    notifyIntent = new Intent(context, HomeActivity.class);
                    notifyIntent.putExtra("push_response", jsonObject.toString());
                    // setFlags replaces any earlier flags, so HomeActivity starts in a new task
                    // that clears the existing one.
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notifyIntent.putExtra("requestCode",134665);
                    title = "New Call Letter Available.";
                    showIntentNotification(notifyIntent, context, title, message, "channel_call_letter", pushModel.categoryId, AppUtils.parseInt(pushModel.jobId));
                    MyApplication.getInstance().trackEvent("CL Push Showed", "CL Push Showed", "CL Push Showed");
                    break;
                case 5:
                    // Category 5 becomes the notification id there, so general pushes replace one
                    // another.
                    showNotification(context, message, imageURL, jobId, pushModel.categoryId, pushModel.buttonLabel);
                    MyApplication.getInstance().trackEvent("Gen Push Showed", "Gen Push Showed", "Gen Push Showed");
                    break;
                case 8:
                    notifyIntent = new Intent(context, HomeActivityNew.class);
                    notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    notifyIntent.putExtra("isItFromRecommendedPush", true);
                    notifyIntent.putExtra("title", "Recommended");
                    TaskStackBuilder stack = TaskStackBuilder.create(context);
                    // add the parent stack of the target activity before the intent itself
                    stack.addNextIntentWithParentStack(notifyIntent);
                    // The category, 8, is the request code here; with FLAG_UPDATE_CURRENT a later
                    // recommended push updates this PendingIntent's extras.
                    pendingIntent = stack.getPendingIntent(pushModel.categoryId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // The push message becomes the title, and a fixed call to action fills the
                    // text.
                    title = pushModel.message;
                    message = "Click to Apply";
                    MyApplication.getInstance().trackEvent("Recomm Push Showed", "Recomm Push Showed", "Recomm Push Showed");
                    showPendingNotification(pendingIntent, context, title, message, "channel_recommended_push", pushModel.categoryId);
                    break;
                case 11:
                    notifyIntent = new Intent(context, ActivityJobs.class);
                    notifyIntent.putExtra("job_launch_mode", 12344);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("job_id", pushModel.jobId);
                    mBundle.putString("applyContent", pushModel.message);
                    notifyIntent.putExtra("shouldScroll", true);
                    AppLog.logTrace("job_id", pushModel.jobId);
                    notifyIntent.putExtra("values", mBundle);
                    title = pushModel.title;
                    message = "Click to see walk-in job details.";
                    MyApplication.getInstance().trackEvent("Walk-Ins Push Showed", "Walk-Ins Push Showed", "Walk-Ins Push Showed");
                    // Both ids come from the job id, so walk-in pushes for jobs whose ids parse to
                    // different numbers stay side by side, while a repeat for the same job
                    // replaces its notification.
                    showIntentNotification(notifyIntent, context, title, message, "channel_general", AppUtils.parseInt(pushModel.jobId), AppUtils.parseInt(pushModel.jobId));
                    break;
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Posts the same way as showIntentNotification, but with a PendingIntent the caller built,
     * such as a TaskStackBuilder stack; id is the notification id.
     */
    public static void showPendingNotification(final PendingIntent pendingIntent, final Context context, String title, String message, String channel, int id) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureChannel(context, channel));
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(pendingIntent);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            builder.setStyle(bigTextStyle);
            builder.setAutoCancel(true);
            int icon = NotificationHelper.chooseSmallIcon(builder);
            builder.setSmallIcon(icon);
            Notification notification = builder.build();

            if (notificationManager != null) {
                notificationManager.notify(id, notification);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }
}
