/*
 * A shared factory instance whose get always returns the boxed Integer 1.
 */
package ads.component;

public final class ConstantProvider implements Factory {
    public static final ConstantProvider INSTANCE = new ConstantProvider();

    @Override
    public final Object get() {
        return 1;
    }
}
