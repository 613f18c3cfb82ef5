/*
 * Creates an EventLogger from five providers: token, status tracker, executor, poller and clock.
 * The providers are stored at construction, and each get reads all five and builds a new
 * EventLogger. Sharing one logger is therefore left to the caller; AdsComponent3 wraps this
 * factory in Providers.memoize for that.
 */
package ads.component;

import ads.common.time.Clock;

import java.util.concurrent.Executor;

public final class ProviderFactory implements Factory {
    public final Provider<Token> sourceProvider;
    public final Provider<StatusTracker> statusProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<Poller> pollProvider;
    public final Provider<Clock> clockProvider;

    public ProviderFactory(Provider<Token> sourceProvider, Provider<StatusTracker> statusProvider,
                    Provider<Executor> executorProvider, Provider<Poller> pollProvider, Provider<Clock> clockProvider) {
        this.sourceProvider = sourceProvider;
        this.statusProvider = statusProvider;
        this.executorProvider = executorProvider;
        this.pollProvider = pollProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * A static helper equivalent to the constructor, with the same argument order; loggerProvider
     * in AdsComponent3 is built through it.
     */
    public static ProviderFactory of(
            Provider<Token> sourceProvider, Provider<StatusTracker> statusProvider,
            Provider<Executor> executorProvider,
            Provider<Poller> pollProvider, Provider<Clock> clockProvider) {
        return new ProviderFactory(sourceProvider,
                statusProvider, executorProvider, pollProvider, clockProvider);
    }

    /**
     * The provider values are passed in constructor order: token, status tracker, executor,
     * poller, clock.
     */
    @Override public final Object get() {
        return new EventLogger(sourceProvider.get(),
                statusProvider.get(), executorProvider.get(),
                pollProvider.get(), clockProvider.get());
    }
}
