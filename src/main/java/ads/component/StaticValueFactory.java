/*
 * Shared stateless provider whose get returns a new ValueHolderImpl, typed as ValueHolder, on
 * every call; newValueProvider performs the same step statically.
 */
package ads.component;

import ads.common.util.AdUtils;

public final class StaticValueFactory implements ValueProvider {
  public static final StaticValueFactory instance = new StaticValueFactory();

  @Override
  public final Object get() {
    return newValueProvider();
  }

  public static ValueHolder newValueProvider() {
    ValueHolderImpl valueHolder = new ValueHolderImpl();
    AdUtils.checkNotNull(
        valueHolder,
        "Cannot return null from a non-@Nullable @Provides method");
    return (ValueHolder) valueHolder;
  }
}
