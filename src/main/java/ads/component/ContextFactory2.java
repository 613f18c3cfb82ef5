/*
 * On every get, creates a new AsyncContextProvider from the current executor and application
 * context. Both providers are read at call time, not when the factory is built.
 */
package ads.component;

import android.content.Context;

public final class ContextFactory2 implements Factory {
    public final Provider<TaskExecutor> executorProvider;
    public final Provider<Context> appContextProvider;

    public ContextFactory2(Provider<TaskExecutor> executorProvider, Provider<Context> appContextProvider) {
        this.executorProvider = executorProvider;
        this.appContextProvider = appContextProvider;
    }

    @Override public final Object
    get() {
        return new AsyncContextProvider(executorProvider.get(),
                appContextProvider.get());
    }
}
