/*
 * Supplies content signals as an asynchronous task result. When the content-fetch flag is on, a
 * ContentFetchCallable bound to this fetcher is submitted to the executor. Its result is then
 * mapped by ContentResultMapper on that same executor. When the flag is off, an immediate result
 * holding null is returned.
 */
package ads.component;

import android.content.Context;

import futures.util.FutureUtils;

import java.util.concurrent.ScheduledExecutorService;

public final class ContentFetcher implements TaskSupplier<ContentSignals> {
    public final TaskExecutor executor;
    public final ScheduledExecutorService scheduler;
    public String tag;
    public final FetchConfig config;
    public final Context context;
    public final AdSettings settings;
    public final ContentLoader loader;

    public ContentFetcher(TaskExecutor executor, ScheduledExecutorService scheduler,
                   String tag, FetchConfig config, Context context, AdSettings settings, ContentLoader loader) {
        this.executor = executor;
        this.scheduler = scheduler;
        this.tag = tag;
        this.config = config;
        this.context = context;
        this.settings = settings;
        this.loader = loader;
    }

    @Override
    public final TaskResult<ContentSignals> fetchContent() {
        // The flag is read on every call. Callers get a task result either way and must handle a
        // null value when fetching is off.
        if (AdClient.instance.flags.get(Flags.contentFetchFlag)) {
            return FutureTransforms.transform(executor.submit(new ContentFetchCallable(this)),
                    new ContentResultMapper(this), executor);
        }
        return FutureUtils.immediate(null);
    }
}
