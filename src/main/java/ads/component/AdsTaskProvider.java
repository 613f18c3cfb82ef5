/*
 * On each get call, hands the stored executor a new TaskRunnable that wraps this object, which
 * carries the context and executor, and returns the resulting TaskResult.
 */
package ads.component;

import android.content.Context;

public final class AdsTaskProvider implements TaskSupplier<AdsTask> {
    public final Context context;
    public final TaskExecutor executor;

    public AdsTaskProvider(TaskExecutor executor, Context context) {
        this.executor = executor;
        this.context = context;
    }

    @Override
    public final TaskResult<AdsTask> get() {
        return this.executor.execute(new TaskRunnable(this));
    }
}
