/*
 * Runnable that extracts content from a view, using limits copied from a TaskConfig, and queues
 * the resulting request when it found something worth keeping. A view already tagged with the
 * config's content tag is skipped. Any exception is logged and reported rather than rethrown.
 */
package ads.component;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import ads.common.util.AdUtils;

import com.google.android.gms.ads.internal.zzq;

public final class ContentFetchTask implements Runnable {
  public final TaskConfig taskConfig;
  public final View targetView;

  public ContentFetchTask(TaskConfig taskConfig, View view) {
    this.taskConfig = taskConfig;
    this.targetView = view;
  }

  @Override
  public final void run() {
    TaskConfig config = this.taskConfig;
    View view = this.targetView;
    if (config == null) {
      // throw null raises a NullPointerException, so a missing config fails before any work and
      // outside the catch below.
      throw null;
    }
    try {
      ContentRequest request =
          new ContentRequest(
              config.lengthLimit,
              config.minCount,
              config.maxCount,
              config.viewLimit,
              config.depthLimit,
              config.textLimit,
              config.signalLimit,
              config.sampleSetting);
      Context context = zzq.zzkm().getContext();
      if (context != null && !TextUtils.isEmpty(config.contentTag)) {
        Resources resources = context.getResources();
        ConfigKey<String> tagKey = ConfigKeys.contentTagId;
        // The tag's resource id is looked up by the name stored under contentTagId, within the
        // app's own package.
        String tag =
            (String) view.getTag(
                resources.getIdentifier(
                    Settings.instance.flagValues.get(tagKey), "id", context.getPackageName()));
        // The view was already tagged with this task's content tag
        if (tag != null && tag.equals(config.contentTag)) {
          return;
        }
      }
      ContentResult result = config.fetchContent(view, request);
      // finish runs before the queue check because that check reads request.contentCount.
      request.finish();
      // Any text always queues. With no text, the request needs views, content and no equal entry
      // already queued. For example, textCount 0, viewCount 2, contentCount 1 queues it once, and
      // a repeat is skipped.
      if ((result.viewCount != 0 || result.textCount != 0)
          && (result.textCount != 0 || request.contentCount != 0)
          && (result.textCount != 0 || !config.requestQueue.contains(request))) {
        config.requestQueue.add(request);
      }
    } catch (Exception e) {
      AdUtils.logError("Exception in fetchContentOnUIThread", e);
      ServiceLocator services = zzq.zzkn();
      ErrorReporter.of(services.applicationContext, services.adInfo)
          .report(e, "ContentFetchTask.fetchContent");
    }
  }
}
