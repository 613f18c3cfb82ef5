/*
 * Provider that builds a new StringContext on each get, reading the context provider first and
 * then the string provider.
 */
package ads.component;

import android.content.Context;

public final class StringContextFactory implements ValueProvider {
  public final Provider<Context> contextProvider;
  public final Provider<String> stringProvider;

  public StringContextFactory(
      Provider<Context> contextProvider, Provider<String> stringProvider) {
    this.contextProvider = contextProvider;
    this.stringProvider = stringProvider;
  }

  @Override
  public final Object get() {
    return new StringContext(contextProvider.get(), stringProvider.get());
  }
}
