/*
 * Callable that wraps its source's data field in a new ResultHolder on each call.
 */
package ads.component;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
  public final ResultSource sourceProvider;

  public ResultCallable(ResultSource sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public final Object call() {
    ResultSource source = this.sourceProvider;
    return new ResultHolder(source.data);
  }
}
