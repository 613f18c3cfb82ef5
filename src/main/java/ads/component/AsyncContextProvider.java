/*
 * Supplies an AsyncContext by submitting an AsyncContextTask, built from this provider, to the
 * stored executor and returning its pending result.
 */
package ads.component;

import android.content.Context;

public final class AsyncContextProvider implements TaskSupplier<AsyncContext> {
  public final TaskExecutor executorProvider;
  public final Context appContext;

  public AsyncContextProvider(TaskExecutor executorProvider, Context appContext) {
    this.executorProvider = executorProvider;
    this.appContext = appContext;
  }

  @Override
  public final TaskResult<AsyncContext> supply() {
    return executorProvider.submit(new AsyncContextTask(this));
  }

}
